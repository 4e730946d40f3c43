/*
 * Runs one round of a two-player networked game on libGDX. Each frame it draws the background,
 * health bar, scores, bullets, tile map and stage actors. It fires radial bullet volleys whose
 * size grows with the score and checks whether the local player has died. The player's position
 * and step count go to the peer as JSON through WarpController; the peer's messages come back
 * through the WarpListener callbacks and move the enemy. show must run before render, because it
 * rebuilds every resource through init, adds the enemy and registers this screen for input and
 * network callbacks.
 */
package com.bridavik.game.multy;

import lorbemex.WarpController;
import lorbemex.WarpListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.bridavik.game.Bullet;
import com.bridavik.game.BridaVikGame;
import com.bridavik.game.WorldController;

import org.json.JSONObject;

public class MultiplayerGameScreen implements Screen, WarpListener {
    static final int GAME_READY = 0;
    static final int GAME_RUNNING = 1;
    static final int GAME_PAUSED = 2;
    static final int GAME_LEVEL_END = 3;
    static final int GAME_OVER = 4;
    /**
     * Static and shared by every instance: it picks the starting sides in init and delays the
     * host's first drawn frame in render.
     */
    public static boolean host = false;
    /**
     * Seconds since the last volley. It is shared by all levels, so a level change keeps the time
     * already counted.
     */
    float times = 0;
    public final Array<Bullet> activeBullets = new Array<Bullet>();
    /**
     * Bullets are recycled here. Every removal from activeBullets hands the bullet back with free
     * so it can be obtained again.
     */
    public final Pool<Bullet> bulletPool = new Pool<Bullet>() {
        @Override
        protected Bullet newObject() {
            return new Bullet();
        }
    };
    /**
     * Flips after each volley so that alternate volleys are rotated by half the gap between
     * bullets.
     */
    Boolean evenVolley;
    BitmapFont font;
    Stage stage;
    MultiMario multiMario;
    MarioEnemy enemy;
    long score;
    BridaVikGame game;
    Texture texture;
    TextureRegion region;
    private TiledMap map;
    private OrthographicCamera camera;
    OrthoCachedTiledMapRenderer OTRender;
    /**
     * Seconds since the last position was sent, used by sendlocation to limit the send rate.
     */
    float netcounter = 0;
    private MultiStartplayerScreen prevScreen;
    /**
     * Seconds since the last init, read only by render.
     */
    float statetime;

    public MultiplayerGameScreen(BridaVikGame game, MultiStartplayerScreen multiStartplayerScreen) {
        init(game, multiStartplayerScreen);
    }

    private void init(BridaVikGame game, MultiStartplayerScreen multiStartplayerScreen) {
        // show() runs init again for each round: what the last run made is released first.
        if (stage != null) {
            dispose();
        }
        this.prevScreen = multiStartplayerScreen;
        statetime = 0;
        // The host and the guest take mirrored corners, so the local player of one side matches
        // the enemy of the other.
        if (host) {
            multiMario = new MultiMario(MultiMario.left, MultiMario.up);
            enemy = new MarioEnemy(MarioEnemy.right, MarioEnemy.down);
        } else {
            multiMario = new MultiMario(MultiMario.right, MultiMario.down);
            enemy = new MarioEnemy(MarioEnemy.left, MarioEnemy.up);
        }
        stage = new Stage(WorldController.viewport);
        stage.addActor(multiMario.buttonR);
        stage.addActor(multiMario);
        evenVolley = true;
        font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"),
                Gdx.files.internal("font/basefont.png"), false);
        score = 0;
        this.game = game;
        texture = new Texture(Gdx.files.internal("data/gameback.jpg"));
        region = new TextureRegion(texture, 0, 0, (int) WorldController.viewport.getWorldWidth(),
                (int) WorldController.viewport.getWorldHeight());
        map = new TmxMapLoader().load("data/looprun.tmx");
        camera = new OrthographicCamera();
        camera.setToOrtho(false, WorldController.viewport.getWorldWidth(),
                WorldController.viewport.getWorldHeight());
        OTRender = new OrthoCachedTiledMapRenderer(map);
    }

    @Override
    public void render(float delta) {
        statetime += delta;
        // The guest draws at once, while the host draws nothing until one second after init.
        if (!host) {
            worldrender(delta);
        } else if (statetime > 1) {
            worldrender(delta);
        }
    }

    private void worldrender(float delta) {
        // Sent first so the peer gets the position from before this frame's death check and actor
        // update.
        sendlocation(multiMario.x, multiMario.y, multiMario.steps);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.getBatch().begin();
        stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(),
                WorldController.viewport.getWorldHeight());
        // Health bar and scores share one batch pass over the background; bullets and actors are
        // drawn later by stage.draw.
        bloodrender();
        scorerender();
        stage.getBatch().end();
        bulletrender(delta);
        // The check runs only while alive, so judgedead and dodead run at most once for each life.
        if (multiMario.life == MultiMario.LIFE.alive) {
            judgedead();
        }
        camera.update();
        OTRender.setView(camera);
        OTRender.render();
        // Even after the lose screen is set, the stage still acts and draws once more in this
        // frame.
        if (multiMario.shouldSwitch) {
            game.loseScreen.score = score;
            game.setScreen(game.loseScreen);
        }
        stage.act();
        stage.draw();
    }

    private void sendlocation(float x, float y, float steps) {
        // The JSON is built every frame, but it is sent only once more than 0.1 s has gathered.
        // That gives about ten updates a second at most, whatever the frame rate. Any failure is
        // ignored, so the frame goes on.
        netcounter += Gdx.graphics.getDeltaTime();
        try {
            JSONObject data = new JSONObject();
            // The keys x, y and s must match the ones read in onGameUpdateReceived.
            data.put("x", x);
            data.put("y", y);
            data.put("s", steps);
            if (netcounter > 0.1) {
                netcounter = 0;
                WarpController.getInstance().sendGameUpdate(data.toString());
            }
        } catch (Exception e) {

        }
    }

    private void scorerender() {
        // Score is worked out again each frame from steps, cut to a whole number: 4150 steps give
        // score 41, which is level 2 in openbulletloop.
        score = (long) (multiMario.steps / 100);
        font.draw(stage.getBatch(), "score " + score, WorldController.viewport.getWorldWidth() * 0.7f,
                WorldController.viewport.getWorldHeight());
        font.draw(stage.getBatch(), "topscore " + WorldController.topscore, WorldController.viewport.getWorldWidth() * 0.1f,
                WorldController.viewport.getWorldHeight());
    }

    private void bloodrender() {
        // The bar width is 7 units per point of blood: 10 blood draws 70 units, and 0 blood draws
        // a bar of zero width.
        stage.getBatch().draw(multiMario.bloodRegion, 94, 20, 7 * multiMario.blood, 20);
    }

    private void bulletrender(float delta) {
        // New volleys are added before the update pass, so fresh bullets move and test for hits in
        // the frame they appear.
        openbulletloop(delta);
        bulletloopupdate(delta);
    }

    private void bulletloopupdate(float delta) {
        for (int i = 0; i < activeBullets.size; i++) {
            Bullet item = activeBullets.get(i);
            if (!item.alive) {
                // Stepping i back after removeIndex makes the next bullet, now moved into slot i,
                // get checked rather than skipped.
                activeBullets.removeIndex(i--);
                bulletPool.free(item);
                continue;
            }
            item.update(delta);
            if (item.getBounds().overlaps(multiMario.getBounds())) {
                activeBullets.removeIndex(i--);
                bulletPool.free(item);
                stage.getRoot().removeActor(item);
                // The hit is not handled here. judgedead reads the flag later in this frame and
                // ends the life.
                multiMario.hit = true;
            }
        }
    }

    private void openbulletloop(float delta) {
        // Each band of 40 points is one level, and level n fires n bullets. Once the score reaches
        // 400, no branch matches and no new volleys come, but bullets already in flight still
        // move.
        if (score < 40) {//level1
            level1(delta);
        } else if (score < 80) {//level2
            level2(delta);
        } else if (score < 120) {//level3
            level3(delta);
        } else if (score < 160) {//level4
            level4(delta);
        } else if (score < 200) {//level5
            level5(delta);
        } else if (score < 240) {//level6
            level6(delta);
        } else if (score < 280) {//level7
            level7(delta);
        } else if (score < 320) {//level8
            level8(delta);
        } else if (score < 360) {//level9
            level9(delta);
        } else if (score < 400) {//level10
            level10(delta);
        }
    }

    private void level10(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 10;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level9(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 9;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level8(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 8;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level7(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 7;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level6(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 6;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level5(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 5;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level4(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 4;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level3(float delta) {
        // Level 3 is the only level that fires faster than every 2 seconds.
        final float SHOOT_TIME = 1.75f;
        final int BULLET_NUM = 3;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level2(float delta) {
        final int SHOOT_TIME = 2;
        final int BULLET_NUM = 2;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void level1(float delta) {
        final float SHOOT_TIME = 2f;
        final int BULLET_NUM = 1;
        baseshoot(SHOOT_TIME, BULLET_NUM, delta);
    }

    private void baseshoot(float SHOOT_TIME, int BULLET_NUM, float delta) {
        times += delta;
        // The counter resets to zero and is not reduced by SHOOT_TIME, so the time over the limit
        // is dropped and volleys drift later.
        if (times > SHOOT_TIME) {
            times = 0;
            for (int i = 0; i < BULLET_NUM; i++) {
                Bullet item = bulletPool.obtain();
                // Every bullet starts from the same point, and its angle alone sets where it goes.
                item.init(450f, 270f);
                // alternate volleys are offset by half the angular spacing
                if (evenVolley) {
                    // The int maths runs left to right, as (i*360)/BULLET_NUM. With 3 bullets the
                    // even volley uses 0, 120 and 240, and the odd volley adds 360/3/2 = 60 to
                    // give 60, 180 and 300. With 7 bullets the spacing rounds down, giving 0, 51,
                    // 102 and so on, with an offset of 25.
                    item.angle = i * 360 / BULLET_NUM;
                } else {
                    item.angle = i * 360 / BULLET_NUM + 360 / BULLET_NUM / 2;
                }
                item.alive = true;
                activeBullets.add(item);
                stage.addActor(item);
            }
            evenVolley = !evenVolley;
            // Bullets still fire after death, but only silently.
            if (multiMario.life == MultiMario.LIFE.alive) {
                if (WorldController.soundenable) {
                    Bullet.sound.play();
                }
            }
        }
    }

    private void judgedead() {
        // The player dies on an empty health bar, on a bullet hit, or on falling more than 1150
        // steps behind the peer's last reported step count. With enemy at 3000 and player at 1800
        // the gap is 1200, which is fatal.
        if (multiMario.blood == 0 || multiMario.hit || enemy.steps -
                multiMario.steps > 1150) {
            multiMario.life = MultiMario.LIFE.dead;
            // The peer is told about the death before local effects and the score save.
            WarpController.getInstance().updateResult(6, null);
            dodead();
        }
    }

    private void dodead() {
        if (score > WorldController.topscore) {
            WorldController.topscore = score;
            // The new top score is stored in WorldController before scoreIO runs.
            WorldController.scoreIO();
        }
        if (WorldController.soundenable) {
            multiMario.deadsound.play();
        }
        // The live actor is swapped for the death image at the same spot.
        stage.getRoot().removeActor(multiMario);
        multiMario.deadImage.setPosition(multiMario.x, multiMario.y);
        stage.addActor(multiMario.deadImage);
        // Clearing the input processor stops the stage from getting input after death.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {
        // Drains the list from the front until it is empty.
        while (activeBullets.size > 0) {
            // Each bullet goes back to the pool and also leaves the stage, so a later show starts
            // with no leftover bullets.
            Bullet item = activeBullets.removeIndex(0);
            bulletPool.free(item);
            stage.getRoot().removeActor(item);
        }
        stage.getRoot().removeActor(multiMario);
        stage.getRoot().removeActor(multiMario.deadImage);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // init calls this for every round after the first, so each resource here must be the one
        // made by the last init.
        multiMario.dispose();
        enemy.dispose();
        stage.dispose();
        font.dispose();
        texture.dispose();
        map.dispose();
        OTRender.dispose();
    }

    @Override
    public void show() {
        // Every show rebuilds the stage, font, textures, map and actors from new, with statetime
        // back at zero.
        init(game, prevScreen);
        stage.addActor(multiMario);
        stage.addActor(multiMario.buttonR);
        // The enemy joins the stage only here and not in init.
        stage.addActor(enemy);
        times = 0;
        evenVolley = true;
        Gdx.input.setInputProcessor(stage);
        // Registering as listener lets the peer's position updates reach onGameUpdateReceived for
        // this round.
        WarpController.getInstance().setListener(this);
    }

    @Override
    public void onWaitingStarted(String message) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onGameStarted(String message) {

    }

    @Override
    public void onGameFinished(int code, boolean isRemote) {
        // The finish is passed to the start screen first, and then the room is left.
        prevScreen.onGameFinished(code, isRemote);
        WarpController.getInstance().handleLeave();
    }

    @Override
    public void onGameUpdateReceived(String message) {
        // A message with missing or non-numeric x, y or s throws, is ignored, and leaves the enemy
        // where it was.
        try {
            JSONObject data = new JSONObject(message);
            float x = (float) data.getDouble("x");
            float y = (float) data.getDouble("y");
            float steps = (float) data.getDouble("s");
            updateEnemyLocation(x, y, steps);
        } catch (Exception e) {

        }
    }

    private void updateEnemyLocation(float x1, float y1, float s) {
        enemy.x = x1;
        enemy.y = y1;
        // The peer's step count is what judgedead compares against to decide whether the local
        // player has fallen too far behind.
        enemy.steps = s;
    }


}
