package com.obsafen.banderadventure.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Every tween type reads and writes x and y in slots 0 and 1.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {

	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getX();
		returnValues[1] = target.getY();
		return 1;
	}

	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues) {
		target.setX(newValues[0]);
		target.setY(newValues[1]);
	}

}
