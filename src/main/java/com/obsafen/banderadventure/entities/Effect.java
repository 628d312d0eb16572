/*
 * Effect is a particle that drifts in a random direction at 100–150 units per second, drawn at a
 * random scale between 0.3 and 0.6. The caller supplies the fade alpha on each update, and draw
 * tints the batch with it and then restores it.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class Effect {
	private float width;
	private float height;
	private float angle = MathUtils.random(360);
	float speed = MathUtils.random(100,150);
	private float scale = MathUtils.random(0.3f, 0.6f);
	private float alpha;
	float posX;
	float posY;
	
	Effect(Circle circ){
		posX = circ.x;
		posY = circ.y;
		// For a circle the position is its centre and the size is its diameter, while a
		// rectangle's x,y corner becomes the point draw centres on.
		width = circ.radius*2;
		height = circ.radius*2;
	}
	Effect(Rectangle rect){
		posX = rect.x;
		posY = rect.y;
		width = rect.width;
		height = rect.height;
	}
	void draw(SpriteBatch batch, TextureRegion r){
		batch.setColor(1, 1, 1, alpha);
		batch.draw(r, posX - width/2, posY - height/2, width/2, height/2, width, height, scale, scale, 0);
		// Resetting to opaque white keeps later draws on the batch from inheriting the fade.
		batch.setColor(1, 1, 1, 1);
	}
	public void update(float delta, float alpha){
		this.alpha = alpha;
		posX+= MathUtils.cosDeg(angle)*speed*delta;
		posY+= MathUtils.sinDeg(angle)*speed*delta;
	}

}
