/*
 * Shows the main market menu: six image buttons in two rows of three, a close button, a "new"
 * badge tied to the first button, and a title strip that slides in from the top. A click or the
 * back key only records button_id and starts leaving; render hands button_id to
 * leave_scene_listener once leave_alpha equals 1. While a tutorial runs, tutorialStepChanged makes
 * only the highlighted button touchable and points the tutorial image at it, and render reports to
 * DoodleHelper whether the player followed it or closed the market. As in the island market, the
 * first thirty frames after show() draw MarketLoading.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.MultiImageButton;
import com.zentelio.dragon.uglysprite.TutorialImage;

import java.util.ArrayList;

public class MarketScene extends Scene implements ClickListener, DoodleHelper.TutorialStepListener {

    private ButtonActor button_close;
    private ImageActor new_actor;

    private Texture background_texture;
    private String tex_button_pack = "market_main.pack";
    /**
     * The six menu buttons; the unique_id of each is 95 plus its index, and click passes it on as
     * button_id.
     */
    private MultiImageButton market_buttons[] = new MultiImageButton[6];

    private Sprite market_title_background;
    private Sprite market_title;

    private float title_pos;
    private int button_id;

    private static final float touch_rgb = 0.5f;

    public MarketScene() {
        Stage background_stage = new Stage(false, 800, 480, true);

        addStage(background_stage);

        background_texture = TextureManager.getInstance()
                .createTextureFromAsset("background_market.jpg", Bitmap.Config.RGB_565);

        TextureAtlas atlas = TextureAtlas.createTextureAtlas(tex_button_pack);

        TextureRegion tex_bg = atlas.findRegion("background");

        for (int i = 0; i < 6; i++) {
            // Button i uses atlas sprites "i_a" and "i_b", offsets offset_x[i] and offset_y[i] and
            // position (pos[2i], pos[2i+1]); e.g. button 4 gets "4_a", "4_b" and (300, 40).
            market_buttons[i] = new MultiImageButton(tex_bg, offset_x[i],
                    offset_y[i], atlas.createSprite(i + "_a"),
                    atlas.createSprite(i + "_b"));

            market_buttons[i]
                    .setTouchColor(touch_rgb, touch_rgb, touch_rgb);
            market_buttons[i].setOnClickListener(this);
            market_buttons[i].unique_id = 95 + i;
            market_buttons[i].setPosition(pos[2 * i], pos[2 * i + 1]);

            background_stage.addActor(market_buttons[i]);
        }


        TextureRegion main_back_button = atlas.findRegion("close");
        button_close = new ButtonActor(main_back_button);
        button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        button_close.setOnClickListener(this);
        button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
        button_close.setPosition(790 - main_back_button.getRegionWidth(), 470
                - main_back_button.getRegionHeight());

        background_stage.addActor(button_close);

        new_actor = new ImageActor(atlas.findRegion("new"));
        // Assigns button 0's Color object itself rather than a copy, so any change to that
        // button's colour also shows on the badge.
        new_actor.color = market_buttons[0].color;
        new_actor.setPosition(200, 353.5f);
        background_stage.addActor(new_actor);
        // The title sprites are positioned and drawn by render, not by the stage.
        market_title_background = atlas.createSprite("title_background");
        market_title = atlas.createSprite("title_market");
    }

    /**
     * Every button leaves the scene; tutorial bookkeeping for the chosen button is done later in
     * render.
     */
    @Override
    public void click(Actor actor, float x, float y) {
        AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
        button_id = ((ButtonActor) actor).unique_id;
        leave_scene = true;
        leave_alpha = 0;
    }

    @Override
    public boolean keyUp(int keycode) {
        // swallow keys while the scene is fading
        if (leave_scene || (!leave_scene && leave_alpha > 0)) {
            return true;
        }

        // 4 is the back key
        if (keycode == 4) {
            leave_scene = true;
            leave_alpha = 0;
            // The back key leaves as if close were pressed, which in render also ends a visible
            // tutorial.
            button_id = Var.BUTTON_MARKET_CLOSE;
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        leave_scene = false;
        leave_alpha = 1;

        title_pos = 0;

        loading_frame_count = 0;
    }

    @Override
    public void resume() {
        leave_scene = false;
        leave_alpha = 1;

        title_pos = 0;
    }

    /**
     * Counts render calls since show(); calls 1 to 30 draw MarketLoading, and past a billion it is
     * set back to 31 to avoid overflow.
     */
    private int loading_frame_count = 0;

    @Override
    public void render(SpriteBatch spriteBatch) {
        if (++loading_frame_count < 31) {
            MarketLoading.getInstance().render(spriteBatch, camera, loading_frame_count, this);
            return;
        } else if (loading_frame_count > 1000000000) {
            loading_frame_count = 31;
        }

        spriteBatch.setColor(1, 1, 1, 1);
        spriteBatch.setProjectionMatrix(camera.combined);

        spriteBatch.disableBlending();
        spriteBatch.begin();
        spriteBatch.draw(background_texture, 0, 0);
        spriteBatch.end();
        spriteBatch.enableBlending();

        // The actors are drawn by hand in one batch in a fixed order, so the title and then the
        // tutorial pointer land on top of the buttons.
        spriteBatch.begin();

        for (int i = 0; i < 6; i++) {
            market_buttons[i].draw(spriteBatch, 1);
        }

        new_actor.draw(spriteBatch, 1);

        button_close.draw(spriteBatch, 1);

        market_title_background.setPosition(265, 480 - title_pos);
        market_title.setPosition(265, 480 - title_pos);

        market_title_background.draw(spriteBatch);
        market_title.draw(spriteBatch);

        if (tutorial_image != null) {
            tutorial_image.draw(spriteBatch, 1);
        }

        spriteBatch.end();
        super.postRender(spriteBatch);

        if (!leave_scene) {
            title_pos += 6;
            if (title_pos > 68) {
                title_pos = 68;
            }
        } else {
            title_pos -= 4;
            if (title_pos < 0) {
                title_pos = 0;
            }

            // When leaving while a tutorial is active, close with the pointer visible hides it and
            // calls setTutorialStep(0, -1), while any other button calls setTutorialStep(0, 1);
            // close with the pointer already hidden reports nothing.
            if (leave_alpha == 1) {

                if (tutorial_image != null) {
                    if (button_id == Var.BUTTON_MARKET_CLOSE) {
                        if (tutorial_image.visible) {
                            tutorial_image.attach_actor = null;
                            tutorial_image.visible = false;

                            DoodleHelper.getInstance().setTutorialStep(0, -1);
                        }
                    } else {
                        DoodleHelper.getInstance().setTutorialStep(0, 1);
                    }
                }
                leave_scene_listener.leaveScene(button_id, -1);
            }
        }
    }

    /**
     * Unlike MarketIslandScene, always deactivates the background and every texture of
     * market_main.pack, whatever the next scene is.
     */
    @Override
    public void dispose(Scene scene_next) {
        background_texture.onDeactive();

        TextureAtlas a = TextureAtlas.createTextureAtlas(tex_button_pack);

        ArrayList<Texture> textures = a.getTextures();

        for (int i = 0; i < textures.size(); i++) {
            textures.get(i).onDeactive();
        }
    }

    /**
     * x, y pairs per button: top row at y 220, bottom row at y 40, columns at x 65, 300 and 525.
     */
    public float[] pos = new float[]{65, 220, 300, 220, 525, 220, 65, 40,
            300, 40, 525, 40,};

    /**
     * Two entries per button, the same count as the two sprites each button is built with.
     */
    public float[][] offset_x = new float[][]{{0, 42,}, {0, 54,},
            {0, 60,}, {0, 55,}, {0, 42,}, {0, 65F,}};

    public float[][] offset_y = new float[][]{{6f, 6.2F,}, {6f, 6.2F,},
            {6f, 6.2F,}, {6f, 6.2F,}, {6f, 6.2F,}, {6f, 6.2F,},};

    /**
     * Created on the first step other than -1 and dropped again at step -1; null means no tutorial
     * is running.
     */
    private TutorialImage tutorial_image;

    /**
     * Step -1 ends the tutorial: all buttons become touchable again and the image is detached and
     * dropped. Any other step first disables all six buttons and then re-enables only the one the
     * step points at: steps 2 and 46 button 1; 22, 50, 62, 102, 110 and 122 button 3; 6, 26 and 38
     * button 2, whose pointer uses a negative x offset. For any other step the pointer is hidden
     * and all buttons stay untouchable.
     */
    @Override
    public void tutorialStepChanged(int step) {
        if (step == -1) {
            for (int i = 0; i < 6; i++) {
                market_buttons[i].touchable = true;
            }
            if (tutorial_image != null) {
                tutorial_image.attach_actor = null;
            }
            tutorial_image = null;
        } else {
            if (tutorial_image == null) {
                Sprite spr = Textures.getInstance().getTutorialSprite();
                tutorial_image = new TutorialImage(spr);
            }

            for (int i = 0; i < 6; i++) {
                market_buttons[i].touchable = false;
            }

            if (step == 2 || step == 46) {
                market_buttons[1].touchable = true;
                tutorial_image.setOffsets(0, market_buttons[1], 200, 40, 20);
                tutorial_image.show();
            } else if (step == 22 || step == 50 || step == 62 || step == 102
                    || step == 110 || step == 122) {
                market_buttons[3].touchable = true;
                tutorial_image.setOffsets(0, market_buttons[3], 200, 40, 20);
                tutorial_image.show();
            } else if (step == 6 || step == 26 || step == 38) {
                market_buttons[2].touchable = true;
                tutorial_image.setOffsets(1, market_buttons[2], -30, 40, 20);
                tutorial_image.show();
            } else {
                tutorial_image.visible = false;
            }
        }
    }

}
