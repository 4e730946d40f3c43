/*
 * Builds the main menu on the shared WorldController viewport: a full-screen background with the
 * saved top score, three image buttons in one row along the bottom, and two checkboxes for sound
 * and music. Each control acts on touch release. Start and multiplayer switch to screen instances
 * the game object already holds, and quit ends the app. The checkboxes flip WorldController's
 * static flags and write them to WorldController.prefs at once. render draws the background and
 * score through the stage's batch, then lets the stage act and draw the controls; show hands input
 * to this stage, so the controls only respond after it runs.
 */
package com.bridavik.game;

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

/**
 * Menu with single-player, multiplayer and quit buttons, the top score, and persisted sound and
 * music toggles.
 */
public class MenuScreen implements Screen
{
	/**
	 * Owner of the screens the buttons switch to and of the music the music checkbox starts and
	 * stops.
	 */
	BridaVikGame game;
	Stage stage;
	Texture texture;
	TextureRegion region;
	/**
	 * Used both for the top-score line in render and as the label font of both checkboxes.
	 */
	BitmapFont font;
	ImageButton buttonSTART;
	ImageButton buttonMULTI;
	ImageButton buttonQUIT;
	CheckBox soundcheckbox;
	CheckBox musiccheckbox;

	/**
	 * Everything is built once here, and later visits reuse the same stage and actors, so each
	 * checkbox keeps the checked look it had when the menu was last left.
	 */
	public MenuScreen(BridaVikGame game)
	{
		this.game=game;
		font=new BitmapFont(Gdx.files.internal("font/basefont.fnt"),
				Gdx.files.internal("font/basefont.png"), false);
		// Sharing WorldController.viewport puts the stage's actors and the manual batch draws in
		// render in the same world units.
		stage=new Stage(WorldController.viewport);
		texture=new Texture("data/univers3.jpg");
		region=new TextureRegion(texture);

		// x is a fraction of the world width. For a world 900 units wide the buttons start at 90,
		// 405 and 720, and all three sit 45 up.
		buttonSTART=button("data/open1.png", "data/open1down.png", 0.1f);
		buttonMULTI=button("data/multi1.png", "data/multi1down.png", 0.45f);
		buttonQUIT=button("data/quit1.png", "data/quit1down.png", 0.8f);
		// touchDown returns true so the listener gets touchUp; each action fires on release.
		buttonSTART.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Switches to the game's one start-screen instance rather than building a new
				// screen.
				game.setScreen(game.startScreen);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttonMULTI.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Goes to the matchmaking screen, whose show starts a new connection unless it is
				// coming back with the outcome of a round the other side ended.
				game.setScreen(game.multiStartplayerScreen);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttonQUIT.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Asks the application to end; the super call below still runs in this same
				// callback.
				Gdx.app.exit();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// The y values 330 and 380 stack the two checkboxes at the left edge. Each one starts
		// checked or unchecked as the flag loaded into WorldController says.
		soundcheckbox=checkbox("Sound", 330, WorldController.soundenable);
		soundcheckbox.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Flipped, written under "soundenable" and flushed, so it holds after a restart.
				WorldController.soundenable=!WorldController.soundenable;
				WorldController.prefs.putBoolean("soundenable", WorldController.soundenable);
				WorldController.prefs.flush();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		musiccheckbox=checkbox("Music", 380, WorldController.musicenable);
		musiccheckbox.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Same persistence as the sound checkbox, and the game's music also follows the
				// new value at once.
				WorldController.musicenable=!WorldController.musicenable;
				WorldController.prefs.putBoolean("musicenable", WorldController.musicenable);
				WorldController.prefs.flush();
				if(WorldController.musicenable)
				{
					game.music.play();
				}
				else
				{
					game.music.stop();
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		stage.addActor(buttonSTART);
		stage.addActor(buttonMULTI);
		stage.addActor(buttonQUIT);
		stage.addActor(soundcheckbox);
		stage.addActor(musiccheckbox);
	}

	/**
	 * Makes an image button from an up image and a pressed image. The height is 0.05 of the world
	 * width, not the height, and it is the same for every call, so all three buttons share one
	 * row. Each call loads two new textures.
	 */
	private ImageButton button(String up, String down, float x)
	{
		ImageButton button=new ImageButton(new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal(up)))),
				new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal(down)))));
		button.setPosition(WorldController.viewport.getWorldWidth()*x, WorldController.viewport.getWorldWidth()*0.05f);
		return button;
	}

	/**
	 * Builds a checkbox at x 20 and the given y, with unchecked and checked images, this screen's
	 * font and a green label (RGBA 0, 1, 0, 1). setChecked only sets the starting look; after
	 * that, the listeners change the stored flag.
	 */
	private CheckBox checkbox(String text, float y, boolean checked)
	{
		CheckBox checkbox=new CheckBox(text, new CheckBox.CheckBoxStyle(
				new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("pic/unchecked.png")))),
				new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("pic/checked.png")))),
				font, new Color(0, 1, 0, 1)));
		checkbox.setPosition(20, y);
		checkbox.setChecked(checked);
		return checkbox;
	}

	@Override
	public void render(float delta)
	{
		// White clear; the background drawn next covers the whole world anyway.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Background and text first, so the buttons are drawn on top of them.
		stage.getBatch().begin();
		// Stretches the background over the full world size, whatever the texture's own size.
		stage.getBatch().draw(region, 0, 0, WorldController.viewport.getWorldWidth(), WorldController.viewport.getWorldHeight());
		// The score line sits 5% across and 60% up; a 900 by 540 world puts it at (45, 324).
		font.draw(stage.getBatch(), "Topscore "+WorldController.topscore,
				WorldController.viewport.getWorldWidth()*0.05f, WorldController.viewport.getWorldHeight()*0.6f);
		stage.getBatch().end();
		// stage.draw begins and ends its batch itself, so it must come after the manual end()
		// above, or the batch would be begun twice.
		stage.act();
		stage.draw();
	}

	@Override
	public void show()
	{
		// The stage takes input again every time the menu shows.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
	}
}
