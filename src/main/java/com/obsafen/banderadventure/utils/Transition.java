/*
 * update(delta) drives one alpha value that draw reads. start(id) sets the darkening flag and
 * clears the hold timer but leaves alpha as it is, so a restart during a fade-out climbs from the
 * current value. The listener call clears the flag, so listeners hear once per start. draw does
 * nothing at alpha 0 and otherwise sets its own 800x480 projection.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.interfaces.TransitionListener;

/**
 * Fades the screen to black, holds it for the blackout time, tells the listeners which request
 * ended with transitionDone(id), then fades back.
 */
public class Transition {
	private final Main main;
	private final Array<TransitionListener> listeners = new Array<>();
	private float speed = 1, blackoutTime, alpha, blackTimer;
	private boolean darkening;
	private int requestID;

	public Transition(Main main) {
		this.main = main;
	}

	/** Alpha change per second, both ways. */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutTime(float blackoutTime) {
		this.blackoutTime = blackoutTime;
	}

	public void addListener(TransitionListener listener) {
		listeners.add(listener);
	}

	public void start(int requestID) {
		this.requestID = requestID;
		darkening = true;
		blackTimer = 0;
	}

	public void update(float delta) {
		if (darkening) {
			if (alpha < 1) {
				alpha = Math.min(1, alpha + delta * speed);
			} else if ((blackTimer += delta) >= blackoutTime) {
				darkening = false;
				for (TransitionListener listener : listeners) listener.transitionDone(requestID);
			}
		} else if (alpha > 0) {
			alpha = Math.max(0, alpha - delta * speed);
		}
	}

	public void draw() {
		if (alpha <= 0) return;
		SpriteBatch batch = main.batch;
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		batch.begin();
		batch.setColor(1, 1, 1, alpha);
		batch.draw(main.assets.blackR, 0, 0, 800, 480);
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}
}
