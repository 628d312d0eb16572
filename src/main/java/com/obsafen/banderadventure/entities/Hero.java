/*
 * Runs the player character of a tile-map platformer. Each frame, update(delta) reads keyboard or
 * touch state, applies gravity and velocity to boundingBox, and then resolves the box against tile
 * properties and against the objects in game.objects. Collisions go in this order: vertical first,
 * then horizontal, then tile pickups, doors and lethal water, and finally pipe travel. Much state
 * is shared with the Game screen: button target alphas, the four power-up timers in pwrUpT, the
 * object list and the camera zoom tween. draw renders a Spine skeleton at caller-given coordinates
 * and overlays a puff sprite sequence on the box.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.Assets;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.PlayerAlert;
import com.obsafen.banderadventure.utils.TiledHelper;
import com.obsafen.banderadventure.values.Physics;

import java.util.Random;

public class Hero {
	

	private boolean checkGround;
	int[] powerUpTouch = {-1, -1, -1, -1};
	/**
	 * offCliff is true when neither inset bottom corner has a blocked tile one pixel below.
	 * highJump is true only for a jump started from the ground while the jump input is still held.
	 */
	public boolean offCliff, highJump, alive, gameOver;
	/**
	 * Base upward speed in pixels per second; jump adds delta * 350 on top of it.
	 */
	private static final float JUMP_VEL = 500;
	/**
	 * Both are in pixels per second, because movement multiplies them by delta. velocityX grows in
	 * steps of 100 in moveLeft and moveRight and decays in moveHorisontally.
	 */
	public float velocityY, velocityX;
	/**
	 * Copy of the current frame time, stored first in update so that every private helper called
	 * later in that frame can use it.
	 */
	float delta;
	/**
	 * wormHole is set when the hero comes out at a pipe's target and is cleared only in reset.
	 */
	public boolean jumping, wormHole;
	private boolean fall, onGround, onLift,
			inWater, puff, enterPipe, nextPipe, passingPipe;
	/**
	 * lives starts at 3 after reset. bullets counts throws left for updateShooting. highJumpFrame
	 * is only ever set to 0 here.
	 */
	public int lives, bullets, highJumpFrame;
	private float singleTileTimer, holdJumpTime, dtBasedExtraJump,
		inWaterT, playerSpd, immortalTimer, jumpAlphaResetT, blinkT, fadeTimer, puffFrameT, smileT;
	private InputAdapter PlayerInput;
	private Random gen;
	private InputProcessor inputHandler;
	/**
	 * timesJumped runs 0 to 2, and 2 blocks any further jump. savePosX and savePosY are the tile
	 * of the last safe ground, used for respawns. tileX and tileY are the tile under the box
	 * centre and are recomputed in update after movement.
	 */
	private int timesJumped, puffFrame, prevSingleTile, savePosX, savePosY, tileX, tileY;
	/**
	 * Touch slots hold -1 when released; any larger value counts as held.
	 */
	int rightTouch = -1;
	int leftTouch = -1;
	/**
	 * Number of keys held for each key id 0 to 3. A key tile's property value is parsed as the
	 * index into this array.
	 */
	public int keyObtained[] = new int[4];
	/**
	 * prevBoxColl is compared by reference, so standing on the same horizontal Platform in two
	 * consecutive collision passes is what sets its movePlayer.
	 */
	private Rectangle boxCollision = new Rectangle();
	private Rectangle prevBoxColl = new Rectangle();
	int upTouch = -1;
	int downTouch = -1;
	int shootTouch = -1;
	Main main;
	Assets assets;
	/**
	 * Collision box of 35 by 55 pixels in world coordinates. The skeleton is drawn at coordinates
	 * passed separately to draw.
	 */
	public Rectangle boundingBox;
	SpriteBatch batch;
	private TiledHelper tiledHelper;
	Game game;
	public Skeleton skel;
	/**
	 * Tracks in use: 0 for body moves, 1 for climbing, 2 for wings, 3 for the throw, and 10 to 13
	 * for power effects.
	 */
	public AnimationState state;



    // Animation State constants
    public static final int ANIM_FREEZE = 13;
    /**
     * These are track indices, not states. Each power effect loops on its own track above the body
     * tracks, and removePower clears a track by index.
     */
    public static final int ANIM_HURT = 20;
    public static final int ANIM_SPEED = 11;
    public static final int ANIM_MAGNET = 12;
    public static final int ANIM_SHIELD = 10;
	/**
	 * oldState remembers only the last name set through the two-argument setAnimation. Track 0
	 * changes made by other paths, such as reset or the three-argument overload, do not update it.
	 */
	private String curSkin = "", oldState = "idle";
	private static final int ANIM_SHOT = 3;

	/**
	 * Leaves alive false and lives at zero until reset or reIncarnate sets them.
	 */
	public Hero(Main main) {
		PlayerInput = new HeroInput(this);
		gen = new Random();
		boundingBox = new Rectangle();
		boundingBox.setSize(35, 55);
		this.main = main;
		assets = main.assets;
		batch = main.batch;
		// The Game screen must already exist on main, because its tiledHelper is taken here.
		tiledHelper = main.game.tiledHelper;
		game = main.game;

	
        skel = new Skeleton(assets.playerData);
        skel.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(assets.playerData));

        // A sentinel column that no real tile matches, so the first weak tile stood on starts its
        // timer from zero.
        prevSingleTile = -9999;
		
		// The same HeroInput object; handleMultiTouch installs it as the input processor.
		inputHandler = PlayerInput;
		blinkT = 2;
	}

	/**
	 * Applies an effect by pickup id: 1 adds a bullet, 2 is shield (slot 1), 3 is flash (slot 2),
	 * 4 is magnet (slot 0), 5 is freeze (slot 3) and 6 adds a life. An unknown id changes nothing
	 * here but may still start the puff.
	 */
	public void addPowerUp(int id, boolean withEffect) {
		switch (id) {
		case 1:
			game.buttonTarAlpha[Game.BTN_SHOT] = 0.8f;
			bullets++;
			break;
		case 2:
			// Shield
			game.buttonTarAlpha[Game.BTN_PWR1] = 1f;
			game.playSound(assets.power_stateS, 1f);
			// Duration is 10 seconds plus 10 per unlock level. For example, itemUnlock[2] = 2
			// gives 30 seconds. The current timer is set equal to the target, so the power starts
			// full.
			game.pwrUpTarT[1] = 10 + (10 * main.menu.itemUnlock[2]);
			game.pwrUpT[1] = game.pwrUpTarT[1];
			game.floatText(boundingBox.x, boundingBox.y, "Shield Activated");
			setAnimation(ANIM_SHIELD, "shield", true);
			break;
		case 3:
			// Flash
			game.buttonTarAlpha[Game.BTN_PWR2] = 1f;
			game.playSound(assets.power_stateS, 1f);
			game.pwrUpTarT[2] = 10 + (10 * main.menu.itemUnlock[0]);
			game.pwrUpT[2] = game.pwrUpTarT[2];
			game.floatText(boundingBox.x, boundingBox.y, "Flash Activated");
			setAnimation(ANIM_SPEED, "speed", true);
			break;
		case 4:
			// Magnet
			game.buttonTarAlpha[Game.BTN_PWR0] = 1f;
			game.playSound(assets.power_stateS, 1f);
			game.pwrUpTarT[0] = 10 + (10 * main.menu.itemUnlock[3]);
			game.pwrUpT[0] = game.pwrUpTarT[0];
			game.floatText(boundingBox.x, boundingBox.y, "Magnet Activated");
			setAnimation(ANIM_MAGNET, "magnet", true);
			break;
		case 5:
			// Freeze
			game.buttonTarAlpha[Game.BTN_PWR3] = 1f;
			game.playSound(assets.power_stateS, 1f);
			game.pwrUpTarT[3] = 10 + (10 * main.menu.itemUnlock[1]);
			game.pwrUpT[3] = game.pwrUpTarT[3];
			game.floatText(boundingBox.x, boundingBox.y, "Enemies Freeze!");
			// Freeze starts no animation track, unlike the other three timed powers.
			break;
		case 6:
			lives++;
			game.floatText(boundingBox.x, boundingBox.y, "1 Life");
			break;
		}

		// Pickups that apply immediately, through getPowerUp, pass false and show no puff.
		if (!withEffect)
			return;

		puff = true;
	}

	/**
	 * Matches only a looping current entry with this name. Entries started with loop false, such
	 * as jump and jump_down, make this return false.
	 */
	public boolean anim(String animation, int track) {
        return state.getCurrent(track) != null &&
                state.getCurrent(track).getLoop()
				&& state.getCurrent(track).getAnimation().getName()
						.equals(animation);
	}

	/**
	 * Spends a stored power by slot index: 0 magnet, 1 shield, 2 speed and 3 freeze. Each slot
	 * maps to its addPowerUp id. Nothing happens when the slot's stored count is zero or less.
	 */
	void powerUp(int id) {
		if (game.powerUpGained[id] <= 0)
			return;

		switch (id) {
		case 0:
			// Magnet
			addPowerUp(4, true);
			break;
		case 1:
			// Shield
			addPowerUp(2, true);
			break;
		case 2:
			// Speed
			addPowerUp(3, true);
			break;
		case 3:
			// Freeze
			addPowerUp(5, true);
			break;
		}

		game.getPowerUp(id, false);
	}

	/**
	 * Uses the tileX and tileY that update computed just before this call. Only the first matching
	 * case acts per frame, in this order: key, door, then lethal water.
	 */
	private void checkForInterractableTiles() {
		if (tiledHelper.tileContainsProperty(tileX, tileY, "key")) {
			// The property text must be an integer from 0 to 3, or parseInt or the array index
			// fails.
			int id = Integer.parseInt(tiledHelper.getTilePropertyValue(tileX, tileY,
					"key"));

			keyObtained[id] += 1;

			game.playSound(assets.keyS, 1f);
			game.removeTile(tileX, tileY);
		} else if (tiledHelper.tileContainsProperty(boundingBox.x, boundingBox.y,
				"leftDoor")
				&& tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width,
						boundingBox.y, "rightDoor")) {
			game.levelCompleted();
		} else if (game.waterLayer != null && tiledHelper.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal")) {
			// inWater makes this fire once per fall. The 1.7-second inWaterT freezes vertical
			// motion in moveVertically, which then respawns the hero through reachNearestBlocked.
			if (!inWater) {
				inWater = true;
				inWaterT = 1.7f;

				died(true, 0);
			}
		}
	}

	/**
	 * Called after landing, with nextY at the box bottom. A weak block breaks only when it alone
	 * supports the hero for 0.2 seconds.
	 */
	private void checkForWeakBlock(float nextY) {
		int tileY = tiledHelper.getTileY(nextY);
		int leftX = tiledHelper.getTileX(boundingBox.x + 1);
		// Despite the names, rightX ends up holding the left corner's blocked column, and leftX
		// holds the right corner's.
		int rightX = -999;

		if (tiledHelper.tileContainsProperty(leftX, tileY, "blocked"))
			rightX = leftX;

		leftX = -999;
		int tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width - 1);

		if (tiledHelper.tileContainsProperty(tileX, tileY, "blocked"))
			leftX = tileX;

		if (rightX > -999 && rightX == leftX) {
			tileX = rightX;
		} else if (rightX > -999 && leftX == -999) {
			tileX = rightX;
		} else if (leftX > -999 && rightX == -999) {
			tileX = leftX;
		} else {
			tileX = -999;
		}

		if (tiledHelper.tileContainsProperty(tileX, tileY, "weak")) {
			// Standing on a new weak column restarts the timer. At 60 frames per second, the block
			// breaks about 12 frames after the first contact frame.
			if (prevSingleTile != tileX) {
				singleTileTimer = 0;
				prevSingleTile = tileX;
			} else {
				singleTileTimer += delta;

				if (singleTileTimer >= 0.2f) {
					game.destroyBlock(tileX, tileY, game.weakScatterR, 0.2f);
					game.playSound(assets.breakWeakS, 1f);
				}
			}
		} else {
			// Not standing on a lone weak tile, so this spot is recorded as safe ground for
			// respawns.
			checkGround = true;
			prevSingleTile = -999;
			singleTileTimer = 0;
			updateLastGround();
		}
	}

	/**
	 * Samples the left edge at the bottom, middle and top of the box, and pushes the box to the
	 * right edge of the blocked column. For example, with 32-pixel tiles and x in column 2, x
	 * becomes 96.
	 */
	private void checkLeftSideTileCollision() {
		float leftX = boundingBox.x;
		float bottomY = boundingBox.y;
		float middleY = boundingBox.y + boundingBox.getHeight() / 2;
		float topY = boundingBox.y + boundingBox.getHeight();

		if (tiledHelper.tileContainsProperty(leftX, bottomY, "blocked")
				|| tiledHelper.tileContainsProperty(leftX, middleY, "blocked")
				|| tiledHelper.tileContainsProperty(leftX, topY, "blocked")) {
			boundingBox.x = ((tiledHelper.getTileX(leftX) + 1) * game.mapLayer
					.getTileWidth());
		}
	}

	private void checkRightSideTileCollision() {
		float rightX = boundingBox.x + boundingBox.width;
		float bottomY = boundingBox.y;
		float middleY = boundingBox.y + boundingBox.getHeight() / 2;
		float topY = boundingBox.y + boundingBox.getHeight();

		if (tiledHelper.tileContainsProperty(rightX, bottomY, "blocked")
				|| tiledHelper.tileContainsProperty(rightX, middleY, "blocked")
				|| tiledHelper.tileContainsProperty(rightX, topY, "blocked")) {
			// Puts the right edge of the box exactly on the left edge of the blocked column.
			boundingBox.x = (tiledHelper.getTileX(rightX) * game.mapLayer.getTileWidth())
					- boundingBox.width;
		}
	}

	/**
	 * fs is the tile row the head just struck. The centre, left-edge and right-edge columns are
	 * each checked, and every destructible tile found is destroyed and scores 50 at its centre.
	 */
	private void checkSmashableTiles(int fs) {
		int tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);

		if (tiledHelper.tileContainsProperty(tileX, fs, "destructible")) {
			game.playSound(assets.blockS, 1f);
			game.destroyBlock(tileX, fs, game.boxScatterR, 0.8f);
			game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
					(fs + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}

		tileX = tiledHelper.getTileX(boundingBox.x + 0);

		if (tiledHelper.tileContainsProperty(tileX, fs, "destructible")) {
			game.playSound(assets.blockS, 1f);
			game.destroyBlock(tileX, fs, game.boxScatterR, 0.8f);
			game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
					(fs + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}

		tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);

		if (tiledHelper.tileContainsProperty(tileX, fs, "destructible")) {
			game.playSound(assets.blockS, 1f);
			game.destroyBlock(tileX, fs, game.boxScatterR, 0.8f);
			game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
					(fs + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}
	}

	/**
	 * Returns the first overlapping CoinBox in list order, or null. The three collision finders
	 * below follow the same rule for their own types.
	 */
	private CoinBox coinBoxCollision() {
		for (DynamicObject d : game.objects) {
			if (d instanceof CoinBox) {
				CoinBox c = (CoinBox) d;

				if (Intersector.overlaps(c.boundingBox, boundingBox))
					return c;
			}
		}

		return null;
	}

	/**
	 * Checks the given column at the box's bottom, middle and top rows. Returns {key id, row} for
	 * the first chest tile found, or {-1, -1} when there is none.
	 */
	private int[] horizontalLockedTileCollision(int tileX) {
		if (tiledHelper.tileContainsProperty(tileX, tiledHelper.getTileY(boundingBox.y), "chest")) {
			return new int[] {
					Integer.parseInt(tiledHelper.getTilePropertyValue(tileX,
							tiledHelper.getTileY(boundingBox.y), "chest")),
					tiledHelper.getTileY(boundingBox.y) };
		} else if (tiledHelper.tileContainsProperty(tileX,
				tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2),
				"chest")) {
			return new int[] {
					Integer.parseInt(tiledHelper.getTilePropertyValue(tileX, tiledHelper
							.getTileY(boundingBox.y + boundingBox.getHeight()
									/ 2), "chest")),
					tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2) };
		} else if (tiledHelper.tileContainsProperty(tileX,
				tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")) {
			return new int[] {
					Integer.parseInt(tiledHelper.getTilePropertyValue(tileX, tiledHelper
							.getTileY(boundingBox.y + boundingBox.getHeight()),
							"chest")),
					tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight()) };
		}

		return new int[] { -1, -1 };
	}

	private void jump() {
		// At most two jumps are allowed. The second jump is refused once the hero is falling
		// faster than 300 pixels per second.
		if (timesJumped >= 2 || (timesJumped == 1 && velocityY <= -300))
			return;

		if (timesJumped == 0 && onGround) {
			highJump = true;
		}

		// Walking off a ledge uses up the ground jump, so only one air jump remains.
		if (timesJumped == 0 && !onGround)
			timesJumped++;

		game.buttonTarAlpha[3] = 0.8f;
		jumpAlphaResetT = 0.15f;
		setAnimation(0, "jump", false);
		jumping = true;
		onGround = false;
		game.playSound(assets.jumpS, 0.3f);
		// At a delta of 1/60, this adds about 5.83, giving a jump speed of about 505.8.
		dtBasedExtraJump = delta * (350);
		velocityY = JUMP_VEL + dtBasedExtraJump;
		timesJumped++;
	}

	private boolean jumpingAnimation() {
		if (anim("jump", 0))
			return true;
		if (onGround)
			return false;
		if (offCliff)
			return true;

		return false;
	}

	/**
	 * Order matters: speed reset, input, jump, gravity and shooting come first, then collisions.
	 * The downward check runs only while falling, and the head check runs whenever no landing
	 * happened.
	 */
	private void move() {

		playerSpd = 270;
		setLowButtonAlpha(false);
		moveAnim();
		updateJump();
		moveVertically();
		updateShooting();

		if (velocityY < 0)
			verticalCollision(true);
		if (!onGround)
			verticalCollision(false);

		state.setTimeScale(1f);
		// Outside a ladder, track 1 is cleared so no frozen climb pose stays on.
		state.clearTrack(1);
	}

	private void moveAnim() {
		if (enterPipe)
			return;

		// Only the non-desktop branch reads touch slots and allows entering a pipe.
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			if (rightTouch > -1 || Gdx.input.isKeyPressed(Keys.D)) {
				moveRight();
			} else if (leftTouch > -1 || Gdx.input.isKeyPressed(Keys.A)) {
				moveLeft();
			} else {
				if ((Gdx.input.isKeyPressed(Keys.S) || downTouch > -1)
						&& game.buttonAlpha[Game.BTN_DOWN] > 0) {
					game.buttonTarAlpha[Game.BTN_DOWN] = 0;
					// Pipe entry needs a pipe tile one pixel below the bottom-left corner, and the
					// down button must currently be visible.
					if (game.tiledHelper.tileContainsProperty(boundingBox.x, boundingBox.y
							- 1, "pipe")) {
						game.playSound(assets.inletS, 1f);
						game.tweenCam(0.8f, 1f);
						enterPipe = true;
					}
				}

				if (anim("idle", 0) || jumpingAnimation())
                    return;

                setAnimation("idle", true);
			}
		} else {
			if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D)) {
				moveRight();
			} else if (Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A)) {
				moveLeft();
			} else {
				if (anim("idle", 0) || jumpingAnimation())
                    return;

                setAnimation("idle", true);
			}
		}
	}

	private void moveDown() {
		// Used on ladders; under the speed power, the hero climbs 1.5 times faster.
		boundingBox.y -= ((powerSpeed() ? 1.5f : 1f) * delta) * playerSpd;
		game.buttonTarAlpha[Game.BTN_DOWN] = 0.8f * (!powerSpeed() ? 1f : 1.5f);
		verticalCollision(true);
	}

	/**
	 * Moves by the current velocity first, then decays it. A dead hero still drifts by the
	 * knock-back pushX that died stored.
	 */
	private void moveHorisontally() {
		if (inWater || enterPipe)
			return;

		boundingBox.x += (powerSpeed() ? 1.5f : 1f) * delta * velocityX;

		if (!alive)
			return;

		if (velocityX > 0) {
			// Multiplies by about 0.8 and rounds toward zero at 0.01 precision. For example, 270
			// becomes 216, and anything under 0.01 becomes 0. Wall checks run only while the
			// decayed speed is still non-zero.
			velocityX = (float) (Math.floor(velocityX * 100) / 125f);
			checkRightSideCollision();
		}

		if (velocityX < 0) {
			velocityX = (float) (Math.ceil(velocityX * 100) / 125f);
			checkLeftSideCollision();
		}
	}

	private void moveLeft() {
		// Adds 100 only while at or under 270. For example, starting from rest, the speed goes to
		// -100, decays to -80, then -144, then -195.2, and settles around 270 to 370.
		if (velocityX >= -playerSpd)
			velocityX -= 100;
		if (!jumping && !fall)
			setAnimation(powerSpeed() ? "run" : "walk", true);
		skel.setFlipX(true);
		game.lastMovedRight = false;
		game.buttonTarAlpha[0] = 0.8f;
	}

	/**
	 * Climbing sets velocityY to 0, which switches off gravity, and sets timesJumped to 2, which
	 * blocks jumps. Jump input is not read here because updateJump runs only from move.
	 */
	private void moveOnLadder() {
		setAnimation(1, "climb", true);
		setLowButtonAlpha(true);
		boolean moving = false;
		jumping = false;
		fall = false;
		velocityY = 0;
		timesJumped = 2;

		// Sideways moves on a ladder are allowed only when no blocked tile is under the feet.
		if (onLadder() && offCliff) {

			if (Gdx.input.isKeyPressed(Keys.D) || rightTouch > -1) {
				moveRight();
				moving = true;
			} else if (Gdx.input.isKeyPressed(Keys.A) || leftTouch > -1) {
				moveLeft();
				moving = true;
			}
		}

		if (Gdx.input.isKeyPressed(Keys.W) || upTouch > -1) {
			moveUp();
			moving = true;
		} else if (Gdx.input.isKeyPressed(Keys.S) || downTouch > -1) {
			moveDown();
			moving = true;
		}

		if (offCliff && state.getCurrent(1) != null) {
			// At a ladder_end tile, the box top is held one pixel below that tile's top and the
			// climb animation is frozen. That keeps onLadder true at the top.
			if (tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end")
					&& boundingBox.y > tileY * game.mapLayer.getTileHeight()
							+ game.mapLayer.getTileHeight() - boundingBox.height
							- 1) {
				boundingBox.y = tileY * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight() - boundingBox.height - 1;
				state.getCurrent(1).setTimeScale(0);
			} else
            state.getCurrent(1).setTimeScale(moving ? 1f : 0f);
        } else {
			// Standing on ground while on a ladder tile: walking resumes under the normal rules.
			state.clearTrack(1);
			moveAnim();
			verticalCollision(true);
		}

		updateShooting();
	}

	private void moveRight() {
		if (velocityX <= playerSpd)
			velocityX += 100;
		if (!jumping && !fall)
			setAnimation(powerSpeed() ? "run" : "walk", true);
		skel.setFlipX(false);
		game.buttonTarAlpha[1] = 0.8f;
		game.lastMovedRight = true;

	}

	private void moveUp() {
		// The jump button doubles as the up button while climbing.
		game.buttonTarAlpha[3] = 0.8f;
		boundingBox.y += (powerSpeed() ? 1.5f : 1f) * playerSpd * delta;
		verticalCollision(false);
	}

	private void moveVertically() {
		// While a water death counts down, vertical motion stops. At zero, the hero respawns at
		// the saved ground.
		if (alive && inWaterT > 0) {
			inWaterT -= delta;

			if (inWaterT <= 0) {
				reachNearestBlocked();
			}

			return;
		}

		if (velocityY < 0 && !fall && !onLift
				&& !this.anim("jump_down", 0)) {
			setAnimation("jump_down", false);
			fall = true;
		}

		// Gravity adds speed only while falling slower than 500, which acts as a terminal speed.
		// After death, gravity is scaled to 40 instead of 60, so the fall is two thirds as strong.
		if (velocityY > -500) {
			if (playerAlive()) {
				velocityY -= ((1 * 60) * Physics.PLAYER_GRAVITY) * delta;
			} else
				velocityY -= ((0.8f * 50) * Physics.PLAYER_GRAVITY) * delta;
		}

		boundingBox.y += (velocityY * delta);
	}

	/**
	 * True when the centre tile is a ladder and, for a ladder_end tile, the box top is not above
	 * that tile's top. For example, with 32-pixel tiles, tileY 5 and height 55, y must be at most
	 * 137.
	 */
	private boolean onLadder() {
		if (tiledHelper.tileContainsProperty(tileX, tileY, "ladder")
				&& (!tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end") || !(boundingBox.y > tileY
						* game.mapLayer.getTileHeight() + game.mapLayer
						.getTileHeight() - boundingBox.height))) {
			return true;
		}

		return false;
	}

	private Pipe pipeCollision() {
		for (DynamicObject d : game.objects) {
			if (d instanceof Pipe) {
				Pipe c = (Pipe) d;

				if (Intersector.overlaps(c.bounds, boundingBox))
					return c;
			}
		}

		return null;
	}

	private Platform platformCollision() {
		for (DynamicObject d : game.objects) {
			if (d instanceof Platform) {
				Platform c = (Platform) d;

				if (Intersector.overlaps(c.boundingBox, boundingBox))
					return c;
			}
		}

		return null;
	}

	private PlatformDynamic platformDynamicCollision() {
		for (DynamicObject d : game.objects) {
			if (d instanceof PlatformDynamic) {
				PlatformDynamic c = (PlatformDynamic) d;

				if (Intersector.overlaps(c.boundingBox, boundingBox))
					return c;
			}
		}

		return null;
	}

	/**
	 * Places the box centred on column savePosX, with its bottom half a box height above the saved
	 * row's base. With 32-pixel tiles and savePosX 4, x is 126.5. Also grants one second of
	 * immortality.
	 */
	private void reachNearestBlocked() {
		velocityY = 0;
		immortalTimer = 1f;

		boundingBox.setX(savePosX * game.mapLayer.getTileWidth()
				+ game.mapLayer.getTileWidth() / 2f - boundingBox.width / 2);
		boundingBox.setY(savePosY * game.mapLayer.getTileHeight()
				+ boundingBox.height / 2);

		if (inWater) {
			inWater = false;
		}
	}

	private void setLowButtonAlpha(boolean climb) {
		// When climbing, the first four buttons are dimmed. Otherwise the first three are dimmed,
		// and BTN_DOWN is hidden if its index falls in that range.
		for (int i = 0; i < (climb ? 4 : 3); i++) {
			if (climb || i != Game.BTN_DOWN) {
				game.buttonTarAlpha[i] = 0.4f;
			} else {
				game.buttonTarAlpha[i] = 0;
			}
		}
	}

	private void updateDeathAnimation() {
		moveVertically();

		// gameOver makes the sound and dialog happen once, after the hero has fallen 400 pixels
		// below the camera centre.
		if (boundingBox.y < game.camHandler.getCam().position.y - 400 && !gameOver) {
			game.playSound(assets.gameoverS, 1f);
			gameOver = true;
			main.showDialog("", "", null, Dialog.GAMEOVER);
		}
	}

	/**
	 * While immortal, fadeTimer restarts at 0.25 each time it runs out, and the skeleton is hidden
	 * while the timer is between 0 and 0.12. This gives a blink of roughly 0.13 seconds visible
	 * and 0.12 seconds hidden.
	 */
	private void updateImmortality() {
		if (immortalTimer > 0) {
			immortalTimer -= delta;

			if (fadeTimer < 0)
				fadeTimer = 0.25f;
		}

		if (fadeTimer >= 0)
			fadeTimer -= delta;

		if (fadeTimer < 0 || fadeTimer == 0 || fadeTimer >= 0.12f) {
			skel.getColor().a = 1f;
		} else
			skel.getColor().a = 0f;
	}

	private void updateJump() {
		// A held touch retries the jump every frame once highJump ends, and jump refuses it when
		// timesJumped is 2.
		if (Gdx.input.isKeyJustPressed(Keys.SPACE)
				|| (upTouch > -1 && !highJump)) {
			jump();
		}

		if (Gdx.input.isKeyPressed(Keys.SPACE) || upTouch > -1) {
			if (jumping && highJump) {
				holdJumpTime += delta;
				jumpAlphaResetT = 0.15f;

				if (holdJumpTime >= 0.28f) {
					highJump = false;
					holdJumpTime = 0;
				}

				// Holding between 0.15 and 0.28 seconds keeps pushing upward at 400 plus 3.5 times
				// the extra. At a delta of 1/60, that is about 420.4 each frame. It also uses up
				// the air jump.
				if (holdJumpTime > 0.15f && holdJumpTime < 0.28f) {
					timesJumped = 2;
					velocityY = (400 + dtBasedExtraJump * 3.5f);
				}
			}
		} else {
			if (highJump) {
				highJump = false;
				holdJumpTime = 0;
			}
		}

		if (jumpAlphaResetT <= 0)
			game.buttonTarAlpha[3] = 0.4f;
		else
			jumpAlphaResetT -= delta;
	}

	/**
	 * The safe column comes from the first of the centre, left and right samples that has a
	 * blocked tile directly below. The row is always updated, even if no sample matched.
	 */
	private void updateLastGround() {
		if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width / 2, boundingBox.y - 1, "blocked")) {
			savePosX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
		} else if (tiledHelper.tileContainsProperty(boundingBox.x, boundingBox.y - 1, "blocked")) {
			savePosX = tiledHelper.getTileX(boundingBox.x);
		} else if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width, boundingBox.y - 1, "blocked")) {
			savePosX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);
		}

		savePosY = tiledHelper.getTileY(boundingBox.y);
	}

	private void updateShooting() {
		// Firing needs a bullet, the shoot input, and a current shot-button alpha of at least 0.8.
		// Zeroing that alpha blocks the next throw until it is back at 0.8.
		if (bullets > 0
				&& (shootTouch > -1 || Gdx.input.isKeyJustPressed(Keys.F))
                && game.buttonAlpha[Game.BTN_SHOT] >= 0.8f) {
			bullets--;
			game.buttonAlpha[Game.BTN_SHOT] = 0;
			// The projectile starts at the box centre, with angle 0 when the last move was right
			// and 180 when it was left.
			game.objects.add(new PlayerProjectile(game, boundingBox.x
					+ boundingBox.width / 2, boundingBox.y
					+ boundingBox.height / 2, game.lastMovedRight ? 0 : 180, skel.getFlipX()));
			game.playSound(assets.throwAxeS, 0.7f);
            state.setAnimation(ANIM_SHOT, "shoot", false);
            // The throw plays on its own track, then mixes out to empty over 0.2 seconds after a
            // 0.3-second delay.
            state.addEmptyAnimation(ANIM_SHOT, 0.2f, 0.3f);
			if (bullets <= 0) {
				game.buttonTarAlpha[Game.BTN_SHOT] = 0;
			}
		}
	}

	/**
	 * With down true, the bottom edge is checked; otherwise the top edge is checked. onGround is
	 * cleared first and only set again by a landing path below.
	 */
	private void verticalCollision(boolean down) {
		float y = (boundingBox.y + boundingBox.getHeight());

		if (down)
			y = boundingBox.y;

		int fs = tiledHelper.getTileY(y);
		onGround = false;

		// The sides are inset by one pixel, so a wall touching the box edge does not count as
		// floor or ceiling.
		if (tiledHelper.tileContainsProperty(
				boundingBox.x + boundingBox.width / 2, y, "blocked")
				|| tiledHelper.tileContainsProperty(boundingBox.x + 1, y, "blocked")
				|| tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width
						- 1, y, "blocked")) {

			if (down) {
				// Snaps the box bottom onto the top of row fs.
				boundingBox.y = fs * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight();
				velocityY = 0;
				playerOnGround();
				checkForWeakBlock(y);
			} else {
				// A ceiling hit puts the box top one pixel under row fs and smashes any
				// destructible tiles there.
				boundingBox.y = (fs * game.mapLayer.getTileHeight())
						- boundingBox.getHeight() - 1;
				velocityY = 0;
				checkSmashableTiles(fs);
			}

		}

		offCliff = (!tiledHelper.tileContainsProperty(boundingBox.x + 1,
				boundingBox.y - 1, "blocked") && !tiledHelper.tileContainsProperty(
				boundingBox.x + boundingBox.width - 1, boundingBox.y - 1,
				"blocked"));

        Platform platform = null;
        PlatformDynamic pD = null;
        CoinBox cB = null;
        Pipe p = null;
        PlayerAlert alert = null;
        HorizontalEnemy e = null;
        Toast t = null;
        // The loop stops at the first overlapping object of a handled kind, and every earlier
        // non-match is reset to null. So at most one object is handled per call, and earlier list
        // entries win.
        for (DynamicObject d : game.objects) {
            if (d instanceof HorizontalEnemy) {
                e = (HorizontalEnemy) d;
                if (Intersector.overlaps(boundingBox, e.boundingBox) && e.solid)
                    break;
                else
                    e = null;
            } else if (d instanceof PlayerAlert) {
                alert = (PlayerAlert) d;
                if (Intersector.overlaps(alert.boundingBox, boundingBox))
                    break;
                else
                    alert = null;
            } else if (d instanceof PlatformDynamic) {
                pD = (PlatformDynamic) d;
                if (Intersector.overlaps(pD.boundingBox, boundingBox))
                    break;
                else
                    pD = null;
            } else if (d instanceof Platform) {
                platform = (Platform) d;
                if (Intersector.overlaps(platform.boundingBox, boundingBox))
                    break;
                else
                    platform = null;
            } else if (d instanceof Toast) {
                t = (Toast) d;
                if (Intersector.overlaps(t.boundingBox, boundingBox)) {
                    break;
                } else
                    t = null;
            } else if (d instanceof CoinBox) {
                cB = (CoinBox) d;

                if (Intersector.overlaps(cB.boundingBox, boundingBox))
                    break;
                else
                    cB = null;
            } else if (d instanceof Pipe) {
                p = (Pipe) d;

                if (Intersector.overlaps(p.bounds, boundingBox))
                    break;
                else
                    p = null;
            }
        }

		if (p != null) {
			Rectangle pipe = p.bounds;

			// While entering a pipe, the early returns skip everything below. When the camera zoom
			// has reached its target, the hero rides the pipe's moving() offset upward after the
			// teleport.
			if (enterPipe) {
				if (passingPipe)
					return;

				if (nextPipe) {
					if (game.camTween.getX() <= game.targetZoom) {
						velocityY = 0;
						boundingBox.y += p.moving();
					}

					return;
				}

				// The hero counts as passing once the box top is below the pipe top and the box
				// middle is still above the pipe bottom.
				if (boundingBox.y + boundingBox.height < pipe.y + pipe.height
						&& boundingBox.y + boundingBox.height / 2 > pipe.y) {
					passingPipe = true;
					return;
				}

				return;
			}

			// The hero lands on the pipe only when the box centre is above the pipe's centre.
			if (boundingBox.y + boundingBox.height / 2 > pipe.y
					+ pipe.height / 2) {
				boundingBox.y = pipe.y + pipe.height;
				playerOnGround();
				velocityY = 0;

				// The down button is offered only when the box sits at least 30 pixels inside both
				// pipe edges.
				if (boundingBox.x - 30 > pipe.x
						&& boundingBox.x + boundingBox.width + 30 < pipe.x
						+ pipe.width) {
					game.buttonTarAlpha[Game.BTN_DOWN] = 0.4f;
				}
			}
		}

		if (alert != null) {
			alert.hit(boundingBox);
		}

		if (cB != null) {
			main.log("coinbox");
			Rectangle coinBox = cB.boundingBox;

			// From above, the hero lands on the box. From below, the head bumps it, triggers
			// hit(), and cancels any upward speed.
			if (boundingBox.y + boundingBox.height / 2 > coinBox.y
					+ coinBox.height / 2) {
				boundingBox.y = coinBox.y + coinBox.height;
				playerOnGround();
				velocityY = 0;
			} else {
				boundingBox.y = coinBox.y - boundingBox.getHeight() - 1;
				cB.hit();
				if (velocityY > 0)
					velocityY = 0;
			}
		}

		// With no Platform found, prevBoxColl is dropped, so the next landing needs two passes
		// before the platform carries the hero.
		if (platform == null) {
			onLift = false;
			prevBoxColl = null;
		} else {
			if (inWater)
				return;

			onLift = true;
			boxCollision = platform.boundingBox;

			if (boundingBox.y + boundingBox.height / 2 > boxCollision.y
					+ boxCollision.height / 2) {
				boundingBox.y = boxCollision.y + boxCollision.height;
				if (prevBoxColl == boxCollision && platform.horizontal) {
					platform.movePlayer = true;
				} else {
					prevBoxColl = boxCollision;
				}
				// Only lifts moving up and horizontal platforms cancel vertical speed on landing.
				if (platform.moveUp || platform.horizontal) {
					velocityY = 0;
				}
				playerOnGround();
			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;

				if (velocityY > 0)
					velocityY = 0;
			}
		}

		if (pD != null) {
			onLift = true;
			boxCollision = pD.boundingBox;

			if (boundingBox.y + boundingBox.height / 2 > boxCollision.y
					+ boxCollision.height / 2) {
				boundingBox.y = boxCollision.y + boxCollision.height;
				// A PlatformDynamic carries the hero from the first landing pass.
				pD.movePlayer = true;
				prevBoxColl = boxCollision;
				playerOnGround();
			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;

				if (velocityY > 0) {
					velocityY = 0;
					jumping = false;
					highJump = false;
					highJumpFrame = 0;
				}
			}
		}

		// A Toast bounces the hero only while falling. It sets the upward speed to its force and
		// uses up the air jump.
		if (t != null && velocityY < 0) {
			t.hit();
			game.playSound(assets.trampolineS, 0.8f);
			timesJumped = 2;
			velocityY = t.force;
			setAnimation("jump", false);
			fall = false;
			jumping = true;
			onGround = false;
		}

        // A stomp needs a falling, alive hero without an active shield. It bounces the hero at 350
        // and puts it on the enemy's top.
        if (e != null && (e instanceof Turtulie || e instanceof Wormie)) {
			if (playerAlive() && velocityY < 0 && !powerShield()) {
				timesJumped = 2;
				velocityY = 350;
				boundingBox.y = e.boundingBox.y + e.boundingBox.height;
				e.hit();
			}
		}
	}

	/**
	 * Pushes the hero out of tiles, then out of platforms, coin boxes and pipes, each to the
	 * object's right edge. Then it checks a chest in the column at the new left edge.
	 */
	void checkLeftSideCollision() {
		checkLeftSideTileCollision();
		Platform platform = platformCollision();

		if (platform != null)
			boundingBox.x = platform.boundingBox.x + platform.boundingBox.width;

		PlatformDynamic pD = platformDynamicCollision();

		if (pD != null) {
			boundingBox.x = pD.boundingBox.x + pD.boundingBox.width;

		}

		CoinBox cB = coinBoxCollision();

		if (cB != null) {
			boundingBox.x = cB.boundingBox.x + cB.boundingBox.width;
		}

		Pipe p = pipeCollision();

		if (p != null) {
			boundingBox.x = p.bounds.x + p.bounds.width;
		}

		int tileX = tiledHelper.getTileX(boundingBox.x);
		int[] info = horizontalLockedTileCollision(tileX);
		int keyNum = info[0];
		int tileY = info[1];

		if (keyNum > -1) {
			// A matching key is spent to remove the chest tile. Without a key, the chest acts as a
			// wall.
			if (keyObtained[keyNum] > 0) {
				game.removeTile(tileX, tileY);
				keyObtained[keyNum] -= 1;
				game.playSound(assets.lockS, 1f);
			} else {
				boundingBox.x = ((tileX + 1) * game.mapLayer.getTileWidth());
			}
		}

		if (boundingBox.x < 0)
			boundingBox.x = 0;
	}

	void checkRightSideCollision() {
		checkRightSideTileCollision();
		Platform platform = platformCollision();

		if (platform != null)
			boundingBox.x = platform.boundingBox.x - boundingBox.width;

		PlatformDynamic pD = platformDynamicCollision();

		if (pD != null) {
			boundingBox.x = pD.boundingBox.x - boundingBox.width;
		}

		CoinBox cB = coinBoxCollision();

		if (cB != null) {
			boundingBox.x = cB.boundingBox.x - boundingBox.width;
		}

		Pipe p = pipeCollision();

		if (p != null) {
			boundingBox.x = p.bounds.x - boundingBox.width;
		}

		int tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);
		int[] info = horizontalLockedTileCollision(tileX);
		int keyNum = info[0];
		int tileY = info[1];

		if (keyNum > -1) {
			if (keyObtained[keyNum] > 0) {
				game.removeTile(tileX, tileY);
				keyObtained[keyNum] -= 1;
				game.playSound(assets.lockS, 1f);
			} else {
				boundingBox.x = ((tileX) * game.mapLayer.getTileWidth())
						- boundingBox.width;
			}
		}

		// Clamps to the map's right edge. For example, 100 columns of 32 pixels allow x up to
		// 3165.
		if (boundingBox.x > game.mapLayer.getWidth() * game.mapLayer.getTileWidth()
				- boundingBox.width) {
			boundingBox.x = game.mapLayer.getWidth() * game.mapLayer.getTileWidth()
					- boundingBox.width;
		}
	}

	public void died(boolean water, float pushX) {
		// A water death ignores immortality, shield and freeze. When lives remain, the respawn
		// comes from the inWaterT countdown set by the caller.
		if (water) {
			if (!alive)
				return;

			lives--;
			game.playSound(assets.splashS, 1f);

			if (lives > 0) {
				game.rumbleScreen(1, 40);
				game.redOverlayT = 1f;
				return;
			} else {
				alive = false;
			}
		} else {
			// Other damage is ignored while dead, immortal, in the global invincible mode, or with
			// the shield or freeze power active.
			if (!alive || immortalTimer > 0 || Game.INVINSIBLE)
				return;
            if (powerShield())
                return;
            if (powerFreeze())
                return;

			lives--;
			game.playSound(assets.hurtS, 1f);
			// Knock-back: pushX becomes the horizontal speed, which moveHorisontally then decays.
			this.velocityX = pushX;

			if (lives > 0) {
				game.rumbleScreen(1, 40);
				immortalTimer = 1f;
				game.redOverlayT = 1f;
				velocityY = 100;
				return;
			} else {
				alive = false;
				// On the last life, the hero is thrown up at 300, then falls under the weaker
				// death gravity until updateDeathAnimation ends the game.
				velocityY = 300;
			}
		}
	}

	public void draw(float x, float y, float delta) {
		skel.setX(x);
		// The skeleton is placed from the arguments, but the puff is placed from boundingBox.
		skel.setY(y - 20);
		state.apply(skel);
		skel.updateWorldTransform();
		main.renderer.draw(batch, skel);

		if (puff) {
			// The puff advances one frame every 0.05 seconds, timed by the delta argument. After
			// the last frame, it resets and draws nothing that frame.
			if (puffFrameT < 0.05f) {
				puffFrameT += delta;
			} else {
				puffFrameT = 0;
				puffFrame++;
				if (puffFrame >= assets.puffR.length) {
					puffFrame = 0;
					puff = false;
					return;
				}
			}

			TextureRegion frameR = assets.puffR[puffFrame];
			float frameW = assets.getTextureWidth(frameR);
			float frameH = assets.getTextureHeight(frameR);

			batch.setColor(1f, 1f, 1f, 1f);
			batch.draw(frameR, boundingBox.x
					+ ((boundingBox.width / 2) - (frameW / 2)), boundingBox.y
					+ ((boundingBox.height / 2) - (frameH / 2)),
				frameW / 2, frameH / 2, frameW,
				frameH, 1, 1, 0);
		}
	}

	public boolean drawBehind() {
		// Evaluated as (water layer exists and the bottom centre is in water) or enterPipe.
		if (game.waterLayer != null && tiledHelper.tileContainsProperty(game.waterLayer, boundingBox.x
				+ boundingBox.width / 2, boundingBox.y, "water") || enterPipe)
			return true;

		return false;
	}

	/**
	 * Bullets and lives apply at once without the pickup sound. Ids 2 to 5 are stored in game
	 * slots, using the reverse of the mapping in powerUp.
	 */
	public void getPowerUp(int id) {
		if (id != 6 && id != 1)
			game.playSound(assets.power_takeS, 1f);
		// Pickup ids map to the stored power-up slots of the game screen
		switch (id) {
		case 1:
		case 6:
			addPowerUp(id, false);
			break;
		case 2:
			game.getPowerUp(1, true);
			break;
		case 3:
			game.getPowerUp(2, true);
			break;
		case 4:
			game.getPowerUp(0, true);
			break;
		case 5:
			game.getPowerUp(3, true);
			break;
		}
	}

	public float getRotation() {
		return skel.findBone("root").getRotation();
	}

    public void handleMultiTouch() {
        // Replaces whatever input processor was active with this hero's HeroInput.
        Gdx.input.setInputProcessor(inputHandler);
    }

    public boolean playerAlive() {
        return alive;
    }

    public void playerOnGround() {
        onGround = true;
        highJump = false;
        highJumpFrame = 0;
        jumping = false;
        fall = false;
        timesJumped = 0;
    }

    public boolean powerFreeze() {
        // Each power is active while its Game timer is above zero. Slots are 0 magnet, 1 shield, 2
        // speed and 3 freeze.
        return game.pwrUpT[3] > 0;
    }

    public boolean powerMagnet() {
        return game.pwrUpT[0] > 0;
    }

    public boolean powerShield() {
        return game.pwrUpT[1] > 0;
    }

    public boolean powerSpeed() {
        return game.pwrUpT[2] > 0;
    }

    /**
     * Continues after a game over with one life and three seconds of immortality, at the saved
     * ground position.
     */
    public void reIncarnate() {
		setAnimation(0, "idle", true);
        lives = 1;
        gameOver = false;
        game.playSound(assets.power_takeS, 1f);
        puff = true;
        reachNearestBlocked();
        immortalTimer = 3f;
        alive = true;
        inWaterT = 0;
    }

    public void removePower(int track, int id) {
        // The button dims to 0.2 when that slot still has stored power-ups, and to 0.6 when it has
        // none.
        game.buttonTarAlpha[id + Game.BTN_PWR0] = game.powerUpGained[id] != 0 ? 0.2f : 0.6f;
        state.clearTrack(track);
        assets.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
        game.playSound(assets.power_stateS, 1f);
        puff = true;
    }

    /**
     * Restores the per-level state, but not the position, and leaves oldState unchanged.
     */
    public void reset() {
        state.clearTracks();
		state.setAnimation(0, "idle", true);
        state.setAnimation(2, "wings", true);
        velocityX = 0;
        inWater = false;
        inWaterT = 0;
        checkGround = true;

        for (int i = 0; i < 4; i++) {
            game.pwrUpT[i] = 0;
            game.buttonTarAlpha[i + Game.BTN_PWR0] = 0.2f;
        }

        assets.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
        puff = false;
        jumpAlphaResetT = 0;
        playerOnGround();
        nextPipe = false;
        passingPipe = false;
        enterPipe = false;
        wormHole = false;

        for (int i = 0; i < 4; i++)
            keyObtained[i] = 0;
        velocityY = 0;
        singleTileTimer = 0;
        alive = true;
        lives = 3;
        immortalTimer = 0f;
        fadeTimer = 0;

        if (skel.getFlipY())
            skel.setFlipY(false);

        bullets = 0;
        game.buttonTarAlpha[Game.BTN_SHOT] = 0;
        game.camTween.setX(0.8f);
    }

	/**
	 * Skips only when the same looping animation is already current, so looping animations are not
	 * restarted every frame. Non-looping animations restart on every call.
	 */
	public void setAnimation(int track, String animation, boolean loop) {
		if (this.anim(animation, track))
			return;

		state.setAnimation(track, animation, loop);
	}

	public void setAnimation(String animation, boolean loop) {
		if (oldState.equals(animation))
			return;

		oldState = animation;
		this.state.setAnimation(0, animation, loop);
	}

	public void setRotation(float r) {
		// The root bone is written only when the angle actually changes.
		if (getRotation() != r)
			skel.findBone("root").setRotation(r);
	}

	public void setSize(float size) {
		// Uniform scale on the root bone, so the whole skeleton scales around its root.
		skel.findBone("root").setScaleX(size);
		skel.findBone("root").setScaleY(size);
	}

	/**
	 * Order matters: vertical movement and collisions come before horizontal movement, and the
	 * centre tile is recomputed after both so tile interactions use the final position.
	 */
	public void update(float delta) {
		this.delta = delta;
		state.update(delta);

        game.updatePowerUps();

		if (alive) {
			if (onLadder())
				moveOnLadder();
			else
				move();
		} else
			updateDeathAnimation();

		moveHorisontally();
		updateImmortality();
		tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
		tileY = tiledHelper.getTileY(boundingBox.y + boundingBox.height / 2);
		checkForInterractableTiles();

		if (enterPipe) {
			Pipe p = pipeCollision();

			// Leaving every pipe clears all pipe-travel flags.
			if (p == null) {
				nextPipe = false;
				passingPipe = false;
				enterPipe = false;
				return;
			}

			// Nothing happens until verticalCollision has marked passingPipe. After the teleport,
			// nextPipe keeps it from repeating.
			if (nextPipe || !passingPipe)
				return;
			// Out of the pipe!

			Rectangle targetB = p.target();

			// The teleport waits until the camera zoom tween has reached a target below 1. The box
			// is then centred horizontally on the target, with its bottom at the target's vertical
			// centre.
			if (game.targetZoom < 1 && game.camTween.getX() <= game.targetZoom) {
				passingPipe = false;
				nextPipe = true;
				boundingBox.setPosition(targetB.x + (targetB.width / 2)
						- boundingBox.width / 2, targetB.y
						+ (targetB.height / 2));
				wormHole = true;
				game.playSound(assets.outletS, 1f);
			}
		}
	}
}
