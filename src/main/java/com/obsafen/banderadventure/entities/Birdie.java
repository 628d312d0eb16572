/*
 * An enemy bird that either patrols horizontally inside a rectangle map object or, when built from
 * a polygon map object, flies from vertex to vertex around the polygon in a loop. Rectangle birds
 * move through the inherited updateVelocity and moveHorizontal. Polygon birds use newPoint to aim
 * at the next vertex and moveInLine to travel there, snap onto it and aim again. update runs the
 * flap animation at a rate tied to speed, and once flying is set, updateDeathAnimation makes the
 * bird fall until it is deactivated.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class Birdie extends HorizontalEnemy {
	private AnimationState state;
	private boolean poly, moving;
	/**
	 * Polygon vertices as a flat x, y array in world coordinates; target is the index of the
	 * current x and is always even.
	 */
	private float[] point;
	private int target;
	/**
	 * Segment state set by newPoint: the start and end centers, the segment length and the unit
	 * direction.
	 */
	private float distance, directionX, directionY, startX, startY, endX, endY;
	float WIDTH = 50;
	float HEIGHT = 30;

	public Birdie(Game game, MapObject object, boolean poly) {
		super(game, object);
		MapProperties prop;
		Rectangle rect = new Rectangle();
		this.poly = poly;
		if (poly) {
			PolygonMapObject pmo = (PolygonMapObject) object;
			prop = pmo.getProperties();
			point = pmo.getPolygon().getTransformedVertices();
			target = 0;
			// A polygon bird starts with its 50 by 30 box centered on the first vertex.
			rect.set(point[0] - WIDTH / 2, point[1] - HEIGHT / 2, WIDTH, HEIGHT);
		} else {
			RectangleMapObject rmo = (RectangleMapObject) object;
			prop = rmo.getProperties();
			rect = rmo.getRectangle();
		}
		startPoint = rect.x;
		endPoint = rect.x + rect.width - WIDTH;
		// The box is centered vertically in the rectangle, and endPoint leaves one bird width at
		// the right end.
		boundingBox.set(rect.x, rect.y + rect.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);
		// Speed is the object's "speed" property plus a random 0 to 5 plus 2 per level, capped at
		// 300: "200" at level 10 with a roll of 3 gives 223.
		speed = Float.parseFloat(prop.get("speed", String.class)) + MathUtils.random(5f) + (game.level * 2);
		if (speed > 300) {
			speed = 300;
		}
		setSkel(new Skeleton(assets.birdData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y - boundingBox.height / 2);
		skel.setSkin(String.valueOf(game.levelType));
		state = new AnimationState(new AnimationStateData(assets.birdData));
		state.setAnimation(0, "flap", true);
		solid = true;
		// newPoint runs last because it flips the skeleton, which must already exist.
		if (poly)
			newPoint();
	}

	private void moveInLine() {
		if (moving) {
			// Progress is measured as distance from the segment start; once it reaches the segment
			// length, the center is snapped onto the vertex, so overshoot never builds up across
			// segments. A 100 px segment at speed 200 and 60 frames per second takes about 30
			// frames.
			boundingBox.x += directionX * speed * delta;
			boundingBox.y += directionY * speed * delta;
			double a = Math.pow(boundingBox.x + boundingBox.width / 2 - startX, 2);
			double b = Math.pow(boundingBox.y + boundingBox.height / 2 - startY, 2);
			if (Math.sqrt(a + b) >= distance) {
				boundingBox.x = endX - boundingBox.width / 2;
				boundingBox.y = endY - boundingBox.height / 2;
				moving = false;
				newPoint();
			}
		}
	}

	private void newPoint() {
		// target steps by 2 and wraps: with four vertices (length 8), target 6 goes back to 0, so
		// the path closes. The first call aims from vertex 0 toward vertex 1.
		if (target >= point.length - 2) {
			target += -point.length + 2;
		} else {
			target += 2;
		}
		startX = boundingBox.x + boundingBox.width / 2;
		startY = boundingBox.y + boundingBox.height / 2;
		endX = point[target];
		endY = point[target + 1];
		double a = Math.pow(endX - startX, 2);
		double b = Math.pow(endY - startY, 2);
		distance = (float) Math.sqrt(a + b);
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;
		moving = true;
		// A polygon bird faces right when its end point lies to the right of its start; draw
		// leaves this flip alone for polygon birds.
		skel.setFlipX(startX < endX);
	}

	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
		game.playSound(assets.enemy_throwS, 1);
	}

	@Override
	public void draw() {
		if (skipDraw())
			return;
		if (!poly) {
			skel.setFlipX(moveRight);
		}
		skel.setY(boundingBox.y);
		skel.setX(boundingBox.x + boundingBox.width / 2);
		if (rotation > 0) {
			skel.findBone("root").setRotation(rotation);
		}
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (freeze()) {
			return;
		}
		// Animation time scales with speed, so at speed 200 it runs in real time (0.005 * 200 =
		// 1). It stops while frozen but keeps flapping while the bird falls.
		state.update(0.005f * Math.abs(speed) * delta);
		if (flying)
			return;
		updateVelocity();
		if (poly) {
			moveInLine();
		} else {
			moveHorizontal();
		}
	}

	@Override
	public void updateDeathAnimation() {
		// make it fall
		velocityY -= Physics.OBJ_GRAVITY * delta * 60;
		// Gravity is scaled by delta * 60 so the per-frame amount matches 60 frames per second;
		// the bird is deactivated once it drops below y -200.
		boundingBox.y += velocityY * delta;
		// deactivate once it has fallen out of bounds
		if (boundingBox.y < -200) {
			active = false;
		}
	}

}
