/*
 * A poolable scene2d actor drawn as a small spinning sprite that moves along a heading given in
 * degrees. Callers use init to place it and mark it alive, and call update each frame to move it;
 * update clears alive once the bullet leaves a 1280 by 720 area. When the bullet goes back to its
 * pool, reset parks it. The bullet texture must already be loaded in the shared asset manager
 * before any bullet is constructed.
 */
package com.zenvara.game;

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

public class Bullet extends Actor implements Pool.Poolable {

    float velocityX;
    float velocityY;
    public boolean outOfScreen;
    public static Sound sound;

    /**
     * Steps through 1 to 30 and then 0 in draw, so at 12 degrees a step the sprite turns a full
     * 360 degrees every 31 frames.
     */
    int times = 0;
   /**
    * Multiplied by 150 in update, this gives a speed of 75 world units per second.
    */
   float bulletSpeed = 0.5f;
	public Rectangle getBounds() {
		return bounds;
	}
	Rectangle bounds;
	public float angle = 0f;
	public Vector2 position = new Vector2();
	Texture texture;
	TextureRegion region;
	Sprite sprite;
	public boolean alive = true;
	public Bullet() {
		// One sound serves every bullet, so only the first bullet loads it.
		if (sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal("data/BeamAxe_01.wav"));
		}
		texture = AssetManger.manager.get("data/bullet.png", Texture.class);
		region = new TextureRegion(texture);
		sprite = new Sprite(region);
		sprite.setSize(6,6);
		sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
		bounds = new Rectangle();
		bounds.x = position.x;
		bounds.y = position.y;
		bounds.width = sprite.getWidth();
		bounds.height = sprite.getHeight();
	}

    public void init(float posX, float posY) {
        position.set(posX, posY);
		alive = true;
    }

    @Override
    public void reset() {
		position.set(-100, -100);
		sprite.setRotation(0f);
		times = 0;
		angle = 0f;
		bulletSpeed = 0.5f;
		alive = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
		times++;
		if (times > 30) times = 0;
		sprite.setPosition(position.x, position.y);
		sprite.setRotation(times * 12);
		sprite.draw(batch);
        super.draw(batch, parentAlpha);
    }

    public void update(float delta) {
		// An angle of 90 gives velocity 0 along x and 0.5 along y, so the bullet moves straight
		// up.
		velocityX = bulletSpeed * MathUtils.cosDeg(angle);
		velocityY = bulletSpeed * MathUtils.sinDeg(angle);
		position.add(velocityX * 150 * delta, velocityY * 150 * delta);
		bounds.x = position.x;
		bounds.y = position.y;
		if(isOutOfScreen()) {
			alive = false;
		}
	}

	public boolean isOutOfScreen() {

    	// Edges count as inside, so an x of exactly 0 or 1280 stays on screen; the result is also
    	// stored in outOfScreen.
    	if (position.x >1280f||position.x<0||position.y<0||position.y>720f) {
    		outOfScreen = true;
    	} else outOfScreen = false;

    	return outOfScreen;
	}
}
