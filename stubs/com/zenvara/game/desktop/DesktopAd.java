package com.zenvara.game.desktop;

import com.badlogic.gdx.Gdx;
import com.zenvara.game.PlatformInterface;

/**
 * Stand-in for the interstitial ad service on the desktop: no ad is fetched or shown, the call is
 * only logged.
 */
public class DesktopAd implements PlatformInterface {
	@Override
	public void showIsertAd() {
		Gdx.app.log("DesktopAd", "interstitial shown");
	}
}
