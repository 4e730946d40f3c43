/*
 * Plays BridaVik multiplayer rounds against a Rival, a second WarpController in this JVM, with
 * both connected to a RoomServer on a free local port. The tests share one game, one server and
 * one rival and run in the given Order, each leaving the game on a screen the next test expects.
 * Rounds start from the menu's multiplayer button, reached through Screens because the button is
 * package-private to com.bridavik.game. Waiting for message texts or for the rival's recorded
 * callbacks marks when each step has happened.
 */
package com.bridavik.game.multy;

import static harness.GameHarness.on;
import static harness.GameHarness.tap;
import static harness.GameHarness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import appwarp.RoomServer;
import com.bridavik.game.BridaVikGame;
import com.bridavik.game.Screens;
import com.bridavik.game.WorldController;
import harness.GameHarness;

/**
 * A BridaVik game meets a second player in the room server stand-in on this machine; each round
 * starts from the menu's multiplayer button.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MultiplayerTest {
	@TempDir
	static Path prefs;
	static RoomServer server;
	static BridaVikGame game = new BridaVikGame();
	static MultiStartplayerScreen start;
	static MultiplayerGameScreen round;
	static Rival rival;

	@BeforeAll
	static void startAll() throws Exception {
		// Port 0 lets the server take any free port, read back with getPort.
		server = new RoomServer(0);
		new Thread(server::serve).start();
		// Set before the rival and the game are created, so that both reach the local server.
		System.setProperty("appwarp.server", "localhost:" + server.getPort());
		rival = new Rival();
		GameHarness.start(game, prefs);
		start = Screens.multiStart(game);
		round = game.multiPlayerGameScreen;
		// The menu must be showing before the first test taps its button.
		waitUntil(() -> game.getScreen() == game.menuScreen, 10);
	}

	@AfterAll
	static void stopAll() throws Exception {
		server.close();
		GameHarness.stop();
	}

	/** The game waits in a new room and the rival joins it: the game is the host. */
	static void meetAsHost() throws Exception {
		// Clears earlier callbacks so the checks below see only this meeting.
		rival.heard.clear();
		tap(Screens.menuMultiButton(game));
		// The game connects first, finds no room holding one player, creates one and waits. Only
		// then does the rival start, so it joins as the guest.
		waitUntil(() -> start.message.equals("Waiting for an opponent"), 5);
		rival.call("startApp", "rival");
		waitUntil(() -> game.getScreen() == round, 5);
		// host is copied from waited before the switch, so it is already true here.
		assertTrue(MultiplayerGameScreen.host);
		waitUntil(() -> rival.heard("onGameStarted"), 5);
	}

	@Test
	@Order(1)
	void positionsGoBothWaysAndTheRivalsDeathMakesThisPlayerWin() throws Exception {
		Texture background = round.texture;
		Texture runner = round.multiMario.texture;
		Texture enemy = round.enemy.texture;
		meetAsHost();
		// The round releases what the screen and its two runners had loaded before it.
		assertEquals(0, background.getTextureObjectHandle());
		assertEquals(0, runner.getTextureObjectHandle());
		assertEquals(0, enemy.getTextureObjectHandle());
		// The hit box sits on the drawn 64x64 runner, not at its corner.
		waitUntil(() -> round.multiMario.getBounds() != null, 5);
		Vector2 centre = on(() -> round.multiMario.getBounds().getCenter(new Vector2())
				.sub(round.multiMario.x, round.multiMario.y));
		assertEquals(32, centre.x, 10);
		assertEquals(32, centre.y, 10);
		// x, y and s arrive as JSON and end up on the game's enemy runner. The rival then hearing
		// onGameUpdateReceived shows that the game sends its own position back.
		rival.call("sendGameUpdate", "{\"x\":300,\"y\":44,\"s\":20}");
		waitUntil(() -> round.enemy.x == 300 && round.enemy.y == 44 && round.enemy.steps == 20, 5);
		waitUntil(() -> rival.heard("onGameUpdateReceived"), 5);

		// Code 6 with no message ends the rival's round. Its own listener hears it with isRemote
		// false inside updateResult, so no wait is needed on the next line.
		rival.call("updateResult", 6, null);
		assertTrue(rival.heard("onGameFinished [6, false]"));
		// Leaving afterwards does not change the outcome: the game already stopped playing on the
		// result chat, so onUserLeftRoom ignores the leave.
		rival.call("handleLeave");
		waitUntil(() -> game.getScreen() == start, 5);
		assertEquals("You won!", start.message);
		tap(start.buttonApart);
		assertTrue(on(() -> game.getScreen() == game.menuScreen));
	}

	@Test
	@Order(2)
	void thisPlayersDeathTellsTheRivalAndOpensTheLoseScreenWithThisRoundsScore() throws Exception {
		// The roles swap: the rival waits first and the game joins, so the game is not the host.
		rival.heard.clear();
		rival.call("startApp", "rival");
		waitUntil(() -> rival.heard("onWaitingStarted"), 5);
		tap(Screens.menuMultiButton(game));
		waitUntil(() -> game.getScreen() == round, 5);
		assertFalse(MultiplayerGameScreen.host);
		on(() -> {
			// 950 steps give a score of 9, which is also the first top score in this fresh
			// preferences folder.
			round.multiMario.steps = 950;
			return round.multiMario.hit = true;
		});
		// The game's death sends code 6, which the rival hears as remote.
		waitUntil(() -> rival.heard("onGameFinished [6, true]"), 5);
		rival.call("handleLeave");
		waitUntil(() -> game.getScreen() == game.loseScreen, 8);
		assertEquals(9, WorldController.topscore);
		assertEquals(9, game.loseScreen.score);
	}

	@Test
	@Order(3)
	void anOpponentWhoLeavesEndsTheRound() throws Exception {
		on(() -> {
			// The previous test ended on the lose screen, so the menu is set directly before
			// meeting again.
			game.setScreen(game.menuScreen);
			return null;
		});
		meetAsHost();
		// Leaving mid-round makes the game's WarpController report ENEMY_LEFT through
		// onUserLeftRoom.
		rival.call("handleLeave");
		waitUntil(() -> game.getScreen() == start, 5);
		assertEquals("Your opponent left", start.message);
	}

	@Test
	@Order(4)
	void noRoomServerIsReported() throws Exception {
		// With the server closed, the connection fails and onConnectDone reports this text.
		server.close();
		// The game is still on the matchmaking screen from the previous test, so its quit button
		// goes back to the menu first.
		tap(start.buttonApart);
		tap(Screens.menuMultiButton(game));
		waitUntil(() -> start.message.equals("Cannot connect to the room server"), 5);
	}
}
