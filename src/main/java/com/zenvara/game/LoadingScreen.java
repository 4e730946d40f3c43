/*
 * Shows a full-screen background with a "Loading" label and a row of dots that grows every half
 * second while the shared asset manager loads the bullet texture. The load is queued in the
 * constructor because building a bullet fetches that texture. Once the manager reports that
 * loading is finished, render fills the start screen's bullet pool. It switches to the menu after
 * at least 4.5 seconds and 24 bullets. show handles the first-launch preference and the ad, and
 * hands the start screen's active bullets back to its pool.
 */
package com.zenvara.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class LoadingScreen implements Screen{
    Texture texture;
    TextureRegion region;
    ZenvaRaGame game;
    public float statetime = 0;
    Stage stage;
    SpriteBatch batch;
    BitmapFont font;
    int loadedCount;
    Bullet item;

    public LoadingScreen(ZenvaRaGame game) {
        this.game = game;

        stage = new Stage(WorldController.viewport);
        batch = (SpriteBatch) stage.getBatch();
        font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"), Gdx.files.internal("font/basefont.png"), false);

        loadedCount = 0;
        AssetManger.manager.load("data/bullet.png", Texture.class);
        // This first update starts the queued load; render keeps calling update until it reports
        // completion.
        AssetManger.manager.update();

        texture = new Texture(Gdx.files.internal("data/loading2.jpg"));
        region = new TextureRegion(texture);
        batch = new SpriteBatch();
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1F, 1F, 1F, 1F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Accumulated from the graphics delta rather than the delta argument, and nothing here
        // resets it.
        statetime += Gdx.graphics.getDeltaTime();

        stage.draw();

        stage.getBatch().begin();
        stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());

        font.draw(stage.getBatch(), "Loading", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.2f);
        // One more dot is added per half second: at 1.2 seconds the third branch draws three dots,
        // and from 4.5 seconds on no dot line is drawn at all.
        if (statetime < 0.5f) {
            font.draw(stage.getBatch(), ".", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 1f) {
            font.draw(stage.getBatch(), ". .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 1.5f) {
            font.draw(stage.getBatch(), ". . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 2f) {
            font.draw(stage.getBatch(), ". . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 2.5f) {
            font.draw(stage.getBatch(), ". . . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 3f) {
            font.draw(stage.getBatch(), ". . . . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 3.5f) {
            font.draw(stage.getBatch(), ". . . . . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 4f) {
            font.draw(stage.getBatch(), ". . . . . . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        } else if (statetime < 4.5f) {
            font.draw(stage.getBatch(), ". . . . . . . . .", WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldHeight() * 0.1f);
        }
        stage.getBatch().end();

        // Each frame in which update reports completion frees 16 new dead bullets into the pool.
        // The count therefore passes 24 on the second such frame, reaching 32.
        if (AssetManger.manager.update()) {
            int x = 16;
            while (x > 0) {
                item = new Bullet();
                item.alive = false;
                game.startScreen.bulletPool.free(item);
                x--;
                loadedCount++;
            }
        }

        // Neither counter is reset in show, so on any later visit this switch happens on the first
        // rendered frame.
        if (loadedCount >= 24 && statetime >= 4.5f) {
            game.setScreen(game.menuScreen);
        }


    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // On the first launch the flag is cleared and flushed to preferences so that it persists,
        // and the ad is skipped. On later visits the interstitial ad is shown only when AD is
        // "open".
        if(WorldController.firstgame) {
            WorldController.firstgame = false;
            WorldController.prefs.putBoolean("firstgame", false);
            WorldController.prefs.flush();
        } else {
            if(WorldController.AD.equals("open")) {
                game.ad.showIsertAd();
            }
        }
        // Each active bullet goes back to the pool, which resets it; the active list itself is
        // left unchanged.
        for (int n = 0; n < game.startScreen.activeBullets.size; n++) {
            Bullet item = game.startScreen.activeBullets.get(n);
            game.startScreen.bulletPool.free(item);
        }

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
        // Clearing the manager unloads every asset it holds, including the bullet texture that
        // bullet construction fetches.
        AssetManger.manager.clear();
        texture.dispose();
        font.dispose();
        batch.dispose();
        stage.dispose();
    }
}
