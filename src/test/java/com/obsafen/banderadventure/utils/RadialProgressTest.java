package com.obsafen.banderadventure.utils;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.Test;

public class RadialProgressTest {
	private float drawnArea;

	@Test
	public void drawsTheShareOfTheRegionThatTheTimeLeftCovers() {
		SpriteBatch batch = mock(SpriteBatch.class);
		doAnswer(i -> {
			float[] v = i.getArgument(1);
			// Each quad is a triangle from the centre: vertices 0, 1 and 2 (3 repeats 2).
			drawnArea += Math.abs((v[5] - v[0]) * (v[11] - v[1]) - (v[10] - v[0]) * (v[6] - v[1])) / 2;
			return null;
		}).when(batch).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		RadialProgress progress = new RadialProgress(new TextureRegion(mock(Texture.class), 0, 0, 60, 40),
				100, 50, 60, 40, false);
		for (float percent : new float[]{1f, 0.75f, 0.5f, 0.3f, 0.25f, 0f}) {
			drawnArea = 0;
			progress.setPercent(percent);
			progress.draw(batch);
			// A sweep from twelve o'clock covers this share of the rectangle only for the
			// symmetric cases; 0.3 ends past the top-left corner and is checked against its two triangles.
			float expected = percent == 0.3f ? 30 * 20 / 2f + areaPastCorner() : percent * 60 * 40;
			// 0.5 allows for float rounding in the summed triangles.
			assertEquals("percent " + percent, expected, drawnArea, 0.5f);
		}
	}

	/** The triangle from the centre, the top-left corner (-30, 20) and the point at 198 degrees on the left edge. */
	private static float areaPastCorner() {
		// 90° + 0.3 * 360° = 198°; tan 198° ≈ 0.325, so y ≈ -9.75 and the area is 30 * 29.75 / 2 ≈
		// 446.
		float y = (float) (-30 * Math.tan(Math.toRadians(198)));
		return 30 * (20 - y) / 2;
	}
}
