/*
 * Draws a speech-bubble alert beside the player, using the "text" property and rectangle of a
 * Tiled map object. hit starts a two-second display. update fades the bubble in its last 0.4
 * seconds and keeps it above the player, on the side the player faces. draw shows nothing once the
 * timer has run out.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class PlayerAlert extends DynamicObject{

	String msg;
	Assets assets;
	public float posX;
	public float posY;
	boolean flipped;
	public float alpha = 0;
	private float timer ;
	
	public Rectangle boundingBox = new Rectangle();
	
	public PlayerAlert(Game g,MapObject mapObject) {
		super(g);
		assets = g.assets;
		// The map object must have a "text" property and must be a RectangleMapObject, or these
		// lines throw.
		msg = mapObject.getProperties().get("text").toString();
		Rectangle r = ((RectangleMapObject) mapObject).getRectangle();
		boundingBox.set(r.x, r.y, r.width, r.height);
	}

	@Override
	public void update(float delta) {
		if(timer>0){
			timer-=delta;
			if(timer <=.4f)
				alpha -=delta/.4f;
			if(timer <=0)
				timer=0;
			if(alpha <0)
				alpha = 0;
			Rectangle r = game.player.boundingBox;
			flipped = game.player.skel.getFlipX();
			// With a skeleton mirrored on x, the bubble sits 200 units right of the player's
			// centre; otherwise it sits 200 units left.
			posX = r.x+r.width/2+(flipped?200:-200);
			posY = r.y+r.height+20;
		}
	}
	public void hit(Rectangle r){
		// A new hit only restarts the display once 0.5 seconds or less remain, so repeated hits
		// don't keep it showing at full strength.
		if(timer>0.5f){
			return;
		}
		alpha = .8f;
		timer = 2;
		

	}

	@Override
	public void draw() {
		if(timer<=0)return;
		batch.setColor(1, 1, 1, alpha);
		// A negative width mirrors the bubble leftward from posX, matching the side chosen in
		// update.
		batch.draw(assets.playerAlertR,posX,posY,assets.getTextureWidth(assets.playerAlertR)*(flipped?-1:1),assets.getTextureHeight(assets.playerAlertR));
		assets.font.getData().setScale(.4f);
		assets.font.setColor(1, 1, 1, alpha);
		// When the bubble is mirrored, the text box moves left by one texture width so it stays
		// inside the bubble, with 10 units of padding on each side.
		assets.font.draw(batch,msg,posX+10-(flipped?assets.getTextureWidth(assets.playerAlertR):0),posY+assets.getTextureHeight(assets.playerAlertR),assets.getTextureWidth(assets.playerAlertR)-20,Align.center,true);
		assets.font.setColor(1, 1, 1, 1);
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
	}

}
