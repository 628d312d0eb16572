/*
 * A cannon projectile that moves in a straight line along angle at speed, starting 50 units out
 * from the spawn point passed in. Once it is more than 400 units from that start it fades at 5
 * alpha per second and deactivates at zero. While flying is set, it only turns its angle by
 * rotationSpd and does not move or fade.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.math.MathUtils;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class CanonBall extends DynamicEnemy {

	/**
	 * delta is stored each update so the parameterless helpers move, checkDistanceTraveled and
	 * updateAlpha can use the frame time.
	 */
	float speed, rotation, angle, delta;
	private float rotationSpd, origX, origY, alpha;
	boolean flying;
	private boolean fadeOut;
	
	CanonBall(Game game, float x, float y, float speed, float rot, float rotSpd, float angle) {
		super(game, false);
		this.speed = speed;
		this.rotation = rot;
		this.rotationSpd = rotSpd;
		this.angle = angle;
		
		alpha = 1;
		// For angle 0 the start is x + 50, y.
		origX = x + MathUtils.cosDeg(angle) * 50;
		origY = y + MathUtils.sinDeg(angle) * 50;
		// Collision radius is texture width / 6, smaller than the drawn half-size of width / 5.
		boundingCircle.set(origX, origY, assets.getTextureWidth(assets.bulletR) / 6f);

		this.solid = true;
	}
	
	private void checkDistanceTraveled() {
		if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400) fadeOut = true;
	}
	
	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2, dy = y1 - y2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	private void move() {
		boundingCircle.x += MathUtils.cosDeg(angle) * speed * delta;
		boundingCircle.y += MathUtils.sinDeg(angle) * speed * delta;
	}
	
	private void updateAlpha() {
		if (!fadeOut) return;
		// Fading from 1 takes 0.2 s.
		alpha -= delta * 5;
		if (alpha < 0) {
			alpha = 0;
			active = false;
		}
	}
	
	@Override public void draw() {
		if (skipDraw()) return;
		
		batch.setColor(1, 1, 1, alpha);
		// The origin offset of width / 5 is half the drawn size of width / 2.5, so the sprite is
		// centered on the circle.
		batch.draw(assets.bulletR, boundingCircle.x - assets.getTextureWidth(assets.bulletR) / 5f, boundingCircle.y - assets.getTextureHeight(assets.bulletR) / 5f,
		assets.getTextureWidth(assets.bulletR) / 5f, assets.getTextureHeight(assets.bulletR) / 5f,
		assets.getTextureWidth(assets.bulletR) / 2.5f, assets.getTextureHeight(assets.bulletR) / 2.5f, 
		1, 1, 0);
		batch.setColor(1, 1, 1, 1);
	}
	
	@Override public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}
	
	@Override public void update(float delta) {
		super.update(delta);
		
		this.delta = delta;
		
		if (flying) {
			angle += rotationSpd * delta;
			return;
		}
		
		if (freeze()) return;
		
		move();
		checkDistanceTraveled();
		updateAlpha();
	}
}
