package com.bridavik.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bridavik.game.multy.MultiStartplayerScreen;

/** Reaches, for the tests of other packages, what BridaVikGame and its menu keep to their package. */
public final class Screens {
	private Screens() {
	}

	public static MultiStartplayerScreen multiStart(BridaVikGame game) {
		return game.multiStartplayerScreen;
	}

	public static Actor menuMultiButton(BridaVikGame game) {
		return game.menuScreen.buttonMULTI;
	}
}
