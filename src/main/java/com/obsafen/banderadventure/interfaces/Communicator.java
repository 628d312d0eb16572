/*
 * Declares platform services the game calls: ads and rewards, sharing, rating and ad links,
 * privacy dialog, time and app exit.
 */
package com.obsafen.banderadventure.interfaces;

public interface Communicator {
	
	String getPackage();
	
	void showBannerAd(boolean show);
	
	void showInterstitial();
	
	void showRewardVideo(boolean show);
	
	void showRewardVideoOnLoad(boolean show, boolean showControlMessage);
	
	void showPrivacyDialog();
	
	boolean dailyCoins();
	
	void share(String text);

	void share();
	
	void openRateURL();
	
	/**
	 * RedirectManager passes a market store link built from the downloaded package name.
	 */
	void openAdURL(String URL);
	
	int currentTime();
	
	void exitapp();
	
	boolean hasReward();
	
	
	
}
