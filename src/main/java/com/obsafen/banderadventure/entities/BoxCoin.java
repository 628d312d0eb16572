/*
 * A collectible spawned with an upward velocity of 400 that rises, slows, falls onto blocked tiles
 * and drifts sideways, bouncing off walls, until the player touches it or it times out. update
 * handles this motion, or, with the magnet flag set, steers the item straight at the player.
 * checkPlayerCollision grants the pickup once through applyPickup, then fades a burst of Effect
 * particles before deactivating. type selects both the texture in assets.collectibleR and the
 * pickup effect, while tileId names the map tile whose "worth" property scores a coin.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.TiledHelper;

public class BoxCoin extends DynamicObject {
	/**
	 * tileId is read only for coins, to look up the tile's "worth".
	 */
	private int tileId, type;
	private Circle bounds;
	private Array coinEffect;
	/**
	 * activeT is the item's lifetime outside magnet mode; miniT and miniAlpha time the fade after
	 * pickup; alpha blinks toward tarAlpha.
	 */
	private float activeT, miniAlpha, miniT, tarAlpha, alpha;
	private boolean magnet, collected, moveRight;
	private TiledHelper tiledHelper;
	private float velocity, deg, scale;
	float delta, speed;

	BoxCoin(Game game, float x, float y, int type, int id, boolean magnet) {
		super(game);
		tiledHelper = game.tiledHelper;
		coinEffect = new Array();
		bounds = new Circle();
		velocity = 400;
		this.type = type;
		this.tileId = id;
		drawOrder = -1;
		this.magnet = magnet;
		miniAlpha = 1f;
		// The collision circle has radius 30 and is centered on the spawn point.
		bounds.set(x, y, 30);
		speed = 50;
		// The drift direction is picked at random from the game's generator.
		moveRight = game.main.gen.nextBoolean();
		alpha = 1;
	}

	/**
	 * Each case plays a sound and applies one effect: a hammer, an extra life with floating text,
	 * or power-ups 3, 2, 4 and 5.
	 */
	private void applyPickup() {
		switch (type) {
		case Collectible.HAMMER:
			game.playSound(assets.axeS, 1);
			game.player.addPowerUp(1, false);
			return;
		case Collectible.LIFE:
			game.playSound(assets.lifeS, 1);
			game.player.lives++;
			game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
			return;
		case Collectible.FLASH:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(3);
			break;
		case Collectible.SHIELD:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(2);
			break;
		case Collectible.MAGNET:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(4);
			break;
		case Collectible.FREEZE:
			game.playSound(assets.power_takeS, 1);
			game.player.getPowerUp(5);
			break;
		default:
			game.playSound(assets.coinS, 1);
			// Coins score their tile's "worth" plus that value times an item multiplier,
			// truncated: worth 10 with a multiplier of 0.5 gives 15.
			int points = Integer.parseInt(assets.map.getTileSets().getTile(tileId).getProperties().get("worth", String.class));
			game.addScore(bounds.x, bounds.y, points + (int) (game.main.menu.itemQuant[game.main.menu.itemUnlock[5]] * points));
		}
	}

	private void checkLeftSideCollision() {
		float x = bounds.x - bounds.radius;
		// The left edge is probed at the center's height and at the circle's bottom; a hit pushes
		// the circle just right of that tile and turns it around.
		if (tiledHelper.tileContainsProperty(x, bounds.y, "blocked") || tiledHelper.tileContainsProperty(x, bounds.y - bounds.radius, "blocked")) {
			bounds.x = (tiledHelper.getTileX(x) + 1) * game.mapLayer.getTileWidth() + bounds.radius;
			moveRight = true;
		}
	}

	private void checkPlayerCollision() {
		// While skipDraw is true, neither the pickup nor the fade-out progresses.
		if (skipDraw(bounds)) {
			return;
		}
		if (Intersector.overlaps(bounds, game.player.boundingBox)) {
			// collected guards the pickup, so overlapping on later frames does not grant it again.
			if (!collected) {
				for (int i = 0; i < 5; i++) {
					coinEffect.add(new Effect(bounds));
				}
				collected = true;
				applyPickup();
			}
		}
		if (collected) {
			miniT += delta;
			// The burst holds for 0.3 s, then fades at 3 per second, taking about a third of a
			// second, before the item is deactivated.
			if (miniT > 0.3f) {
				miniAlpha -= delta * 3;
				if (miniAlpha < 0) {
					miniAlpha = 0;
					coinEffect.clear();
					active = false;
				}
			}
			for (Object obj : coinEffect) {
				Effect effect = (Effect) obj;
				effect.update(delta, miniAlpha);
			}
			return;
		}
	}

	private void checkRightSideCollision() {
		float x = bounds.x + bounds.radius;
		if (tiledHelper.tileContainsProperty(x, bounds.y, "blocked") || tiledHelper.tileContainsProperty(x, bounds.y - bounds.radius, "blocked")) {
			// This mirrors the left-side check: the circle is set flush against the blocked tile's
			// left side.
			bounds.x = tiledHelper.getTileX(x) * game.mapLayer.getTileWidth() - bounds.radius;
			moveRight = false;
		}
	}

	/**
	 * alpha moves 5 per second toward tarAlpha, and the target flips at each end; tarAlpha starts
	 * at 0, so alpha swings between 1 and 0 every 0.2 s, a 0.4 s blink.
	 */
	private void updateAlpha() {
		if (alpha < tarAlpha) {
			alpha += delta * 5;
			if (alpha >= tarAlpha) {
				alpha = tarAlpha;
				tarAlpha = 0;
			}
		} else if (alpha > tarAlpha) {
			alpha -= delta * 5;
			if (alpha <= tarAlpha) {
				alpha = tarAlpha;
				tarAlpha = 1;
			}
		}
	}

	private void verticalCollision() {
		float y = bounds.y - bounds.radius;
		int cell = tiledHelper.getTileY(y);
		// The bottom is probed at the center and 1 px inside each side; on a hit, the circle is
		// placed on top of that tile row and vertical velocity stops.
		if (tiledHelper.tileContainsProperty(bounds.x, y, "blocked") || tiledHelper.tileContainsProperty(bounds.x - bounds.radius + 1, y, "blocked")
				|| tiledHelper.tileContainsProperty(bounds.x + bounds.radius - 1, y, "blocked")) {
			bounds.y = (cell * game.mapLayer.getTileHeight()) + game.mapLayer.getTileHeight() + bounds.radius;
			velocity = 0;
		}
	}

	@Override
	public void draw() {
		if (skipDraw(bounds))
			return;
		if (!collected) {
			batch.setColor(1, 1, 1, alpha);
			float width = assets.getTextureWidth(assets.collectibleR[type]);
			float height = assets.getTextureHeight(assets.collectibleR[type]);
			batch.draw(assets.collectibleR[type], bounds.x - width / 2, bounds.y - height / 2, width / 2, height / 2, width, height, scale, scale, 0);
			return;
		}
		for (Object obj : coinEffect) {
			Effect effect = (Effect) obj;
			effect.draw(batch, assets.collectibleR[type]);
		}
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		checkPlayerCollision();
		// Velocity drops by 1000 per second (25 * 1.6 * 25). From 400 it reaches 200 after 0.2 s,
		// where a magnet item switches to homing, and 0 after 0.4 s, about 80 px up; after that
		// the item falls and tile checks begin.
		if (!magnet || velocity > 200) {
			bounds.y += velocity * delta;
			velocity -= 25 * 1.6f * delta * 25;
			if (velocity <= 0) {
				verticalCollision();
				drawOrder = 0;
			}
			// Picking up the magnet power turns on homing for this item; otherwise the item drifts
			// at 1.5 * speed, which is 75 px/s.
			if (game.player.powerMagnet()) {
				magnet = true;
			} else if (moveRight) {
				bounds.x += (speed * 1.5f) * delta;
				checkRightSideCollision();
			} else {
				bounds.x -= (speed * 1.5f) * delta;
				checkLeftSideCollision();
			}
			// after 3 seconds start blinking, disappear after 5
			activeT += delta;
			if (activeT > 3) {
				updateAlpha();
				if (activeT > 5) {
					active = false;
				}
			}
		} else {
			{
				// Homing: speed grows by 1 per second and the step is 10 * speed, so the item
				// starts at 500 px/s toward the player's center. activeT does not advance here, so
				// a homing item never times out.
				drawOrder = 0;
				speed += delta;
				float angle = MathUtils.atan2(game.player.boundingBox.y + game.player.boundingBox.height / 2 - bounds.y,
						game.player.boundingBox.x + game.player.boundingBox.width / 2 - bounds.x);
				bounds.x += MathUtils.cos(angle) * delta * 10 * speed;
				bounds.y += MathUtils.sin(angle) * delta * 10 * speed;

			}
		}
		deg += delta * 650;
		// The pulse scale is sin * 10 + 90, rounded, then divided by 100, so it ranges from 0.80
		// to 1.00 and cycles about every 0.55 s at 650 degrees per second.
		scale = MathUtils.round((MathUtils.sinDeg(deg) * 10) + 90) * 0.01f;
	}
}
