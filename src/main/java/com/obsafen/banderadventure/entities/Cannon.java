/*
 * A turret enemy placed from a map object, drawn with a Spine skeleton, that keeps aiming at the
 * player and periodically fires a CanonBall. update turns the turret bone toward the player and
 * builds a charge in fireballAcc once the cooldown has run out. When the charge passes 1300 it
 * starts the one-shot "shoot" animation. That animation's "fire" event calls shootFireball, and
 * its "idle" event switches back to looping idle and clears aim. shootFireball resets the charge,
 * the cooldown timer and fireAnimationStarted on both of its paths, so the next charge cycle can
 * begin.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.AnimListener;

public class Cannon extends HorizontalEnemy {

	AnimationState state;
	AnimationStateData animData;
	/**
	 * Box size; the skeleton's x is set to the box's horizontal center, boundingBox.x + WIDTH / 2.
	 */
	float WIDTH = 35, HEIGHT = 48;
	Bone turret;
	/**
	 * fireballAcc is the shot charge and is also passed to the ball as its rotation-speed
	 * argument; cooldownT counts down from cooldown after each shot.
	 */
	float fireballAcc, fireballRot, cooldown, cooldownT;
	boolean aim, right;
	boolean fireAnimationStarted;
	static final int RIGHT = 0, UP = 1, LEFT = 2;
	
	/**
	 * Created with the field initializers, but it only reads state, which the constructor assigns
	 * before adding this listener.
	 */
	AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
		@Override public void event(int trackIndex, Event event) {
			if (event.getData().getName().equals("fire")) {
				// aim is set only by update when the shot starts and cleared by destroyed, so a
				// "fire" event reaching a destroyed cannon spawns nothing.
				if (!aim) return;
				shootFireball();
			}
			if (event.getData().getName().equals("idle")) {
				state.setAnimation(0, "idle", true);
				aim = false;
			}
		}
	});
	
	public Cannon(Game game, MapObject obj) {
		super(game, obj);
		
		Rectangle rect = ((RectangleMapObject) obj).getRectangle();

		// Centers the 35-wide box on the tile, e.g. tile width 70 and rect.x 140 give 140 + 35 -
		// 17.5 = 157.5.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2f - WIDTH / 2, rect.y, WIDTH, HEIGHT);
		
		// Level 10 gives 250; from level 27 (220 + 81 = 301) it is capped at 300.
		speed = 220 + game.level * 3; if (speed > 300) speed = 300;
		
		// A missing "cooldown" property makes parseFloat throw. A value of 3 becomes 2.8 to 3.4,
		// and at level 20 the 2.0 reduction drops it to the 1.2 floor.
		cooldown = Float.parseFloat(obj.getProperties().get("cooldown", String.class)) + MathUtils.random(-0.2f, 0.4f);
		cooldown -= game.level * 0.1f; if (cooldown < 1.2f) cooldown = 1.2f;
		
		setSkel(new Skeleton(assets.shooterData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x + WIDTH / 2); skel.setY(boundingBox.y);
		skel.setSkin(String.valueOf(game.levelType));
		
		animData = new AnimationStateData(assets.shooterData);
		animData.setMix("shoot", "idle", 0.1f);
		animData.setMix("idle", "shoot", 0.1f);
		state = new AnimationState(animData);
		state.setAnimation(0, "idle", true);
		state.addListener(listener);
		
		solid = true;
		
		turret = skel.findBone("bn_turret");
	}

	@Override public void update(float delta) {
		super.update(delta);
		
		if (skipDraw()) return;
		
		float angle = (float) Math.atan2(game.player.boundingBox.y - boundingBox.y, 
		game.player.boundingBox.x - boundingBox.x);
		float aimDeg = angle * MathUtils.radiansToDegrees;
		if (aim) fireballRot = aimDeg;
		
		if (freeze()) {
			turret.setRotation(turret.getParent().getWorldRotationX()); return;
		} else {
			// The turret's current rotation is offset by -90 plus the aim angle, so with the
			// player straight above (aimDeg 90) nothing is added.
			turret.setRotation(turret.getRotation() - 90 + (aimDeg * 1));
		}
		
		state.update(delta);
		if (!flying) {
			// With speed 250 and delta 1/60, 4.17 is rounded up to 5 units per frame, signed by
			// moveUp.
			actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed * delta);
			if (cooldownT > 0) cooldownT -= delta;
			if (cooldownT <= 0) {
				// Charge rate grows 7% per level: level 10 gives 1.7×, and from level 22 it is
				// capped at 2.5×; at level 0 a charge takes 2 s past the cooldown.
				float mult = 1 + (0.07f * game.level);
				if (mult > 2.5f) mult = 2.5f;
				fireballAcc += 650 * delta * mult;
			}
			// fireAnimationStarted stops the shoot animation from restarting every frame while the
			// charge stays above 1300.
			if (fireballAcc <= 1300 || fireAnimationStarted) return;
			fireAnimationStarted = true;
			aim = true;
			state.setAnimation(0, "shoot", false);
		}
	}
	
	public void shootFireball() {
		OrthographicCamera cam = game.camHandler.getCam();
		Rectangle rect = boundingBox;
		
		// True only when the box lies completely outside the camera's viewport rectangle.
		if (rect.x + rect.width < cam.position.x - cam.viewportWidth / 2
		|| rect.x > cam.position.x + cam.viewportWidth / 2
		|| rect.y > cam.position.y + cam.viewportHeight / 2
		|| rect.y + rect.height < cam.position.y - cam.viewportHeight / 2) {
			fireballAcc = 0;
			fireAnimationStarted = false;
			cooldownT = cooldown;
			return;
		}
		
		// The ball spawns at 1/1.4 of the box height. Its last argument is the direction from the
		// cannon to the player, e.g. a player directly to the right gives 180 + 180 = 360.
		game.objects.add(
		new CanonBall(game, 
		boundingBox.x + boundingBox.width / 2, 
		boundingBox.y + boundingBox.height / 1.4f, 
		speed, fireballRot, fireballAcc,
		MathUtils.atan2(boundingBox.y - game.player.boundingBox.y, 
		boundingBox.x - game.player.boundingBox.x) * MathUtils.radiansToDegrees + 180));
		
		game.playSound(assets.cannonS, 1);
		fireballAcc = 0;
		cooldownT = cooldown;
		fireAnimationStarted = false;
	}
	
	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
		game.playSound(assets.enemy_throwS, 1);
		// Clears aim so a pending "fire" event from the shoot animation does nothing.
		aim = false;
	}
	
	public void draw() {
		if (skipDraw()) return;
		
		skel.setFlipX(right);
		if (rotation > 0) skel.findBone("root").setRotation(rotation);
		if (cooldownT <= 1 && !flying) {
			if (cooldownT > 0) batch.setColor(1f, 1f, 1f, 1 - cooldownT);
			batch.setColor(1f, 1f, 1f, 1f);
		}
		
		// The skeleton is re-placed every draw so it follows the box if the box moves.
		skel.setX(boundingBox.x + WIDTH / 2); skel.setY(boundingBox.y);
		
		skel.updateWorldTransform();
		state.apply(skel);
		game.main.renderer.draw(batch, skel);
	}
	
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
