/*
 * A shell enemy patrols between the ends of its map rectangle, drawn as a Spine skeleton whose
 * skin follows the level type. Each player hit steps a state machine: walking turns into a still
 * shell worth 50 points, a still shell slides away from the player at speed 200, and a sliding
 * shell stops again. A sliding shell rides on blocked tiles, turns at walls and, while moving
 * down, knocks the first solid enemy it overlaps. Once stomped, it is deactivated as soon as
 * skipDraw reports true.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.TiledHelper;
import com.obsafen.banderadventure.values.Physics;

public class Turtulie extends HorizontalEnemy {
	private TiledHelper tiledHelper;
	float WIDTH, HEIGHT;
	private boolean stomp;
	AnimationState state;

	public Turtulie (Game game, MapObject object) {
		super(game, object);
		tiledHelper = game.tiledHelper;
		WIDTH = 50;
		HEIGHT = 45;
		Rectangle rect = ((RectangleMapObject) object).getRectangle();

		setSkel(new Skeleton(assets.turtleData));
		skel.setSlotsToSetupPose();
		skel.setSkin(String.valueOf(game.levelType));

		AnimationStateData stateData = new AnimationStateData(assets.turtleData);
		// Shell and slide cross-fade for 0.2 seconds in both directions; other switches cut
		// straight over.
		stateData.setMix("shell", "slide", 0.2f);
		stateData.setMix("slide", "shell", 0.2f);
		
		state = new AnimationState(stateData);
		state.setAnimation(0, "walk", true);
		
		startPoint = rect.x;
		// endPoint keeps the box's right edge inside the rectangle: x 100 and width 300 give an
		// endPoint of 350 for the 50-wide box.
		endPoint = rect.x + rect.width - WIDTH;

		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
		// A speed property of 80 on level 10 gives 80 + 20 plus or minus 5, so 95 to 105; the 200
		// cap is also the slide speed.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(-5f, 5f) + (2 * game.level);
		if (speed > 200)
			speed = 200;

		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);
		
		solid = true;
		slide = false;
	}

	public void hit() {
		stomp = true;
		Rectangle playerBB = game.player.boundingBox;
		game.playSound(assets.enemy_hitS, 1f);
		
		// This is checked before shell because a sliding turtle also has shell set; this branch
		// turns it back into a still shell.
		if (slide) {
			slide = false;
			state.setAnimation(0, "shell", false);
			speed = 0;
			return;
		}
		
		if (shell) {
			slide = true;
			state.setAnimation(0, "slide", true);
			// True when the player's center is at or left of the turtle's center, so the shell is
			// sent away from the player.
			moveRight = (playerBB.x + playerBB.width / 2 <= boundingBox.x + boundingBox.width / 2);
			speed = 200;
		}
		else {
			speed = 0;
			state.setAnimation(0, "shell", false);
			shell = true;
			game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 50);
		}
	}

	public void update(float delta) {
		super.update(delta);
		
		// stomp stays set after the first hit, so from then on skipDraw returning true removes the
		// turtle.
		if (stomp && skipDraw()) active = false;
		
		if(freeze()) return;
		
		if (!shell) {
			moveHorizontal();
		}
		else {
			updateSlide();
		}
		
		// While moving, animation time is scaled by the current speed, so the cycle keeps pace
		// with movement; a still turtle plays at real time.
		if (Math.abs(actualSpeed) > 0) {
			state.update(Math.abs(actualSpeed) * delta * 0.5f);
		}
		else {
			state.update(delta);
		}
		
		// A turtle that is no longer solid and not flying only falls, as updateDeathAnimation
		// shows.
		if (!solid && !flying)
			updateDeathAnimation();
	}

	private void updateSlide() {
		if (!flying) {
			
			int tileY = 0;
			float tileBottom = boundingBox.y;
			tileY = tiledHelper.getTileY(tileBottom);
			// Probes the bottom edge at its center and 10 pixels in from each side. If any probe
			// lies in a blocked tile, the box is lifted onto that tile's top; for example, tile
			// row 2 with 70-pixel tiles puts y at 210.
			if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width / 2, tileBottom, "blocked") ||
					tiledHelper.tileContainsProperty(boundingBox.x + 10, tileBottom, "blocked") ||
					tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 10, tileBottom, "blocked")) {
				boundingBox.y = tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight();
				velocityY = 0;
			}
			
			if (moveRight) {
				boundingBox.x += actualSpeed;
				// The probe sits 5 pixels inside the leading edge, so the turn happens once that
				// edge has entered a wall tile.
				if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 5, boundingBox.y, "blocked")) moveRight = false;
			}
			else {
				boundingBox.x += actualSpeed;
				if (tiledHelper.tileContainsProperty(boundingBox.x + 5, boundingBox.y, "blocked")) moveRight = true;
			}
				
			// Adds 25 of downward speed per 60 fps frame until velocityY reaches -500.
			if (velocityY > -500)
				velocityY -= delta * 60 * 25;

			boundingBox.y += velocityY * delta;
			
			// On the ground velocityY is reset to 0 and then pulled below it by gravity, so this
			// check runs on grounded frames as well as during falls.
			if (velocityY < 0) verticalCollision();
		}
	}
	
	/**
	 * Another solid turtle overlapping this one knocks both away from each other. Any other solid
	 * enemy is knocked instead, while this shell keeps going. Only the first match in game.objects
	 * counts.
	 */
	private void verticalCollision() {
		HorizontalEnemy enemy = null;
		Turtulie turtle = null;
		
		// stops at the first solid enemy overlapping this sliding shell
		for (DynamicObject obj : game.objects) {
			if (obj instanceof HorizontalEnemy) {				
				if (obj instanceof Turtulie) {
					HorizontalEnemy other = (HorizontalEnemy) obj;
					if (!Intersector.overlaps(other.boundingBox, boundingBox)) continue;
					if (!other.solid) continue;
					// The turtle itself also passes the overlap and solid tests; it is skipped
					// here and the loop goes on.
					if (!obj.equals(this)) {turtle = (Turtulie) obj; break;}
				}
				else {
					HorizontalEnemy other = (HorizontalEnemy) obj;
					if (!Intersector.overlaps(boundingBox, other.boundingBox)) continue;
					if (!other.solid) continue;
					enemy = other;
					break;
				}
			}
		}
		if (enemy != null) enemy.destroyed(0.3f, boundingBox.x + boundingBox.width / 2);
		if (turtle != null) {
			// Each turtle is knocked using the other's left edge as the reference x.
			destroyed(0.5f, turtle.boundingBox.x);
			turtle.destroyed(0.5f, boundingBox.x);
		}
	}

	@Override
	public void updateDeathAnimation() {
		velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
		boundingBox.y += velocityY * delta;
		// Deactivated once it has fallen 200 pixels below y zero.
		if (boundingBox.y < -200) active = false;
	}
	
	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		// These run on top of the base knock-out, so every knocked turtle gives 100 points and the
		// throw sound.
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
		game.playSound(assets.enemy_throwS, 1f);
	}
	
	public void draw() {
		if (skipDraw()) return;
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);
		skel.setFlipX(moveRight? true : false);
		
		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);

		// apply writes this frame's animation pose into the bones, and updateWorldTransform then
		// computes the world positions the renderer draws, so the order matters.
		state.apply(skel);
		skel.updateWorldTransform();
		
		game.main.renderer.draw(batch, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);					
	}
}
