/*
 * A pooled projectile actor that moves in a straight line along a heading in degrees, spins its
 * 8x8 sprite while drawn, and marks itself not alive once it leaves a 1280x720 area. Pool users
 * call init() to place it, and update() reads the public angle each frame to move it. reset()
 * parks it outside that area when the pool takes it back.
 */
package com.bridavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class Bullet extends Actor implements Pool.Poolable
{
	Texture texture;
	TextureRegion region;
	Sprite sprite;
	int times;
	public Vector2 position;
    Rectangle bounds;
    public boolean alive;
    public float angle;
	float bulletSpeed;
    float velocityX;
    float velocityY;
    public boolean outOfScreen;
	public static Sound sound;
	public Bullet()
	{
		times = 0;
		bulletSpeed = 0.5f;
		angle=0;
		// One sound serves every bullet, so only the first bullet loads it.
		if(sound==null)
		{
			sound = Gdx.audio.newSound(Gdx.files.internal("data/BeamAxe_01.wav"));
		}
		position=new Vector2();
		alive=true;
		// get() fails unless data/bullet.png has already finished loading in the shared manager,
		// so a bullet can only be built after loading completes.
		texture = AssetManger.manager.get("data/bullet.png",Texture.class);
		region = new TextureRegion(texture);
		sprite = new Sprite(region);
		sprite.setSize(8,8);
		sprite.setOrigin(4,4);
	    bounds =new Rectangle();
	    bounds.x=position.x;
    	bounds.y=position.y;
    	bounds.width = 8;
    	bounds.height = 8;
	}
	public Rectangle getBounds()
    {
    	return bounds;
    }
	/**
	 * The existing position vector is reused rather than replaced, and the bullet is revived.
	 */
	public void init(float x, float y)
	{
		position.set(x, y);
		alive =true;
	}
	@Override
	public void reset() 
	{
		// (-100,-100) lies outside the area that isOutOfScreen() accepts.
		position.set(-100,-100);
		sprite.setRotation(0);
		times=0;
		angle=0;
		bulletSpeed = 0.5f;
		alive=false;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		times++;
		// times runs from 0 to 30 and then wraps, so the sprite turns 12 degrees per draw and
		// makes one full turn every 31 draws.
		if(times>30)
		{
			times=0;
		}
		sprite.setPosition(position.x, position.y);
		sprite.setRotation(times*12);
		sprite.draw(batch);
		super.draw(batch, parentAlpha);
	}
	public void update(float delta)
	{
		velocityX = bulletSpeed *MathUtils.cosDeg(angle);
	    velocityY= bulletSpeed *MathUtils.sinDeg(angle);
		// Speed is 0.5 x 150 = 75 units per second along angle. For example, angle 90 moves
		// 75*delta straight up.
		position.add(velocityX * 150 * delta, velocityY * 150 * delta);
		bounds.x=position.x;
    	bounds.y=position.y;
    	if(isOutOfScreen())
		{
			alive=false;
		}
	}
	public boolean isOutOfScreen()
	{
		// The comparisons are strict, so a bullet exactly on an edge, such as x=0 or y=720, still
		// counts as inside.
		if(position.x>1280 ||position.x<0||position.y<0||position.y>720)
		{
			outOfScreen=true;
		}
		else
		{
			outOfScreen=false;
		}
		return outOfScreen;
	}
}
