package com.obsafen.banderadventure;

import static com.badlogic.gdx.Input.Keys.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.entities.Hero;
import com.obsafen.banderadventure.screens.Game;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import java.util.ArrayList;
import java.util.List;
import org.mockito.ArgumentCaptor;

/** Level 1 (level0.tmx) opened from the menu through Main, with what the level tests do there. */
abstract class LevelTestBase {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own harness.
	 */
	final GameHarness h = new GameHarness();
	Game g;
	Hero p;

	// Opens level 1 from the menu as a user does.
	void openLevel() {
		h.start(true).toMenu();
		h.frames(30);
		// The level 1 button of the first zone.
		h.tap(205, 341);
		h.frames(60);
		g = h.main.game;
		p = h.main.player;
	}

	/** Stands the hero in tile column x (its middle) with its feet on the top of row y (rows from the bottom, 70 px). */
	void put(int x, int y) {
		// 17.5 = (70 - 35) / 2 centres the 35 px hero in the column.
		p.boundingBox.setPosition(x * 70 + 17.5f, y * 70);
		// Cleared so that speed from before the move does not carry the hero on.
		p.velocityX = p.velocityY = 0;
		h.frames(10); // the camera follows, and things off screen wait for it
		// Waits until the camera sits within 100 px of 100 px right of the hero; the result is not
		// checked.
		until(() -> Math.abs(g.camHandler.getCam().position.x - p.boundingBox.x - 100) < 100, 90);
	}

	void hold(int key, int frames) {
		h.press(key);
		h.frames(frames);
		h.release(key);
	}

	/** Keeps a finger on a point of the screen for some frames. */
	void touch(float x, float y, int frames) {
		h.input.touch(0, x, y, true);
		h.frames(frames);
		h.input.touch(0, x, y, false);
		// One more frame so the game sees the release.
		h.frames(1);
	}

	void right(int frames) { touch(170, 60, frames); }

	/** Walks right until the condition holds, for at most max frames; says whether it came. */
	boolean rightUntil(java.util.function.BooleanSupplier condition, int max) {
		h.input.touch(0, 170, 60, true);
		boolean came = until(condition, max);
		h.input.touch(0, 170, 60, false);
		h.frames(1);
		return came;
	}

	/** The highest the hero's feet get in the next frames. */
	float peak(int frames) {
		// Starts from 0; every height these tests measure is above 0.
		float max = 0;
		for (int i = 0; i < frames; i++) {
			h.frames(1);
			max = Math.max(max, p.boundingBox.y);
		}
		return max;
	}

	boolean tile(int x, int y) { return g.mapLayer.getCell(x, y).getTile() != null; }

	/** Taps a button of the dialog skeleton, where the skeleton places it. */
	void tapBone(String bone) {
		Skeleton s = dialogSkel();
		// The bone's world position is tapped as a screen point in the same 800x480 units.
		h.tap(s.findBone(bone).getWorldX(), s.findBone(bone).getWorldY());
	}

	Skeleton dialogSkel() { return (Skeleton) GameHarness.field(GameHarness.field(h.main, "dialog"), "dialogSkel"); }

	@SuppressWarnings("unchecked")
	<T> T find(Class<T> type) {
		// Gives the first match in object order, or null when there is none.
		for (Object o : g.objects) if (type.isInstance(o)) return (T) o;
		return null;
	}

	/** Runs frames until the condition holds, at most max of them; says whether it came. */
	boolean until(java.util.function.BooleanSupplier condition, int max) {
		// The condition is tested before each frame, so nothing runs if it already holds.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) h.frames(1);
		return condition.getAsBoolean();
	}

	/** What the screen writes in one frame. */
	List<String> text() {
		BitmapFont font = h.main.assets.font;
		// Spied only once, so later calls don't spy the spy; the cleared calls leave just this
		// frame's draws.
		if (!mockingDetails(font).isSpy()) font = h.main.assets.font = spy(font);
		clearInvocations(font);
		h.frames(1);
		ArgumentCaptor<CharSequence> t = ArgumentCaptor.forClass(CharSequence.class);
		verify(font, atLeastOnce()).draw(any(), t.capture(), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
		List<String> all = new ArrayList<>();
		for (CharSequence c : t.getAllValues()) all.add(String.valueOf(c));
		return all;
	}

	/**
	 * A point inside power button i, offset from its rectangle's corner.
	 */
	void powerButton(int i) { h.tap(g.powerUpBtnRect[i].x + 34, g.powerUpBtnRect[i].y + 31); }

	/** The level's end: the hero walks into the door. */
	void door() {
		put(144, 2);
		right(20);
		// Time for the victory panel to come up.
		h.frames(30);
	}

	void jump() { h.press(SPACE); h.release(SPACE); h.frames(20); }
}
