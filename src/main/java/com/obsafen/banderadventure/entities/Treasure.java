/*
 * A collectible placed on a map tile wobbles with a spinning glow behind it until the player's box
 * overlaps its own. Then it plays a sound, adds its value to the score once and switches to a
 * collected sprite drawn without the glow. update stores delta before animating, and the type
 * chosen from the value picks the sprites that draw uses.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class Treasure extends DynamicObject {
	Rectangle boundingBox;
	private int type, value;
	private float deg, delta, rot, glowRot;
	private boolean collected;

	public Treasure(Game game, MapProperties properties, float x, float y) {
		super(game);
		active = true;
		
		boundingBox = new Rectangle();
		// Tile coordinates become the pixel center of that tile, truncated to an int. With
		// 70-pixel tiles, tile x 3 gives 3*70+35 = 245, and the 70 by 70 box then starts at 210.
		x = (int) ((x * game.mapLayer.getTileWidth()) + game.mapLayer.getTileWidth() / 2f);
		y = (int) ((y * game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight() / 2f);
		boundingBox.set(x - 35, y - 35, 70, 70);
		
		value = Integer.parseInt(properties.get("treasure", String.class));
		
		// Values of 300 or more use sprite set 0 and smaller ones use set 1; the collected sprite
		// sits two slots later in treasureR.
		if (value >= 300) {
			type = 0;
		}
		else {
			type = 1;
		}
	}
	
	private void updateAnimation () {
		if (skipDraw(boundingBox)) return;
		
		if (collected) {
			rot = 0;
			return;
		}
		
		deg += delta * 460;
		
		// sinDeg gives -1 to 1, so rot is a whole number of degrees from -9 to 3. deg grows 460
		// degrees a second, a little over one wobble per second.
		rot = MathUtils.round(MathUtils.sinDeg(deg) * 6 - 3);
		// The glow turns one degree per update, so its spin rate depends on the update rate rather
		// than on delta.
		glowRot -= 1;
	}

	public void draw() {
		float x = boundingBox.x + boundingBox.width / 2;
		float y = boundingBox.y + boundingBox.height / 2;
		float w = assets.getTextureWidth(assets.treasureR[type]);
		float h = assets.getTextureHeight(assets.treasureR[type]);
		
		if (collected) {
			batch.draw(assets.treasureR[2 + type], 
					x - w/2, 
					y - h/2, 
					w/2, h/2, 
					w, h,
					1, 1,
					rot);
		}
		else {
			batch.setColor(1,1,1,1);
			batch.draw(assets.powerGlowR, 
					x - assets.getTextureWidth(assets.powerGlowR) / 2, 
					y - assets.getTextureHeight(assets.powerGlowR) / 2, 
					assets.getTextureWidth(assets.powerGlowR)/2, assets.getTextureHeight(assets.powerGlowR)/2, 
					assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR), 
					1, 1,				
					glowRot);

			batch.draw(assets.treasureR[type], 
					x - w/2, 
					y - h/2, 
					w/2, h/2, 
					w, h, 
					1, 1,
					rot);
		}
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height); 
	}

	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
		
		// The collected flag makes the sound and score happen once, even while the player stays
		// overlapping.
		if (Intersector.overlaps(boundingBox, game.player.boundingBox) && !collected) {
			collected = true;
			game.playSound(assets.treasureS, 1f);
			game.addScore(boundingBox.x, boundingBox.y, value);
		}
	}

}
