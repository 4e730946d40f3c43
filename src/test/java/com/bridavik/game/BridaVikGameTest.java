/*
 * Drives one BridaVik session from start to finish through GameHarness, with preferences kept in a
 * JUnit temporary folder so saved values can be read back from the XML file named myrtd. The tests
 * run in the given Order and share the one game, so each begins from the screen and state the
 * previous one left: loading, menu toggles, a single-player round, the lose screen, and quitting
 * from the menu.
 */
package com.bridavik.game;

import static harness.GameHarness.on;
import static harness.GameHarness.press;
import static harness.GameHarness.release;
import static harness.GameHarness.tap;
import static harness.GameHarness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import harness.GameHarness;

/** One BridaVik run, played from the loading screen to quitting from the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BridaVikGameTest {
	@TempDir
	static Path prefs;
	static BridaVikGame game = new BridaVikGame();

	@BeforeAll
	static void start() throws Exception {
		GameHarness.start(game, prefs);
	}

	@AfterAll
	static void stop() throws Exception {
		GameHarness.stop();
	}

	static String saved() throws Exception {
		// The preferences are stored as a Java properties XML file, which is why the checks look
		// for entry elements.
		return Files.readString(prefs.resolve("myrtd"));
	}

	@Test
	@Order(1)
	void loadingFillsBothPoolsPlaysMusicAndOpensTheMenu() throws Exception {
		// Checked straight after start: the loading screen is the first screen, and music is
		// already playing.
		assertTrue(on(() -> game.getScreen() == game.loadingScreen));
		assertTrue(on(() -> game.music.isPlaying()));
		waitUntil(() -> game.getScreen() == game.menuScreen, 10);
		// Reaching the menu only after statetime is at least 3 shows that the loading screen holds
		// for that long first.
		assertTrue(game.loadingScreen.statetime >= 3);
		// Each pool must already hold at least 24 free bullets when the menu appears.
		assertTrue(on(() -> game.startScreen.bulletPool.getFree() >= 24));
		assertTrue(on(() -> game.multiPlayerGameScreen.bulletPool.getFree() >= 24));
		// Every bullet plays the one shot sound: a later bullet loads no new one.
		Sound shot = Bullet.sound;
		on(() -> new Bullet());
		assertSame(shot, Bullet.sound);
	}

	@Test
	@Order(2)
	void menuTogglesSoundAndMusicAndSavesThem() throws Exception {
		// Sound starts enabled here, so one tap turns it off and writes false.
		tap(game.menuScreen.soundcheckbox);
		assertFalse(WorldController.soundenable);
		assertTrue(saved().contains("<entry key=\"soundenable\">false</entry>"));
		// Two taps on music cover both branches of its listener, stop and then play, each saved in
		// turn.
		tap(game.menuScreen.musiccheckbox);
		assertFalse(on(() -> game.music.isPlaying()));
		assertTrue(saved().contains("<entry key=\"musicenable\">false</entry>"));
		tap(game.menuScreen.musiccheckbox);
		assertTrue(on(() -> game.music.isPlaying()));
		assertTrue(saved().contains("<entry key=\"musicenable\">true</entry>"));
	}

	@Test
	@Order(3)
	void holdingSpeedsUpAndLowSpeedDrainsBlood() throws Exception {
		// Captured before the tap so the test can see, through a handle of 0, that starting the
		// round disposed them.
		Texture background = game.startScreen.texture;
		Texture runner = game.startScreen.mario.texture;
		tap(game.menuScreen.buttonSTART);
		assertTrue(on(() -> game.getScreen() == game.startScreen));
		// A new round releases what the screen had loaded before it.
		assertEquals(0, background.getTextureObjectHandle());
		assertEquals(0, runner.getTextureObjectHandle());
		Mario mario = game.startScreen.mario;
		// Holding the right button raises speedGo until it passes 2.5.
		press(mario.buttonR);
		waitUntil(() -> mario.speedGo > 2.5f, 5);
		// The hit box sits on the drawn 64x64 runner, not at its corner.
		Vector2 centre = on(() -> mario.getBounds().getCenter(new Vector2()).sub(mario.x, mario.y));
		// Within 10 of (32, 32) measured from the runner's x and y.
		assertEquals(32, centre.x, 10);
		assertEquals(32, centre.y, 10);
		release(mario.buttonR);
		// Once released, speed falls to speeddownlimit; running slowly costs blood, and the run so
		// far has added steps.
		waitUntil(() -> mario.speedGo == mario.speeddownlimit, 5);
		assertTrue(mario.blood < 100);
		assertTrue(mario.steps > 0);
	}

	@Test
	@Order(4)
	void burstsFromTheCentreGrowWithTheScore() throws Exception {
		StartScreen screen = game.startScreen;
		on(() -> {
			// 4000 steps, full blood, and a timer of 0, so the next burst comes soon and the
			// runner does not die meanwhile.
			screen.mario.steps = 4000;
			screen.mario.blood = 100;
			screen.times = 0;
			return null;
		});
		int before = on(() -> screen.activeBullets.size);
		// Waits for a burst that has just fired (timer back under 0.5) and added bullets.
		waitUntil(() -> screen.times < 0.5f && screen.activeBullets.size > before, 5);
		int added = on(() -> {
			int n = 0;
			for (Bullet b : screen.activeBullets) {
				// Counts bullets within 40 of the centre (450, 270); at 4000 steps exactly two are
				// expected.
				if (b.position.dst(450, 270) < 40) {
					n++;
				}
			}
			return n;
		});
		assertEquals(2, added);
	}

	@Test
	@Order(5)
	void aHitSavesTheBeatenTopScoreAndOpensTheLoseScreen() throws Exception {
		on(() -> {
			// 1234 steps with a hit is expected to save 12, steps divided by 100 and rounded down,
			// as 950 gives 9 in MultiplayerTest.
			game.startScreen.mario.steps = 1234;
			game.startScreen.mario.hit = true;
			return null;
		});
		// Death comes first; the lose screen follows after the death animation, hence the longer
		// wait below.
		waitUntil(() -> game.startScreen.mario.life == Mario.LIFE.dead, 2);
		assertEquals(12, WorldController.topscore);
		assertTrue(saved().contains("<entry key=\"topscore\">12</entry>"));
		waitUntil(() -> game.getScreen() == game.loseScreen, 8);
		// The lose screen shows this round's score, which here is also the new top score.
		assertEquals(12, game.loseScreen.score);
	}

	@Test
	@Order(6)
	void loseScreenQuitsToTheMenu() throws Exception {
		// From the lose screen, this button returns to the menu rather than ending the app.
		tap(game.loseScreen.buttonApart);
		assertTrue(on(() -> game.getScreen() == game.menuScreen));
	}

	@Test
	@Order(7)
	void quitEndsTheGame() throws Exception {
		tap(game.menuScreen.buttonQUIT);
		// Quitting from the menu must actually end the application, as seen through the harness.
		assertTrue(GameHarness.exited(10));
	}
}
