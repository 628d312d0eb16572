/*
 * HeroInput maps touches onto the Hero's on-screen buttons, with each button field holding the
 * pointer index that holds it or -1. Touch coordinates are scaled into an 800×480 view with y
 * flipped. touchDown claims every button under the finger, touchDragged lets a finger slide
 * between opposite directions, and touchUp releases them. A power-up fires only if its finger is
 * lifted inside its button.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

class HeroInput extends InputAdapter {
	final Hero hero;
	HeroInput(Hero hero){
		this.hero = hero;
	}	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		// Only pointers 0–4 are tracked; others are ignored but still reported as handled.
		if (pointer < 5 ) {
			float viewX = x * 800f / Gdx.graphics.getWidth();
			// On a 1600×960 screen a touch at (400, 240) becomes viewX 200 and viewY (960-240)*0.5
			// = 360, since screen y grows downward.
			float viewY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();


			// The checks are independent, so a point inside overlapping rectangles claims every
			// one of them.
			if (hero.game.leftRect.contains(viewX, viewY)) {
				hero.leftTouch = pointer;
			}
			if (hero.game.rightRect.contains(viewX, viewY)) {
				hero.rightTouch = pointer;
			}
			if (hero.game.upRect.contains(viewX, viewY)) {
				hero.upTouch = pointer;
			}
			if (hero.game.downRect.contains(viewX, viewY)) {
				hero.downTouch = pointer;				
			}
			if (hero.game.shootRect.contains(viewX, viewY)) {
				hero.shootTouch = pointer;				
			}
			for (int i = 0; i < hero.game.powerUpBtnRect.length; i++){
				if (hero.game.powerUpBtnRect[i].contains(viewX, viewY)) {
					hero.powerUpTouch[i] = pointer;				
				}
			}
		}
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer < 5 ) {
			float viewX = x * 800f / Gdx.graphics.getWidth();
			float viewY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();

			// sliding a finger from one direction button onto the opposite one switches direction
			if (pointer == hero.rightTouch){
				if (hero.game.leftRect.contains(viewX, viewY)){
					hero.leftTouch = pointer;
					hero.rightTouch = -1;
				}
			}else if (pointer == hero.leftTouch) {
				if (hero.game.rightRect.contains(viewX, viewY)) {
					hero.rightTouch = pointer;
					hero.leftTouch = -1;
				}
			}
			// Up and down swap in the same way, and shoot and power-up buttons ignore dragging.
			if (pointer == hero.upTouch){
				if (hero.game.downRect.contains(viewX, viewY)){
					hero.downTouch = pointer;
					hero.upTouch = -1;
				}
			}else if (pointer == hero.downTouch) {
				if (hero.game.upRect.contains(viewX, viewY)) {
					hero.upTouch = pointer;
					hero.downTouch = -1;
				}
			}
		}
		return true;

	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer < 5) {
			float viewX = x * 800f / Gdx.graphics.getWidth();
			float viewY = (Gdx.graphics.getHeight() - y) * 480f / Gdx.graphics.getHeight();

			// Every button whose stored pointer matches the lifted one is released.
			if (hero.leftTouch == pointer){
				hero.leftTouch = -1;
			}
			if (hero.rightTouch == pointer){
				hero.rightTouch = -1;
			}
			if (hero.upTouch == pointer){
				hero.upTouch = -1;
			}
			if (hero.downTouch == pointer){
				hero.downTouch = -1;
			}
			if (hero.shootTouch == pointer){
				hero.shootTouch = -1;
			}
			for (int i = 0; i < hero.game.powerUpBtnRect.length; i++){
				if (hero.powerUpTouch[i] == pointer){
					// Lifting inside the button triggers the power-up, and lifting after sliding
					// off cancels it.
					if (hero.game.powerUpBtnRect[i].contains(viewX, viewY)) {
						hero.powerUp(i);
					} else {
						hero.powerUpTouch[i] = -1;
					}
				}
			}
		}
		return true;
	}
}
