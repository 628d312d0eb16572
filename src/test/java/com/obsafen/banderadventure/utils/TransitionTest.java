package com.obsafen.banderadventure.utils;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.IntArray;
import org.junit.Test;

public class TransitionTest {
	@Test
	public void darkensHoldsCallsBackOnceAtFullBlackThenClears() {
		// Null Main works only while nothing reaches it; the draw below is made after the
		// transition has cleared.
		Transition transition = new Transition(null);
		IntArray done = new IntArray();
		transition.addListener(done::add);
		transition.setSpeed(2f);
		transition.setBlackoutTime(0.1f);
		transition.start(1);
		// At speed 2, 10 frames of 0.05 s take the 0.5 s to full black.
		for (int frame = 0; frame < 10; frame++) transition.update(0.05f); // 0.5 s to full black
		// 0.06 s is still under the 0.1 s blackout, so nothing has been called yet.
		transition.update(0.06f);
		assertEquals(0, done.size);
		transition.update(0.06f); // held at black for the blackout time
		assertEquals(1, done.size);
		assertEquals(1, done.first());
		for (int frame = 0; frame < 20; frame++) transition.update(0.05f);
		// The callback fires only once through the clearing.
		assertEquals(1, done.size);
		transition.draw(); // cleared: draws nothing, so it never reaches the missing Main
	}
}
