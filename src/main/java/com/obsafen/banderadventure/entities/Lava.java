/*
 * Lava is a blob that jumps vertically under gravity inside its map rectangle and is animated by
 * cycling the assets.lavaR frames every 0.05 s. Its direction comes from the sign of its vertical
 * velocity, and it is drawn upside down while falling. Destruction adds 50 points and plays a
 * sound.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.VerticalEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Lava extends VerticalEnemy {
	float WIDTH = 26, HEIGHT = 26;

	public Lava(Game g, MapObject obj) {
		super(g, obj);
		Rectangle r = ((RectangleMapObject)obj).getRectangle();
		
		startPoint = r.y;
		// When the box bottom reaches endPoint, its 26-unit top lines up with the rectangle's top.
		endPoint = r.y+r.height-WIDTH;
		boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y, WIDTH, HEIGHT);
		
		// jump speed needed to cover the object's height
		float h = endPoint-startPoint;
		affectedByGravity = true;
		drawOrder = -1;
		// Height 120 gives sqrt(7200), about 84.9.
		jumpSpeed = (float) Math.sqrt(h*60);
	}

	@Override
	public void update(float d) {
		super.update(d);
		// Unlike Crocos, flying only skips the gravity step, and the frame animation keeps
		// running.
		if (freeze()) return;
		if (!flying) moveGravity();
		if (frameT > 0){
			frameT-=d;
		} else {
			frame++;
			// After the last frame the index wraps to 0.
			if (frame == assets.lavaR.length){
				frame = 0;
			}
			frameT = 0.05f;
		}
		// Zero velocity counts as falling, so the sprite is drawn flipped.
		moveUp = velocityY > 0 ? true : false;
	}
	

	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
		game.playSound(assets.enemy_throwS, 1);
	}

	@Override
	public void draw() {
		if (skipDraw() ) return;
		

		Rectangle b = boundingBox;
		float w = assets.getTextureWidth(assets.lavaR[frame]);
		float h = assets.getTextureHeight(assets.lavaR[frame]);
		// The sprite is drawn at 0.8 scale around a pivot at its horizontal centre and 0.8 of its
		// height, turned 180° unless moving up.
		batch.draw(assets.lavaR[frame], b.x+b.width/2-w/2, b.y+b.height/2-h*0.8f, w/2, h*0.8f, w, h, 0.8f, 0.8f, moveUp ? 0 : 180);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
