/*
 * Creates the background music and one instance of each screen when the application starts, then
 * opens on the loading screen; the other screens are reached later through the public fields.
 */
package com.bridavik.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.bridavik.game.multy.MultiStartplayerScreen;
import com.bridavik.game.multy.MultiplayerGameScreen;

public class BridaVikGame extends Game {
	StartScreen startScreen;
	LoadingScreen loadingScreen;
	public MenuScreen menuScreen;
	public LoseScreen loseScreen;
	Music music;
	MultiStartplayerScreen multiStartplayerScreen;
	public MultiplayerGameScreen multiPlayerGameScreen;

	@Override
	public void create () {
		music = Gdx.audio.newMusic(Gdx.files.internal("data/starwars.mp3"));
		music.setVolume(0.2f * 10);
		startScreen = new StartScreen(this);
		loadingScreen = new LoadingScreen(this);
		menuScreen = new MenuScreen(this);
		loseScreen = new LoseScreen(this);
		multiStartplayerScreen = new MultiStartplayerScreen(this);
		// The multiplayer game screen takes the multiplayer start screen, so that one has to be
		// built first.
		multiPlayerGameScreen = new MultiplayerGameScreen(this, multiStartplayerScreen);
		setScreen(loadingScreen);
	}
}
