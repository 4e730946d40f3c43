/*
 * Starts ZenvaRa in a 960 by 540 desktop window with a preferences folder of its own, and hands
 * the game a DesktopAd to show its ads through.
 */
package com.zenvara.game.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zenvara.game.ZenvaRaGame;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("ZenvaRa");
		config.setWindowedMode(960, 540);
		// Both games name their preferences "myrtd"; each keeps its own folder.
		config.setPreferencesConfig(".prefs/zenvara/", Files.FileType.External);
		// The game receives its ad object through its constructor; ZenvaRaGameTest passes a
		// counter there instead.
		new Lwjgl3Application(new ZenvaRaGame(new DesktopAd()), config);
	}
}
