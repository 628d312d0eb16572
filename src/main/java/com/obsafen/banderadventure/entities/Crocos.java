/*
 * Crocos is an enemy that jumps up and down under gravity inside its map rectangle, shown as a
 * Spine skeleton looping the "move" animation. The constructor centres the skeleton and bounding
 * box on the middle of the object's tile column and derives the jump speed from the rectangle's
 * height. Each update advances the animation, moves the enemy through the inherited gravity step,
 * checks for a player hit and tilts the body to match its vertical velocity. draw then copies that
 * tilt and the box position into the skeleton before rendering it.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.VerticalEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Crocos extends VerticalEnemy {
	
	float WIDTH = 35;
	float HEIGHT = 65;
	AnimationState state;
	AnimationStateData animData;
	int frame;
	float frameT;

	public Crocos(Game g, MapObject obj) {
		super(g, obj);
		Rectangle r = ((RectangleMapObject)obj).getRectangle();
		
		setSkel(new Skeleton(assets.crocData));
		skel.setSlotsToSetupPose();
		state = new AnimationState(new AnimationStateData(assets.crocData));
		state.setAnimation(0,"move", true);
		
		
		skel.setX(r.x+game.mapLayer.getTileWidth()/2);
		skel.setY(r.y);
		startPoint = r.y;
		endPoint = r.y+r.height;
		// The box is WIDTH wide and centred half a tile right of the object's x, for example r.x
		// 140 with 70-wide tiles gives 140+35-17.5 = 157.5.
		boundingBox.set(r.x+game.mapLayer.getTileWidth()/2-WIDTH/2, r.y, WIDTH, HEIGHT);
		
		// jump speed needed to cover the object's height
		float h = endPoint-startPoint;
		affectedByGravity = true;
		drawOrder = -1;
		// Height 120 gives sqrt(7200), about 84.9.
		jumpSpeed = (float) Math.sqrt(h*60);
	}
	

	@Override
	public void destroyed(float freezeFactor, float playerX) {
		super.destroyed(freezeFactor, playerX);
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
		game.playSound(assets.enemy_throwS, 1);
	}
	
	@Override
	public void update(float d) {
		super.update(d);
		// super.update still runs first, but while frozen or flying the animation, movement,
		// collision and tilt all pause.
		if (freeze() || flying) return;
		state.update(d);
		moveGravity();
		
		checkPlayerCollision();

		
		updateTilt();
	}
	
	/**
	 * Rotation is twice the vertical speed, clamped to ±90: 30 gives 60, 50 gives 90, -20 gives
	 * -40, and exactly 0 takes the else branch and gives 0.
	 */
	void updateTilt(){
		if (velocityY > 0){
			if (velocityY < 45){
				rotation = velocityY*2;
			} else rotation = 90;
		}else{
			if (velocityY > -45){
				rotation = velocityY*2;			
			}else rotation = -90;
		}
	}

	@Override
	public void draw() {
		if (skipDraw() ) return;

		skel.findBone("root").setRotation(rotation);
		skel.setX(boundingBox.x+WIDTH/2);
		// The skeleton sits at the box centre here, while the constructor placed it at the box
		// bottom; this per-frame position replaces that one.
		skel.setY(boundingBox.y+HEIGHT/2);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
