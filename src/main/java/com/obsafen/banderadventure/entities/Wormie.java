/*
 * A patrolling enemy is drawn with the crab skeleton. It walks between the ends of its map
 * rectangle, easing up from a standstill, and at each end it snaps to the limit and plays a jump
 * that hands back to walking. Animation events drive behavior: "flip" reverses direction and
 * "dead" starts a fade that deactivates it. A hit stops it, makes it non-solid, plays the die
 * animation and scores 100.
 */
package com.obsafen.banderadventure.entities;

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

public class Wormie extends HorizontalEnemy {
	float WIDTH = 60, HEIGHT = 30;
	AnimationState state;
	private float alpha, targetAlpha, acc;
	private Bone rootBone;

	public Wormie(Game game, MapObject object) {
		super(game, object);
		Rectangle rect = ((RectangleMapObject) object).getRectangle();

		startPoint = rect.x;
		// endPoint keeps the 60-wide box inside the rectangle: x 100 and width 300 give 340.
		endPoint = rect.x + rect.width - WIDTH;

		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
		// The random part is only added here, 0 to 5, so property 80 on level 10 gives 100 to 105,
		// capped at 200.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(5f)
				+ (2 * game.level);
		if (speed > 200)
			speed = 200;
		targetAlpha = alpha = 1f;
		
		setSkel(new Skeleton(assets.crabData));
		skel.setSkin(String.valueOf(game.levelType));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);

		AnimationStateData stateData = new AnimationStateData(assets.crabData);
		stateData.setMix("walk", "die", 0.1f);
		stateData.setMix("jump", "die", 0.1f);
		// Switches from walk or jump into die, and from walk into jump, blend over 0.1 seconds.
		stateData.setMix("walk", "jump", 0.1f);
		
		state = new AnimationState(stateData);
		state.setAnimation(0, "walk", true);
		state.addListener(new AnimListener(new AnimListener.OnEventListener() {

			@Override
			public void event(int index, Event event) {
				if (event.getData().getName().equals("dead")) {
					targetAlpha = 0;
				}
				else if (event.getData().getName().equals("flip")) {
					// Direction changes only through this event, so the jump animation is what
					// turns the worm around at each end.
					moveRight = !moveRight;
				}
			}}));
		
		rootBone = skel.findBone("root");

		solid = true;
	}

	@Override
	public void hit() {
		solid = false;
		speed = 0;
		game.playSound(assets.enemy_hitS, 1f);
		
		// clearTracks drops the queued walk, so a worm hit mid-jump does not return to walking
		// after dying.
		state.clearTracks();
		state.setAnimation(0, "die", false);
		
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 100);
	}
	
	private boolean anim(String anim) {
		// False when track 0 is empty, so callers treat that as not playing the named animation.
		if (state.getCurrent(0) != null && state.getCurrent(0).getAnimation().getName().equals(anim))
			return true;
		return false;
	}

	@Override
	public void moveHorizontal() {
		// Holds still while the jump plays, and also after a hit, since hit sets solid to false.
		if (anim("jump") || !solid) return;

		if (acc < 1) {
			// acc ramps from 0 to 1 over half a second. At speed 100, acc 0.5 and delta 1/60, the
			// step is about 0.83 pixels.
			acc += delta * 2;
			if (acc > 1) acc = 1;
		}
		actualSpeed = speed * delta * (moveRight ? 1 : -1) * acc;
		
		if (moveRight) {
			boundingBox.x += actualSpeed;
			// Reaching the end snaps the box to it, restarts the ease-in and queues walk to loop
			// right after the one-shot jump.
			if (!(boundingBox.x < endPoint) && !anim("jump")) {
				boundingBox.x = endPoint;
				acc = 0;
				state.setAnimation(0, "jump", false);
				state.addAnimation(0, "walk", true, 0);
			}
		}
		else {
			boundingBox.x += actualSpeed;
			if (!(boundingBox.x > startPoint) && !anim("jump")) {
				boundingBox.x = startPoint;
				acc = 0;
				state.setAnimation(0, "jump", false);
				state.addAnimation(0, "walk", true, 0);
			}
		}
	}

	public void update(float delta) {
		super.update(delta);
		
		if (freeze()) return;
		// Walk time is scaled by the distance moved this update, so the cycle slows and speeds
		// with the worm; jump and die play at real time.
		if (anim("walk")) {
			state.update(Math.abs(actualSpeed) * delta * 0.5f);
		}
		else {
			state.update(delta);
		}
		
		if (!flying) {
			moveHorizontal();
			// After the "dead" event, alpha falls one unit a second, so the worm fades out and is
			// removed about a second later. Like movement, the fade is skipped while flying.
			if (alpha > targetAlpha) {
				if ((alpha -= delta) < 0) {
					alpha = 0;
					active = false;
				}
			}
		}
	}
	
	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
		game.playSound(assets.enemy_throwS, 1f);
	}

	public void draw() {
		if (skipDraw()) return;
		// Alpha goes through the skeleton color, so the whole worm fades together.
		skel.getColor().a = alpha;
		skel.setFlipX(moveRight? true : false);
		
		if (rotation != 0 && rootBone != null)
			rootBone.setRotation(rotation);

		skel.setY(boundingBox.y);
		skel.setX(boundingBox.x + boundingBox.width / 2);
		state.apply(skel);
		skel.updateWorldTransform();

		game.main.renderer.draw(batch, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
