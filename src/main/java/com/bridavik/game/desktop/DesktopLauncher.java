/*
 * Starts BridaVik in a 960 by 540 desktop window and stores its preferences in a folder of its
 * own, set before the game is created.
 */
package com.bridavik.game.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bridavik.game.BridaVikGame;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("BridaVik");
		// This is the window size in pixels; the screens lay out in WorldController.viewport's
		// world units instead.
		config.setWindowedMode(960, 540);
		// Both games name their preferences "myrtd"; each keeps its own folder.
		config.setPreferencesConfig(".prefs/bridavik/", Files.FileType.External);
		new Lwjgl3Application(new BridaVikGame(), config);
	}
}
