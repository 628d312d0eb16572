/*
 * Pipe is a passive map object with fixed 140×140 bounds that neither draws nor updates. It
 * reports whether it is an exit through moving() and builds a destination rectangle from its tx
 * and ty properties.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class Pipe extends DynamicObject {
	int id;
	Rectangle bounds = new Rectangle();
	int goX;
	int goY;
	boolean out;
	public Pipe(Game g, MapObject obj) {
		super(g);
		RectangleMapObject r = (RectangleMapObject) obj;
		Rectangle rect = r.getRectangle();
		
		bounds.set(rect.x, rect.y, 140, 140);
		// Only tx is checked, so ty must also exist whenever tx does.
		if (r.getProperties().containsKey("tx")){
			goX = Integer.parseInt(r.getProperties().get("tx", String.class));
			goY = Integer.parseInt(r.getProperties().get("ty", String.class));
			
		}
		if (r.getProperties().containsKey("out")){
			out = true;
		}else out = false;
	}
	@Override
	public void draw() {
		
	}

	@Override
	public void update(float d) {

	}
	@Override
	public void drawDebug() {
		debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	
	/**
	 * This gives +1 for an "out" pipe and -1 otherwise.
	 */
	public float moving(){
		if (out) return 1;
		else return -1;
	}
	public Rectangle target(){
		Rectangle r = new Rectangle();
		// ty is flipped against the map height in tiles times 70, so 20 tiles with ty 300 gives y
		// 1400-300-140 = 960.
		r.set(goX, game.mapLayer.getHeight()*70 - goY - 140, 140, 140);
		return r;
	}

}
