/*
 * Level-select menu that lays 32 level buttons out on four horizontally scrolling pages of eight,
 * reads and writes progress and settings in Preferences, and hands drawing, updating and taps to
 * the Upgrade shop whenever screen is not WORLD. The constructor loads saved data, and
 * postConstruct or any later call to load starts the menu: it resets the camera, installs the
 * gesture detector and starts the intro tweens. Each frame, update moves the pages with fling
 * physics and snapping, then draw renders them scaled by the tween values. Touch callbacks only
 * change flingVel, menuPos or the toggles, and they do nothing while active is false.
 */
package com.obsafen.banderadventure.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.utils.Assets;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.Tweenable;

public class Select extends GestureDetector.GestureAdapter {
	/**
	 * Ratio of the real screen size to the 800x480 layout these coordinates use; it is read when
	 * the class loads, so Gdx.graphics must already exist by then.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 800f;
	protected static final float Sy = Gdx.graphics.getHeight() / 480f;
	/**
	 * Values for the screen field; update, draw, fling and pan branch on them.
	 */
	private static final int GAME = 1, WORLD = 0, SHOP = 2;
	public static final int FLASH = 0, WEAPON = 1, SHIELD = 2, SWORD = 3,
			MAGNET = 4, FREEZE = 5;

	public static String[] messageReview = { "Does controller smooth?",
			"Did you find a bug?", "Getting stuck at Level?",
			"Would you like to rate?" };

	protected static final int totalLevel = 32;

	private final boolean UNLOCK_MENU = false;
	/**
	 * distance is the width of one level page. The page for zone i rests at menuPos = -distance *
	 * i.
	 */
	private int distance = 800, tappedLevel;
	/**
	 * Scale of each of the four zone pages: 1 when its page is centred, falling by 0.9 per page
	 * width away from it.
	 */
	private float worldScale[] = new float[4];
	public boolean userAgreement, musicOn, soundOn, notifOn;

	// data to be saved
	public int[] starsCollected = new int[totalLevel];
	public boolean[] levelUnlocked = new boolean[totalLevel];

	public int levelToLoad;
	public int screen;

	/**
	 * Screen-space areas for the level pages and the shop list; fling and pan move the shop only
	 * inside shopScrollableRect.
	 */
	private Rectangle scrollableArea = new Rectangle(0, 80 * 1,
			800, 302 * 1);
	Rectangle shopScrollableRect = new Rectangle(0, 80 * 1, 800,
			300 * 1);

	Vector2 lerp = new Vector2(), lerpTarget = new Vector2();
	/**
	 * Hit circles for the menu buttons, which draw also uses as icon centres; updateZone
	 * overwrites the x and y of the four side-bar circles every frame.
	 */
	Circle shopCir = new Circle(170, 55, 35), rateCir = new Circle(
			45, 72, 35), soundCir = new Circle(45, 252, 35),
			musicCir = new Circle(45, 342, 35), notifCir = new Circle(
					45, 162, 35), fbCir = new Circle(740, 50, 35),
			optionCir = new Circle(60, 55, 35);
	private Rectangle[] levelRect = new Rectangle[totalLevel];
	private Rectangle prevRect = new Rectangle(30,
			200, 87, 116), nextRect = new Rectangle(683, 200, 87, 116);

	/**
	 * Each holds one animated value in x: iconTween and starTween scale icons and stars,
	 * worldTween scales the tapped level button, and btnTween goes from 0 (closed) to 1 (open) for
	 * the option side bar.
	 */
	Tweenable iconTween = new Tweenable(), starTween = new Tweenable(),
			worldTween = new Tweenable(), btnTween = new Tweenable();

	Main main;
	SpriteBatch batch;
	Assets assets;
	ShapeRenderer debug;
	Preferences prefs;
	com.obsafen.banderadventure.screens.Upgrade shop;

	private GestureDetector detector;
	/**
	 * flingVel is the page-scroll speed per update; menuPos is the horizontal offset of all pages,
	 * kept between -2800 and 400.
	 */
	float btnEffectF, btnEffect, flingVel, menuPos, delta;

	public boolean loadingWorld;

	public Select(Main main) {
		this.main = main;
		batch = main.batch;
		assets = main.assets;
		debug = main.debug;
		prefs = main.prefs;
		shop = new com.obsafen.banderadventure.screens.Upgrade(main);

		for (int i = 0; i < levelRect.length; i++) {
			levelRect[i] = new Rectangle(0, 0, 112, 112);
		}

		detector = new GestureDetector(this);

		loadData();
	}

	public void postConstruct() {
		load();
	}

	public void dispose() {
		active = false;
		assets.loadMenu(false);
	}

	/**
	 * Starts the menu from a clean state: camera at zoom 1, WORLD page, gesture input, icons at
	 * scale 0 growing in after 0.5s and stars after 1.5s. It shows at most one dialog, in priority
	 * order daily gift, rate prompt, rate bonus, and shows the privacy dialog instead when the
	 * user has not agreed.
	 */
	public void load() {
		main.camHandler.getCam().zoom = 1f;
		main.camHandler.setValues(0, 0, 1f);
		main.camHandler.update();

		active = true;
		screen = WORLD;
		assets.loadMenu(true);
		Gdx.input.setInputProcessor(detector);
		iconTween.setX(0);
		starTween.setX(0);
		worldTween.setX(1);
		btnTween.setX(0);

		Tween.to(iconTween, 0, 1f).target(1).delay(0.5f)
				.ease(TweenEquations.easeOutBack).start(main.tweenManager);
		Tween.to(starTween, 0, 1f).target(1).delay(1.5f)
				.ease(TweenEquations.easeOutBack).start(main.tweenManager);

		assets.loadMusic(0);
		main.musicVolume = 0.5f;

		if (userAgreement) {
			if (main.communicator.dailyCoins()) {
				// nextInt(5) gives 0..4, so the gift is 10,000 to 50,000 coins in steps of 10,000.
				int coins = 10000 * (main.gen.nextInt(5) + 1);
				main.showDialog("Free Coins", "You've got daily gift of " + coins + " Coins", null, Dialog.ALERT);
				main.addCoins(coins);
				prefs.putInteger("lastOpen", main.communicator.currentTime());
				prefs.flush();
			} else {
				if (main.showRatePrompt() && !main.game.ratedApp) {
					main.showDialog("Free Coins", "Rate this game and unlock 200,000 Coins!", new Dialog.DialogListener() {
						@Override
						public void confirm() {
							showRateDialog();
						}
					}, Dialog.DEFAULT);
				} else {
					if (main.game.ratedApp && !main.game.ratedBonus) {
						main.showDialog("Bonus!", "You've unlock 200,000 Coins", new Dialog.DialogListener() {
							@Override
							public void confirm() {
								main.game.ratedBonus = true;
								main.addCoins(200000);
								main.playSound(assets.treasureS, 1.0f);
							}
						}, Dialog.ALERT);
					}
				}
			}
		} else {
			main.communicator.showPrivacyDialog();
		}

	}

	/**
	 * Only puts values into prefs and never flushes, so they are stored only once prefs is
	 * flushed. The key names must match loadData, for example ratedBonus is kept under
	 * "ratedCoin".
	 */
	public void saveData() {

		prefs.putBoolean("soundOn", soundOn);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notifOn", notifOn);
		prefs.putBoolean("ratedApp", main.game.ratedApp);
		prefs.putBoolean("ratedCoin", main.game.ratedBonus);

		for (int i = 0; i < starsCollected.length; i++) {
			prefs.putInteger("starsCollected" + i, starsCollected[i]);
		}
		for (int i = 0; i < levelUnlocked.length; i++) {
			prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
		}
		for (int i = 0; i < itemUnlock.length; i++) {
			prefs.putInteger("itemUnlock" + i, itemUnlock[i]);
		}

	}

	private void loadData() {
		// A "soundOn" key marks an existing save. Without it this is a first run: all three
		// toggles are on, only the first level is open and every item is at upgrade level 0.
		if (prefs.contains("soundOn")) {
			userAgreement = prefs.getBoolean("disclaimer");
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notifOn = prefs.getBoolean("notifOn");
			main.game.ratedApp = prefs.getBoolean("ratedApp");
			main.game.ratedBonus = prefs.getBoolean("ratedCoin");

			for (int i = 0; i < starsCollected.length; i++) {
				starsCollected[i] = prefs.getInteger("starsCollected" + i);
			}
			for (int i = 0; i < levelUnlocked.length; i++) {
				levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
			}
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = prefs.getInteger("itemUnlock" + i);
			}
		} else {
			soundOn = musicOn = notifOn = true;
			levelUnlocked[0] = true;
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = 0;
			}
		}
	}

	public int getLastOpen() {
		return prefs.getInteger("lastOpen", 0);
	}

	public void showRateDialog() {
		main.showDialog("Give Star", "Rate and Review us on Playstore?", new Dialog.DialogListener() {
			@Override
			public void confirm() {
				main.game.ratedApp = true;
				main.communicator.openRateURL();
			}
		}, Dialog.DEFAULT);
	}

	public void update(float deltaTime) {
		delta = deltaTime;
		if (screen == WORLD) {
			updateZone();
		} else {
			shop.update(deltaTime);
		}

		// The phase advances 300 degrees per second, and 40 + 5*sin is rounded to 35..45. Times
		// 0.025 that gives a pulse from 0.875 to 1.125 in 0.025 steps, for example 45 * 0.025 =
		// 1.125 at the sine peak.
		btnEffectF += deltaTime * 300;
		btnEffect = 0.025f * (MathUtils.round((40 + 5 * MathUtils
				.sinDeg(btnEffectF))));
	}

	public void draw() {
		assets.font.setColor(1, 1, 1, 1);
		batch.setColor(1, 1, 1, 1);
		batch.begin();

		// The full-screen background is drawn without blending, and blending must be turned back
		// on before the transparent sprites that follow.
		batch.disableBlending();
		batch.draw(assets.menuBgR, 0, 0, 800, 480);
		batch.enableBlending();

		if (screen == WORLD) {
			for (int i = 0; i < totalLevel; i++) {
				// skip buttons that are outside the screen
				if (levelRect[i].x + levelRect[i].width > 0 && levelRect[i].x < 800) {
					// While a level is loading or a locked level is being shaken, the tapped
					// button, its number and its stars scale with worldTween instead of iconTween.
					if (loadingWorld && i == tappedLevel) {
						batch.draw(assets.levelBtnR, levelRect[tappedLevel].x,
								levelRect[tappedLevel].y,
								assets.getTextureWidth(assets.levelBtnR) / 2, assets.getTextureHeight(assets.levelBtnR) / 2, assets.getTextureWidth(assets.levelBtnR),
								assets.getTextureHeight(assets.levelBtnR), worldTween.getX(), worldTween.getX(), 0);
						if (levelUnlocked[i]) {
							// BitmapFont rejects a zero scale, and the tween starts at 0, so the
							// scale is kept at least 0.01.
							assets.font.getData().setScale(Math.max(0.01f, worldTween.getX() * 0.86f));
							assets.font.draw(batch, Integer.toString(i + 1),
									levelRect[i].x + 2, levelRect[i].y + 40 + worldTween.getX() * 40, 100, Align.center, true);
							// The j-th collected star uses image starOrder[j], and its x offset is
							// half an image width per slot.
							int[] starOrder = { 0, 2, 1 };
							for (int j = 0; j < starsCollected[i]; j++) {
								// At worldTween 1 this x reduces to the normal layout (levelRect.x
								// - 18) + slot * width/2, and y becomes levelRect.y + 80 * scale.
								// At 1.5 the stars spread out and rise to y + 120.
								batch.draw(assets.starCollectedR[starOrder[j]],
										(levelRect[i].x - 18) + starOrder[j] * assets.getTextureWidth(assets.starCollectedR[starOrder[j]]) / 2
												* worldTween.getX()
												- assets.getTextureWidth(assets.starCollectedR[starOrder[j]])
														/ 2 * worldTween.getX()
												+ assets.getTextureWidth(assets.starCollectedR[starOrder[j]])
														/ 2, levelRect[i].y + 80
												+ worldTween.getX() * 80 - 80,
										assets.getTextureWidth(assets.starCollectedR[j]) / 2,
										assets.getTextureHeight(assets.starCollectedR[j]) / 2,
										assets.getTextureWidth(assets.starCollectedR[j]),
										assets.getTextureHeight(assets.starCollectedR[j]),
										worldTween.getX(), worldTween.getX(), 0);
							}

						} else {
							batch.draw(assets.tinyLockR, levelRect[i].x + 20,
									levelRect[i].y + 30, assets.getTextureWidth(assets.tinyLockR) / 2, assets.getTextureHeight(assets.tinyLockR) / 2, assets.getTextureWidth(assets.tinyLockR),
									assets.getTextureHeight(assets.tinyLockR), worldTween.getX(), worldTween.getX(), 0);
						}
					} else {
						batch.draw(assets.levelBtnR, levelRect[i].x,
								levelRect[i].y, assets.getTextureWidth(assets.levelBtnR) / 2, assets.getTextureHeight(assets.levelBtnR) / 2, assets.getTextureWidth(assets.levelBtnR),
								assets.getTextureHeight(assets.levelBtnR), iconTween.getX(), iconTween.getX(), 0);
						if (levelUnlocked[i]) {
							int[] starOrder = { 0, 2, 1 };
							for (int j = 0, k = starsCollected[i]; j < k; j++) {
								batch.draw(assets.starCollectedR[starOrder[j]],
										(levelRect[i].x - 18) + starOrder[j] * assets.getTextureWidth(assets.starCollectedR[starOrder[j]]) / 2,
										levelRect[i].y + 80,
										assets.getTextureWidth(assets.starCollectedR[j]) / 2,
										assets.getTextureHeight(assets.starCollectedR[j]) / 2,
										assets.getTextureWidth(assets.starCollectedR[j]),
										assets.getTextureHeight(assets.starCollectedR[j]), starTween.getX(), starTween.getX(), 0);
							}
							assets.font.getData().setScale(Math.max(0.01f, iconTween.getX() * 0.86f));
							assets.font.draw(batch, Integer.toString(i + 1),
									levelRect[i].x + 2, levelRect[i].y + 40 + iconTween.getX() * 40, 100, Align.center, true);
						} else {
							batch.draw(assets.tinyLockR, levelRect[i].x + 20,
									levelRect[i].y + 30, assets.getTextureWidth(assets.tinyLockR) / 2, assets.getTextureHeight(assets.tinyLockR) / 2, assets.getTextureWidth(assets.tinyLockR),
									assets.getTextureHeight(assets.tinyLockR), iconTween.getX(), iconTween.getX(), 0);
						}
					}
				}
			}
			batch.draw(assets.levelPrevBtnR, prevRect.x, prevRect.y, assets.getTextureWidth(assets.levelPrevBtnR) / 2, assets.getTextureHeight(assets.levelPrevBtnR) / 2,
					assets.getTextureWidth(assets.levelPrevBtnR), assets.getTextureHeight(assets.levelPrevBtnR),
					iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.levelNextBtnR, nextRect.x, nextRect.y, assets.getTextureWidth(assets.levelNextBtnR) / 2, assets.getTextureHeight(assets.levelNextBtnR) / 2,
					assets.getTextureWidth(assets.levelNextBtnR), assets.getTextureHeight(assets.levelNextBtnR),
					iconTween.getX(), iconTween.getX(), 0);

			// This alpha fades the option bar and the rate, notification, music and sound icons
			// together with btnTween; Back easing can overshoot past 1, so alpha is capped at 1.
			// It is reset before the always-visible buttons below.
			batch.setColor(1, 1, 1, Math.min(btnTween.getX(), 1));
			batch.draw(assets.optBarR, optionCir.x - 114
							+ btnTween.getX() * 80, optionCir.y + 50,
					assets.getTextureWidth(assets.optBarR) / 2, assets.getTextureHeight(assets.optBarR) / 2, assets.getTextureWidth(assets.optBarR),
					assets.getTextureHeight(assets.optBarR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.rateBtnR, rateCir.x - assets.getTextureWidth(assets.rateBtnR) / 2, rateCir.y - assets.getTextureHeight(assets.rateBtnR) / 2,
					assets.getTextureWidth(assets.rateBtnR) / 2, assets.getTextureHeight(assets.rateBtnR) / 2,
					assets.getTextureWidth(assets.rateBtnR), assets.getTextureHeight(assets.rateBtnR),
					iconTween.getX(), iconTween.getX(), 0);

			batch.draw(notifOn ? assets.notifOnR : assets.notifOffR, notifCir.x
					- assets.getTextureWidth(assets.notifOnR) / 2, notifCir.y - assets.getTextureHeight(assets.notifOnR) / 2,
					assets.getTextureWidth(assets.notifOnR) / 2, assets.getTextureHeight(assets.notifOnR) / 2,
					assets.getTextureWidth(assets.notifOnR), assets.getTextureHeight(assets.notifOnR),
					iconTween.getX(), iconTween.getX(), 0);

			batch.draw(musicOn ? assets.musicOnR : assets.musicOffR, musicCir.x
					- assets.getTextureWidth(assets.musicOnR) / 2, musicCir.y - assets.getTextureHeight(assets.musicOnR) / 2,
					assets.getTextureWidth(assets.musicOnR) / 2, assets.getTextureHeight(assets.musicOnR) / 2,
					assets.getTextureWidth(assets.musicOnR), assets.getTextureHeight(assets.musicOnR),
					iconTween.getX(), iconTween.getX(), 0);

			batch.draw(soundOn ? assets.soundOnR : assets.soundOffR, soundCir.x
					- assets.getTextureWidth(assets.soundOnR) / 2, soundCir.y - assets.getTextureHeight(assets.soundOnR) / 2,
					assets.getTextureWidth(assets.soundOnR) / 2, assets.getTextureHeight(assets.soundOnR) / 2,
					assets.getTextureWidth(assets.soundOnR), assets.getTextureHeight(assets.soundOnR),
					iconTween.getX(), iconTween.getX(), 0);

			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.optBtnR, optionCir.x - assets.getTextureWidth(assets.optBtnR) / 2, optionCir.y - assets.getTextureHeight(assets.optBtnR) / 2,
					assets.getTextureWidth(assets.optBtnR) / 2, assets.getTextureHeight(assets.optBtnR) / 2,
					assets.getTextureWidth(assets.optBtnR), assets.getTextureHeight(assets.optBtnR),
					iconTween.getX(), iconTween.getX(), 0);

			batch.draw(assets.fbBtnR, fbCir.x - assets.getTextureWidth(assets.fbBtnR) / 2, fbCir.y - assets.getTextureHeight(assets.fbBtnR) / 2,
					assets.getTextureWidth(assets.fbBtnR) / 2, assets.getTextureHeight(assets.fbBtnR) / 2,
					assets.getTextureWidth(assets.fbBtnR), assets.getTextureHeight(assets.fbBtnR),
					iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.shopBtnR, shopCir.x - assets.getTextureWidth(assets.shopBtnR) / 2, shopCir.y - assets.getTextureHeight(assets.shopBtnR) / 2,
					assets.getTextureWidth(assets.shopBtnR) / 2, assets.getTextureHeight(assets.shopBtnR) / 2,
					assets.getTextureWidth(assets.shopBtnR), assets.getTextureHeight(assets.shopBtnR),
					iconTween.getX(), iconTween.getX(), 0);

		} else {
			// The shop draws inside this begin/end pair, so it must use the batch already open.
			shop.draw();
		}

		batch.end();

	}

	/**
	 * Hit-tests main.x and main.y, not the tap arguments, against the controls in a fixed order,
	 * and only the first match acts. Levels are checked last; if two level rectangles overlap, the
	 * higher index wins.
	 */
	private void guiClick() {
		int which = -1;
		if (optionCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			// The 0.5 threshold lets a tap during the slide reverse it from wherever it is.
			Tween.to(btnTween, 0, 0.3f)
					.target(btnTween.getX() > 0.5f ? 0 : 1)
					.ease(btnTween.getX() > 0.5f ? Back.IN : Back.OUT)
					.start(main.tweenManager);

		} else if (rateCir.contains(main.x, main.y)) {

			main.showDialog("Rate Me", "Would you give 1 to 5 Star on Playstore?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.game.ratedApp = true;
					main.communicator.openRateURL();
				}
			}, Dialog.DEFAULT);
		} else if (soundCir.contains(main.x, main.y)) {

			// The click sound plays only when switching sound on, not when switching it off.
			if (!soundOn) {
				main.playSound(assets.menu_pickS, 1f);
				soundOn = true;
			} else {
				soundOn = false;
			}
		} else if (musicCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			musicOn = !musicOn;
		} else if (fbCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			main.communicator.share();
		} else if (shopCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			shop.setScreen(true);
		} else if (notifCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			notifOn = !notifOn;
		} else if (prevRect.contains(main.x, main.y)) {
			// A push of 60 decays by 5% per update and moves the pages about 747 units over 19
			// updates before snapping finishes the move to the previous page. It is not reset if
			// the pages are already moving that way at 20 or more.
			if (flingVel < 20) {
				flingVel = 60;
			}

		} else if (nextRect.contains(main.x, main.y)) {
			if (flingVel > -20) {
				flingVel = -60;
			}

		} else {
			for (int i = 0; i < levelRect.length; i++) {
				if (levelRect[i].contains(main.x, main.y)) {
					which = i;
				}
			}
		}

		if (which < 0) {
			return;
		}

		tappedLevel = which;

		if (levelUnlocked[which]) {
			// don't enter a level without enough stars
			int totalStars = 0;
			for (int i : starsCollected) {
				totalStars += i;
			}
			int j, zone = 0;
			// Maps the level index to its zone of eight: 0..7 give zone 0, 8..15 zone 1 and 16..23
			// zone 2.
			for (j = 7; j < which; j += 8) {
				zone++;
			}

			int[] reqStar = { 0, 18, 36, 54 };
			// Example: with 20 stars in total, tapping level index 16 (zone 2) needs 36 stars and
			// reports 16 more.
			if (totalStars < reqStar[zone]) {
				main.showDialog("Feedback", "You need " + (reqStar[zone] - totalStars) + " more Star to continue", null, Dialog.DEFAULT);
				return;
			}

			levelToLoad = which;
			loadingWorld = true;
			main.playSound(assets.levelS, 1f);
			main.musicVolume = 0;
			// Grows the tapped button from 1 to 1.5, then switches to the game screen and drops
			// input so no further taps reach this menu.
			worldTween.setX(1);
			Tween.to(worldTween, 0, 0.5f).target(1.5f).ease(Quad.INOUT)
					.start(main.tweenManager)
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							main.chgScreen(1);
							Gdx.input.setInputProcessor(null);
						}
					});

		} else {
			main.playSound(assets.menu_noS, 1f);
			// A locked level gets a short bounce from 0.8 to 1. loadingWorld blocks scrolling only
			// until the tween's callback clears it.
			loadingWorld = true;
			worldTween.setX(0.8f);
			Tween.to(worldTween, 0, 0.2f).target(1f).ease(Bounce.INOUT)
					.start(main.tweenManager)
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							loadingWorld = false;
						}
					});

		}

	}

	private void updateZone() {

		// backDelay must be below zero and is set to 0.5, so a held back key does not open
		// repeated exit dialogs.
		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			main.showDialog("Exit", "Feel tired?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.communicator.exitapp();

				}
			}, Dialog.DEFAULT);

		}
		if (!shop.onScreen() && !loadingWorld) {
			updateSwipe();
		}

		// The side buttons slide from x = -21 (closed, mostly off screen with a 35 radius) to x =
		// 59 (open) as btnTween goes from 0 to 1.
		soundCir.x = btnTween.getX() * 80 - 21;
		musicCir.x = btnTween.getX() * 80 - 21;
		notifCir.x = btnTween.getX() * 80 - 21;
		rateCir.x = btnTween.getX() * 80 - 21;

		soundCir.y = 360;
		musicCir.y = 290;
		notifCir.y = 220;
		rateCir.y = 150;

	}

	/**
	 * Applies the fling only while its speed is above 23.5, decays it by 5% per call, clamps
	 * menuPos to the first and last pages (plus 400 at each end), picks the zone with the largest
	 * scale, and eases toward that zone once the finger is up and the fling is slow.
	 */
	private void updateSwipe() {
		if (flingVel > 23.5f || flingVel < -23.5f) {
			menuPos += flingVel;
		}
		flingVel *= 0.95f;

		if (menuPos > 400) {
			menuPos = 400;
			flingVel = 0;
		}

		if (menuPos < -(distance * 3 + 400)) {
			menuPos = -(distance * 3 + 400);
			flingVel = 0;
		}

		int zoneAt = -1;
		float cur = -1;
		for (int i = 0; i < worldScale.length; i++) {
			// Example with iconTween at 1 and menuPos -800: zone 1 scores 1, zones 0 and 2 score
			// 0.1, and zone 3 scores -0.8.
			worldScale[i] = iconTween.getX()
					* 1f
					- (Math.abs(0 - distance * i - menuPos) / distance)
					* 0.9f;
			if (worldScale[i] > cur) {
				cur = worldScale[i];
				zoneAt = i;
			}
		}

		// snap to the nearest zone once the fling has slowed down
		if (!main.isTouched && flingVel >= -23.5f && flingVel <= 23.5f) {
			float pos = zoneAt * -distance;
			if (menuPos > pos) {
				// The step grows with the remaining distance. For example, 200 units away at delta
				// 1/60, it moves about 48.8, and it is clamped so it never overshoots pos.
				menuPos -= delta * 290f * (0.1f + (Math.abs(pos - menuPos) / 20));
				if (menuPos < pos) {
					menuPos = pos;
				}
			} else if (menuPos < pos) {
				menuPos += delta * 290f * (0.1f + (Math.abs(pos - menuPos) / 20));
				if (menuPos > pos) {
					menuPos = pos;
				}
			}
		}

		moveLevelBtn();
	}

	/**
	 * Level n = 8c + 4j + l sits in zone c, row j, column l. Its x is 149 + 130*l + 800*c +
	 * menuPos. Its y is 200 ± (1.5 - scale) * 170, so the centred zone's rows sit at 285 and 115,
	 * and the rows spread apart as a zone moves away.
	 */
	private void moveLevelBtn() {
		// 8 levels per zone, laid out in two rows of four
		for (int i = 0, c = 0, n = 0; i < totalLevel; i += 8, c++) {
			for (int j = 0, k = c * 800; j < 2; j++) {
				for (int l = 0; l < 4; l++, n++) {
					levelRect[n].setPosition(149f
							+ 130f * l
							+ k
							+ menuPos,
							(float) ((1.5 - worldScale[c]) * 170.0 * (j < 1 ? 1
									: -1) + 200.0));
				}
			}
		}
	}

	/**
	 * Returns false, so the tap is not reported to the detector as handled.
	 */
	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (!active) {
			return false;
		}
		if (screen == WORLD) {
			guiClick();
		} else if (shop.onScreen()) {
			shop.shopTap();
		}
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if (!active) {
			return false;
		}

		if (screen == WORLD) {
			scrollableArea.contains(main.x, main.y);
		}
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if (!active) {
			return false;
		}

		if (screen == WORLD) {
			// Dividing by 35 and by Sx turns pixel speed into layout units. For example, 2100 px/s
			// on an 800-wide screen gives 60, the same push as the previous-page button.
			flingVel = velocityX / 35 / Sx;
		} else if (screen == SHOP) {
			if (shopScrollableRect.contains(main.x, main.y)) {
				shop.shopFlingVel(velocityX / 35 / Sx);
			}
		}

		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if (!active) {
			return false;
		}

		if (screen == WORLD) {
			// Dragging moves the pages directly, and it closes the option bar if it is fully open.
			menuPos += deltaX / Sx;
			if (btnTween.getX() == 1) {
				Tween.to(btnTween, 0, 0.3f).target(0).ease(Back.IN)
						.start(main.tweenManager);
			}

		} else if (screen == SHOP) {
			if (shopScrollableRect.contains(main.x, main.y)) {
				shop.shopPos(deltaX / Sx);
			}
		}
		return false;
	}

	// an item has four upgrade levels
	int[][] itemCost = new int[][] { { 10, 30, 50, 70 },
			{ 15, 35, 55, 75 },
			{ 20, 40, 60, 80 },
			{ 25, 45, 65, 85 },
			{ 30, 50, 70, 90 },
			{ 100, 200, 300, 400 }
	};

	/**
	 * Current upgrade level of each of the six items, saved and loaded as "itemUnlock" plus the
	 * index.
	 */
	public int[] itemUnlock = new int[6];

	public String[] itemType = { "Flash", "Frezz'em", "Shield", "Magnet",
			"Weapon", "Goods" };

	/**
	 * Five values from 0 to 1 in quarters, one more than the four upgrade costs per item.
	 */
	public float[] itemQuant = { 0, 0.25f, 0.5f, 0.75f, 1f };

	/**
	 * Set by load and cleared by dispose. Every gesture callback ignores input while it is false.
	 */
	public boolean active;
}
