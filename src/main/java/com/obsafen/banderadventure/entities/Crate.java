/*
 * A treasure chest from a map object, shown with a looping Spine "idle" animation. Each update
 * advances the animation and checks overlap with the player. The first overlap gives 500 points,
 * plays the treasure sound and switches to a one-shot "take" animation; the collected flag blocks
 * any later reward.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class Crate extends DynamicObject {

	Skeleton skel;
	AnimationState state;
	Rectangle boundingBox = new Rectangle();
	float WIDTH = 60, HEIGHT = 60;
	int outfit;
	public boolean collected;

	public Crate(Game game, MapObject obj) {
		super(game);
		Rectangle rect = ((RectangleMapObject) obj).getRectangle();
		
		skel = new Skeleton(assets.treasureData);
		state = new AnimationState(new AnimationStateData(assets.treasureData));
		state.setAnimation(0, "idle", true);
		
		skel.setX(rect.x + game.mapLayer.getTileWidth() / 2f); 
		skel.setY(rect.y);
		
		// With tile height 70 the box sits at rect.y - (60 - 70) - 5 = rect.y + 5.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2f - WIDTH / 2, rect.y - (HEIGHT - game.mapLayer.getTileHeight()) - 5, WIDTH, HEIGHT);
	}
	
	public void checkPlayerCollision() {
		if (!Intersector.overlaps(boundingBox, game.player.boundingBox) || collected) return;
		game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 500);
		collected = true;
		state.setAnimation(0, "take", false);
		game.playSound(assets.treasureS, 1);
	}
	
	@Override public void draw() {
		if (skipDraw(boundingBox)) return;

		// The skeleton is drawn 22 units above the box bottom.
		skel.setY(boundingBox.y + 22);

		// The animation is applied before the world transform is computed, so the drawn pose
		// reflects this frame.
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}
	
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override public void update(float delta) {
		state.update(delta);
		checkPlayerCollision();
		
	}
}
