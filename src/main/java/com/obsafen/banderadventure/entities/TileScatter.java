/*
 * A broken-tile fragment is launched upward with a random sideways drift and spin, falls under
 * gravity and fades out. update moves it and draw renders the region of the shared texture array
 * picked by id. After half a second alive it loses one unit of alpha per second, so it turns
 * invisible and inactive about 1.5 seconds after spawning.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class TileScatter extends DynamicObject {
	float timeAlive;
	int id;
	float velX, velY, accY, rotation, rotVel, alpha;
	Vector2 position = new Vector2();
	TextureRegion[] texture;
	
	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float scale) {
		super(game);
		
		this.texture = texture;
		this.id = id;
		position.set(x, y);
		
		alpha = 1;
		
		// random(300) returns an int from 0 to 300, so the launch speed is 250 to 550 times scale.
		velY = (250 + MathUtils.random(300)) * scale;
		// the random sign only applies to the random part, the base offset stays positive
		velX = (100 + 250 * MathUtils.random() * (MathUtils.randomBoolean()?1:-1)) * scale;
		// As with velX, which spans -150 to 350 times scale, the spin spans -150 to 250 times
		// scale, so both lean to the positive side.
		rotVel = (50 + 200 * MathUtils.random() * (MathUtils.randomBoolean()?1:-1)) * scale;
	}

	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(texture[id], 
					position.x, position.y, 
					assets.getTextureWidth(texture[id]) / 2, assets.getTextureHeight(texture[id]) / 2, 
					assets.getTextureWidth(texture[id]), assets.getTextureHeight(texture[id]), 
					1, 1, 
					rotation);
		// Restores full opacity because the batch color applies to every later draw on the shared
		// batch.
		batch.setColor(1, 1, 1, 1);
	}

	public void drawDebug() {
	
	}

	public void update(float delta) {	
		position.x += velX * delta;	
		
		// Gravity is scaled by delta * 60, so OBJ_GRAVITY is the vertical speed lost per frame at
		// 60 frames per second.
		velY -= Physics.OBJ_GRAVITY * delta * 60;
		position.y += velY * delta;
		
		rotation += rotVel * delta;
		
		timeAlive += delta;
		if (timeAlive > 0.5f) {
			alpha -= delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}
}
