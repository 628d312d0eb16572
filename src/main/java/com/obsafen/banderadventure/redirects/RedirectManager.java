package com.obsafen.banderadventure.redirects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.utils.BaseClass;
import com.obsafen.banderadventure.utils.Tweenable;

/**
 * Manages the Custom Redirect that will redirect the user to the store page from the Main Menu
 * Creates the Ad and also initiates the Downloader that is responsible for downloading the
 * assets
 */
public class RedirectManager extends BaseClass {

	public static final boolean PORTRAIT = false;
	
	// Custom Ad image and close button dims/bounds
	Rectangle customAdRect = new Rectangle();
	Circle customAdClose = new Circle();

	// Is the Redirect Ready?
	private boolean redirectReady;
	private boolean hasShownRedirect;
	
	public boolean active;
	Tweenable tween;

	public Downloader downloader;

	public RedirectManager(Main main) {
		super(main);

		downloader = new Downloader(main, this);

		customAdRect.set(91, 62, 599, 356);
		customAdClose.set(674, 402, 40);

		// tween to show the Ad
		tween = new Tweenable();

	}

	/**
	 * For updating the Redirect and determining if the user has clicked either
	 * the ad or its close button
	 */
	public void update() {
		// Clicks only count once the show tween has reached 1, so taps during the opening
		// animation are ignored.
		if (redirectReady && active && Gdx.input.justTouched()
				&& tween.getX() == 1) {

			// The close circle overlaps the ad rectangle, so a tap inside both is treated as a
			// close, not as an ad click.
			if (customAdRect.contains(main.x, main.y)
					&& !customAdClose.contains(main.x, main.y)) {
				// Remembering the package in prefs makes isReady() false for it from then on, so a
				// clicked ad is never offered again.
				prefs.putBoolean(downloader.packageName, true);
				active = false;
				main.menu.active = true;
				communicator.openAdURL("market://details?id="
						+ downloader.packageName);
			} else if (customAdClose.contains(main.x, main.y)) {
				// Menu input stays off until the closing tween finishes, because the callback
				// re-enables it only then.
				Tween.to(tween, 0, .4f).target(0).delay(0)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								active = false;
								main.menu.active = true;
							}
						}).ease(Back.IN).start(main.tweenManager);
			}

		}
	}

	/**
	 * Show the Redirect
	 */
	public void show() {
		active = true;
		main.menu.active = false;
		hasShownRedirect = true;
		tween.setX(0);
		Tween.to(tween, 0, .4f).target(1).delay(0).ease(Back.OUT)
				.start(main.tweenManager);
	}

	/**
	 * Draw the Custom Redirect
	 */
	public void draw() {
		if (active&&redirectReady) {
			batch.begin();
			// The backdrop alpha is capped at 0.7 while the ad itself fades up to full opacity.
			batch.setColor(1, 1, 1, Math.min(tween.getX(), 0.7f));
			batch.draw(assets.blackR, 0, 0, 800, 480);
			
			batch.setColor(1, 1, 1, Math.min(tween.getX(), 1f));
			// The ad is drawn at 1.6x, centred on x=400, rising from y=-172 to y=28 as the tween
			// goes from 0 to 1.
			batch.draw(downloader.customAdR, 400 - downloader.customAdR.getRegionWidth()*1.6f / 2, ((tween.getX() * 200) - 172), 
					downloader.customAdR.getRegionWidth()*1.6f / 2, downloader.customAdR.getRegionHeight()*1.6f / 2,
					downloader.customAdR.getRegionWidth()*1.6f,
					downloader.customAdR.getRegionHeight()*1.6f, tween.getX(), tween.getX(), 0);
			batch.end();
		}
	}

	public void setRedirectReady(boolean redirectReady) {
		this.redirectReady = redirectReady;
	}
	
	public boolean isReady(){
		// The redirect is offered at most once per run, and never for a package already stored in
		// prefs.
		return redirectReady&&!hasShownRedirect&&!prefs.contains(downloader.packageName);
	}

}
