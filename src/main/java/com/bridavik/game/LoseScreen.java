/*
 * End-of-round screen that draws a full-view background and a message chosen by comparing score
 * with WorldController.topscore, plus a quit button that returns to the menu. The stage uses
 * WorldController.viewport, so the text and button are placed as fractions of its world size.
 * show() builds the button and takes input, and hide() removes it again.
 */
package com.bridavik.game;

import com.badlogic.gdx.Gdx;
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

public class LoseScreen implements Screen
{
	BridaVikGame game;
	Texture texture;
	TextureRegion region;
	Stage stage;
	public long score;
	Texture apartup;
	Texture apartdown;
	TextureRegion apartupRegion;
	TextureRegion apartdownRegion;
	ImageButton buttonApart;
	BitmapFont font;
	
	public LoseScreen(BridaVikGame game)
	{
		this.game=game;
		// The .fnt file and its page image are loaded together, and false leaves the glyphs
		// unflipped, for a y axis pointing up.
		font=new BitmapFont(Gdx.files.internal("font/basefont.fnt"),
				Gdx.files.internal("font/basefont.png"), false);
		score=0;
		stage=new Stage(WorldController.viewport);
		apartup=new Texture(Gdx.files.internal("data/quit1.png"));
		apartupRegion=new TextureRegion(apartup);
		
		apartdown=new Texture(Gdx.files.internal("data/quit1down.png"));
		apartdownRegion=new TextureRegion(apartdown);
		
		texture = new Texture("data/univers3.jpg");
		region = new TextureRegion(texture);
	}
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(1, 1, 1, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    // The background and text go through the stage's own batch before stage.draw(), so the
	    // button is drawn over them.
	    stage.getBatch().begin();
	    stage.getBatch().draw(region, 0,0,WorldController.viewport.getWorldWidth(),WorldController.viewport.getWorldHeight());
	    // Thresholds are fractions of topscore. With topscore 1000, a score of 300 gives the first
	    // message, 600 the second, 900 the third, and 1000 or more the last. With topscore 0, a
	    // score of 0 takes the first branch.
	    if(score<=WorldController.topscore*0.33)
	    {
	    	// The text starts at a quarter of the world width and halfway up.
	    	font.draw(stage.getBatch(), "Never Giveup, Your score is "+score, WorldController.viewport.getWorldWidth()*0.25f, WorldController.viewport.getWorldHeight()*0.5f);
	    }
	    else if(score<=WorldController.topscore*0.66)
	    {
	    	font.draw(stage.getBatch(), "Good work, Your score is "+score, WorldController.viewport.getWorldWidth()*0.25f, WorldController.viewport.getWorldHeight()*0.5f);
	    }
	    else if(score<WorldController.topscore)
	    {
	    	font.draw(stage.getBatch(), "Almost get Topscore, Your score is "+score, WorldController.viewport.getWorldWidth()*0.25f, WorldController.viewport.getWorldHeight()*0.5f);
	    }
	    else 
	    {
	    	font.draw(stage.getBatch(), "Congratulations,You get a Topscore "+score, WorldController.viewport.getWorldWidth()*0.25f, WorldController.viewport.getWorldHeight()*0.5f);
	    }
	    stage.getBatch().end();
	    // act() runs before draw() so the button's pressed state is current when it is drawn.
	    stage.act();
	    stage.draw();
	}

	@Override
	public void resize(int width, int height) 
	{
	}

	@Override
	public void show() 
	{
		// Score is handed in by the round that just ended, single-player or multiplayer, before it
		// shows this screen.
		buttonApart=new ImageButton(new TextureRegionDrawable(apartupRegion), new TextureRegionDrawable(apartdownRegion));
		// Both offsets are taken as fractions of the world width.
		buttonApart.setPosition(WorldController.viewport.getWorldWidth()*0.45f, WorldController.viewport.getWorldWidth()*0.05f);
		stage.addActor(buttonApart);
		// The stage receives all input while this screen shows.
		Gdx.input.setInputProcessor(stage);
		buttonApart.addListener(new InputListener()
	    {
	    	public boolean touchDown(InputEvent event, float x, float y, int pointer,
				int button) 
	    	{
				// Returning true claims the touch, so touchUp is delivered to this listener.
				return true;
			}
	    	public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
			    // Releasing on the button goes to the menu, and setScreen then calls hide(), which
			    // removes this button.
			    game.setScreen(game.menuScreen);
				super.touchUp(event, x, y, pointer, button);
			}
	    });
	}

	@Override
	public void hide() 
	{
		// show() adds a new button each time, so the one it added goes when the screen is left.
		stage.getRoot().removeActor(buttonApart);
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
