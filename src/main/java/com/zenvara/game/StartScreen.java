/*
 * Runs one round of the game: each frame it draws the background, particle emitters, health bar
 * and scores in one batch pass, then fires and moves bullets, checks for death, draws a tiled map
 * and finally the scene2d stage that holds the player actor and its button. The score comes from
 * mario.steps and sets the level, and the level decides how many of the five emitters in
 * WorldController.Level draw and shoot. Bullets sit in activeBullets while in play and go back to
 * bulletPool when they die, when they hit, or in hide(). A round ends when health reaches zero or
 * a bullet hits. The score is then reported through ZenvaRaGame's network calls and saved if it is
 * a new best, and the lose screen is shown once mario.shouldSwitch is set.
 */
package com.zenvara.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class StartScreen implements Screen {
	SpriteBatch batch;
	Stage stage;
	/**
	 * Seconds counted since the last volley; baseshoot sets it back to zero once it passes two,
	 * which drops any remainder.
	 */
	float times = 0.0f;
	/**
	 * Flips after each volley, so the three centre bullets alternate between angles 0/120/240 and
	 * 60/180/300.
	 */
	Boolean evenVolley;
	BitmapFont font;
	long score;
	private OrthographicCamera camera;

	ParticleEffect effect;
	ParticleEffect effect2;
	ParticleEffect effect3;
	ParticleEffect effect4;
	ParticleEffect effect5;
	TextureRegion region;
	Texture texture;
	private TiledMap map;
	OrthoCachedTiledMapRenderer OTRender;
	Mario mario;
	/**
	 * Points per level: level = score / 80 + 1, so scores 0–79 are level 1 and scores 160–239 are
	 * level 3.
	 */
	int trans = 80;
	int level = 1;
	ZenvaRaGame game;

	private void init(ZenvaRaGame zenvaRaGame) {
		// show() runs init again for each round: what the last run made is released first.
		if (stage != null) {
			dispose();
		}
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/hole.p"), Gdx.files.internal("data/"));
		effect.setPosition(WorldController.Level[0].x, WorldController.Level[0].y);
		effect.reset();
		effect2 = new ParticleEffect();
		effect2.load(Gdx.files.internal("data/holeother.p"), Gdx.files.internal("data/"));
		// Level[1] to Level[4] are the extra emitters that appear from level 2 to level 5.
		effect2.setPosition(WorldController.Level[1].x, WorldController.Level[1].y);
		effect2.reset();
		effect3 = new ParticleEffect();
		effect3.load(Gdx.files.internal("data/holeother.p"), Gdx.files.internal("data/"));
		effect3.setPosition(WorldController.Level[2].x, WorldController.Level[2].y);
		effect3.reset();
		effect4 = new ParticleEffect();
		effect4.load(Gdx.files.internal("data/holeother.p"), Gdx.files.internal("data/"));
		effect4.setPosition(WorldController.Level[3].x, WorldController.Level[3].y);
		effect4.reset();
		effect5 = new ParticleEffect();
		effect5.load(Gdx.files.internal("data/holeother.p"), Gdx.files.internal("data/"));
		effect5.setPosition(WorldController.Level[4].x, WorldController.Level[4].y);
		effect5.reset();
		mario = new Mario(Mario.left, Mario.up);
		stage = new Stage(WorldController.viewport);
		// The batch is the stage's own, so screen drawing and actor drawing share one SpriteBatch.
		batch = (SpriteBatch) stage.getBatch();
		stage.addActor(mario.buttonR);
		stage.addActor(mario);
		evenVolley = true;
		font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"), Gdx.files.internal("font/basefont.png"), false);
		score = 0;
		game = zenvaRaGame;
		texture = new Texture(Gdx.files.internal("data/gameback.jpg"));
		// A 960x540-pixel region from the image's top-left corner (the world size cast to int),
		// which render stretches over the whole world.
		region = new TextureRegion(texture, 0, 0, (int) WorldController.viewport.getWorldWidth(), (int) WorldController.viewport.getWorldHeight());
		map = new TmxMapLoader().load("data/looprun.tmx");
		camera = new OrthographicCamera();
		camera.setToOrtho(false, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());
		OTRender = new OrthoCachedTiledMapRenderer(map);
	}

	/**
	 * Loads everything when the screen is built; show() loads it all again and disposes this first
	 * set.
	 */
	public StartScreen(ZenvaRaGame zenvaRaGame) {
		super();
		init(zenvaRaGame);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		batch.draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());
		// levelupdate runs before scorerender recomputes score, so level is based on the previous
		// frame's score and trails it by one frame.
		levelupdate();
		particlerender(batch, delta);
		bloodrender();
		scorerender();
		batch.end();
		// Bullets are handled after batch.end() because they are stage actors, and stage.draw()
		// below draws them.
		bulletrender(delta);
		// The alive check stops dodead from running more than once, because judgedead sets life to
		// dead.
		if (mario.life == Mario.LIFE.alive)
			judgedead();
		camera.update();
		OTRender.setView(camera);
		// The map has its own renderer and draws after the batch closes, so it lies over the
		// background and particles but under the stage.
		OTRender.render();
		if (mario.shouldSwitch) {
			// setScreen calls hide() on this screen and show() on the lose screen right away; the
			// act and draw below still run this frame on the emptied stage.
			game.setScreen(game.loseScreen);
		}
		stage.act();
		stage.draw();
	}

	private void levelupdate() {
		// Integer division on the long score: a score of 165 gives 165 / 80 + 1 = 3.
		level = (int) (score / trans + 1);
	}

	/**
	 * Emitter k+1 appears once level is above k, so from level 5 on all five draw.
	 */
	private void particlerender(SpriteBatch batch, float delta) {
		effect.draw(batch, delta);
		if (level > 1)
			effect2.draw(batch, delta);
		if (level > 2)
			effect3.draw(batch, delta);
		if (level > 3)
			effect4.draw(batch, delta);
		if (level > 4)
			effect5.draw(batch, delta);
	}

	private void scorerender() {
		// Truncates: 16550 steps give a score of 165.
		score = (long) (mario.steps / 100.0f);
		font.draw(batch, "当前得分: " + score, WorldController.viewport.getWorldWidth() * 0.7f, WorldController.viewport.getWorldHeight());
		font.draw(batch, "最高纪录: " + WorldController.topscore, WorldController.viewport.getWorldWidth() * 0.1f, WorldController.viewport.getWorldHeight());
	}

	private void bloodrender() {
		// The bar is 7 pixels wide per health point at a fixed world position: blood 10 draws a
		// bar 70 wide.
		batch.draw(mario.bloodRegion, 94, 15, 7 * mario.blood, 20);
	}

	private void bulletrender(float delta) {
		openbulletloop(delta);  //每2S发射一轮子弹
		bulletloopupdate(delta);  //子弹更新,出边界回收或者击中主角
	}

	public final Array<Bullet> activeBullets = new Array<Bullet>();
	public final Pool<Bullet> bulletPool = new Pool<Bullet>() {
		@Override
		protected Bullet newObject() {
			return new Bullet();
		}
	};

	private void bulletloopupdate(float delta) {
		// Removing by index shifts the next bullet into slot i, and i-- keeps that bullet from
		// being skipped.
		for (int i = 0; i < activeBullets.size; i++) {
			Bullet item = activeBullets.get(i);
			if (!item.alive) {
				activeBullets.removeIndex(i);
				i--;
				bulletPool.free(item);
			} else {
				item.update(delta);
				// A hit frees the bullet, takes it off the stage and sets mario.hit, which
				// judgedead turns into death later in the same render call.
				if (item.getBounds().overlaps(mario.getBounds())) {
					activeBullets.removeIndex(i);
					bulletPool.free(item);
					i--;
					stage.getRoot().removeActor(item);
					mario.hit = true;
				}
			}
		}
	}

	private void openbulletloop(float delta) {
		baseshoot(delta, level);
	}

	private void baseshoot(float delta, int currentLevel) {
		float SHOOT_TIME = 2.0f;
		times += delta;
		// The test is strictly greater, so a volley fires on the first frame after two seconds
		// have passed.
		if (times > SHOOT_TIME) {
			times = 0.0f;
			for (int i = 0; i < 3; i++) {
				Bullet item = bulletPool.obtain();
				item.init(WorldController.Level[0].x, WorldController.Level[0].y);
				if (evenVolley)
					item.angle = i * 360 / 3;
				else
					item.angle = i * 360 / 3 + 60;
				item.alive = true;
				activeBullets.add(item);
				stage.addActor(item);
			}
			evenVolley = !evenVolley;
			int otherbullet;
			// One extra bullet per added emitter, capped at four; for example, level 3 adds two,
			// from Level[1] and Level[2].
			if (currentLevel > 5)
				otherbullet = 4;
			else
				otherbullet = currentLevel - 1;
			for (int i = 0; i < otherbullet; i++) {
				Bullet item = bulletPool.obtain();
				item.init(WorldController.Level[i + 1].x, WorldController.Level[i + 1].y);
				// MathUtils.random(int, int) includes both ends, so the angle is a whole degree
				// from 0 to 360.
				item.angle = MathUtils.random(0, 360);
				item.alive = true;
				activeBullets.add(item);
				stage.addActor(item);
			}
			if (mario.life == Mario.LIFE.alive && WorldController.soundenable)
				Bullet.sound.play();
		}
	}

	private void judgedead() {
		// Health must be exactly zero to count, while a hit kills at once whatever the health.
		if (mario.blood == 0 || mario.hit) {
			mario.life = Mario.LIFE.dead;
			dodead();
		}
	}

	private void dodead() {
		// NetPostScore compares score with topscore itself, so it has to run before topscore is
		// raised below, or a new best would never be posted.
		game.NetPostScore(score);
		game.NetGetScore(score);
		game.NetGetNumber();
		if (score > WorldController.topscore) {
			WorldController.topscore = score;
			WorldController.scoreIO();
		}
		if (WorldController.soundenable)
			mario.deadsound.play();
		stage.getRoot().removeActor(mario);
		mario.deadImage.setPosition(mario.x, mario.y);
		stage.addActor(mario.deadImage);
		// With no input processor the stage's button stops reacting after death; show() sets the
		// stage back as the input processor.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void hide() {
		// Same index-shift pattern as bulletloopupdate: every active bullet goes back to the pool
		// and leaves the stage, so the next round starts with none.
		for (int i = 0; i < activeBullets.size; i++) {
			Bullet item = activeBullets.get(i);
			activeBullets.removeIndex(i);
			i--;
			bulletPool.free(item);
			stage.getRoot().removeActor(item);
		}
		stage.getRoot().removeActor(mario);
		stage.getRoot().removeActor(mario.deadImage);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Releases what init loaded; init calls this itself before each reload.
		texture.dispose();
		effect.dispose();
		effect2.dispose();
		effect3.dispose();
		effect4.dispose();
		effect5.dispose();
		batch.dispose();
		font.dispose();
		map.dispose();
		mario.dispose();
		OTRender.dispose();
	}

	@Override
	public void show() {
		// init disposes the previous set, builds a new stage and already adds mario and its button
		// to it.
		init(game);
		mario.init();
		stage.addActor(mario);
		stage.addActor(mario.buttonR);
		times = 0.0f;
		evenVolley = true;
		Gdx.input.setInputProcessor(stage);
	}
}
