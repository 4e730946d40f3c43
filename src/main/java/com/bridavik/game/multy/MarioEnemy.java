/*
 * Draws a translucent, animated character at its own x and y, and picks one of four sheet
 * animations from the side of a rectangular track it sits on. init loads the base sheet, resets
 * the state and builds a separate dead image. That image moves to the centre, shrinks and spins
 * over two seconds, and after its fade it raises shouldSwitch. show then loads the three turned
 * sheets and builds the animations, so dispose expects show to have run.
 */
package com.bridavik.game.multy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MarioEnemy extends Actor {
    /**
     * Its own position, separate from the Actor's; draw and check read these, not getX or getY.
     */
    public float x;
    public float y;

    /**
     * Edges of the track that check compares x and y against; left and down are both 44.
     */
    public static float left = 44f;
    static float right = 790f;
    public static float up = 437f;
    static float down = 44f;

    float speedBase = 3;
    float speedGo = 0f;

    Texture texture;
    Texture texture90;
    Texture texture180;
    Texture texture270;
    Boolean hit;
    Texture button;
    TextureRegion currentFrame;
    /**
     * The five variants share the same frames and differ only in frame time, from 0.16 down to
     * 0.08 seconds.
     */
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

    Pixmap pixmap;
    /**
     * Raised by the dead image's final action.
     */
    boolean shouldSwitch;
    TextureRegion buttonRegion;
    public float steps;
    Image deadImage;
    TextureRegion deadImageRegion;

    public MarioEnemy(float x, float y) {
        init(x, y);
    }

    public void init(float x, float y) {
        // Called again to reset a built enemy: what the last call loaded goes first.
        if (texture != null) {
            dispose();
        }
        texture = new Texture(Gdx.files.internal("player/mario.png"));
        // 64-pixel tiles; the top-left one becomes the dead image.
        TextureRegion[][] spiltImage = TextureRegion.split(texture, 64, 64);
        deadImageRegion = spiltImage[0][0];
        deadImage = new Image(deadImageRegion);

        speedGo = 0;
        shouldSwitch = false;
        hit = false;
        this.x = x;
        this.y = y;
        steps = 0;
        deadImage.setPosition(x, y);

        deadImage.setScale(1f, 1f);
        deadImage.setRotation(0);
        // The action is attached at once, so it starts as soon as the image is acted on a stage.
        setAction(deadImage);

        // Must come after texture is loaded, since show splits it.
        show();
    }

    /**
     * Releases the four sheets that init loaded.
     */
    public void dispose() {
        texture.dispose();
        texture90.dispose();
        texture180.dispose();
        texture270.dispose();
    }

    public float statetime;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Animation time comes from the global frame delta, so it advances only while the actor is
        // drawn.
        float dt = Gdx.graphics.getDeltaTime();
        statetime += dt;
        check();
        // Tinted to 45% opacity, then reset so later draws in the same batch are opaque.
        batch.setColor(1, 1, 1, 0.45f);
        batch.draw(currentFrame, x, y);
        batch.setColor(1, 1, 1, 1);
        super.draw(batch, parentAlpha);
    }

    public void check() {
        // Exact float matches against the edges: at (200, 437) the top side uses aniRight, at
        // (790, 437) the second test picks aniRight90, and any other spot, including the left side
        // below the top corner, falls to aniRight270.
        if (y == up && x < right) {
            currentFrame = aniRight.getKeyFrame(statetime, true);
        } else if (x == right && y > down) {
            currentFrame = aniRight90.getKeyFrame(statetime, true);
        } else if (y == down && x > left) {
            currentFrame = aniRight180.getKeyFrame(statetime, true);
        } else {
            currentFrame = aniRight270.getKeyFrame(statetime, true);
        }
    }

    public void show() {
        TextureRegion[][] spilt = TextureRegion.split(texture, 64, 64);
        TextureRegion[][] mirror = TextureRegion.split(texture, 64, 64);
        for (TextureRegion[] regionRow : mirror) {
            for (TextureRegion region : regionRow) {
                region.flip(true, false);
            }
        }

        TextureRegion[] regionR = new TextureRegion[]{spilt[0][0],
                spilt[0][1], spilt[0][2]};
        aniRight = new Animation(0.16f, regionR);
        aniRight2 = new Animation(0.14f, regionR);
        aniRight3 = new Animation(0.12f, regionR);
        aniRight4 = new Animation(0.10f, regionR);
        aniRight5 = new Animation(0.08f, regionR);

        texture90 = new Texture(Gdx.files.internal("player/mario90.png"));
        TextureRegion[][] spilt90 = TextureRegion.split(texture90, 64, 64);
        // Each turned sheet reads its frames in a different order: column 3 downwards here, the
        // bottom row right to left for 180, and column 0 upwards for 270.
        TextureRegion[] regionR90 = new TextureRegion[]{spilt90[0][3],
                spilt90[1][3], spilt90[2][3]};
        aniRight90 = new Animation(0.16f, regionR90);
        aniRight90_2 = new Animation(0.14f, regionR90);
        aniRight90_3 = new Animation(0.12f, regionR90);
        aniRight90_4 = new Animation(0.10f, regionR90);
        aniRight90_5 = new Animation(0.08f, regionR90);

        texture180 = new Texture(Gdx.files.internal("player/mario180.png"));
        TextureRegion[][] spilt180 = TextureRegion.split(texture180, 64, 64);
        TextureRegion[] regionR180 = new TextureRegion[]{spilt180[3][3],
                spilt180[3][2], spilt180[3][1]};
        aniRight180 = new Animation(0.16f, regionR180);
        aniRight180_2 = new Animation(0.14f, regionR180);
        aniRight180_3 = new Animation(0.12f, regionR180);
        aniRight180_4 = new Animation(0.10f, regionR180);
        aniRight180_5 = new Animation(0.08f, regionR180);

        texture270 = new Texture(Gdx.files.internal("player/mario270.png"));
        TextureRegion[][] spilt270 = TextureRegion.split(texture270, 64, 64);
        TextureRegion[] regionR270 = new TextureRegion[]{spilt270[3][0],
                spilt270[2][0], spilt270[1][0]};
        aniRight270 = new Animation(0.16f, regionR270);
        aniRight270_2 = new Animation(0.14f, regionR270);
        aniRight270_3 = new Animation(0.12f, regionR270);
        aniRight270_4 = new Animation(0.10f, regionR270);
        aniRight270_5 = new Animation(0.08f, regionR270);
    }

    public void setAction(Image img) {
        float duration = 2;

        // Centre of a 64-pixel tile, so shrinking and spinning happen about the middle.
        img.setOrigin(32, 32);

        MoveToAction moveto = Actions.moveTo(450f, 270f, duration);

        ScaleToAction scaleto = Actions.scaleTo(0.1f, 0.1f, duration);

        // 1600 degrees is about four and a half turns over the two seconds.
        RotateToAction rotateto = Actions.rotateTo(1600f, duration);

        Action endAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                shouldSwitch = true;
            }
        });

        // Fading in and out take 2 seconds each, so shouldSwitch is raised about 4 seconds in, two
        // seconds after the move, shrink and spin have ended.
        SequenceAction alpha = Actions.sequence(Actions.fadeIn(duration),
                Actions.fadeOut(duration), endAction);
        ParallelAction Paction = Actions.parallel(moveto, scaleto, rotateto,
                alpha);
        img.addAction(Paction);
    }
}
