/*
 * A player actor that runs clockwise around a rectangular track, speeding up while a transparent
 * touch button is held and easing off when it is released. Its speed feeds a blood value that
 * drains when slow and refills when fast. init() resets state, loads textures and a death sound,
 * starts the death image's action and calls show() to build the speed-tiered animations and the
 * button. Each draw() then runs update() for speed and blood, and check() for movement, frame and
 * bounds.
 */
package com.bridavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Mario extends Actor
{
	enum STATE
	{
		Run,Idel
	}
	/**
	 * Track corners in world units: the top edge runs at y=437 and the bottom at y=44, each from
	 * x=44 to 790. check() tests position against these with ==, so its clamps must land exactly
	 * on them.
	 */
	public  static float left=44;
	static float right=790;
	public  static float up=437;
	static float down=44;
	Animation<TextureRegion> aniRight;
	Animation<TextureRegion> aniRight2;
	Animation<TextureRegion> aniRight3;
	Animation<TextureRegion> aniRight4;
	Animation<TextureRegion> aniRight5;
	
	Animation<TextureRegion> aniRight90;
	Animation<TextureRegion> aniRight90_2;
	Animation<TextureRegion> aniRight90_3;
	Animation<TextureRegion> aniRight90_4;
	Animation<TextureRegion> aniRight90_5;
	
	Animation<TextureRegion> aniRight180;
	Animation<TextureRegion> aniRight180_2;
	Animation<TextureRegion> aniRight180_3;
	Animation<TextureRegion> aniRight180_4;
	Animation<TextureRegion> aniRight180_5;
	
	Animation<TextureRegion> aniRight270;
	Animation<TextureRegion> aniRight270_2;
	Animation<TextureRegion> aniRight270_3;
	Animation<TextureRegion> aniRight270_4;
	Animation<TextureRegion> aniRight270_5;
	
	
	Texture texture;
	Texture texture90;
	Texture texture180;
	Texture texture270;
	
	TextureRegion currentFrame;
	public enum LIFE{alive,dead};
	public LIFE life;
	public float x;
	public float y;
	public float steps;
	public float blood;
	/**
	 * Below this speed blood drains, above it blood refills, and at exactly this speed it stays
	 * unchanged.
	 */
	float bloodline = 2.5f;
	float speeduplimit = 5;
	float speeddownlimit = 1;
	float speedBase = 1.5f;
	public boolean shouldSwitch;
	public Boolean hit;
	public float statetime;
	float speedGo;
	STATE state;
	Pixmap pixmap;
	Texture bloodTexture;
	public TextureRegion bloodRegion;
	Texture button;
	TextureRegion buttonRegion;
	
	TextureRegion deadImageRegion;
	public Image deadImage;
	public ImageButton buttonR;
	public Sound deadsound;
	
	Rectangle bounds;
	
	/**
	 * The arguments are not read, and init() places the actor at (left, up).
	 */
	public Mario(float _x,float _y)
	{
		init();
	}
	public void init()
	{
		// Called again on a built actor at the start of each round: what the last call loaded goes
		// first, and the touch button that draws it leaves the stage.
		if(texture!=null)
		{
			buttonR.remove();
			dispose();
		}
		texture = new Texture(Gdx.files.internal("player/mario.png"));
		// The sheet is cut into 64x64 cells, and the top-left cell becomes the death image.
		TextureRegion[][] spiltImage = TextureRegion.split(texture, 64, 64);
		deadImageRegion=spiltImage[0][0];
		deadImage=new Image(deadImageRegion);
		
		
		
		// speedGo starts at 0, but the first update() in Idel clamps it up to 1.
		speedGo=0;
		shouldSwitch=false;
		hit=false;
		life= LIFE.alive;
		x=left;
		y=up;
		statetime=0;
		steps=0;
		state=STATE.Idel;
		blood=100;
		// A solid red 20x20 texture, exposed as bloodRegion.
		pixmap=new Pixmap(20, 20, Pixmap.Format.RGBA8888);
		pixmap.setColor(1, 0, 0, 1);
		pixmap.fill();
		bloodTexture=new Texture(pixmap);
		pixmap.dispose();
		bloodRegion=new TextureRegion(bloodTexture);
		
		// A fully transparent 960x540 image for buttonR, so the touch area is invisible.
		pixmap=new Pixmap(960, 540, Pixmap.Format.RGBA8888);		
		pixmap.setColor(0, 0, 0, 0);
        pixmap.fill();	
        button=new Texture(pixmap);
        pixmap.dispose();
		buttonRegion=new TextureRegion(button);
		
		deadsound=Gdx.audio.newSound(Gdx.files.internal("data/canjiao.mp3"));
		deadImage.setPosition(x,y);
		deadImage.setScale(1, 1);
		deadImage.setRotation(0);
		// Actions start once deadImage is on a stage and acting.
		setAction(deadImage);
		show();
	}
	/**
	 * Releases the textures and the sound that init() loaded.
	 */
	public void dispose()
	{
		// texture90, texture180 and texture270 are created in show(), so this needs show() to have
		// run, which init() guarantees.
		texture.dispose();
		texture90.dispose();
		texture180.dispose();
		texture270.dispose();
		bloodTexture.dispose();
		button.dispose();
		deadsound.dispose();
	}
	public Rectangle getBounds()
    {
    	return bounds;
    }
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// statetime advances by real frame time for the animations, while check() moves the actor
		// a fixed amount per call.
		float delta=Gdx.graphics.getDeltaTime();
		statetime+=delta;
		update(delta);
		// check() must follow update() so that this frame's speed sets both the step and the frame
		// choice. Once life is dead, check() changes nothing, so the last frame stays drawn at the
		// last spot.
		check();
		batch.draw(currentFrame, x,y);
		super.draw(batch, parentAlpha);
	}
	public void update(float delta)
	{
		if(state == STATE.Run)
		{
			// Holding speeds up by 1.5 per second to at most 5, and releasing slows by 1.5 per
			// second to at least 1. For example, going from 1 to the 2.5 threshold takes one
			// second of holding.
			speedGo+=speedBase*delta;
			if(speedGo>speeduplimit)
			{
				speedGo=speeduplimit;
			}
		}
		else if(state==STATE.Idel)
		{
			speedGo-=speedBase*delta;
			if(speedGo<speeddownlimit)
			{
				speedGo=speeddownlimit;
			}
		}
		if(speedGo<bloodline)
		{
			// Drain grows as speed falls. At speed 1 it is (4.5-1)*7 = 24.5 per second, so 100
			// blood lasts about 4 seconds; at speed 2 it is 17.5 per second.
			blood-=(4.5f-speedGo)*delta*7;
			if(blood<0)
			{
				blood=0;
			}
		}
		else if(speedGo>bloodline)
		{
			// Refill is a flat 7.5 per second at any speed above 2.5, capped at 100.
			blood+=1*delta*7.5f;
			if(blood>100)
			{
				blood=100;
			}
		}	
	}
	public void show()
	{
		// Run frames are the first three cells of the top row. Each edge gets five animations over
		// the same frames, from 0.16 down to 0.08 seconds per frame, chosen by speed in check().
		TextureRegion[][] spilt = TextureRegion.split(texture, 64, 64);
		TextureRegion[][] mirror = TextureRegion.split(texture, 64, 64);
		for (TextureRegion[] regionRow : mirror) 
		{
			for (TextureRegion region : regionRow) 
			{
					region.flip(true, false);
			}
		}
		TextureRegion[]regionR=new TextureRegion[]{spilt[0][0],spilt[0][1],spilt[0][2]}; 
		aniRight=new Animation(0.16f,regionR);
		aniRight2=new Animation(0.14f,regionR);
		aniRight3=new Animation(0.12f,regionR);
		aniRight4=new Animation(0.1f,regionR);
		aniRight5=new Animation(0.08f,regionR);
		
		texture90 = new Texture(Gdx.files.internal("player/mario90.png"));
		TextureRegion[][] spilt90 = TextureRegion.split(texture90, 64, 64);
		
		
		// The other edges take their frames from fixed cells of their own sheets: column 3 rows
		// 0-2 here, row 3 columns 3-1 below, and column 0 rows 3-1 after that.
		TextureRegion[]regionR90=new TextureRegion[]{spilt90[0][3],spilt90[1][3],spilt90[2][3]}; 
		aniRight90=new Animation(0.16f,regionR90);
		aniRight90_2=new Animation(0.14f,regionR90);
		aniRight90_3=new Animation(0.12f,regionR90);
		aniRight90_4=new Animation(0.1f,regionR90);
		aniRight90_5=new Animation(0.08f,regionR90);
		
		texture180 = new Texture(Gdx.files.internal("player/mario180.png"));
		TextureRegion[][] spilt180 = TextureRegion.split(texture180, 64, 64);
		
		
		TextureRegion[]regionR180=new TextureRegion[]{spilt180[3][3],spilt180[3][2],spilt180[3][1]}; 
		aniRight180=new Animation(0.16f,regionR180);
		aniRight180_2=new Animation(0.14f,regionR180);
		aniRight180_3=new Animation(0.12f,regionR180);
		aniRight180_4=new Animation(0.1f,regionR180);
		aniRight180_5=new Animation(0.08f,regionR180);
		
		texture270 = new Texture(Gdx.files.internal("player/mario270.png"));
		TextureRegion[][] spilt270 = TextureRegion.split(texture270, 64, 64);
		
		
		TextureRegion[]regionR270=new TextureRegion[]{spilt270[3][0],spilt270[2][0],spilt270[1][0]}; 
		aniRight270=new Animation(0.16f,regionR270);
		aniRight270_2=new Animation(0.14f,regionR270);
		aniRight270_3=new Animation(0.12f,regionR270);
		aniRight270_4=new Animation(0.1f,regionR270);
		aniRight270_5=new Animation(0.08f,regionR270);
		
		// Both button states use the same transparent region, which at (0,0) covers a 960x540
		// area. The listener only changes state, and update() reads it on the next frame.
		buttonR=new ImageButton(new TextureRegionDrawable(buttonRegion), new TextureRegionDrawable(buttonRegion));
		buttonR.setPosition(0,0);
		buttonR.addListener(new InputListener()
	    {
	    	public boolean touchDown(InputEvent event, float x, float y, int pointer,
				int button) 
	    	{
	    		state=STATE.Run;
				return true;
			}
	    	public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{

	    		state=STATE.Idel;
				super.touchUp(event, x, y, pointer, button);
			}
	    });
	}
	// moves clockwise along the four edges of the track
	public void check()
	{
		if(life==LIFE.alive)
		{
			// The edge is chosen from position: the top edge while y==up and x is short of right,
			// the right edge once x==right, the bottom edge once y==down, and otherwise the left
			// edge moving up. The step is speedGo*0.5 per call, so 2.5 units at the speed cap of
			// 5.
			if(y==up &&x<right)
			{
				if(speedGo<=2)
				{
					currentFrame=aniRight.getKeyFrame(statetime,true);
				}
				else if(speedGo<=4)
				{
					currentFrame=aniRight2.getKeyFrame(statetime,true);
				}
				else if(speedGo<=6)
				{
					currentFrame=aniRight3.getKeyFrame(statetime,true);
				}
				else if(speedGo<=8)
				{
					currentFrame=aniRight4.getKeyFrame(statetime,true);
				}
				else if(speedGo<=10)
				{
					currentFrame=aniRight5.getKeyFrame(statetime,true);
				}
				x+=speedGo*0.5f;	
				// steps adds the step before clamping, so at a corner it can count more than the
				// distance actually moved.
				steps+=speedGo*0.5f;
				// This clamp makes x==right exact. For example, x=789 plus a step of 2 gives 791,
				// which is set to 790, so the next call takes the right-edge branch.
				if(x>right)
				{
					x=right;
				}
				// A new box is built on each call, offset inside the 64x64 frame: 25 wide by 32
				// tall on horizontal edges and 32 by 25 on vertical ones. getBounds() returns null
				// until check() first runs.
				bounds=new Rectangle();
				bounds.x=x+17;
				bounds.y=y+10;
				bounds.width = 25;
				bounds.height = 32;
					
			}
			else if(x==right&&y>down)
			{
				if(speedGo<=2)
				{
					currentFrame=aniRight90.getKeyFrame(statetime,true);
				}
				else if(speedGo<=4)
				{
					currentFrame=aniRight90_2.getKeyFrame(statetime,true);
				}
				else if(speedGo<=6)
				{
					currentFrame=aniRight90_3.getKeyFrame(statetime,true);
				}
				else if(speedGo<=8)
				{
					currentFrame=aniRight90_4.getKeyFrame(statetime,true);
				}
				else if(speedGo<=10)
				{
					currentFrame=aniRight90_5.getKeyFrame(statetime,true);
				}
				y-=speedGo*0.5f;
				steps+=speedGo*0.5f;
				if(y<down)
				{
					y=down;
				}
			    bounds=new Rectangle();
				bounds.x=x+10;
				bounds.y=y+17;
				bounds.width = 32;
				bounds.height = 25;
			}
			else if(y==down&& x>left)
			{	
				if(speedGo<=2)
				{
					currentFrame=aniRight180.getKeyFrame(statetime,true);
				}
				else if(speedGo<=4)
				{
					currentFrame=aniRight180_2.getKeyFrame(statetime,true);
				}
				else if(speedGo<=6)
				{
					currentFrame=aniRight180_3.getKeyFrame(statetime,true);
				}
				else if(speedGo<=8)
				{
					currentFrame=aniRight180_4.getKeyFrame(statetime,true);
				}
				else if(speedGo<=10)
				{
					currentFrame=aniRight180_5.getKeyFrame(statetime,true);
				}
				x-=speedGo*0.5f;
				steps+=speedGo*0.5f;
				if(x<left)
				{
					x=left;
				}
			    bounds=new Rectangle();
				bounds.x=x+22;
				bounds.y=y+20;
				bounds.width = 25;
				bounds.height = 32;

			}
			else
			{
				if(speedGo<=2)
				{
					currentFrame=aniRight270.getKeyFrame(statetime,true);
				}
				else if(speedGo<=4)
				{
					currentFrame=aniRight270_2.getKeyFrame(statetime,true);
				}
				else if(speedGo<=6)
				{
					currentFrame=aniRight270_3.getKeyFrame(statetime,true);
				}
				else if(speedGo<=8)
				{
					currentFrame=aniRight270_4.getKeyFrame(statetime,true);
				}
				else if(speedGo<=10)
				{
					currentFrame=aniRight270_5.getKeyFrame(statetime,true);
				}
				y+=speedGo*0.5f;
				steps+=speedGo*0.5f;
				if(y>up)
				{
					y=up;
				}
			    bounds=new Rectangle();
				bounds.x=x+20;
				bounds.y=y+22;
				bounds.width = 32;
				bounds.height = 25;				
			}	
		}
	}
	public void setAction(Image image)
    {
		image.setOrigin(32, 32);
    	// All three transforms take 2 seconds: a move toward (450,270), a scale to a tenth and a
    	// rotation to 1600 degrees. The origin (32,32) is the centre of the 64x64 image, so it
    	// shrinks and spins around its middle.
    	MoveToAction moveto = Actions.moveTo(450,270,2);
    	ScaleToAction scaleto = Actions.scaleTo(0.1f, 0.1f, 2);
    	RotateToAction rotateto =Actions.rotateTo(1600, 2);
    	Action endAction = Actions.run(new Runnable()
		{
			public void run() 
			{
				shouldSwitch=true;
			}
		});
    	// The image fades in for 2 s, out for 2 s, then endAction runs. This 4 s sequence is the
    	// longest part of the parallel action, so shouldSwitch turns true 4 s after the image
    	// starts acting.
    	SequenceAction alpha = Actions.sequence(Actions.fadeIn(2), Actions.fadeOut(2), endAction); 
	    ParallelAction Paction = Actions.parallel(moveto,scaleto,rotateto,alpha);
	    RepeatAction repeatedAction=Actions.repeat(3,Paction);
	    Actions.forever(repeatedAction);
	    image.addAction(Paction);
    }

}
