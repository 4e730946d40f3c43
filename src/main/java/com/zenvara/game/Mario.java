/*
 * Drives a player sprite clockwise around a fixed rectangular track and tracks its speed and
 * health. Each frame, draw() advances the animation clock. update() then sets speed from the touch
 * state and health from speed, and check() picks a frame by edge and speed band, moves along the
 * current edge and rebuilds the hit box. init() resets all state and loads resources, then show()
 * cuts the sprite sheets into animations and builds the full-screen touch button that switches
 * state. setAction() starts a separate shrinking, spinning image that raises shouldSwitch when it
 * finishes.
 */
package com.zenvara.game;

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

public class Mario extends Actor {


    /**
     * Corners of the track: the top edge runs at y == up from x = left to right, and the right
     * edge runs at x == right from up down to down. check() clamps to these values so that its
     * exact equality tests can detect each corner. left and up are public and static, so changing
     * them moves the track for every instance.
     */
    public static float left = 34;
    static float right = 800;
    public static float up = 447;
    static float down = 34;
    public boolean shouldSwitch;
    public ImageButton buttonR;
    TextureRegion buttonRegion;
    Texture button;
    public Image deadImage;
    TextureRegion deadImageRegion;
    public Sound deadsound;
    Texture texture;
    Texture texture90;
    Texture texture180;
    Texture texture270;
    Pixmap pixmap;
    Texture bloodTexture;
    public TextureRegion bloodRegion;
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
    TextureRegion currentFrame;
    float speedGo;
    STATE state;
    public float x;
    public float y;
    public float statetime;
    /**
     * Total distance covered, in the units of x and y. check() adds each frame's move before
     * clamping, so it also counts the part cut off at a corner.
     */
    public float steps;
    public float blood;
    /**
     * Speed at which health neither drains nor regrows; see update().
     */
    float bloodline = 4;
    public LIFE life;
    public Boolean hit;
    Rectangle bounds;
    /**
     * Run raises speedGo toward speeduplimit at speedBase per second, and Idel lowers it toward
     * speeddownlimit at the same rate. A speed below 1.5, such as the initial 0, jumps straight to
     * 1.5 on the first Idel frame.
     */
    float speeduplimit = 8;
    float speeddownlimit = 1.5f;
    float speedBase = 1.8f;

    /**
     * Everything, including the start position (left, up), comes from init(). init() loads
     * textures and a sound, so the graphics and audio back ends must be ready.
     */
    public Mario(float x, float y) {
        init();
    }

    public void init() {
        // Called again on a built actor at the start of each round: what the last call loaded goes
        // first, and the touch button that draws it leaves the stage.
        if (texture != null) {
            buttonR.remove();
            dispose();
        }
        texture = new Texture(Gdx.files.internal("player/mario.png"));
        // Tile (0,0) of the 64-pixel grid doubles as the still image for deadImage.
        TextureRegion[][] spiltImage = TextureRegion.split(texture, 64, 64);
        deadImageRegion = spiltImage[0][0];
        deadImage = new Image(deadImageRegion);


        speedGo = 0;
        shouldSwitch = false;
        hit = false;
        life = LIFE.alive;
        x = left;
        y = up;
        statetime = 0;
        steps = 0;
        state = STATE.Idel;
        blood = 100f;
        // A 20x20 solid red tile exposed as bloodRegion. The pixmap can be disposed once the
        // Texture has been built from it.
        pixmap = new Pixmap(20, 20, Pixmap.Format.RGBA8888);
        pixmap.setColor(1f, 0f, 0f, 1f);
        pixmap.fill();
        bloodTexture = new Texture(pixmap);
        pixmap.dispose();
        bloodRegion = new TextureRegion(bloodTexture);
        // A fully transparent 960x540 image: the touch button made from it is invisible but still
        // takes touches over that area.
        pixmap = new Pixmap(960, 540, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0f);
        pixmap.fill();
        button = new Texture(pixmap);
        pixmap.dispose();
        buttonRegion = new TextureRegion(button);
        deadsound = Gdx.audio.newSound(Gdx.files.internal("data/canjiao.mp3"));

        // deadImage starts at the start corner at full size with no rotation, so setAction
        // animates it from the same state every round.
        deadImage.setPosition(x, y);
        deadImage.setScale(1, 1);
        deadImage.setRotation(0);
        setAction(deadImage);
        // show() needs the texture loaded above, and it creates texture90, texture180, texture270
        // and buttonR, which dispose() and the next init() rely on.
        show();
    }

    /**
     * Releases the textures and the sound that init() loaded.
     */
    public void dispose() {
        // Needs show() to have run, because texture90, texture180 and texture270 are created only
        // there. init() always ends with show(), so after any completed init() all seven resources
        // are set.
        texture.dispose();
        texture90.dispose();
        texture180.dispose();
        texture270.dispose();
        bloodTexture.dispose();
        button.dispose();
        deadsound.dispose();
    }

    /**
     * Null until check() has run once while life is alive. After that it is a new Rectangle every
     * frame, so a Rectangle a caller already holds is not updated.
     */
    public Rectangle getBounds() {
        return bounds;
    }


    @Override

    public void draw(Batch batch, float parentAlpha) {
        // Speed, health and animation advance by the frame time only when this actor is drawn, not
        // in act().
        float delta = Gdx.graphics.getDeltaTime();
        statetime += delta;
        update(delta);

        // update() runs before check() so that the frame choice and the move both use this frame's
        // speed.
        check();

        // Draws at the fields x and y, which are separate from the Actor position that setPosition
        // would change.
        batch.draw(currentFrame, x, y);
        super.draw(batch, parentAlpha);

    }

    /**
     * Example: at speed 1.5, health drains (4.5 - 1.5) * 7 = 21 per second, so a full 100 lasts
     * about 4.8 s. Above 4 it regrows at 7.5 per second, so 0 to 100 takes about 13.3 s, and at
     * exactly 4 neither branch runs. Holding from 1.5 reaches 8 after 6.5 / 1.8, about 3.6 s.
     */
    public void update(float delta) {
        if (state == STATE.Run) {
            speedGo += speedBase * delta;
            if (speedGo > speeduplimit) {
                speedGo = speeduplimit;
            }
        } else if (state == STATE.Idel) {
            speedGo -= speedBase * delta;
            if (speedGo < speeddownlimit) {
                speedGo = speeddownlimit;
            }
        }
        if (speedGo < bloodline) {
            // The drain grows as speed falls: at speed 3 it is 1.5 * 7 = 10.5 per second. Health
            // is clamped to 0 and never goes negative.
            blood -= (4.5f - speedGo) * delta * 7;
            if (blood < 0) {
                blood = 0;
            }
        } else if (speedGo > bloodline) {
            blood += 1f * delta * 7.5f;
            if (blood > 100) {
                blood = 100;
            }
        }
    }

    /**
     * Picks the edge from the current position, testing in order: top edge moving right, right
     * edge moving down, bottom edge moving left, and otherwise left edge moving up. Clamping
     * leaves a coordinate exactly at its limit so the next test matches. For example, reaching x =
     * 800 on the top edge fails x < right but passes x == right, so the sprite turns down. Nothing
     * moves or changes frame while life is dead.
     */
    public void check() {
        if (life == LIFE.alive) {
            if (y == up && x < right) {
                // Speed bands choose loops of the same four frames at shorter frame times: up to 2
                // uses 0.16 s per frame, and above 6 up to 8 uses 0.10 s, so a faster sprite also
                // moves its legs faster. Above 10 no branch matches and the previous frame stays.
                if (speedGo <= 2) {
                    currentFrame = aniRight.getKeyFrame(statetime, true);
                } else if (speedGo <= 4) {
                    currentFrame = aniRight2.getKeyFrame(statetime, true);
                } else if (speedGo <= 6) {
                    currentFrame = aniRight3.getKeyFrame(statetime, true);
                } else if (speedGo <= 8) {
                    currentFrame = aniRight4.getKeyFrame(statetime, true);
                } else if (speedGo <= 10) {
                    currentFrame = aniRight5.getKeyFrame(statetime, true);
                }
                // Movement is per frame, not per second: speed 8 moves 4 units each draw, so the
                // sprite covers ground faster at higher frame rates.
                x += speedGo * 0.5;
                steps += speedGo * 0.5;
                // Without this clamp x would pass 800, and none of the equality tests would match,
                // sending the sprite into the last branch.
                if (x > right) {
                    x = right;
                }
                // Hit box: on horizontal edges, an upright 15x52 strip offset into the 64-pixel
                // frame; on vertical edges, a flat 52x15 strip.
                bounds = new Rectangle();
                bounds.x = x + 25;
                bounds.y = y + 0;
                bounds.width = 15;
                bounds.height = 52;
            } else if (x == right && y > down) {
                if (speedGo <= 2) {
                    currentFrame = aniRight90.getKeyFrame(statetime, true);
                } else if (speedGo <= 4) {
                    currentFrame = aniRight90_2.getKeyFrame(statetime, true);
                } else if (speedGo <= 6) {
                    currentFrame = aniRight90_3.getKeyFrame(statetime, true);
                } else if (speedGo <= 8) {
                    currentFrame = aniRight90_4.getKeyFrame(statetime, true);
                } else if (speedGo <= 10) {
                    currentFrame = aniRight90_5.getKeyFrame(statetime, true);
                }
                y -= speedGo * 0.5;
                steps += speedGo * 0.5;
                if (y < down) {
                    y = down;
                }
                bounds = new Rectangle();
                bounds.x = x;
                bounds.y = y + 25;
                bounds.width = 52;
                bounds.height = 15;
            } else if (y == down && x > left) {
                if (speedGo <= 2) {
                    currentFrame = aniRight180.getKeyFrame(statetime, true);
                } else if (speedGo <= 4) {
                    currentFrame = aniRight180_2.getKeyFrame(statetime, true);
                } else if (speedGo <= 6) {
                    currentFrame = aniRight180_3.getKeyFrame(statetime, true);
                } else if (speedGo <= 8) {
                    currentFrame = aniRight180_4.getKeyFrame(statetime, true);
                } else if (speedGo <= 10) {
                    currentFrame = aniRight180_5.getKeyFrame(statetime, true);
                }
                x -= speedGo * 0.5;
                steps += speedGo * 0.5;
                if (x < left) {
                    x = left;
                }

                bounds = new Rectangle();
                bounds.x = x + 30;
                bounds.y = y + 12;
                bounds.width = 15;
                bounds.height = 52;
            } else {
                if (speedGo <= 2) {
                    currentFrame = aniRight270.getKeyFrame(statetime, true);
                } else if (speedGo <= 4) {
                    currentFrame = aniRight270_2.getKeyFrame(statetime, true);
                } else if (speedGo <= 6) {
                    currentFrame = aniRight270_3.getKeyFrame(statetime, true);
                } else if (speedGo <= 8) {
                    currentFrame = aniRight270_4.getKeyFrame(statetime, true);
                } else if (speedGo <= 10) {
                    currentFrame = aniRight270_5.getKeyFrame(statetime, true);
                }
                y += speedGo * 0.5;
                steps += speedGo * 0.5;
                if (y > up) {
                    y = up;
                }
                bounds = new Rectangle();
                bounds.x = x + 12;
                bounds.y = y + 25;
                bounds.width = 52;
                bounds.height = 15;
            }

        }

    }

    public void show() {
        // Each sheet is cut into 64-pixel tiles, and four tiles are taken in a set order: row 0
        // left to right on the top edge, column 3 top to bottom on the right edge, row 3 right to
        // left on the bottom edge, and column 0 bottom to top on the left edge. A sheet smaller
        // than four tiles in the used direction makes the indexing throw.
        TextureRegion[][] spilt = TextureRegion.split(texture, 64, 64);
        TextureRegion[][] mirror = TextureRegion.split(texture, 64, 64);
        for (TextureRegion[] regionRow : mirror) {
            for (TextureRegion region : regionRow) {
                region.flip(true,false);
            }
        }
        TextureRegion regionR[] = {spilt[0][0], spilt[0][1],
                spilt[0][2], spilt[0][3]};
        // Four-frame loops: one cycle lasts 0.64 s at 0.16 s per frame and 0.32 s at 0.08 s.
        aniRight = new Animation(0.16f, regionR);
        aniRight2 = new Animation(0.14f, regionR);
        aniRight3 = new Animation(0.12f, regionR);
        aniRight4 = new Animation(0.10f, regionR);
        aniRight5 = new Animation(0.08f, regionR);
        texture90 = new Texture(Gdx.files.internal("player/mario90.png"));

        TextureRegion[][] spilt90 = TextureRegion.split(texture90, 64, 64);
        TextureRegion regionR90[] = {spilt90[0][3], spilt90[1][3],
                spilt90[2][3], spilt90[3][3]};
        aniRight90 = new Animation(0.16f, regionR90);
        aniRight90_2 = new Animation(0.14f, regionR90);
        aniRight90_3 = new Animation(0.12f, regionR90);
        aniRight90_4 = new Animation(0.10f, regionR90);
        aniRight90_5 = new Animation(0.08f, regionR90);
        texture180 = new Texture(Gdx.files.internal("player/mario180.png"));
        TextureRegion[][] spilt180 = TextureRegion.split(texture180, 64, 64);
        TextureRegion regionR180[] = {spilt180[3][3], spilt180[3][2],
                spilt180[3][1], spilt180[3][0]};
        aniRight180 = new Animation(0.16f, regionR180);
        aniRight180_2 = new Animation(0.14f, regionR180);
        aniRight180_3 = new Animation(0.12f, regionR180);
        aniRight180_4 = new Animation(0.10f, regionR180);
        aniRight180_5 = new Animation(0.08f, regionR180);
        texture270 = new Texture(Gdx.files.internal("player/mario270.png"));
        TextureRegion[][] spilt270 = TextureRegion.split(texture270, 64, 64);
        TextureRegion regionR270[] = {spilt270[3][0], spilt270[2][0],
                spilt270[1][0], spilt270[0][0]};
        aniRight270 = new Animation(0.16f, regionR270);
        aniRight270_2 = new Animation(0.14f, regionR270);
        aniRight270_3 = new Animation(0.12f, regionR270);
        aniRight270_4 = new Animation(0.10f, regionR270);
        aniRight270_5 = new Animation(0.08f, regionR270);

        // Its transparent image spans 960x540 from (0,0), so a touch anywhere in that area
        // accelerates. It receives input only once it is on a stage.
        buttonR = new ImageButton(
                new TextureRegionDrawable(buttonRegion),
                new TextureRegionDrawable(buttonRegion));
        buttonR.setPosition(0, 0);

        buttonR.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Returning true makes this listener receive touchUp for the same pointer, which
                // sets the state back to Idel.
                state = STATE.Run;
                return true;

            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                state = STATE.Idel;
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }


    /**
     * Over 2 s the image moves to Level[0], shrinks to 0.1 and rotates to 1600 degrees, about
     * 4.4 turns. The fade sequence takes 4 s, so endAction sets shouldSwitch at 4 s.
     */
    public void setAction(Image image) {

        final float duration = 2.0f;
        // The origin is the centre of a 64-pixel tile, so scaling and rotation happen about the
        // middle of the image.
        image.setOrigin(32, 32);
        MoveToAction moveto = Actions.moveTo(WorldController.Level[0].x, WorldController.Level[0].y, duration);
        ScaleToAction scaleto = Actions.scaleTo(0.1f, 0.1f, duration);
        RotateToAction rotateto = Actions.rotateTo(1600, duration);
        Action endAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                shouldSwitch = true;

            }

        });
        SequenceAction alpha = Actions.sequence(Actions.fadeIn(duration), Actions.fadeOut(duration), endAction);
        ParallelAction Paction = Actions.parallel(moveto, scaleto, rotateto, alpha);
        RepeatAction repeatedAction = Actions.repeat(3, Paction);
        RepeatAction forever_repeated_action = Actions.forever(repeatedAction);
        // The image runs Paction once. shouldSwitch then stays true until the next init() clears
        // it.
        image.addAction(Paction);
    }

    /**
     * check() moves and animates the sprite only while life is alive.
     */
    public enum LIFE {
        alive, dead
    }

    /**
     * Set by buttonR: Run while pressed, Idel after release. update() reads it every frame.
     */
    enum STATE {
        Run, Idel
    }

}
