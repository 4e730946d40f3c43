/*
 * Queues the bullet texture and draws a full-window splash while the shared AssetManager loads.
 * Once loading finishes, it fills two bullet pools and moves to the menu. Bullets can only be
 * built after the texture is loaded, because the Bullet constructor fetches it from the manager,
 * so render() waits for update() to return true before building any. show() starts the music if
 * enabled and returns startScreen's active bullets to its pool.
 */
package com.bridavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LoadingScreen implements Screen
{
	SpriteBatch batch;
	BridaVikGame game;
	int loadedCount;
	Texture texture;
	TextureRegion region;
	public float statetime=0;
	Bullet item;
	public LoadingScreen(BridaVikGame game)
	{	
		this.game=game;
		loadedCount=0;
		AssetManger.manager.load("data/bullet.png", Texture.class);
		// Loading starts right away, and render() keeps calling update() until it reports that
		// everything is loaded.
		AssetManger.manager.update();
		
		texture = new Texture(Gdx.files.internal("data/loading1.jpg"));
		region = new TextureRegion(texture);
		batch = new SpriteBatch();
	}
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		statetime+=Gdx.graphics.getDeltaTime();
		batch.begin();	
	    batch.draw(region,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	    batch.end();
	    // update() keeps returning true after loading, so each such frame adds 16 bullets to each
	    // pool until the screen switches.
	    if(AssetManger.manager.update())
		{
			int k=16;
			while(k>0)
			{
				item=new Bullet();
				item.alive=false;
				game.startScreen.bulletPool.free(item);
				
				// loadedCount counts only startScreen bullets, 16 per pass, so 24 is reached on the
				// second pass after loading.
				loadedCount++;
				k--;
			}
			k=16;
			while(k>0)
			{
				item=new Bullet();
				item.alive=false;
				game.multiPlayerGameScreen.bulletPool.free(item);
				
				k--;
			}
		}	
	    // Both conditions must hold. For example, if loading ends after 0.5 s, the switch still
	    // waits until statetime reaches 3.
	    if(loadedCount>=24&&statetime>=3)
        {
        	game.setScreen(game.menuScreen);
        }
	}

	@Override
	public void resize(int width, int height) 
	{
	}
	
	@Override
	public void show() 
	{
		if(WorldController.musicenable)
        {
			game.music.play();
        }
		for(int n=0;n<game.startScreen.activeBullets.size;++n)
        {
        	Bullet item=game.startScreen.activeBullets.get(n);
        	game.startScreen.bulletPool.free(item);
        }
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
