/*
 * Matchmaking screen for a two-player round. show registers this screen as WarpController's
 * listener and connects under a fresh random name, and the callbacks then update the message drawn
 * each frame. When the round starts, onGameStarted records whether this player waited as host and,
 * on the render thread, switches to the multiplayer game screen. When the other side ends the
 * round, onGameFinished stores the outcome, sets finished and comes back here, and show then keeps
 * that message instead of reconnecting. The quit button leaves and disconnects before returning to
 * the menu.
 */
package com.bridavik.game.multy;

import java.util.UUID;

import lorbemex.WarpController;
import lorbemex.WarpListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bridavik.game.BridaVikGame;
import com.bridavik.game.WorldController;

/**
 * Finds an opponent through WarpController and opens the multiplayer round; shows what is
 * happening, and the outcome when the other side ended the round.
 */
public class MultiStartplayerScreen implements Screen, WarpListener {
	BridaVikGame game;
	Stage stage;
	BitmapFont font;
	Texture texture;
	TextureRegion region;
	/**
	 * Leaves matchmaking, or the outcome of a finished round, and returns to the menu.
	 */
	ImageButton buttonApart;
	/**
	 * Written on the network thread, drawn on the render thread.
	 */
	volatile String message = "";
	/**
	 * The player who waited in the room made it, and is the host.
	 */
	boolean waited;
	/**
	 * Set only after a remote end. The next show reads and clears it, so exactly one return keeps
	 * the outcome on screen.
	 */
	boolean finished;

	/**
	 * Built once; the same stage and button serve every visit.
	 */
	public MultiStartplayerScreen(BridaVikGame game) {
		this.game = game;
		font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"),
				Gdx.files.internal("font/basefont.png"), false);
		stage = new Stage(WorldController.viewport);
		texture = new Texture("data/univers3.jpg");
		region = new TextureRegion(texture);
		buttonApart = new ImageButton(
				new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/quit1.png")))),
				new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/quit1down.png")))));
		// Placed where the menu's multiplayer button is: 0.45 of the world width across and 0.05
		// of the width up.
		buttonApart.setPosition(WorldController.viewport.getWorldWidth() * 0.45f,
				WorldController.viewport.getWorldWidth() * 0.05f);
		buttonApart.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// handleLeave leaves any joined room, clears the waiting and playing flags and
				// disconnects, so the next show begins from a fresh connection.
				WarpController.getInstance().handleLeave();
				game.setScreen(game.menuScreen);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		stage.addActor(buttonApart);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.getBatch().begin();
		stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(),
				WorldController.viewport.getWorldHeight());
		// Read once per frame. Because the field is volatile, a change made on the network thread
		// shows on the next frame.
		font.draw(stage.getBatch(), message, WorldController.viewport.getWorldWidth() * 0.25f,
				WorldController.viewport.getWorldHeight() * 0.5f);
		stage.getBatch().end();
		stage.act();
		stage.draw();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// Set before startApp so that no connection or room callback arrives before this screen is
		// listening.
		WarpController.getInstance().setListener(this);
		// Back from a round the other side ended: the outcome stays on screen.
		if (finished) {
			finished = false;
			return;
		}
		// Reset on every new attempt because only the room's creator gets onWaitingStarted; a
		// player who joins never sets it.
		waited = false;
		message = "Connecting...";
		// Uses "player-" plus the first 8 characters of a random UUID, which are all hex digits,
		// for example "player-3f2a9c1e". WarpController ignores room events from its own name, so
		// the two players' names must differ.
		WarpController.getInstance().startApp("player-" + UUID.randomUUID().toString().substring(0, 8));
	}

	/**
	 * Comes only to the player who created the room and subscribed to it, which makes that player
	 * the host.
	 */
	@Override
	public void onWaitingStarted(String message) {
		waited = true;
		this.message = message;
	}

	@Override
	public void onGameStarted(String message) {
		this.message = message;
		// Set on the network thread before the switch is posted, so the game screen already sees
		// it when it is shown.
		MultiplayerGameScreen.host = waited;
		// setScreen has to run on the render thread; postRunnable runs it there on a following
		// frame.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.setScreen(game.multiPlayerGameScreen);
			}
		});
	}

	@Override
	public void onGameFinished(int code, boolean isRemote) {
		// The player who died sees the game screen's death animation and the lose screen instead.
		if (isRemote) {
			// ENEMY_LEFT is 7. Any other code the other side sends through updateResult means its
			// round ended, and this player is told "You won!".
			message = code == WarpController.ENEMY_LEFT ? "Your opponent left" : "You won!";
			// Set before the switch is posted, so the show it triggers keeps this message.
			finished = true;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.setScreen(MultiStartplayerScreen.this);
				}
			});
		}
	}

	/**
	 * Updates that arrive while this screen is the listener are dropped.
	 */
	@Override
	public void onGameUpdateReceived(String message) {
	}

	@Override
	public void onError(String message) {
		// An error only replaces the message; the screen stays, and the player leaves with the
		// quit button.
		this.message = message;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
