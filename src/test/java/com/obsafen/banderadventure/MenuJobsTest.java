/*
 * Drives the level-select menu through GameHarness as a user would: each test starts Main,
 * advances frames, taps or swipes at screen points, then checks Main's state, private fields read
 * by reflection through GameHarness.field, dialog text and calls on the mocked communicator, music
 * and sounds. Tests that check what is kept pause Main and start it again with start(false), then
 * check the same fields.
 */
package com.obsafen.banderadventure;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.lang.reflect.Field;
import java.util.Random;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The level-select menu's jobs (issue 3), each run through Main with scripted taps, swipes and keys. */
public class MenuJobsTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own harness.
	 */
	final GameHarness h = new GameHarness();

	// Where the screens hit-test, in 800x480 units, y upward.
	void yes() { h.tap(479, 130); h.frames(20); }
	void no() { h.tap(321, 130); h.frames(20); }
	void ok() { h.tap(400, 130); h.frames(20); }
	void options() { h.tap(60, 55); h.frames(15); }
	/**
	 * Pauses the running Main, then starts again with start(false) and goes to the menu, so the
	 * following asserts see only what survived the restart.
	 */
	void restart() { h.main.pause(); h.start(false).toMenu(); }
	void shop() { h.tap(170, 55); h.frames(30); }
	void buy() { h.tap(400, 125); h.frames(5); } // the centred item's buy button
	/**
	 * The shop's scroll offset lives in a private field of the menu's private shop object, so it
	 * is read in two reflective steps.
	 */
	float shopPos() { return (float) GameHarness.field(GameHarness.field(h.main.menu, "shop"), "shopPos"); }
	/**
	 * Each zone is 800 wide, so zone n sits at menuPos -800 * n.
	 */
	float menuPos() { return (float) GameHarness.field(h.main.menu, "menuPos"); }

	@Test
	public void loadingShowsPercentThenFadesIntoMenuWithMusic() {
		h.start(true);
		// The font is spied before any loading frame runs, so every percent the loading screen
		// draws is recorded.
		BitmapFont font = h.main.assets.font = spy(h.main.assets.font);
		while (h.main.screen == 0) h.frames(1);
		ArgumentCaptor<CharSequence> text = ArgumentCaptor.forClass(CharSequence.class);
		verify(font, atLeastOnce()).draw(any(), text.capture(), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
		assertTrue(text.getAllValues().contains("Please wait... 100%"));
		// The pattern matches only 0% to 99%, so at least one value short of 100% was drawn before
		// loading finished.
		assertTrue(text.getAllValues().stream().anyMatch(t -> t.toString().matches("Please wait\\.\\.\\. [1-9]?\\d%")));

		assertEquals(Main.MENU, h.main.screen);
		assertEquals(1f, GameHarness.field(h.main, "transitionAlpha"));
		h.frames(30);
		assertEquals(0f, GameHarness.field(h.main, "transitionAlpha"));
		Music music = h.main.assets.activeMusic;
		verify(music).play();
		assertEquals(0.1f, music.getVolume(), 1e-6); // held low under the privacy dialog
		yes();
		h.frames(60);
		assertEquals(0.5f, music.getVolume(), 1e-6);
	}

	@Test
	public void privacyDialogShowsUntilAcceptedAndTheChoiceIsKept() {
		h.start(true).load();
		assertEquals("Privacy: We keep your progress on this device. Accept?", h.dialog());
		// Refusing keeps userAgreement false, which is why the next start asks again.
		no();
		assertNull(h.dialog());
		assertFalse(h.main.menu.userAgreement);

		h.main.pause();
		h.start(false).load();
		assertTrue(h.dialog().startsWith("Privacy"));
		yes();
		assertTrue(h.main.menu.userAgreement);

		h.main.pause();
		h.start(false).load();
		assertNull(h.dialog());
	}

	@Test
	public void dailyGiftComesOnceADayAndOnlyAfterPrivacyIsAccepted() {
		h.day = 20000;
		// The first start gives no gift, so the score stays 0.
		h.start(true).toMenu();
		assertEquals(0, h.main.game.score);

		h.main.pause();
		h.start(false);
		// A seeded Random set before load makes the gift's draw repeat on every run.
		h.main.gen = new Random(3);
		h.load();
		int gift = h.main.game.score;
		assertTrue(gift >= 10000 && gift <= 50000 && gift % 10000 == 0);
		assertEquals("Free Coins: You've got daily gift of " + gift + " Coins", h.dialog());
		ok();

		restart();
		// A restart on the same day gives no second gift and keeps the first.
		assertNull(h.dialog());
		assertEquals(gift, h.main.game.score);
	}

	@Test
	public void ratePromptLeadsToRatingAndTheRatedBonusComesOnce() throws Exception {
		h.start(true).toMenu();
		h.main.pause();
		h.start(false);
		Field timer = Main.class.getDeclaredField("rateTimer");
		timer.setAccessible(true);
		timer.setFloat(h.main, -1); // the prompt's timer has run out
		h.load();
		assertEquals("Free Coins: Rate this game and unlock 200,000 Coins!", h.dialog());
		yes();
		assertEquals("Give Star: Rate and Review us on Playstore?", h.dialog());
		yes();
		assertTrue(h.main.game.ratedApp);
		verify(h.communicator).openRateURL();

		// The bonus dialog comes on the start after rating; the next restart shows nothing and the
		// score stays at 200,000.
		restart();
		assertEquals("Bonus!: You've unlock 200,000 Coins", h.dialog());
		ok();
		assertEquals(200000, h.main.game.score);

		restart();
		assertNull(h.dialog());
		assertEquals(200000, h.main.game.score);
	}

	@Test
	public void browsesTheFourZonesWithButtonsSwipesAndFlings() {
		h.start(true).toMenu();
		h.tap(726, 258); // next
		h.frames(60);
		assertEquals(-800, menuPos(), 0);
		h.tap(73, 258); // prev
		h.frames(60);
		assertEquals(0, menuPos(), 0);
		h.swipe(600, 440, 240, 16, 10); // a slow short swipe springs back
		h.frames(60);
		assertEquals(0, menuPos(), 0);
		h.swipe(600, 100, 240, 50, 10); // a slow long one moves a zone
		h.frames(60);
		assertEquals(-800, menuPos(), 0);
		h.swipe(600, 440, 240, 4, 0); // a fling of the same short length moves one too
		h.frames(60);
		assertEquals(-1600, menuPos(), 0);
		h.swipe(600, 440, 240, 4, 0);
		h.frames(60);
		assertEquals(-2400, menuPos(), 0);
		// Next from the fourth zone leaves menuPos at -2400.
		h.tap(726, 258); // the fourth zone is the last
		h.frames(90);
		assertEquals(-2400, menuPos(), 0);
	}

	@Test
	public void lockedLevelBouncesAndAnUnlockedOneOpensTheGame() {
		h.start(true).toMenu();
		h.tap(335, 341); // level 2, locked
		// A locked level plays the refusal sound and leaves the menu up, with no world loading.
		verify(h.main.assets.menu_noS).play(1f);
		h.frames(60);
		assertEquals(Main.MENU, h.main.screen);
		assertFalse(h.main.menu.loadingWorld);

		h.tap(205, 341); // level 1
		verify(h.main.assets.levelS).play(1f);
		h.frames(60);
		assertEquals(0, h.main.menu.levelToLoad);
		assertEquals(1, h.main.screen); // GAME
		assertNotNull(h.main.assets.map);
	}

	@Test
	public void aZoneWithoutEnoughStarsAsksForMore() {
		h.start(true).toMenu();
		h.main.menu.levelUnlocked[8] = true;
		// Five levels with two stars each give ten stars here, and the dialog asks for eight more.
		for (int i = 0; i < 5; i++) h.main.menu.starsCollected[i] = 2;
		h.tap(726, 258);
		h.frames(60);
		h.tap(205, 341); // level 9, the second zone's first
		assertEquals("Feedback: You need 8 more Star to continue", h.dialog());
		h.frames(60);
		assertEquals(Main.MENU, h.main.screen);
		assertFalse(h.main.menu.loadingWorld);
	}

	@Test
	public void optionsBarTogglesSoundMusicAndNotificationsAndKeepsThem() {
		h.start(true).toMenu();
		Music music = h.main.assets.activeMusic;
		options();
		// The sound, music and notification toggles sit in a column at x 59, 70 px apart; each tap
		// flips one.
		h.tap(59, 360);
		h.tap(59, 290);
		h.tap(59, 220);
		assertFalse(h.main.menu.soundOn || h.main.menu.musicOn || h.main.menu.notifOn);
		assertFalse(music.isPlaying());

		restart();
		assertFalse(h.main.menu.soundOn || h.main.menu.musicOn || h.main.menu.notifOn);
		// After the restart with music off, the new active track is never started.
		verify(h.main.assets.activeMusic, never()).play();
		options();
		h.tap(59, 360);
		h.tap(59, 290);
		h.tap(59, 220);
		assertTrue(h.main.menu.soundOn && h.main.menu.musicOn && h.main.menu.notifOn);
		assertTrue(h.main.assets.activeMusic.isPlaying());
	}

	@Test
	public void rateAndShareButtonsReachTheCommunicator() {
		h.start(true).toMenu();
		options();
		h.tap(59, 150);
		assertEquals("Rate Me: Would you give 1 to 5 Star on Playstore?", h.dialog());
		yes();
		verify(h.communicator).openRateURL();
		assertTrue(h.main.game.ratedApp);
		h.tap(740, 50);
		verify(h.communicator).share();
		// Both the rate answer and the share button open the store page, hence two calls.
		verify(Gdx.net, times(2)).openURI("market://details?id=" + BuildConfig.APPLICATION_ID);
	}

	@Test
	public void backOnTheMenuAsksFeelTiredAndExitsOnYes() {
		h.start(true).toMenu();
		h.press(Input.Keys.BACK);
		h.frames(1);
		h.release(Input.Keys.BACK);
		assertEquals("Exit: Feel tired?", h.dialog());
		yes();
		verify(h.communicator).exitapp();
	}

	@Test
	public void shopScrollsAndBuysAnUpgradeThatIsKept() {
		h.start(true).toMenu();
		h.main.game.score = 20000;
		shop();
		assertEquals(2, h.main.menu.screen);
		// One item is 200 wide in the shop row, so the drag leaves shopPos at -200 and centres the
		// second item.
		h.swipe(600, 400, 250, 10, 10); // drag the row one item left
		h.frames(30);
		assertEquals(-200, shopPos(), 0);
		buy(); // Frezz'em, 15K
		assertEquals(1, h.main.menu.itemUnlock[1]);
		// 20000 - 15000 leaves 5000.
		assertEquals(5000, h.main.game.score);

		restart();
		assertEquals(1, h.main.menu.itemUnlock[1]);
		assertEquals(5000, h.main.game.score);
	}

	@Test
	public void shopRefusesAnUpgradeWhenCoinsAreShort() {
		h.start(true).toMenu();
		h.main.game.score = 9000;
		shop();
		buy(); // Flash, 10K
		assertEquals(0, h.main.menu.itemUnlock[0]);
		// 9000 is short of 10000, so nothing changes and the refusal sound plays.
		assertEquals(9000, h.main.game.score);
		verify(h.main.assets.menu_noS).play(1);
	}

	@Test
	public void shopRefusesAnUpgradePastLevelFour() {
		h.start(true).toMenu();
		h.main.game.score = 100_000;
		h.main.menu.itemUnlock[0] = 3;
		shop();
		buy(); // Flash's last level, 70K
		assertEquals(4, h.main.menu.itemUnlock[0]);
		// 100000 - 70000 leaves 30000; a second buy at level 4 is refused and changes nothing.
		assertEquals(30_000, h.main.game.score);
		buy();
		assertEquals(4, h.main.menu.itemUnlock[0]);
		assertEquals(30_000, h.main.game.score);
	}

	@Test
	public void shopVideoOfferEndsInTheNoVideoDialogThenTheShopCloses() {
		h.start(true).toMenu();
		shop();
		h.tap(595, 373); // TV
		assertEquals("Ads!: Watch Movie for free 10.000 coins", h.dialog());
		yes();
		// The mocked communicator plays no video, so the offer ends in the network error and no
		// coins are added.
		verify(h.communicator).showRewardVideoOnLoad(true, false);
		assertEquals("Error: Please check your network connection!", h.dialog());
		ok();
		assertNull(h.dialog());
		assertEquals(0, h.main.game.score);
		h.tap(162, 47); // back
		h.frames(30);
		// The back button at the shop's bottom left returns the menu to screen 0.
		assertEquals(0, h.main.menu.screen);
	}
}
