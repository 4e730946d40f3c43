/*
 * End-of-game screen that draws a background, an optional network rank with the player count, and
 * a message chosen by comparing this round's score with the top score. show pulls the score from
 * the start screen, builds fresh replay and quit buttons, routes input to the stage and wires the
 * buttons to the start and menu screens. hide removes those buttons again. Both buttons set the
 * shared rank to zero before leaving.
 */
package com.zenvara.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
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

public class LoseScreen implements Screen {

    ZenvaRaGame game;
    BitmapFont font;
    ImageButton buttonSTART;
    Texture startup;
    TextureRegion startupRegion;
    Texture startdown;
    TextureRegion startdownRegion;
    ImageButton buttonApart;
    Stage stage;
    Texture texture;
    TextureRegion region;
    Texture apartup;
    TextureRegion apartupRegion;
    long score;
    Net.HttpRequest httpRequest;
    BitmapFont net;
    Texture apartdown;
    TextureRegion apartdownRegion;


    public LoseScreen(ZenvaRaGame game) {
        this.game = game;
        font = new BitmapFont(Gdx.files.internal("font/basefont.fnt"), Gdx.files.internal("font/basefont.png"), false);
        net = new BitmapFont(Gdx.files.internal("font/net.fnt"), Gdx.files.internal("font/net.png"), false);
        startup = new Texture(Gdx.files.internal("data/open1.png"));
        startupRegion = new TextureRegion(startup);
        startdown = new Texture(Gdx.files.internal("data/open1down.png"));
        startdownRegion = new TextureRegion(startdown);
        buttonSTART = new ImageButton(new TextureRegionDrawable(startupRegion), new TextureRegionDrawable(startdownRegion));
        buttonSTART.setPosition(WorldController.viewport.getWorldWidth() * 0.1f, WorldController.viewport.getWorldWidth() * 0.05f);
        score = 0;
        // The stage uses the shared viewport, whose world size drives every placement on this
        // screen.
        stage = new Stage(WorldController.viewport);
        apartup = new Texture(Gdx.files.internal("data/quit1.png"));
        apartupRegion = new TextureRegion(apartup);
        apartdown = new Texture(Gdx.files.internal("data/quit1down.png"));
        apartdownRegion = new TextureRegion(apartdown);
        texture = new Texture("data/univers3.jpg");
        region = new TextureRegion(texture);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.getBatch().begin();
        stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());


        // A rank of 0 hides both the rank line and the player-count line.
        if (WorldController.thisrank != 0) {
            net.draw(stage.getBatch(), "网络排名: " + WorldController.thisrank, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.5f);
            net.draw(stage.getBatch(), "玩家总数: " + WorldController.number, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.4f);
        }

        // The message depends on which band of the top score the score falls in. With a top score
        // of 1000, a score of 330 gives the first message, 500 the second, 900 the third, and 1000
        // or more the record message. With a top score of 0, a score of 0 falls into the first
        // band.
        if (score <= WorldController.topscore * 0.33) {
            font.draw(stage.getBatch(), "不要放弃, 你的本次得分是 " + score, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.6f);
        } else if (score <= WorldController.topscore * 0.66) {
            font.draw(stage.getBatch(), "干得不错, 你的本次得分是 " + score, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.6f);
        } else if (score < WorldController.topscore) {
            font.draw(stage.getBatch(), "很接近最高记录了, 你的本次得分是 " + score, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.6f);
        } else {
            font.draw(stage.getBatch(), "恭喜获得了一个最高纪录, 得分是 " + score, WorldController.viewport.getWorldWidth() * 0.25f, WorldController.viewport.getWorldHeight() * 0.6f);
        }
        // The batch must be ended here because stage.draw begins the same batch itself, and a
        // batch cannot be begun twice.
        stage.getBatch().end();

        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

        // The interstitial ad is shown on every visit while AD is "open".
        if(WorldController.AD.equals("open")) {
            game.ad.showIsertAd();
        }

        // Copied on each show, so the message uses the start screen's score at that moment.
        score = game.startScreen.score;
        // New buttons and listeners are built on every show and removed again in hide, so
        // listeners do not pile up on one button.
        buttonSTART = new ImageButton(new TextureRegionDrawable(startupRegion), new TextureRegionDrawable(startdownRegion));
        buttonSTART.setPosition(WorldController.viewport.getWorldWidth() * 0.1f, WorldController.viewport.getWorldWidth() * 0.05f);
        buttonApart = new ImageButton(new TextureRegionDrawable(apartupRegion), new TextureRegionDrawable(apartdownRegion));
        buttonApart.setPosition(WorldController.viewport.getWorldWidth() * 0.8f, WorldController.viewport.getWorldWidth() * 0.05f);
        stage.addActor(buttonApart);
        stage.addActor(buttonSTART);
        // Routing input to the stage is what lets these buttons receive touches.
        Gdx.input.setInputProcessor(stage);
        buttonApart.addListener(new InputListener() {
            // Returning true from touchDown is what makes scene2d deliver the matching touchUp to
            // this listener, where the action runs.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                // The rank is cleared before leaving, so the next visit shows no rank lines until
                // a new rank is set.
                WorldController.thisrank = 0;
                game.setScreen(game.menuScreen);

                super.touchUp(event, x, y, pointer, button);
            }
        });
        buttonSTART.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                // Same reset as the quit button; the start screen is then shown for a new round.
                WorldController.thisrank = 0;
                game.setScreen(game.startScreen);

                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void hide() {
        // show() adds new buttons each time, so the ones it added go when the screen is left.
        stage.getRoot().removeActor(buttonApart);
        stage.getRoot().removeActor(buttonSTART);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

        // Releases the textures and both fonts created in the constructor.
        texture.dispose();
        font.dispose();
        net.dispose();
        startup.dispose();
        startdown.dispose();
        apartup.dispose();
        apartdown.dispose();
    }
}
