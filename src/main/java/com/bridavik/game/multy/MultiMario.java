/*
 * Drives one player sprite clockwise around a rectangular track whose corners are the static left,
 * right, up and down values. Each draw call advances statetime, then update changes speedGo from
 * the touch state and drains or refills blood, then check picks a frame for the current edge and
 * speed band, moves the sprite and rebuilds its collision box before the frame is drawn at the
 * public x and y. A full-screen transparent button switches state between Run and Idel on touch
 * down and up. init loads every texture and sound and starts a separate spin-and-shrink effect on
 * deadImage; it must run before draw, and dispose releases what it loaded.
 */
package com.bridavik.game.multy;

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

public class MultiMario extends Actor {

    /**
     * Lower-left corner of the drawn frame, kept apart from the Actor's own position; draw and
     * check use only these, and check compares them by exact equality with the track corners.
     */
    public float x;
    public float y;
    public float blood;
    /**
     * Total distance travelled, growing by speedGo*0.5 per check while alive, including the part
     * cut off when a corner clamps the position.
     */
    public float steps;
    /**
     * Set true by the end of deadImage's action; only init sets it back to false.
     */
    public boolean shouldSwitch;
    STATE state;
//	碰撞框
    Rectangle bounds;
//	角色动画
    public float statetime;
    /**
     * Four direction groups of five speed bands; within a group all five share the same three
     * frames and differ only in frame time, from 0.16 s down to 0.08 s.
     */
    Animation<TextureRegion> aniRight,aniRight2,aniRight3,aniRight4,aniRight5
    ,aniRight180,aniRight180_2,aniRight180_3,aniRight180_4,aniRight180_5
    ,aniRight270,aniRight270_2,aniRight270_3,aniRight270_4,aniRight270_5
    ,aniRight90,aniRight90_2,aniRight90_3,aniRight90_4,aniRight90_5;
    TextureRegion currentFrame;
//	触摸控制
    public ImageButton buttonR;
    TextureRegion buttonRegion;
    Texture button;
    public LIFE life;

//	界面定位
    public static float left = 44;
    static float right= 790;
    public static float up = 437;
    static float down = 44;
    //血条
    Pixmap pixmap;
    Texture bloodTexture;
    public TextureRegion bloodRegion;
    float speedBase = 3.0f;
    public enum LIFE{
        alive,dead
    }

    enum STATE{
        Run,Idel
    }

    /**
     * Track speed; update caps it at 8 and, while idle, keeps it at least 2, and check moves half
     * of it each frame.
     */
    float speedGo;
    Texture texture;
    Texture texture180;
    Texture texture270;
    Texture texture90;
    TextureRegion deadImageRegion;
    public Image deadImage;
    public Sound deadsound;
    public Boolean hit;

    public MultiMario(float x,float y){
        init(x,y);
    }
    /**
     * Resets every field for a start at (x, y), which should lie on an edge of the track. show
     * must come after buttonRegion is built, because it wraps that region into buttonR.
     */
    public void init(float x,float y){
        // Called again on a built actor: what the last call loaded goes first, and the touch
        // button that draws it leaves the stage.
        if (texture != null) {
            buttonR.remove();
            dispose();
        }
        texture = new Texture(Gdx.files.internal("player/mario.png"));
        TextureRegion[][] spiltImage = TextureRegion.split(texture,64,64);
        deadImageRegion = spiltImage[0][0];
        deadImage = new Image(deadImageRegion);

        // Starts at 0, not 2: the first idle update lifts it straight to the floor of 2, while a
        // first Run update climbs from 0.
        speedGo=0;
        shouldSwitch =false;
        hit=false;
        life = LIFE.alive;
        this.x=x;
        this.y=y;
        statetime = 0;
        steps = 0;
        state = STATE.Idel;
        blood=100;

        pixmap = new Pixmap(20,20,Pixmap.Format.RGBA8888);
        pixmap.setColor(1,0,0,1);
        pixmap.fill();
        // The texture is built from the pixmap's pixels, then the pixmap is released and the field
        // reused for the button's buffer.
        bloodTexture = new Texture(pixmap);
        pixmap.dispose();
        bloodRegion = new TextureRegion(bloodTexture);

        // Fully transparent 960x540 image, so the button covers that area without showing
        // anything.
        pixmap = new Pixmap(960,540, Pixmap.Format.RGBA8888);
        pixmap.setColor(0,0,0,0);
        pixmap.fill();
        button = new Texture(pixmap);
        pixmap.dispose();
        buttonRegion = new TextureRegion(button);

        deadsound = Gdx.audio.newSound(Gdx.files.internal("data/canjiao.mp3"));

        deadImage.setPosition(x,y);
        deadImage.setScale(1,1);
        deadImage.setRotation(0);
        setAction(deadImage);
        show();
    }

    /**
     * Releases the textures and the sound that init loaded.
     */
    public void dispose() {
        texture.dispose();
        // These three sheets are loaded in show, so dispose may run only after a completed init.
        texture90.dispose();
        texture180.dispose();
        texture270.dispose();
        bloodTexture.dispose();
        button.dispose();
        deadsound.dispose();
    }

    /**
     * Null until check has run once while alive; each check replaces it with a new Rectangle.
     */
    public Rectangle getBounds() {
        return bounds;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Simulation is tied to drawing: an actor that is not drawn does not move, lose blood or
        // advance its animation.
        float delta = Gdx.graphics.getDeltaTime();
        statetime +=delta;
        update(delta);
        check();
        // Once life is dead, check changes nothing, so the last frame chosen while alive keeps
        // being drawn.
        batch.draw(currentFrame,x,y);
        super.draw(batch, parentAlpha);
    }

    /**
     * While Run, speed climbs 3 per second to 8; while Idel, it falls 3 per second to 2, so
     * holding a touch from 2 reaches 8 after 2 s. Blood then drains below 4.5, refills above it,
     * and is left alone at exactly 4.5.
     */
    public void update(float delta){
        if(state == STATE.Run){
            speedGo += speedBase *delta;

            if(speedGo>8f) {
                speedGo= 8f;
            }

        } else if(state == STATE.Idel){

            speedGo -= speedBase *delta;

            if(speedGo<2f){
                speedGo=2f;
            }
        }

        if(speedGo<4.5f){
            // Drain grows with the gap to 4.5: at speed 2 it is 2.5*7 = 17.5 per second, so full
            // health empties in about 5.7 s.
            blood-=(4.5f-speedGo)*delta*7;
            if(blood<0){
                blood=0;
            }
        }else if(speedGo >4.5){
            // Refill is a flat 7.5 per second at any speed above 4.5, so 0 to 100 takes about 13.3
            // s.
            blood+=1*delta*7.5f;
            if(blood >100){
                blood = 100;
            }
        }





    }
    /**
     * The edge is chosen by exact comparisons, which hold because every overshoot is clamped back
     * to the corner value. At (right, up) the top test fails on x < right so the sprite heads
     * down; at (left, down) it falls to the last branch and heads up.
     */
    public void check(){
        if(life == LIFE.alive) {
            if (y == up && x < right) {

                // Example: speedGo 5 falls in (4, 6] and plays aniRight3 at 0.12 s per frame, a
                // 0.36 s loop over three frames.
                if (speedGo <= 2f) {
                    currentFrame = aniRight.getKeyFrame(statetime, true);

                } else if (speedGo <= 4f) {
                    currentFrame = aniRight2.getKeyFrame(statetime, true);

                } else if (speedGo <= 6f) {
                    currentFrame = aniRight3.getKeyFrame(statetime, true);

                } else if (speedGo <= 8f) {
                    currentFrame = aniRight4.getKeyFrame(statetime, true);

                } else if (speedGo <= 10f) {
                    currentFrame = aniRight5.getKeyFrame(statetime, true);

                }

                // Movement is per call, not scaled by delta: at speed 8 the sprite moves 4 units
                // every frame.
                x += speedGo * 0.5f;
                steps +=speedGo *0.5f;
                
                if(x>right){
                    x=right;

                }
                // The box sits inside the 64x64 cell, 25 wide by 32 tall on the top and bottom
                // edges and 32 by 25 on the sides, matching the turned sprite.
                bounds = new Rectangle();
                bounds.x = x+17;
                bounds.y = y+10;
                bounds.width = 25;
                bounds.height = 32;
                //上方位
            } else if (x == right && y > down) {

                if (speedGo <= 2f) {
                    currentFrame = aniRight90.getKeyFrame(statetime, true);

                } else if (speedGo <= 4f) {
                    currentFrame = aniRight90_2.getKeyFrame(statetime, true);

                } else if (speedGo <= 6f) {
                    currentFrame = aniRight90_3.getKeyFrame(statetime, true);

                } else if (speedGo <= 8f) {
                    currentFrame = aniRight90_4.getKeyFrame(statetime, true);

                } else if (speedGo <= 10f) {
                    currentFrame = aniRight90_5.getKeyFrame(statetime, true);

                }

                y -= speedGo * 0.5f;
                steps +=speedGo *0.5f;

                if(y <down){
                    y=down;

                }
                bounds = new Rectangle();
                bounds.x = x+10;
                bounds.y = y+17;
                bounds.width = 32;
                bounds.height = 25;
                //右方位
            } else if (y == down && x > left) {

                if (speedGo <= 2f) {
                    currentFrame = aniRight180.getKeyFrame(statetime, true);

                } else if (speedGo <= 4f) {
                    currentFrame = aniRight180_2.getKeyFrame(statetime, true);

                } else if (speedGo <= 6f) {
                    currentFrame = aniRight180_3.getKeyFrame(statetime, true);

                } else if (speedGo <= 8f) {
                    currentFrame = aniRight180_4.getKeyFrame(statetime, true);

                } else if (speedGo <= 10f) {
                    currentFrame = aniRight180_5.getKeyFrame(statetime, true);

                }

                x -= speedGo * 0.5f;
                steps +=speedGo *0.5f;
                
                if(x <left){
                    x=left;

                }
                bounds = new Rectangle();
                bounds.x = x + 22;
                bounds.y = y + 20;
                bounds.width = 25;
                bounds.height = 32;

                //下方位
            }else {

                if (speedGo <= 2f) {
                    currentFrame = aniRight270.getKeyFrame(statetime, true);

                } else if (speedGo <= 4f) {
                    currentFrame = aniRight270_2.getKeyFrame(statetime, true);

                } else if (speedGo <= 6f) {
                    currentFrame = aniRight270_3.getKeyFrame(statetime, true);

                } else if (speedGo <= 8f) {
                    currentFrame = aniRight270_4.getKeyFrame(statetime, true);

                } else if (speedGo <= 10f) {
                    currentFrame = aniRight270_5.getKeyFrame(statetime, true);

                }
                y += speedGo * 0.5f;
                steps +=speedGo *0.5f;
                if(y >up){
                    y=up;

                }
                bounds = new Rectangle();
                bounds.x = x + 20;
                bounds.y = y + 22;
                bounds.width = 32;
                bounds.height = 25;
            }

        }
    }

    /**
     * The top edge takes its frames from the first row of the main sheet; each rotated sheet gives
     * three frames from one column or row, read in the order listed.
     */
    public void show() {
        //右一
        TextureRegion[][] spilt = TextureRegion.split(texture,64,64);
        TextureRegion[][] mirror = TextureRegion.split(texture,64,64);
        for (TextureRegion[] regionRow : mirror) {
            for (TextureRegion region : regionRow) {
                region.flip(true, false);
            }
        }
        TextureRegion[] regionR = {
                spilt[0][0],
                spilt[0][1],
                spilt[0][2],
        };
        aniRight  = new Animation(0.16f,regionR);
        aniRight2 = new Animation(0.14f,regionR);
        aniRight3 = new Animation(0.12f,regionR);
        aniRight4 = new Animation(0.10f,regionR);
        aniRight5 = new Animation(0.08f,regionR);
        //右二
        texture90 = new Texture(Gdx.files.internal("player/mario90.png"));
        TextureRegion[][] spilt90 = TextureRegion.split(texture90,64,64);
        TextureRegion[] regionR90 = {
                spilt90[0][3],
                spilt90[1][3],
                spilt90[2][3]
        };
        aniRight90  = new Animation(0.16f,regionR90);
        aniRight90_2 = new Animation(0.14f,regionR90);
        aniRight90_3 = new Animation(0.12f,regionR90);
        aniRight90_4 = new Animation(0.10f,regionR90);
        aniRight90_5 = new Animation(0.08f,regionR90);

        //下边
        texture180 = new Texture(Gdx.files.internal("player/mario180.png"));
        TextureRegion[][] spilt180 = TextureRegion.split(texture180,64,64);

        TextureRegion[] regionR180 = {
                spilt180[3][3],
                spilt180[3][2],
                spilt180[3][1]
        };
        aniRight180 = new Animation(0.16f,regionR180);
        aniRight180_2 = new Animation(0.14f,regionR180);
        aniRight180_3 = new Animation(0.12f,regionR180);
        aniRight180_4 = new Animation(0.10f,regionR180);
        aniRight180_5 = new Animation(0.08f,regionR180);


        //左边
        texture270 = new Texture(Gdx.files.internal("player/mario270.png"));
        TextureRegion[][] spilt270 = TextureRegion.split(texture270,64,64);

        TextureRegion[] regionR270 = {
                spilt270[3][0],
                spilt270[2][0],
                spilt270[1][0],
        };
        aniRight270  = new Animation(0.16f,regionR270);
        aniRight270_2 = new Animation(0.14f,regionR270);
        aniRight270_3 = new Animation(0.12f,regionR270);
        aniRight270_4 = new Animation(0.10f,regionR270);
        aniRight270_5 = new Animation(0.08f,regionR270);




        //旋转点击按钮
        buttonR = new ImageButton(new TextureRegionDrawable(buttonRegion),new TextureRegionDrawable(buttonRegion));
        buttonR.setPosition(0,0);
        // touchDown returns true so that scene2d sends the matching touchUp to this listener;
        // otherwise releasing would never set Idel and speed would stay at its cap.
        buttonR.addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                state = STATE.Idel;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                state = STATE.Run;
                return true;
            }
        });


    }

    /**
     * Over 2 s the image moves to (450, 270), shrinks to a tenth and turns to 1600 degrees, about
     * four and a half turns, while the fade sequence runs on. The actions advance only when the
     * image's act is called, as a stage does for its actors.
     */
    public void setAction(Image image) {
        float duration = 2f;
        // 32,32 is the centre of a 64x64 cell, so scaling and rotation happen about the middle of
        // the image.
        image.setOrigin(32,32);
        MoveToAction moveto = Actions.moveTo(450,270,duration);
        ScaleToAction scaleto = Actions.scaleTo(0.1f,0.1f, duration);
        RotateToAction rotateto = Actions.rotateTo(1600f,duration);

        Action endAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                shouldSwitch = true;
            }
        });

        SequenceAction alpha = Actions.sequence(Actions.fadeIn(duration),Actions.fadeOut(duration),endAction);
        // The parallel action ends only when its longest part ends. Fade in plus fade out take 4
        // s, so shouldSwitch is set 4 s after the action starts running, not at 2 s.
        ParallelAction Paction = Actions.parallel(moveto,scaleto,rotateto,alpha);
        RepeatAction repeatedAction = Actions.repeat(3,Paction);
        Actions.forever(repeatedAction);
        image.addAction(Paction);

    }


}
