/*
 * Runs one ZenvaRa session in the given Order against a ScoreServer on a free local port. The
 * preferences are written before launch, so the run is not the first game, AD is open, and scores
 * go to that server. The ad object is the counter ads, so each ad shown raises it by one. The
 * tests share the game, the preferences folder and the server: they wait for the menu and the
 * server's answer, play rounds, check saved best scores and ranks, then close the server and quit.
 */
package com.zenvara.game;

import static harness.GameHarness.on;
import static harness.GameHarness.tap;
import static harness.GameHarness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import bmob.ScoreServer;
import harness.GameHarness;

/**
 * One ZenvaRa run, a start after the first with AD "open", against the score server stand-in on
 * this machine.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ZenvaRaGameTest {
	@TempDir
	static Path prefs;
	static ScoreServer server;
	static String address;
	static AtomicInteger ads = new AtomicInteger();
	/**
	 * The method reference is the game's ad object; each ad shown increments the counter.
	 */
	static ZenvaRaGame game = new ZenvaRaGame(ads::incrementAndGet);

	@BeforeAll
	static void start() throws Exception {
		server = new ScoreServer(0);
		new Thread(server::serve).start();
		address = "http://localhost:" + server.getPort();
		// Written before GameHarness.start so the game reads these values when it loads.
		Files.writeString(prefs.resolve("myrtd"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
				+ "<entry key=\"AD\">open</entry>\n<entry key=\"firstgame\">false</entry>\n"
				+ "<entry key=\"scoreserver\">" + address + "</entry>\n</properties>\n");
		GameHarness.start(game, prefs);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
		GameHarness.stop();
	}

	/** How many rows the score server holds with a score above the given one. */
	static int rowsAbove(long score) throws Exception {
		// Asks for a count of GameScore rows with a score above the argument; limit=0 returns no
		// rows, only the count.
		try (InputStream in = new URL(address + "/1/classes/GameScore/?where={\"score\":{\"$gt\":" + score
				+ "}}&count=1&limit=0").openStream()) {
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Keeps the first run of digits in the answer, so for example {"results":[],"count":1}
			// gives 1.
			return Integer.parseInt(answer.replaceAll("\\D*(\\d+).*", "$1"));
		}
	}

	/**
	 * Sets the score as steps, marks a hit, then waits past the death animation for the lose
	 * screen.
	 */
	static void die(long steps) throws Exception {
		on(() -> {
			game.startScreen.mario.steps = steps;
			game.startScreen.mario.hit = true;
			return null;
		});
		waitUntil(() -> game.getScreen() == game.loseScreen, 8);
	}

	@Test
	@Order(1)
	void laterStartShowsTheAdFillsThePoolAndAsksTheServer() throws Exception {
		waitUntil(() -> game.getScreen() == game.menuScreen, 10);
		// Exactly one ad has been shown by the time the menu appears.
		assertEquals(1, ads.get());
		assertTrue(on(() -> game.startScreen.bulletPool.getFree() >= 24));
		// Every bullet plays the one shot sound: a later bullet loads no new one.
		Sound shot = Bullet.sound;
		on(() -> new Bullet());
		assertSame(shot, Bullet.sound);
		waitUntil(() -> WorldController.number == 1 && WorldController.rank == 1, 5);
	}

	/**
	 * Fails on the first character the font has no glyph for, and names it.
	 */
	static void drawsAll(BitmapFont font, String text) {
		for (char c : text.toCharArray()) {
			assertTrue(font.getData().hasGlyph(c), "no glyph for " + c);
		}
	}

	/** Each text the menu, the round and the lose screen draw has all its glyphs in its font. */
	@Test
	@Order(2)
	void theScreensFontsHoldTheirTexts() throws Exception {
		// The space and digits are added because scores and counts are drawn with each text.
		String digits = " 0123456789";
		// The menu uses two fonts, font and net, and each is checked against the texts drawn with
		// it.
		drawsAll(game.menuScreen.font, "音效最高纪录:游戏说明按住屏幕,主角加速放开屏幕,主角减速速度过低,血量减少碰到子弹或血量消失,游戏失败" + digits);
		drawsAll(game.menuScreen.net, "网络最好排名:在线玩家人数:" + digits);
		drawsAll(game.startScreen.font, "当前得分:最高纪录:" + digits);
		drawsAll(game.loseScreen.font, "不要放弃,你的本次得分是干得不错很接近最高记录了恭喜获得了一个最高纪录,得分是" + digits);
		drawsAll(game.loseScreen.net, "网络排名:玩家总数:" + digits);
	}

	@Test
	@Order(3)
	void menuTogglesSoundAndSavesIt() throws Exception {
		// Here sound starts off, so one tap turns it on and writes true.
		tap(game.menuScreen.soundcheckbox);
		assertTrue(WorldController.soundenable);
		assertTrue(Files.readString(prefs.resolve("myrtd")).contains("<entry key=\"soundenable\">true</entry>"));
	}

	@Test
	@Order(4)
	void eachLevelAddsAnEmitterToTheCentreVolley() throws Exception {
		Texture background = game.startScreen.texture;
		Texture runner = game.startScreen.mario.texture;
		tap(game.menuScreen.buttonSTART);
		StartScreen screen = game.startScreen;
		// A new round releases what the screen had loaded before it.
		assertEquals(0, background.getTextureObjectHandle());
		assertEquals(0, runner.getTextureObjectHandle());
		// The hit box sits on the drawn 64x64 runner, not at its corner.
		waitUntil(() -> screen.mario.getBounds() != null, 5);
		Vector2 centre = on(() -> screen.mario.getBounds().getCenter(new Vector2()).sub(screen.mario.x, screen.mario.y));
		assertEquals(32, centre.x, 10);
		assertEquals(32, centre.y, 10);
		on(() -> {
			// 17000 steps with the timer at 0: the test expects level 3 and a burst within 0.5.
			screen.mario.steps = 17000;
			screen.times = 0;
			return null;
		});
		waitUntil(() -> screen.level == 3 && screen.times < 0.5f && screen.activeBullets.size >= 5, 5);
		int[] near = on(() -> {
			int[] n = new int[3];
			for (Bullet b : screen.activeBullets) {
				for (int i = 0; i < 3; i++) {
					// Level holds the emitter positions. The first one is expected to get three
					// bullets and each of the other two one bullet.
					if (b.position.dst(WorldController.Level[i]) < 40) {
						n[i]++;
					}
				}
			}
			return n;
		});
		assertEquals(3, near[0]);
		assertEquals(1, near[1]);
		assertEquals(1, near[2]);
	}

	@Test
	@Order(5)
	void firstBestScoreMakesARowAndALaterOneUpdatesIt() throws Exception {
		// 17000 steps save a top score of 170. Once the server answers, user is no longer 00000000
		// and thisrank is 1.
		die(17000);
		waitUntil(() -> !WorldController.user.equals("00000000") && WorldController.thisrank == 1, 5);
		assertEquals(170, WorldController.topscore);
		// A second ad is counted after this loss.
		assertEquals(2, ads.get());
		String saved = Files.readString(prefs.resolve("myrtd"));
		assertTrue(saved.contains("<entry key=\"user\">" + WorldController.user + "</entry>"));
		assertTrue(saved.contains("<entry key=\"topscore\">170</entry>"));
		// The server now holds exactly one row.
		assertEquals(1, rowsAbove(0));

		// Starting again from the lose screen sets thisrank back to 0 at once.
		tap(game.loseScreen.buttonSTART);
		assertEquals(0, WorldController.thisrank);
		// 25000 steps raise the best to 250 in the same row: there is still one row, and it is
		// above 249.
		die(25000);
		waitUntil(() -> WorldController.thisrank == 1, 5);
		assertEquals(1, rowsAbove(0));
		assertEquals(1, rowsAbove(249));
		assertEquals(250, WorldController.topscore);
	}

	@Test
	@Order(6)
	void withTheServerDownTheRoundStillEndsWithoutARank() throws Exception {
		// Closed first, so that this round's upload fails.
		server.close();
		BitmapFont font = game.menuScreen.font;
		Texture background = game.menuScreen.texture;
		tap(game.loseScreen.buttonApart);
		assertTrue(on(() -> game.getScreen() == game.menuScreen));
		// Each visit to the menu releases the fonts and textures of the visit before.
		assertEquals(0, font.getRegion().getTexture().getTextureObjectHandle());
		assertEquals(0, background.getTextureObjectHandle());
		tap(game.menuScreen.buttonSTART);
		die(30000);
		// The pause gives the failing upload time to finish. thisrank stays 0, but the local top
		// score still rises to 300.
		Thread.sleep(500);
		assertEquals(0, WorldController.thisrank);
		assertEquals(300, WorldController.topscore);
	}

	@Test
	@Order(7)
	void quitEndsTheGame() throws Exception {
		// The last test ended on the lose screen, so it returns to the menu before quit is tapped.
		tap(game.loseScreen.buttonApart);
		tap(game.menuScreen.buttonQUIT);
		assertTrue(GameHarness.exited(10));
	}
}
