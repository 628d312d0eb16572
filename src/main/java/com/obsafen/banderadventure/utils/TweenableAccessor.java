package com.obsafen.banderadventure.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens animate x alone: every caller gives one target value, so one value is reported. y is
 * written back from slot 1 untweened, and no caller reads it.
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
