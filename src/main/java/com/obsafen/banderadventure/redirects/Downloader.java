package com.obsafen.banderadventure.redirects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obsafen.banderadventure.Main;

/**
 * Holds the custom redirect's target package and ad image. Redirects are switched off in this
 * build (Main.REDIRECTS_ACTIVE is false), so nothing is downloaded and the redirect never becomes
 * ready.
 */
public class Downloader {
	public String packageName;
	public TextureRegion customAdR;

	/**
	 * Keeps neither argument, so packageName and customAdR stay null.
	 */
	public Downloader(Main main, RedirectManager manager) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
