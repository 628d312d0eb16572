package com.obsafen.banderadventure;

import static org.junit.Assert.*;

import com.obsafen.banderadventure.entities.Turtulie;
import com.obsafen.banderadventure.entities.Wormie;
import org.junit.Test;

/** Issue 4: the rules the level's jobs rest on, played through Main on level0.tmx. */
public class LevelRulesTest extends LevelTestBase {
	@Test
	public void aLockStopsTheHeroWithoutItsKeyAndOpensWithOne() {
		openLevel();
		put(57, 2);
		right(15);
		// 58 * 70 - 35: the 35 px wide hero stops right against the lock's left edge.
		assertEquals(58 * 70 - 35, p.boundingBox.x, 0); // the blue lock holds
		assertTrue(tile(58, 2));
		put(50, 2);
		jump(); // the blue key
		put(57, 2);
		right(15);
		assertFalse(tile(58, 2));
		// Opening a lock uses its key up.
		assertEquals(0, p.keyObtained[0]); // used up
		assertTrue(p.boundingBox.x > 58 * 70);

		put(64, 2);
		right(8); // the green key lies on the ground
		assertEquals(1, p.keyObtained[1]);
		put(73, 2);
		right(15);
		assertFalse(tile(74, 2));
		assertEquals(0, p.keyObtained[1]);
	}

	@Test
	public void aWeakBlockBreaksOnlyAfterAFifthOfASecondOnOneColumn() {
		openLevel();
		put(18, 2);
		right(30); // across the bridge without stopping
		// Crossing without stopping leaves every weak block standing.
		assertTrue(tile(19, 1) && tile(20, 1) && tile(21, 1));
		// Just above the row-1 top at 140, so the hero drops onto column 20 alone.
		p.boundingBox.setPosition(20 * 70 + 17.5f, 141);
		p.velocityX = p.velocityY = 0;
		h.frames(6); // 5 frames standing: 1/6 s
		assertTrue(tile(20, 1));
		// Two more frames take the time past 1/5 s, 6 frames.
		h.frames(2);
		assertFalse(tile(20, 1));
		// Only the column stood on breaks.
		assertTrue(tile(19, 1) && tile(21, 1));
	}

	@Test
	public void aStompBouncesTheHeroAndASideHitCostsOneLife() {
		openLevel();
		put(22, 2);
		Wormie wormie = find(Wormie.class);
		p.boundingBox.setPosition(wormie.boundingBox.x + 10, 300);
		assertTrue(until(() -> !wormie.solid, 30));
		// A stomp throws the hero up at 350 and scores 100.
		assertEquals(350, p.velocityY, 0);
		assertEquals(3, p.lives);
		assertEquals(100, g.currentScore);

		Turtulie turtle = find(Turtulie.class);
		p.boundingBox.setPosition(turtle.boundingBox.x - 100, 140);
		p.velocityY = 0;
		assertTrue(rightUntil(() -> p.lives == 2, 30));
		rightUntil(() -> p.lives == 1, 20); // for a second no other hit counts
		// The second walk into the turtle costs nothing within the second's safety.
		assertEquals(2, p.lives);
	}

	@Test
	public void completingTheLevelKeepsOnlyABetterStarCount() {
		openLevel();
		put(133, 6);
		right(5); // one star
		door();
		assertEquals(1, h.main.menu.starsCollected[0]);
		tapBone("bn_vic_retry");
		h.frames(40);
		door(); // none this time
		// A run with fewer stars never lowers the best count.
		assertEquals(1, h.main.menu.starsCollected[0]);
		tapBone("bn_vic_retry");
		h.frames(40);
		put(13, 5);
		put(133, 6);
		right(5); // two
		door();
		assertEquals(2, h.main.menu.starsCollected[0]);
	}
}
