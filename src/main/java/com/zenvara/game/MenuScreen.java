/*
 * Runs the main menu: a stage with start and quit image buttons and a sound check box. It is drawn
 * over a background image with the top score, an optional network rank and online player count,
 * and fixed instruction lines. The constructor loads the check box textures once and calls init().
 * Every show() requests fresh network figures and calls init() again, which frees the previous
 * visit's fonts, textures and stage before building new ones. Releasing START switches to the
 * start screen, releasing QUIT disposes every screen and exits, and the check box toggles and
 * stores the sound setting.
 */
package com.zenvara.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MenuScreen implements Screen {
    Texture texture;
    Texture startup;
    Texture startdown;
    Texture quitdown;
    Texture quitup;
    Texture checkedTexture;
    Texture uncheckedTexture;
    ImageButton buttonSTART;
    ImageButton buttonQUIT;
    CheckBox soundcheckbox;
    TextureRegion region;
    TextureRegion startupRegion;
    TextureRegion startdownRegion;
    TextureRegion quitupRegion;
    TextureRegion quitdownRegion;
    Stage stage;
    BitmapFont font;
    BitmapFont net;

    ZenvaRaGame game;

    /**
     * The check box textures are loaded before init() because init() builds the check box from
     * them. They are loaded only here, so they outlive every visit.
     */
    public MenuScreen(ZenvaRaGame game) {
        checkedTexture = new Texture(Gdx.files.internal("pic/checked.png"));
        uncheckedTexture = new Texture(
                Gdx.files.internal("pic/unchecked.png"));
        init(game);
    }

    private void init(ZenvaRaGame game) {
        this.game = game;
        // show() runs init again on every visit: what the last visit made is released first. The
        // check box textures stay, the constructor loads them once.
        if (stage != null) {
            releaseVisit();
            stage.dispose();
        }

        // font draws the check box label, the top score and the instructions; net draws only the
        // two network lines.
        font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"),
                Gdx.files.internal("font/basefont.png"), false);
        net = new BitmapFont(Gdx.files.internal("font/net.fnt"),
                Gdx.files.internal("font/net.png"), false);
        // The stage uses the shared WorldController viewport, so the positions below are in its
        // world units.
        stage = new Stage(WorldController.viewport);

        startup = new Texture(Gdx.files.internal("data/open1.png"));
        startupRegion = new TextureRegion(startup);
        startdown = new Texture(Gdx.files.internal("data/open1down.png"));
        startdownRegion = new TextureRegion(startdown);
        quitup = new Texture(Gdx.files.internal("data/quit1.png"));
        quitupRegion = new TextureRegion(quitup);
        quitdown = new Texture(Gdx.files.internal("data/quit1down.png"));
        quitdownRegion = new TextureRegion(quitdown);

        texture = new Texture("data/univers3.jpg");
        region = new TextureRegion(texture);

        buttonSTART = new ImageButton(
                new TextureRegionDrawable(startupRegion),
                new TextureRegionDrawable(startdownRegion));
        // Both buttons are placed by fractions of the world width: START 10% across and QUIT 80%
        // across, each raised by 5% of the width.
        buttonSTART.setPosition(WorldController.viewport.getWorldWidth() * 0.1f, WorldController.viewport.getWorldWidth() * 0.05f);

        buttonQUIT = new ImageButton(
                new TextureRegionDrawable(quitupRegion),
                new TextureRegionDrawable(quitdownRegion));
        buttonQUIT.setPosition(WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldWidth() * 0.05f);
        // touchDown returns true so the button keeps the touch and receives touchUp, where the
        // action happens. The screen changes on release, not on press.
        buttonSTART.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                game.setScreen(game.startScreen);
                super.touchUp(event, x, y, pointer, button);
            }

        });
        buttonQUIT.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Disposes all four screens, this one included, before asking the application to
                // exit.
                game.loadingScreen.dispose();
                game.startScreen.dispose();
                game.loseScreen.dispose();
                game.menuScreen.dispose();
                Gdx.app.exit();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        stage.addActor(buttonSTART);
        stage.addActor(buttonQUIT);
        TextureRegion checked = new TextureRegion(checkedTexture);
        TextureRegion unchecked = new TextureRegion(uncheckedTexture);
        soundcheckbox = new CheckBox("音效", new CheckBox.CheckBoxStyle(
                new TextureRegionDrawable(unchecked),
                new TextureRegionDrawable(checked),
                font, new Color(0, 1, 0, 1)));
        soundcheckbox.setPosition(20, 330);
        // The check box starts from the stored flag.
        soundcheckbox.setChecked(WorldController.soundenable);
        soundcheckbox.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Flips the shared flag and flushes it under the key "soundenable", so the choice
                // is written out at once.
                WorldController.soundenable = !WorldController.soundenable;
                WorldController.prefs.putBoolean("soundenable", WorldController.soundenable);
                WorldController.prefs.flush();
                super.touchUp(event, x, y, pointer, button);
            }

        });

        stage.addActor(soundcheckbox);

        // Each visit points input at the newly built stage, because the previous stage has been
        // disposed.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {

        // Background, scores and instructions are drawn in a single begin/end on the stage's
        // batch. That batch must end before stage.draw() begins it again, and because the stage
        // draws afterwards, the buttons and check box appear on top.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.getBatch().begin();
        stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());
        font.draw(stage.getBatch(), "最高纪录: " + WorldController.topscore, WorldController.viewport.getWorldWidth() * 0.05f, WorldController.viewport.getWorldHeight() * 0.6f);

        // Each network line stays hidden while its value or the top score is 0.
        if (WorldController.rank != 0 && WorldController.topscore != 0) {
            net.draw(stage.getBatch(), "网络最好排名: " + WorldController.rank, WorldController.viewport.getWorldWidth() * 0.05f, WorldController.viewport.getWorldHeight() * 0.5f);
        }
        if (WorldController.number != 0 && WorldController.topscore != 0) {
            net.draw(stage.getBatch(), "在线玩家人数: " + WorldController.number, WorldController.viewport.getWorldWidth() * 0.05f, WorldController.viewport.getWorldHeight() * 0.4f);
        }


        font.draw(stage.getBatch(), "游戏说明", WorldController.viewport.getWorldWidth() * 0.5f, WorldController.viewport.getWorldHeight() * 0.8f);
        font.draw(stage.getBatch(), "按住屏幕,主角加速", WorldController.viewport.getWorldWidth() * 0.5f, WorldController.viewport.getWorldHeight() * 0.7f);
        font.draw(stage.getBatch(), "放开屏幕,主角减速", WorldController.viewport.getWorldWidth() * 0.5f, WorldController.viewport.getWorldHeight() * 0.6f);
        font.draw(stage.getBatch(), "速度过低,血量减少", WorldController.viewport.getWorldWidth() * 0.5f, WorldController.viewport.getWorldHeight() * 0.5f);
        font.draw(stage.getBatch(), "碰到子弹或血量消失,游戏失败", WorldController.viewport.getWorldWidth() * 0.5f, WorldController.viewport.getWorldHeight() * 0.4f);
        stage.getBatch().end();
        stage.act();
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // Requests the network figures before rebuilding. render() reads WorldController.rank and
        // number on every frame, not once.
        game.NetGetWorldScore(WorldController.topscore);
        game.NetGetNumber();
        // Even the first show() replaces what the constructor's init() built.
        init(game);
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

    /**
     * Releases the fonts and textures that init() loads on each visit.
     */
    private void releaseVisit() {
        // Called by init() before each rebuild and by dispose(). It needs an earlier init(),
        // because every field it frees is set there.
        texture.dispose();
        startup.dispose();
        startdown.dispose();
        quitdown.dispose();
        quitup.dispose();
        font.dispose();
        net.dispose();
    }

    @Override
    public void dispose() {
        // Frees the per-visit resources first, then the check box textures that only the
        // constructor loads.
        releaseVisit();
        checkedTexture.dispose();
        uncheckedTexture.dispose();
    }

}
