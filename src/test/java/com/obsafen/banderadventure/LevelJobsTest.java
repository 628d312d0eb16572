package com.obsafen.banderadventure;

import static com.badlogic.gdx.Input.Keys.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.entities.Platform;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obsafen.banderadventure.entities.Spider;
import com.obsafen.banderadventure.entities.Wormie;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.PlayerAlert;
import java.util.List;
import org.junit.Test;

/** Issue 4: the jobs inside a level, played through Main with touches and keys on level0.tmx. */
public class LevelJobsTest extends LevelTestBase {
	@Test
	public void heroWalksJumpsDoubleJumpsAndHoldsForAHighJump() {
		openLevel();
		// The start: feet at y 140, the top of row 2 of 70 px rows.
		assertEquals(new Rectangle(175, 140, 35, 55), p.boundingBox);
		right(15);
		float x = p.boundingBox.x;
		assertTrue(x > 300);
		// (60, 60) is the left button, as (170, 60) is the right one.
		touch(60, 60, 10);
		assertTrue(p.boundingBox.x < x - 50);

		h.press(SPACE); h.release(SPACE);
		// Heights are measured from the ground the hero stood on, y 140.
		float single = peak(30) - 140;
		h.press(SPACE); h.release(SPACE);
		// The second press lands mid-air, eight frames in, so it counts as a double jump.
		h.frames(8);
		h.press(SPACE); h.release(SPACE);
		float twice = peak(40) - 140;
		// Space stays down through the whole rise; holding it is what makes the high jump.
		h.press(SPACE);
		float high = peak(40) - 140;
		h.release(SPACE);
		assertEquals(140, p.boundingBox.y, 0);
		// Example: a 70 px single jump needs a double jump of more than 105 px and a held jump of
		// more than 91 px.
		assertTrue(single > 60 && twice > single * 1.5f && high > single * 1.3f);

		// Walking must still work with no water layer to test against.
		g.waterLayer = null; // as loadLevel leaves it for a map with no water layer
		x = p.boundingBox.x;
		right(5);
		assertTrue(p.boundingBox.x > x);
	}

	@Test
	public void pickupsAddCoinsStarsPowerUpsKeysAndTreasure() {
		openLevel();
		right(40); // three gold coins on the way
		// Three gold coins at 100 each.
		assertEquals(300, g.currentScore);
		put(34, 6); // on the high ledge: a silver coin, then the star
		right(8);
		assertEquals(1, g.starsCollected);
		// 300 + 50 for the silver coin.
		assertEquals(350, g.currentScore);
		put(64, 2);
		jump(); // the shield over the ground
		assertEquals(1, g.powerUpGained[1]);
		put(50, 2);
		jump(); // the blue key
		assertEquals(1, p.keyObtained[0]);
		put(54, 5);
		right(12); // meat and the big treasure on the ladder's ledge
		// 350 + 60 for the meat + 500 for the big treasure = 910.
		assertEquals(350 + 60 + 500, g.currentScore);
		put(131, 6); // small treasure, then the treasure chest and the third star
		right(20);
		// 910 + 200 for the small treasure + 500 for the chest = 1610.
		assertEquals(910 + 200 + 500, g.currentScore);
		assertEquals(2, g.starsCollected);
	}

	@Test
	public void blocksBreakFromBelowItemBlocksDropTheirItemAndTheCoinBoxPays() {
		openLevel();
		put(8, 2);
		jump();
		// Feet on row 2 put the head under row 3, where the block was; a broken block scores 50.
		assertFalse(tile(8, 3));
		assertEquals(50, g.currentScore);
		put(9, 2);
		jump(); // the item block breaks and lets out a life
		assertFalse(tile(9, 3));
		// The second jump collects the life that came out.
		jump();
		assertEquals(4, p.lives);
		put(13, 2);
		jump();
		// 100 from the two broken blocks, plus 100 from the coin box.
		assertEquals(100 + 100, g.currentScore);
		assertNotNull(find(com.obsafen.banderadventure.entities.BoxCoin.class));
	}

	@Test
	public void springsPlatformsLaddersAndPipesCarryTheHero() {
		openLevel();
		// 17.5 = (70 - 35) / 2 centres the 35 px hero in column 31.
		p.boundingBox.setPosition(31 * 70 + 17.5f, 200); // drops onto the spring
		assertTrue(until(() -> p.boundingBox.y > 430, 30)); // thrown higher than a double jump
		touch(170, 60, 15);
		h.frames(15);
		// 420 is the top of row 6.
		assertEquals(420, p.boundingBox.y, 0); // on the high ledge
		Rectangle raft = null; // the platform moving over the lava
		for (Object o : g.objects) if (o instanceof Platform && ((Platform) o).horizontal) raft = ((Platform) o).boundingBox;
		p.boundingBox.setPosition(raft.x + 50, raft.y + 50);
		h.frames(20);
		float x = p.boundingBox.x;
		h.frames(30);
		assertEquals(raft.y + raft.height, p.boundingBox.y, 0);
		// Carried: the hero stays within 15 px of the same spot on the raft, yet has moved more
		// than 20 px over the last 30 frames.
		assertEquals(raft.x + 50, p.boundingBox.x, 15);
		assertNotEquals(x, p.boundingBox.x, 20);
		assertEquals(3, p.lives);

		put(53, 2);
		jump(); // onto the ladder
		hold(W, 30);
		// 364 is above the ledge top at 350 (5 rows of 70); the ladder holds the hero there.
		assertEquals(364, p.boundingBox.y, 0); // held at the ladder's top
		right(10);
		assertEquals(350, p.boundingBox.y, 0); // on the ledge
		assertTrue(p.boundingBox.x > 54 * 70);

		p.boundingBox.setPosition(7050, 300); // on the teal pipe
		p.velocityX = 0;
		h.frames(30);
		// Landed on the pipe's top at 280, four rows up.
		assertEquals(280, p.boundingBox.y, 0);
		hold(S, 5); // down: in through the teal pipe...
		assertTrue(until(() -> p.boundingBox.x > 120 * 70, 60)); // ...out of the one at 120
		assertTrue(until(() -> p.boundingBox.y >= 280, 240)); // rising a third of a pixel a frame
		right(10);
		// 8452.5 is 120 columns of 70 plus 52.5.
		assertTrue(p.boundingBox.x > 8452.5f + 50); // and walks on
	}

	@Test
	public void enemiesHurtTheHeroAndAShotKnocksThemAway() {
		openLevel();
		put(30, 2); // the hammer gives one shot
		assertEquals(1, p.bullets);
		put(35, 2);
		h.press(F); h.release(F);
		h.frames(30);
		com.obsafen.banderadventure.entities.Turtulie turtle = find(com.obsafen.banderadventure.entities.Turtulie.class);
		// A hit enemy is either gone from the objects already or still flying off.
		assertTrue(turtle == null || turtle.flying);
		assertEquals(0, p.bullets);

		put(86, 2);
		// The finger stays down so until() can run frames while the hero walks.
		h.input.touch(0, 170, 60, true); // into the spider
		assertTrue(until(() -> p.lives == 2, 60));
		h.input.touch(0, 170, 60, false);
		h.frames(30); // a second of safety after a hit
		put(61, 1);
		assertTrue(until(() -> p.lives == 1, 60)); // the fishie in its pond
	}

	@Test
	public void lavaAndSpikesCostALifeAndLavaPutsTheHeroBackOnSolidGround() {
		openLevel();
		put(14, 2);
		assertTrue(rightUntil(() -> p.lives == 2, 30)); // into the lava pit
		h.frames(60);
		assertEquals(14, (int) (p.boundingBox.x / 70)); // back on the last ground
		assertTrue(p.boundingBox.y >= 140);
		h.frames(30); // a second of safety after a hit
		put(79, 2);
		assertTrue(rightUntil(() -> p.lives == 1, 30)); // onto the spike
	}

	@Test
	public void hudFollowsLivesTimeCoinsStarsKeysAndPowerUpTimers() {
		openLevel();
		// Spied so getRegionWidth calls show whether the HUD draws the blue key.
		TextureRegion blueKey = h.main.assets.keyR[0] = spy(h.main.assets.keyR[0]);
		List<String> hud = text();
		assertTrue(hud.containsAll(List.of("Level 1", "3", "0")));
		assertTrue(hud.stream().anyMatch(t -> t.matches("00:00:\\d\\d")));
		right(40);
		put(35, 6);
		assertTrue(text().containsAll(List.of("300", "1"))); // coins and a star
		put(79, 2);
		right(10);
		assertTrue(text().contains("2")); // a life lost on the spike
		verify(blueKey, never()).getRegionWidth();
		put(50, 2);
		jump();
		h.frames(1);
		verify(blueKey, atLeastOnce()).getRegionWidth(); // the blue key at the top
		PlayerAlert alert = find(PlayerAlert.class), watched = spy(alert);
		g.objects.set(g.objects.indexOf(alert, true), watched);
		float[] after = new float[1];
		// Reads the batch alpha just after the alert draws, to check that the alert leaves it
		// opaque for what follows.
		doAnswer(i -> { i.callRealMethod(); after[0] = h.main.batch.getColor().a; return null; }).when(watched).draw();
		put(3, 2); // the alert at the start shows, and what is drawn after it stays opaque
		assertEquals(0.8f, watched.alpha, 0);
		assertEquals(1, after[0], 0);
		put(64, 2);
		jump();
		assertEquals(0.6f, g.buttonAlpha[7], 0); // the shield's button comes up...
		powerButton(1);
		h.frames(30);
		// 30 frames at 30 fps is 1 s of the shield's 10 s, leaving 0.9.
		float left = (float) GameHarness.field(g.powerTimer[1], "percent");
		assertEquals(0.9f, left, 0.01f); // ...and its clock runs down the 10 s
	}

	@Test
	public void powerUpButtonsFireMagnetShieldFlashAndFreeze() {
		openLevel();
		put(29, 2);
		jump();
		put(64, 2);
		jump();
		put(82, 2);
		jump();
		put(115, 2);
		// Indices match the buttons: 0 magnet, 1 shield, 2 flash, 3 freeze.
		assertArrayEquals(new int[] {1, 1, 1, 1}, g.powerUpGained);

		put(66, 2);
		int score = g.currentScore;
		powerButton(0); // magnet: the coins over the lava come to the hero
		// Three coins at 100 each.
		assertTrue(until(() -> g.currentScore == score + 300, 90));
		// Pressing the button uses the power-up up.
		assertEquals(0, g.powerUpGained[0]);

		powerButton(1); // shield: the spider is knocked away and no life is lost
		put(86, 2);
		right(30);
		assertTrue(find(Spider.class) == null || find(Spider.class).flying);
		assertEquals(3, p.lives);

		put(8, 2);
		right(10);
		// The distance is measured from column 8's middle, where put() stands the hero.
		float walk = p.boundingBox.x - (8 * 70 + 17.5f);
		powerButton(2); // flash: half as fast again
		put(8, 2);
		right(10);
		// Flash walks 1.5 times as far in the same 10 frames, within 5 px.
		assertEquals(walk * 1.5f, p.boundingBox.x - (8 * 70 + 17.5f), 5);

		put(20, 2);
		powerButton(3); // freeze: the wormie stands still
		float wormie = find(Wormie.class).boundingBox.x;
		h.frames(10);
		assertEquals(wormie, find(Wormie.class).boundingBox.x, 0);
		assertTrue(p.powerFreeze());
	}

	/** Three lives lost in the lava; the last one shows the game-over panel. */
	void die() {
		// Read once, since the loop changes p.lives.
		int lives = p.lives;
		for (int i = 0; i < lives; i++) {
			put(14, 2);
			right(5);
			// Time for the hero to go back on ground before the next lap.
			h.frames(60);
		}
		assertTrue(until(() -> h.dialog() != null, 120));
		assertEquals(Dialog.GAMEOVER, GameHarness.field(GameHarness.field(h.main, "dialog"), "type"));
	}

	@Test
	public void losingEveryLifeShowsGameOverWithRetryMenuAndAVideoForALife() {
		openLevel();
		die();
		tapBone("bn_g_retry");
		h.frames(40);
		assertNull(h.dialog());
		assertEquals(3, p.lives);
		assertEquals(new Rectangle(175, 140, 35, 55), p.boundingBox);

		p.lives = 1;
		die();
		tapBone("bn_tv");
		h.frames(20);
		assertEquals("TAG: Watch movie for free life", h.dialog());
		// (479, 130) is the dialog's yes button and (400, 130) its ok button.
		h.tap(479, 130);
		h.frames(20);
		// No video is ever loaded here, so the request ends in the error dialog.
		verify(h.communicator).showRewardVideoOnLoad(true, true); // none on the desktop:
		assertEquals("Error: Please check your network connection!", h.dialog());
		h.tap(400, 130);
		h.frames(40);
		assertNull(h.dialog());
		assertTrue(p.alive); // the level starts again
		assertEquals(3, p.lives);

		p.lives = 1;
		die();
		tapBone("bn_g_menu");
		h.frames(40);
		assertEquals(Main.MENU, h.main.screen);
	}

	void back() {
		// BACK is held for two frames so that the game sees it down.
		h.press(BACK);
		h.frames(2);
		h.release(BACK);
		h.frames(20);
	}

	@Test
	public void backPausesWithResumeRestartAndQuitAskingFirstWhenThereIsAScore() {
		openLevel();
		back();
		assertEquals(Dialog.PAUSE, GameHarness.field(GameHarness.field(h.main, "dialog"), "type"));
		float x = p.boundingBox.x;
		right(10);
		// While paused, input does not move the hero.
		assertEquals(x, p.boundingBox.x, 0); // the game waits
		tapBone("bn_p_play");
		h.frames(20);
		assertNull(h.dialog());
		right(10);
		assertTrue(p.boundingBox.x > x);

		put(8, 2);
		back();
		// With a score of 0 there is nothing to lose, so no question is asked.
		tapBone("bn_p_retry"); // no score yet: restarts at once
		h.frames(40);
		assertNull(h.dialog());
		// 175 is the hero's start x.
		assertEquals(175, p.boundingBox.x, 0);

		right(40);
		back();
		tapBone("bn_p_retry");
		h.frames(20);
		assertEquals("Restart: Your current score will be lost.", h.dialog());
		h.tap(479, 130);
		h.frames(40);
		assertEquals(0, g.currentScore);
		assertEquals(175, p.boundingBox.x, 0);

		right(40);
		back();
		tapBone("bn_p_menu");
		h.frames(20);
		assertEquals("Quit: Your current score will be lost.", h.dialog());
		h.tap(479, 130);
		h.frames(40);
		assertEquals(Main.MENU, h.main.screen);
	}

	@Test
	public void theDoorShowsVictoryWithTimeAndScoreWhoseButtonsWorkAndProgressIsKept() {
		openLevel();
		put(131, 6); // the small treasure, the chest and the third star
		right(20);
		door();
		assertEquals(Dialog.VICTORY, GameHarness.field(GameHarness.field(h.main, "dialog"), "type"));
		List<String> panel = text();
		assertTrue(panel.contains(g.timerString) && panel.contains(g.currentScoreStr));
		assertTrue(g.currentScore > 0);

		tapBone("bn_sharefb");
		verify(h.communicator).share("0");
		verify(Gdx.net).openURI(startsWith("market://"));
		tapBone("bn_vic_retry");
		h.frames(40);
		assertNull(h.dialog());
		assertEquals(175, p.boundingBox.x, 0);
		assertEquals(0, g.starsCollected);

		door();
		tapBone("bn_vic_next"); // there is no level 2 file, so level 1 comes again
		h.frames(40);
		assertNull(h.dialog());
		assertEquals(0, g.level);
		assertFalse(g.victoryScreen);

		g.level = 31; // the last level's panel has no next button
		door();
		// Level 31 is the last, so its panel gets no next button.
		assertNull(dialogSkel().findSlot("btn_next").getAttachment());
		tapBone("bn_vic_retry");
		h.frames(40);

		door();
		int score = g.score;
		tapBone("bn_vic_menu");
		h.frames(40);
		assertEquals(Main.MENU, h.main.screen);
		// A pause and a fresh start(false) show what survives a restart.
		h.main.pause();
		h.start(false).toMenu();
		// The single star from this run is kept for level 1, and level 2 is unlocked.
		assertEquals(1, h.main.menu.starsCollected[0]);
		assertTrue(h.main.menu.levelUnlocked[1]);
		assertEquals(score, h.main.game.score);
	}
}
