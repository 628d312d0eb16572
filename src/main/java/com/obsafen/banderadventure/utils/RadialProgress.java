package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws the part of a region that a clock hand sweeps from twelve o'clock through percent of a
 * full turn, as triangles fanned out from the region's centre.
 */
public class RadialProgress {
	private final Texture texture;
	private final float x, y, width, height, u, v, u2, v2;
	private final boolean clockwise;
	private final float[] corners;
	/**
	 * Four vertices of five floats each (x, y, packed colour, u, v) make 20. The batch draws
	 * quads, so each triangle is sent as a quad whose last point repeats.
	 */
	private final float[] vertices = new float[20];
	/**
	 * A new instance draws the whole region.
	 */
	private float percent = 1;

	public RadialProgress(TextureRegion region, float x, float y, float width, float height, boolean clockwise) {
		texture = region.getTexture();
		u = region.getU();
		v = region.getV();
		u2 = region.getU2();
		v2 = region.getV2();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.clockwise = clockwise;
		// c is the angle from the centre to the top-right corner. For a square c is 45, so the
		// corners lie at 45, 135, 225 and 315.
		float c = MathUtils.atan2(height, width) * MathUtils.radiansToDegrees;
		corners = new float[]{c, 180 - c, 180 + c, 360 - c};
	}

	public void setPercent(float percent) {
		this.percent = MathUtils.clamp(percent, 0, 1);
	}

	public void draw(SpriteBatch batch) {
		float dir = clockwise ? -1 : 1;
		// 90 degrees is twelve o'clock, and clockwise runs toward smaller angles. For example,
		// percent 0.25 clockwise ends at 0, and a full turn clockwise ends at -270.
		float end = 90 + dir * percent * 360;
		float from = 90;
		// The loop ends on exact equality, which holds because the last slice assigns end itself
		// to from. A percent of 0 draws nothing.
		while (from != end) {
			// The next edge point is the first rectangle corner passed on the way to the end.
			float to = end;
			for (float corner : corners) {
				// Each corner is also tried at ±360, so sweeps that go below 0 or past 360 still
				// stop at every corner.
				for (float turn = -360; turn <= 360; turn += 360) {
					float a = corner + turn;
					if ((a - from) * dir > 0 && (to - a) * dir > 0) to = a;
				}
			}
			drawSlice(batch, from, to);
			from = to;
		}
	}

	private void drawSlice(SpriteBatch batch, float fromDeg, float toDeg) {
		float color = batch.getPackedColor();
		setVertex(0, width / 2, height / 2, color);
		float[] p = edgePoint(fromDeg);
		setVertex(1, p[0], p[1], color);
		p = edgePoint(toDeg);
		setVertex(2, p[0], p[1], color);
		// Vertex 3 repeats vertex 2, so the quad collapses to one triangle.
		setVertex(3, p[0], p[1], color);
		batch.draw(texture, vertices, 0, 20);
	}

	/** Where a ray from the centre at this angle leaves the rectangle, in local coordinates. */
	private float[] edgePoint(float deg) {
		float dx = MathUtils.cosDeg(deg), dy = MathUtils.sinDeg(deg);
		// A near-zero component is left out of the min, so there is no division by zero at 0, 90,
		// 180 and 270 degrees.
		float scale = Math.min(Math.abs(dx) < 1e-6f ? Float.MAX_VALUE : width / 2 / Math.abs(dx),
				Math.abs(dy) < 1e-6f ? Float.MAX_VALUE : height / 2 / Math.abs(dy));
		return new float[]{width / 2 + dx * scale, height / 2 + dy * scale};
	}

	private void setVertex(int index, float localX, float localY, float color) {
		int i = index * 5;
		vertices[i] = x + localX;
		vertices[i + 1] = y + localY;
		vertices[i + 2] = color;
		vertices[i + 3] = u + (u2 - u) * localX / width;
		// v runs the other way, so the bottom edge (localY 0) takes v2.
		vertices[i + 4] = v2 + (v - v2) * localY / height;
	}
}
