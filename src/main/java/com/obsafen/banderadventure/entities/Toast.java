/*
 * A map-placed bounce pad. The constructor reads its corner and a numeric "force" property from a
 * rectangle map object. hit() starts a one-shot animation, and each update advances that animation
 * by one tick. Only the rectangle's position is used, because the hit area is fixed at 70 by 35.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class Toast extends DynamicObject {
	public Rectangle boundingBox = new Rectangle();
	public float force;
	float delta;
	private boolean activated;
	private TextureRegion[] texture;
	private int frameTicks, frame;

	public Toast(Game game, MapObject object, TextureRegion[] texture) {
		super(game);
		RectangleMapObject rectObj = ((RectangleMapObject) object);
		Rectangle rect = rectObj.getRectangle();
		boundingBox.set(rect.x, rect.y, 70, 35);
		// Float.parseFloat throws if the "force" property is missing or not a number, so every
		// placed object needs one.
		force = Float.parseFloat(rectObj.getProperties().get("force", String.class));
		this.texture = texture;
		frame = 0;
	}

	/**
	 * Each frame is held for four updates (frameTicks counts 0 to 3). Frames 0 to 3 play once, then it
	 * resets to frame 0 and stops, so texture needs at least four regions.
	 */
	private void updateAnimation() {
		// Ticks are counted per update call, not per elapsed time, so one hit plays for 16
		// updates. A hit during playback only keeps activated true and does not restart the
		// frames.
		if (activated) {
			if (frameTicks < 3) {
				frameTicks++;
				return;
			}
			else {
				if (frame >= 3) {
					frame = 0;
					activated = false;
				}
				else {
					frame++;
				}
				
				frameTicks = 0;
			}
		}
	}

	public void draw() {
		if (skipDraw(boundingBox)) return;
		// The region is drawn at its own size from the box corner, not at the box's size.
		batch.draw(texture[frame], boundingBox.x, boundingBox.y, assets.getTextureWidth(texture[frame]), assets.getTextureHeight(texture[frame]));
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	public void hit() {
		activated = true;
	}

	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
	}

}
