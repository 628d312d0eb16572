/*
 * Stand-in start for a desktop machine: the game ships for Android, where AndroidLauncher starts
 * it. This opens the same Main in an 800x480 window through libGDX's LWJGL3 backend.
 */
package com.obsafen.banderadventure.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obsafen.banderadventure.Main;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bander Adventure");
		config.setWindowedMode(800, 480);
		config.setForegroundFPS(60);
		DesktopCommunicator communicator = new DesktopCommunicator();
		communicator.main = new Main(communicator);
		new Lwjgl3Application(communicator.main, config);
	}
}
