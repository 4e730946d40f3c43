package harness;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs a game in a real 960x540 LWJGL3 window, as the desktop launchers do, on a thread of its
 * own, and lets a test act on the render thread between frames.
 */
public final class GameHarness {
	private static Thread thread;
	private static volatile Throwable failure;

	private GameHarness() {
	}

	/** Starts the game with its preferences in the given folder and waits for its first frame. */
	public static void start(ApplicationListener game, Path prefs) throws Exception {
		thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(960, 540);
			config.setPreferencesConfig(prefs + "/", Files.FileType.Absolute);
			try {
				new Lwjgl3Application(game, config);
			} catch (Throwable t) {
				failure = t;
			}
		}, "game");
		thread.start();
		long end = System.currentTimeMillis() + 20000;
		while (Gdx.app == null) {
			check(end);
			Thread.sleep(20);
		}
		on(() -> null);
	}

	/** Runs a job on the render thread and returns what it gave. */
	public static <T> T on(Callable<T> job) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(job.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (!result.isDone()) {
			check(end);
			Thread.sleep(10);
		}
		return result.get(0, TimeUnit.SECONDS);
	}

	/** Waits, frame by frame, until the condition holds on the render thread. */
	public static void waitUntil(Callable<Boolean> condition, long seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!on(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + seconds + " s");
			}
			Thread.sleep(30);
		}
	}

	/** Presses the actor's centre through the input processor the game has set. */
	public static void press(Actor actor) throws Exception {
		touch(actor, true);
	}

	public static void release(Actor actor) throws Exception {
		touch(actor, false);
	}

	public static void tap(Actor actor) throws Exception {
		press(actor);
		release(actor);
	}

	private static void touch(Actor actor, boolean down) throws Exception {
		on(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			actor.getStage().stageToScreenCoordinates(p);
			if (down) {
				Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
			} else {
				Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
			}
			return null;
		});
	}

	/** True once the game has left its loop by itself within the given time. */
	public static boolean exited(long seconds) throws InterruptedException {
		thread.join(seconds * 1000);
		return !thread.isAlive();
	}

	public static void stop() throws InterruptedException {
		if (thread.isAlive()) {
			Gdx.app.exit();
			thread.join(20000);
		}
		if (failure != null) {
			throw new AssertionError("the game failed", failure);
		}
	}

	private static void check(long end) {
		if (failure != null) {
			throw new AssertionError("the game failed", failure);
		}
		if (System.currentTimeMillis() > end) {
			throw new AssertionError("the game did not answer in time");
		}
	}
}
