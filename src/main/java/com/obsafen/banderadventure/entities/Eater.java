/*
 * Eater is a plant enemy that rises from below its tile, waits at the top, sinks back and waits
 * again, in an endless cycle driven by cooldownT and moveUp. Its skin comes from the level type,
 * and its speed, cooldown, time up and travel distance come from the map object's properties. Each
 * movement phase starts one Spine animation. Named events inside the animations then switch it to
 * "idle" or "down".
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.VerticalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.AnimListener;

public class Eater extends VerticalEnemy {

	float cooldown;
	float cooldownT;
	float timeUp;
	float flipT;
	float WIDTH = 40, HEIGHT = 120;
	AnimationState state;
	boolean moving;

	/**
	 * When a playing animation fires an event named "idle", idle loops; an event named "down"
	 * plays "down" once.
	 */
	AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
		@Override
		public void event(int trackIndex, Event event) {
			if (event.getData().getName().equals("idle")){
				state.setAnimation(0, "idle", true);
			}
			if (event.getData().getName().equals("down")){
				state.setAnimation(0, "down", false);
			}

		}
	});

	public Eater(Game g, MapObject obj) {
		super(g, obj);
		Rectangle r = ((RectangleMapObject)obj).getRectangle();
		
		setSkel(new Skeleton(assets.venusData));
		skel.setSkin(String.valueOf(game.levelType));
		skel.setSlotsToSetupPose();
		AnimationStateData data = new AnimationStateData(assets.venusData);
		// Each animation switch blends over 0.5 s.
		data.setDefaultMix(0.5F);
		state = new AnimationState(data);
		
		state.setAnimation(0, "down", true);
		state.addListener(listener);
		skel.setX(r.x+game.mapLayer.getTileWidth()/2);
		skel.setY(r.y);

		// The box bottom is placed HEIGHT minus tile height, plus 5 more, below the object's y, so
		// with 70-high tiles it starts 55 below r.y.
		boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y - (HEIGHT-game.mapLayer.getTileHeight()) -5, WIDTH, HEIGHT);
		// Each of these properties must exist and be numeric, or parseFloat throws.
		speed = Float.parseFloat(obj.getProperties().get("speed", String.class));
		// The ±1 s random offset makes Eaters with equal cooldown properties fall out of step.
		cooldown = Float.parseFloat(obj.getProperties().get("cooldown", String.class)) + MathUtils.random(-1.0F, 1.0F);
		timeUp = Float.parseFloat(obj.getProperties().get("timeUp", String.class));
		startPoint = boundingBox.y;
		// The top stop is travelDst above the starting box bottom.
		endPoint =  Float.parseFloat(obj.getProperties().get("travelDst", String.class)) + boundingBox.y; 
		
		moveUp = true;
		// The first rise only begins after a full cooldown.
		cooldownT = cooldown;
		drawOrder = -1;
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		if (freeze() || flying) return;

		// The per-frame step is rounded up to a whole unit: speed 100 at delta 0.016 gives
		// ceil(1.6) = 2, negated when descending.
		actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed*delta);
		state.update(delta);
		move();
	}
	
	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
		game.playSound(assets.enemy_throwS, 1);
	}
	
	/**
	 * While cooldownT is not negative the plant waits and moving is cleared, so the next phase
	 * starts its animation exactly once.
	 */
	void move() {
		if (cooldownT >= 0){
			cooldownT -= delta;
			moving = false;
			return;
		}
		if (moveUp){
			boundingBox.y+=actualSpeed;
			if (!moving) {
				state.setAnimation(0, "raise", false);
				moving = true;
			}
			if (boundingBox.y>=endPoint){
				boundingBox.y = endPoint;
				// The wait at the top lasts timeUp plus one second, while the bottom wait reuses
				// cooldown.
				cooldownT = timeUp+1;
				moveUp = false;
				return;
			}
		} else {
			// Here actualSpeed is negative, so adding it moves the box down.
			boundingBox.y += actualSpeed;
			if (!moving) {
				state.setAnimation(0, "set", false);
				moving = true;
			}
			if (boundingBox.y <= startPoint) {
				boundingBox.y = startPoint;
				cooldownT = cooldown;
				moveUp = true;
				return;
			}
		}
	}

	@Override
	public void draw() {
		if (skipDraw() ) return;

		// Only a positive rotation is pushed to the root bone.
		if (rotation > 0){
			skel.findBone("root").setRotation(rotation);
		}
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y-10);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

	}
}
