/*
 * Shakes the camera around the fixed point (240, 400). rumbleScreen starts a shake, and update,
 * called each frame, applies random offsets that shrink to nothing. When the shake ends, the next
 * update puts the camera back on that point.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
	private float rumbleT;
	private float rumblePower;
	private float totalRumbleT;

	private OrthographicCamera cam;
	private boolean resetScreen;

	private Random gen = new Random();
	
	public ScreenShaker(OrthographicCamera camera){
        cam = camera;
	}
	
	public void update(float delta) {
		if (rumbleT > 0) {

			float y = (gen.nextFloat() - 0.5f) * 2;
			float x = (gen.nextFloat() - 0.5f) * 2;
			// The strength falls linearly as time runs out. With a duration of 1 and power 10, it
			// is 5 after 0.5 seconds, so each axis moves by up to ±5.
			float p = rumbleT / totalRumbleT * rumblePower;
			float nodeX = 240;
			float nodeY = 400;
			nodeX += x * p;
			nodeY += y * p;;
			cam.position.x = nodeX;
			cam.position.y = nodeY;
			cam.update();
			rumbleT -= delta;
			// The last shaken frame leaves the camera off-centre, so the flag makes the next
			// update recentre it.
			if (rumbleT <= 0)
				resetScreen = true;
		} else if (resetScreen) {
			resetScreen = false;
			float nodeX = 240;
			float nodeY = 400;
			cam.position.x = nodeX;
			cam.position.y = nodeY;
			cam.update();
		}
	}
	
	public void rumbleScreen(float duration, float power) {
		// A new shake replaces the current one only if it lasts at least as long as the time still
		// left.
		if (duration >= rumbleT) {
			rumblePower = power;
			totalRumbleT = duration;
			rumbleT = duration;
		}
	}
}
