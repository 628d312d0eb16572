/*
 * An enemy that replaces one map tile with four tile regions drawn as a two-by-two block: indices
 * 4 to 7, or 0 to 3 when upside is set. update keeps trading horizontal for vertical scale to make
 * a squash-and-stretch pulse, which draw applies to every region around the block's middle.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Cactus extends DynamicEnemy {
	private float sx, sy;
	private boolean up, upside;
	private TextureRegion[] tiles;

	public Cactus(Game game, int tx, int ty, TextureRegion[] tiles, boolean upside) {
		super(game, true);
		this.tiles = tiles;
		this.upside = upside;

		// The tile position in pixels. The tile is then removed from the map so only
		// this entity draws it.
		float x = tx * game.mapLayer.getTileWidth();
		// The 70 by 100 box starts 35 px into the tile, and the upright variant sits 30 px lower.
		float y = ty * game.mapLayer.getTileHeight();
		if (upside)
			boundingBox.set(x + 35, y, 70, 100);
		else
			boundingBox.set(x + 35, (y - 30), 70, 100);
		game.removeTile(tx, ty);
		// sx and sy always sum to 1.8: sx first grows from 0.8 to 1, then swings between about 0.9
		// and 1 while sy moves between 0.9 and 0.8.
		sx = 0.8f;
		sy = 1f;
		solid = true;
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
		// Even indices form the left column at the tile's x and odd indices the right column 70 px
		// over; origins of ±35 put both columns' pivot on the shared middle line.
		int firstTile = 4, tileCount = 4;
		if (upside) {
			firstTile = 0;
			tileCount = 4;
		}
		for (int i = firstTile; i < firstTile + tileCount; ++i) {
			boolean even = isEven(i);
			float w = assets.getTextureWidth(tiles[i]);
			float h = assets.getTextureHeight(tiles[i]);
			float oX = even ? 35 : -35;
			float oY = 35;
			float posX = boundingBox.x - (boundingBox.width / 2) + (even ? 0 : 70);
			float posY;
			if (!upside) {
				// Regions 6 and 7 (or 0 and 1 when upside) are offset by 70 * sy, so the second
				// row stays against the first as sy changes.
				if (i == 6 || i == 7) {
					posY = boundingBox.y + 30 - 70 * sy;
				} else {
					posY = boundingBox.y + 30;
				}
			} else if (i == 0 || i == 1) {
				posY = boundingBox.y + 70 * sy;
			} else {
				posY = boundingBox.y;
			}
			if (upside) {
				oY = -35;
			}
			batch.draw(tiles[i], posX, posY, oX + w / 2, oY + h / 2, assets.getTextureWidth(tiles[i]), assets.getTextureHeight(tiles[i]), sx, sy, rotation);
		}
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (skipDraw())
			return;
		// Skipped or frozen cacti stop pulsing.
		if (freeze())
			return;
		if (!up) {
			sx += delta * 0.5f;
			sy -= delta * 0.5f;
			if (sx >= 1) {
				up = true;
			}
		} else {
			sx -= delta * 0.5f;
			sy += delta * 0.5f;
			if (sx < 0.9f) {
				up = false;
			}
		}
	}

	private boolean isEven(double num) {
		return num % 2 == 0;
	}
}
