/*
 * Stand-in for the phone side of the game on a desktop with no store and no ads: there is never
 * a video to show, and store, share and ad links go to the desktop's browser (or the log).
 */
package com.obsafen.banderadventure.desktop;

import com.badlogic.gdx.Gdx;
import com.obsafen.banderadventure.BuildConfig;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.interfaces.Communicator;
import com.obsafen.banderadventure.utils.Dialog;

import java.util.concurrent.TimeUnit;

public class DesktopCommunicator implements Communicator {
	public Main main;

	@Override
	public String getPackage() {
		return BuildConfig.APPLICATION_ID;
	}

	@Override
	public void showBannerAd(boolean show) {
	}

	@Override
	public void showInterstitial() {
	}

	@Override
	public void showRewardVideo(boolean show) {
	}

	@Override
	public void showRewardVideoOnLoad(boolean show, boolean showControlMessage) {
		// No video ever loads here: the waiting dialog turns into the no-video one on the next frame.
		if (show) Gdx.app.postRunnable(() -> main.rewardFound(false));
	}

	@Override
	public void showPrivacyDialog() {
		main.showDialog("Privacy", "We keep your progress on this device. Accept?",
				new Dialog.DialogListener() {
					@Override
					public void confirm() {
						main.setDisclaimer(true);
					}
				}, Dialog.PRIVACY);
	}

	@Override
	public boolean dailyCoins() {
		return currentTime() > main.menu.getLastOpen();
	}

	@Override
	public void share(String text) {
		Gdx.app.log("share", text);
		share();
	}

	@Override
	public void share() {
		openRateURL();
	}

	@Override
	public void openRateURL() {
		openAdURL("market://details?id=" + getPackage());
	}

	@Override
	public void openAdURL(String URL) {
		if (!Gdx.net.openURI(URL)) Gdx.app.log("url", URL);
	}

	/** Days since 1970, so a new day gives a larger number. */
	@Override
	public int currentTime() {
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	@Override
	public void exitapp() {
		Gdx.app.exit();
	}

	@Override
	public boolean hasReward() {
		return false;
	}
}
