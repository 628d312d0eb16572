package com.obsafen.banderadventure.utils;

/**
 * A plain x/y value pair that the tween engine animates through TweenableAccessor.
 */
public class Tweenable {
	/**
	 * Both values stay 0 until they are set.
	 */
	private float x, y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
