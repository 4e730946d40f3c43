/*
 * Runs a single-player round: each frame draws the background, a particle effect, a blood bar and
 * both scores, spawns rings of pooled bullets from one point, and tests them against the player
 * actor. The number of bullets in a volley grows with the score, and the score is derived from the
 * player's steps. A hit or empty blood kills the player once and saves a beaten top score. When
 * the player raises shouldSwitch, the score is passed to the lose screen. hide hands live bullets
 * back to the pool and takes the player's actors off the stage before the next show.
 */
package com.bridavik.game;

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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class StartScreen implements Screen {
    private OrthographicCamera camera;
    Stage stage;
    private TiledMap map;
    OrthoCachedTiledMapRenderer OTRender;
    TextureRegion region;
    Texture texture;
    SpriteBatch batch;
    BridaVikGame game;
    Mario mario;

    /**
     * Bullets in flight; each one that leaves this list is handed back to bulletPool.
     */
    public final Array<Bullet> activeBullets = new Array<>();
    /**
     * Reuses Bullet objects across volleys; newObject runs only when no freed bullet is waiting.
     */
    public final Pool<Bullet> bulletPool = new Pool<Bullet>() {
        @Override
        protected Bullet newObject() {
            return new Bullet();
        }
    };

    /**
     * Seconds since the last volley, summed from frame deltas and zeroed when a volley fires.
     */
    float times = 0;
    /**
     * Flips after every volley so alternate rings are turned by half a gap.
     */
    Boolean evenVolley;
    long score;
    BitmapFont font;
    ParticleEffect effect;

    public StartScreen(BridaVikGame game) {
        init(game);
    }

    private void init(BridaVikGame game) {
        // show() runs init again for each round: what the last run made is released first.
        if (stage != null) {
            dispose();
        }
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("data/hole.p"), Gdx.files.internal("data/"));
        // Same point the bullets spawn from in baseshoot.
        effect.setPosition(450f, 270f);
        effect.reset();

        mario = new Mario(Mario.left, Mario.up);


        // The stage draws in the shared 960 by 540 world, and its batch is reused in render for
        // the background, the effect and the text.
        stage = new Stage(WorldController.viewport);
        batch = (SpriteBatch) stage.getBatch();
        stage.addActor(mario.buttonR);
        stage.addActor(mario);

        evenVolley = true;

        font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"), Gdx.files.internal("font/basefont.png"), false);
        score = 0;

        this.game = game;

        texture = new Texture(Gdx.files.internal("data/gameback.jpg"));
        region = new TextureRegion(texture, 0, 0, (int) WorldController.viewport.getWorldWidth(),
                (int) WorldController.viewport.getWorldHeight());

        map = new TmxMapLoader().load("data/looprun.tmx");

        camera = new OrthographicCamera();
        camera.setToOrtho(false, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());

        OTRender = new OrthoCachedTiledMapRenderer(map);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        batch.draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());

        effect.draw(batch, delta);
        bloodrender();
        scorerender();
        batch.end();

        bulletrender(delta);

        // Checked only while alive, so the death steps run once.
        if (mario.life == Mario.LIFE.alive)
            judgedead();

        camera.update();
        OTRender.setView(camera);
        OTRender.render();

        // The score is copied before switching so the lose screen can show it.
        if (mario.shouldSwitch) {
            game.loseScreen.score = score;
            game.setScreen(game.loseScreen);
        }

        stage.act();
        stage.draw();
    }

    private void scorerender() {
        // Whole hundreds of steps, cast to long; for example 4150 steps give 41, which picks
        // level2.
        score = (long) (mario.steps / 100);
        font.draw(batch, "score " + score, WorldController.viewport.getWorldWidth() * 0.7f,
                WorldController.viewport.getWorldHeight());

        font.draw(batch, "topscore " + WorldController.topscore, WorldController.viewport.getWorldWidth() * 0.1f,
                WorldController.viewport.getWorldHeight());
    }

    private void bloodrender() {
        // The bar grows 7 pixels per blood point, so 10 blood draws a 70-pixel bar at (94, 20).
        batch.draw(mario.bloodRegion, 94, 20, 7 * mario.blood, 20);
    }

    private void bulletrender(float delta) {

        // Spawning goes first so a fresh volley is moved and tested in the same frame.
        openbulletloop(delta);

        bulletloopupdate(delta);
    }

    private void bulletloopupdate(float delta) {
        for (int i = 0; i < activeBullets.size; i++) {
            Bullet item = activeBullets.get(i);
            if (!item.alive) {
                // After removeIndex the next bullet shifts into slot i, so i is stepped back to
                // avoid skipping it.
                activeBullets.removeIndex(i);
                i--;
                bulletPool.free(item);
                continue;
            }
            item.update(delta);
            // A touch only sets mario.hit; judgedead turns it into death later in this same frame.
            if (item.getBounds().overlaps(mario.getBounds())) {
                activeBullets.removeIndex(i);
                bulletPool.free(item);
                i--;
                stage.getRoot().removeActor(item);
                mario.hit = true;
            }
        }
    }

    private void openbulletloop(float delta) {
        // Each 40-point band adds one bullet per volley; from 400 upward no band matches and no
        // new volleys spawn.
        if (score < 40) {
            level1(delta);
        } else if (score < 80) {
            level2(delta);
        } else if (score < 120) {
            level3(delta);
        } else if (score < 160) {
            level4(delta);
        } else if (score < 200) {
            level5(delta);
        } else if (score < 240) {
            level6(delta);
        } else if (score < 280) {
            level7(delta);
        } else if (score < 320) {
            level8(delta);
        } else if (score < 360) {
            level9(delta);
        } else if (score < 400) {
            level10(delta);
        }
    }

    private void level10(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 10;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level9(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 9;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level8(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 8;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level7(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 7;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level6(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 6;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level5(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 5;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level4(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 4;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level3(float delta) {
        // The only level whose interval is shorter than 2 seconds.
        float SHOOT_TIME = 1.75f;
        int BULLET_NUM = 3;

        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level2(float delta) {
        int SHOOT_TIME = 2;
        int BULLET_NUM = 2;

        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level1(float delta) {
        float SHOOT_TIME = 2;
        int BULLET_NUM = 1;

        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void baseshoot(float shootTime, int bulletNum, float delta) {
        times += delta;
        // Because times is zeroed rather than reduced, any time left over past the interval is
        // dropped.
        if (times > shootTime) {
            times = 0;
            for (int i = 0; i < bulletNum; i++) {
                Bullet item = bulletPool.obtain();
                item.init(450f, 270f);
                if (evenVolley) {
                    // Integer division spreads the ring evenly: with 3 bullets, even volleys aim
                    // at 0, 120 and 240 degrees.
                    item.angle = i * 360 / bulletNum;
                } else {
                    // Odd volleys add half the gap: with 3 bullets, 360 / 3 / 2 is 60, giving 60,
                    // 180 and 300.
                    item.angle = i * 360 / bulletNum + 360 / bulletNum / 2;
                }
                item.alive = true;
                activeBullets.add(item);
                stage.addActor(item);
            }
            evenVolley = !evenVolley;
            // The volley sound plays only while the player lives and sound is enabled.
            if (mario.life == Mario.LIFE.alive && WorldController.soundenable)
                Bullet.sound.play();
        }
    }


    private void judgedead() {
        if (mario.blood == 0 || mario.hit) {
            mario.life = Mario.LIFE.dead;
            dodead();
        }

    }

    private void dodead() {
        // Only a beaten top score is stored and flushed to preferences.
        if (score > WorldController.topscore) {
            WorldController.topscore = score;
            WorldController.scoreIO();
        }

        if (WorldController.soundenable) {
            mario.deadsound.play();
        }

        // The live actor is swapped for its dead image at the same spot, and the stage stops
        // receiving input so the dead player can't be steered.
        stage.getRoot().removeActor(mario);
        mario.deadImage.setPosition(mario.x, mario.y);
        stage.addActor(mario.deadImage);
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Every live bullet goes back to the pool and off the stage, so the next round starts with
        // none.
        while (activeBullets.size > 0) {
            Bullet item = activeBullets.removeIndex(0);
            bulletPool.free(item);
            stage.getRoot().removeActor(item);
        }
        stage.getRoot().removeActor(mario);
        stage.getRoot().removeActor(mario.deadImage);
    }

    @Override
    public void show() {
        // A fresh stage and player come from init; after that the player is reset, the volley
        // timer and phase restart, and input goes to the new stage.
        init(game);
        mario.init();
        stage.addActor(mario);
        stage.addActor(mario.buttonR);
        times = 0;
        evenVolley = true;
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void dispose() {
        effect.dispose();
        mario.dispose();
        stage.dispose();
        font.dispose();
        texture.dispose();
        map.dispose();
        OTRender.dispose();
    }
}
