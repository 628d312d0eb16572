/*
 * A map pickup whose category (object: power-up, goods or key) and item (type, which also indexes
 * its texture) come from map properties. Scrap items and regular ones read these from different
 * keys. Each update skips off-screen items, animates a wobble or magnet pull, and on first overlap
 * with the player applies the reward for the category. After collection only five Effect particles
 * are drawn, and they fade out before the item deactivates.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

import java.util.Iterator;

public class Collectible extends DynamicObject {
		
	//types
	static final int POWERUP = 100, GOODS = 102, KEY = 101;

	//goods
	static final int STAR = 0;
	static final int HAMMER = 1;
	static final int LIFE = 2;
	static final int COIN_GOLD = 3;
	static final int COIN_SILVER = 4;
	static final int COIN_BRONZE = 5;
	
	//powerups
	static final int FLASH = 6;
	static final int SHIELD = 7;
	static final int MAGNET = 8;
	
	static final int LEMON = 9;
	static final int APPLE = 10;
	static final int WATERMELON = 11;
	static final int MEAT = 12;

	//keys
	static final int KEY_BLUE = 13, KEY_GREEN = 14, KEY_RED = 15, KEY_YELLOW = 16;
	
	static final int FREEZE = 17;

	float yAcc;
	float speed;
	private Circle bounds = new Circle();
	private int type, object;
	private boolean collected, magnet;
	private float rot, glowRot, radius, miniAlpha, miniT, deg, delta, offDel;
	private Array effect = new Array();
	private int worth;
	int coinF;
	float coinT;
	
	public Collectible(Game game, MapProperties prop, float tileX, float tileY, boolean scrap) {
		super(game);
		active = true;
		miniAlpha = 1;
		// Center of the tile, truncated: tileX 3 with width 70 gives 210 + 35 = 245.
		float x = (int)(tileX * game.mapLayer.getTileWidth() + game.mapLayer.getTileWidth() / 2f);
		float y = (int)(tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() / 2f);

		if (scrap) {
			// A missing key makes parseInt throw.
			type = Integer.parseInt(prop.get("item", String.class)); 
			object = Integer.parseInt(prop.get("blocked", String.class));
		} else {
			type = Integer.parseInt(prop.get("collectible", String.class)); 
			object = Integer.parseInt(prop.get("object", String.class));
			// A random start delay of 0 to 1 s keeps neighbouring items from wobbling in step.
			offDel = MathUtils.random(0, 1f);
			// Without a "worth" property, worth stays 0.
			if (prop.containsKey("worth")) worth = Integer.parseInt(prop.get("worth", String.class));
		}
		bounds.set(x, y, 30);
	}
	
	private void updateAnimation() {
		// Once latched, magnet stays on for this item even after the power ends.
		if (game.player.powerMagnet() && !magnet && !skipDraw(bounds)) {
			magnet = true;
		}	
		if (magnet) {
			// speed grows by elapsed seconds, so the pull of 400 × speed reaches 200 units/s after
			// 0.5 s.
			speed += delta;
			float angle = MathUtils.atan2(game.player.boundingBox.y + game.player.boundingBox.height / 2 - (bounds.y + bounds.radius / 2), 
			game.player.boundingBox.x + game.player.boundingBox.width / 2 - (bounds.x + bounds.radius / 2));
			bounds.x += MathUtils.cos(angle) * delta * 400 * speed; 
			bounds.y += MathUtils.sin(angle) * delta * 400 * speed;
			return;
		}
		if (offDel > 0) {
			offDel -= delta;
			return;
		}
		deg += delta * 460;
		// Tilt is rounded from -9 to 3 degrees, about 1.28 swings per second.
		rot = MathUtils.round(MathUtils.sinDeg(deg) * 6 - 3);
		// The glow turns 1 degree per update, so its spin rate follows the frame rate.
		glowRot -= 1;
	}

	public void draw() {
		if (skipDraw(bounds)) return;
		
		if (collected) {
			for (Iterator<Effect> eff = effect.iterator(); eff.hasNext();) eff.next().draw(batch, assets.collectibleR[type]);
			return;
		}
		
		batch.setColor(1f, 1f, 1f, 1f);
		// Only power-ups, stars and lives get the spinning glow behind them.
		if (object == POWERUP || type == STAR || type == LIFE) 
		batch.draw(assets.powerGlowR, 
		bounds.x - assets.getTextureWidth(assets.powerGlowR) / 2f, 
		bounds.y - assets.getTextureHeight(assets.powerGlowR) / 2f,
		assets.getTextureWidth(assets.powerGlowR) / 2f, assets.getTextureHeight(assets.powerGlowR) / 2f,
		assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR),
		1, 1, glowRot);
		
		batch.draw(assets.collectibleR[type], bounds.x - bounds.radius, bounds.y - bounds.radius, bounds.radius, bounds.radius, bounds.radius * 2, bounds.radius * 2, 1, 1, rot);
	}
	
	@Override public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	@Override public void update(float delta) {
		this.delta = delta;

		// Off-screen items neither animate nor can be collected.
		if (skipDraw(bounds)) return;	
		
		updateAnimation();
		
		// The collected flag ensures each reward is applied only once.
		if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
			for (int i = 0; i < 5; i++) effect.add(new Effect(bounds));
			collected = true;
			
			if (object == POWERUP) {
				switch (type) {
					// Each power-up type maps to its own id for the player; other types in this
					// category give nothing.
					case FLASH : game.player.getPowerUp(3); break;
					case SHIELD : game.player.getPowerUp(2); break;
					case MAGNET : game.player.getPowerUp(4); break;
					case FREEZE : game.player.getPowerUp(5); break;
					default : break;
				}
			}
			if (object == GOODS) {
				switch (type) {
					case STAR : game.playSound(assets.starS, 1);
								game.starsCollected++; break;
					case LIFE : 
						game.playSound(assets.lifeS, 1);
						game.player.lives++;
						game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
						break;
					case HAMMER : game.playSound(assets.axeS, 1); game.player.addPowerUp(1, false); break;
					// Coins, fruit and any other goods type score worth plus a bonus scaled by a
					// menu item quantity: a factor of 0.5 with worth 10 gives 10 + 5.
					default : game.playSound(assets.coinS, 1);
					int bonus = (int)(game.main.menu.itemQuant[game.main.menu.itemUnlock[5]] * worth);
					game.addScore(bounds.x, bounds.y, worth + bonus);
				}
			}
			if (object == KEY) {
				// Key types 13 to 16 map to slots 0 to 3.
				game.player.keyObtained[type - KEY_BLUE]++;
				game.playSound(assets.keyS, 1);
			}
		}
		
		if (collected) {
			// Short-circuit: alpha starts falling only after 0.3 s, then drops at 3 per second, so
			// the item ends about 0.63 s after pickup.
			if ((miniT += delta) > 0.3f && (miniAlpha -= delta * 3) < 0) { 
				miniAlpha = 0; 
				this.effect.clear(); 
				active = false; 
			}
			for (Iterator<Effect> eff = effect.iterator(); eff.hasNext();) eff.next().update(delta, miniAlpha);
		}
	}
}
