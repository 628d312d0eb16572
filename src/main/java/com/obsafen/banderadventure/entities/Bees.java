/*
 * A flying enemy, built from a rectangle map object, that hovers in a band four tiles tall and
 * swoops at the player whenever the player's center enters that band. The constructor derives the
 * band and the starting corner from the rectangle and its "startLeftSide" property. update stores
 * the frame delta, then advances the animation and calls move. draw places the skeleton at the
 * bounding circle each frame. Once destroyed sets flying, update keeps scaling the skeleton but no
 * longer animates or moves it.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Bees extends DynamicEnemy {
	/**
	 * Movement box: x stays 30 px inside each side of the map rectangle, and y spans four tile
	 * heights downward from 30 px above the rectangle's y.
	 */
	private float minX, maxX, minY, maxY;
	AnimationState state;
	float HEIGHT, WIDTH = 30;

	public Bees(Game game, MapObject object) {
		super(game, false);
		RectangleMapObject rmo = (RectangleMapObject) object;
		Rectangle rect = rmo.getRectangle();
		boolean startLeftSide = Boolean.parseBoolean(rmo.getProperties().get("startLeftSide", String.class));

		setSkel(new Skeleton(assets.ghostData));
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(assets.ghostData));
		state.setAnimation(0, "idle", true);

		// With WIDTH 30 and a rectangle at x 100 with width 400, the bee ranges over x 130 to 470.
		minX = rect.x + WIDTH;
		maxX = rect.x + rect.width - WIDTH;
		maxY = rect.y + WIDTH;
		minY = maxY - 4 * game.mapLayer.getTileHeight();

		boundingCircle.y = rect.y;
		if (startLeftSide) {
			boundingCircle.x = minX;
			moveRight = true;
		} else {
			boundingCircle.x = maxX;
			moveRight = false;
		}
		boundingCircle.setRadius(WIDTH);

		// Speed grows by 2 px/s per level from 180 and is capped at 220, which level 20 already
		// reaches.
		speed = 180 + game.level * 2;
		if (speed > 220) {
			speed = 220;
		}

		skel.setX(boundingCircle.x + boundingCircle.radius / 2);
		skel.setY(boundingCircle.y + boundingCircle.radius / 2);
		solid = true;
	}

	private float distance(float x1, float y1, float x2, float y2) {
		float a = x1 - x2;
		float b = y1 - y2;
		return (float) Math.sqrt((a * a) + (b * b));
	}

	/**
	 * Each step is delta * speed along a unit direction, so speed is in pixels per second; update
	 * must store delta before calling this.
	 */
	private void move() {
		float tx = game.player.boundingBox.x + game.player.boundingBox.width / 2;
		float ty = game.player.boundingBox.y + game.player.boundingBox.height / 2;
		float x = boundingCircle.x;
		float y = boundingCircle.y;
		// Nothing moves while the circle is outside its box.
		if (x >= minX && x <= maxX && y <= maxY && y >= minY) {
			// These are the distances to the top-left and top-right corners of the box, where the
			// bee rests while the player is away.
			float distance1 = distance(minX, maxY, x, y);
			float distance2 = distance(maxX, maxY, x, y);
			// see if the player is nearby
			if (tx > minX + boundingCircle.radius / 2 && tx < maxX && ty > minY && ty < maxY) {
				// Chase: the bee heads straight at the player's center, and moveRight follows the
				// sign of the horizontal step so the sprite faces the way it moves.
				float angle = MathUtils.atan2(ty - y, tx - x);
				float dx = MathUtils.cos(angle) * delta * speed;
				boundingCircle.x += dx;
				boundingCircle.y += MathUtils.sin(angle) * delta * speed;
				moveRight = dx > 0;
			} else if (distance1 > 3 && distance2 > 3) {
				// fly back towards the upper corner on the player's side
				float distanceMax = 40;
				// Within 40 px of the chosen corner the step is scaled by distance/40, with a
				// floor of 0.1, so the bee eases in: at 20 px it flies at half speed, and at 3 px
				// the 0.1 floor applies. When the player is less than half a radius to the right
				// of the bee, neither corner is chosen and the bee holds still.
				float factor = 1;
				if (tx < x) {
					float angle = MathUtils.atan2(maxY - y, minX - x);
					if (distance1 < distanceMax) {
						factor = Math.max(0.1f, distance1 / distanceMax);
					}
					boundingCircle.x += MathUtils.cos(angle) * delta * speed * factor;
					boundingCircle.y += MathUtils.sin(angle) * delta * speed * factor;
				} else if (tx > x + boundingCircle.radius / 2) {
					float angle = MathUtils.atan2(maxY - y, maxX - x);
					if (distance2 < distanceMax) {
						factor = Math.max(0.1f, distance2 / distanceMax);
					}
					boundingCircle.x += MathUtils.cos(angle) * delta * speed * factor;
					boundingCircle.y += MathUtils.sin(angle) * delta * speed * factor;
				}
			} else {
				// Within 3 px of either top corner the bee stops and only turns to face the
				// player.
				moveRight = tx > x + boundingCircle.radius / 2;
			}
			// Clamping after every step keeps the circle inside the box, so the outer check keeps
			// passing on later frames.
			if (boundingCircle.x > maxX) {
				boundingCircle.x = maxX;
			}
			if (boundingCircle.x < minX) {
				boundingCircle.x = minX;
			}
			if (boundingCircle.y > maxY) {
				boundingCircle.y = maxY;
			}
			if (boundingCircle.y < minY) {
				boundingCircle.y = minY;
			}
		}
	}

	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		// flying makes update skip animation and movement from now on.
		flying = true;
		game.addScore(boundingCircle.x + boundingCircle.radius / 2, boundingCircle.y + boundingCircle.radius / 2, 50);
		game.playSound(assets.enemy_throwS, 1);
	}

	@Override
	public void draw() {
		if (skipDraw())
			return;
		skel.setFlipX(moveRight);
		skel.setX(boundingCircle.x);
		// The skeleton sits 20 px below the circle center, and the root bone is rotated only while
		// rotation is positive.
		skel.setY(boundingCircle.y - 20);
		if (rotation > 0) {
			skel.findBone("root").setRotation(rotation);
		}
		// The animation pose has to be applied before updateWorldTransform so the renderer draws
		// this frame's bone positions.
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		this.delta = delta;
		// Scaling is applied even while frozen or flying, so the skeleton follows scale and
		// game.freezeS every frame.
		skel.getRootBone().setScale(scale * game.freezeS);
		if (flying || freeze())
			return;
		state.update(delta);
		move();
	}

}
