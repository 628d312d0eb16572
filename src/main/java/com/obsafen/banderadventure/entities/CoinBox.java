/*
 * A bouncing box that holds 2 to 4 BoxCoins, chosen when it is built. hit gives one coin per hit
 * while the box rests and kicks it upward; the offset then falls back under gravity in animate.
 * While the player's magnet power is active, magneted releases coins on its own every 0.4 s while
 * the box is on camera. updateFrame runs a frame counter from 0 to 5, pausing 2 s at 5.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class CoinBox extends DynamicObject {
	
	private float offsetY, velocity;
	public Rectangle boundingBox = new Rectangle();
	private boolean depleted;
	/**
	 * Parallel per-coin tables; value is decremented before indexing, so they are used from the
	 * last entry down to index 0.
	 */
	private int[] item, id;
	private int value;
	private float  frameCD, frameT;
	private int frame = 5;
	/**
	 * random and tile are parallel lookup tables read with the same index; nextInt(12) + 1 picks
	 * only 1 to 12, so index 0 is never used.
	 */
	int[] random = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 17};
	int[] tile = {0, 0, 189, 190, 191, 0, 0, 0, 193, 194, 195, 196, 0};
	private float magnetD;
	float delta;
	
	public CoinBox(Game game, float x, float y) {
		super(game);
		boundingBox.set(x * game.mapLayer.getTileWidth(), y * game.mapLayer.getTileHeight(), 70, 70);
		depleted = false;
		
		this.value = game.main.gen.nextInt(3) + 2;
		item = new int[value];
		id = new int[value];
		for (int i = 0; i < item.length; i++) {
			int num = game.main.gen.nextInt(12) + 1;
			item[i] = random[num];
			id[i] = tile[num];
		}
	}

	@Override public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
		if (game.player.powerMagnet()) magneted();
	}
	
	private void updateFrame() {
		// frameCD pauses the cycle; once it is below zero the frame steps every 0.08 s, gets a 2 s
		// pause on reaching 5, and wraps to 0 past 5.
		if ((frameCD -= delta) < 0) {
			if ((frameT -= delta) < 0) {
				frame++;
				frameT = 0.08f;
				if (frame == 5) frameCD = 2f;
				if (frame > 5) frame = 0;
			}
		}
	}
	
	private void animate() {
		offsetY += velocity * delta;
		// Gravity is 1500 units/s²: hit's velocity of 200 peaks at about 13.3 units after 0.13 s.
		// offsetY is clamped at the ground.
		velocity -= 60 * 25 * delta;
		if (offsetY < 0) offsetY = 0;
	}
	
	public void hit() {
		// Hits are ignored while the box is empty or still in the air.
		if (value <= 0 || offsetY > 0) return;
		
		value--;
		if (value <= 0) depleted = true;
		
		float posX = boundingBox.x + boundingBox.width / 2;
		game.objects.add(new BoxCoin(game, 
		posX, 
		boundingBox.y + boundingBox.height / 2, item[value], id[value], false));
		
		game.addScore(posX, boundingBox.y + boundingBox.height + 40, 100);
		game.playSound(assets.coinBoxS, 1);
		this.velocity = 200;
	}
	
	private void magneted() {
		// Waits 0.4 s of accumulated time before each magnet coin; a depleted box skips the wait
		// but then returns at the value check.
		if (magnetD < 0.4f && !depleted) {
			magnetD += delta;
			return;
		}
		if (value <= 0 || outCam()) return;
		value--;
		if (value <= 0) depleted = true;

		game.objects.add(new BoxCoin(game, 
		boundingBox.x + boundingBox.width / 2, 
		boundingBox.y + boundingBox.height / 2, item[value], id[value], true));
		magnetD = 0;
	}
	
	private boolean outCam() {
		OrthographicCamera cam = game.camHandler.getCam();
		Rectangle rect = boundingBox;
		// The top and bottom edges are inset 20 units, so a box near a vertical edge already
		// counts as off camera.
		return (rect.x + rect.width < cam.position.x - cam.viewportWidth / 2
		|| rect.x > cam.position.x + cam.viewportWidth / 2
		|| rect.y > cam.position.y + cam.viewportHeight / 2 - 20
		|| rect.y + rect.height < cam.position.y - cam.viewportHeight / 2 + 20);
	}
	
	@Override public void draw() {
		if (skipDraw(boundingBox)) return;
		
		batch.setColor(1f, 1f, 1f, 1f);
		if (depleted) batch.draw(game.coinBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
		else batch.draw(game.coinBoxR, boundingBox.x, boundingBox.y + offsetY);
	}
	
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
