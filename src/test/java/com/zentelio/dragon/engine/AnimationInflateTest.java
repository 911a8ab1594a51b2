package com.zentelio.dragon.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zentelio.dragon.R;
import com.zentelio.dragon.engine.font.Font;
import com.zentelio.dragon.utils.XAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class AnimationInflateTest {
    @Test
    public void dragonXAnimationStepsFramesAndCallsBack() {
        EngineTestHost.start();
        IAnimation dragon = IAnimation.createAnimationFromResource(R.drawable.aachild);
        assertTrue(dragon instanceof XAnimation);
        IAnimation.State state = dragon.createState();
        state.changeAction(R.id.aa_action_child_stand);
        state.tick(100);
        assertEquals(0, state.getFrameId());
        state.tick(100);
        assertEquals(1, state.getFrameId());
        state.tick(150);
        assertEquals(0, state.getFrameId());
        assertEquals(R.id.aa_action_child_stand, state.getAction());

        state.changeAction(R.id.aa_action_child_walk);
        state.tick(100);
        final float[] shadow = new float[8];
        final float[] effect = new float[3];
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        dragon.render(batch, 100, 50, 1, 1, state.getActionIndex(), state.getFrameId(), false,
                new IAnimation.RenderListener() {
                    public void preRender(SpriteBatch batch, float x1, float y1, float x2, float y2, float x3,
                            float y3, float x4, float y4) {
                        System.arraycopy(new float[] { x1, y1, x2, y2, x3, y3, x4, y4 }, 0, shadow, 0, 8);
                    }

                    public void render(SpriteBatch batch, int index, int type, float x, float y, float sx,
                            float sy, float rs0, float rs1, float width, float height, float scale) {
                        effect[0] = type;
                        effect[1] = x;
                        effect[2] = y;
                    }
                });
        assertArrayEquals(new float[] { 96, 49, 96, 51, 104, 51, 104, 49 }, shadow, 0.001f);
        assertArrayEquals(new float[] { 0, 98, 58 }, effect, 0.001f);
    }

    @Test
    public void fireAndEffectAnimationsStepFrames() {
        EngineTestHost.start();
        IAnimation fire = IAnimation.createAnimationFromResource(R.drawable.animation_fire);
        assertTrue(fire instanceof FAnimation);
        IAnimation.State fire_state = fire.createState();
        fire_state.changeAction(R.id.fire_effect);
        fire_state.tick(150);
        assertEquals(1, fire_state.getFrameId());
        fire_state.tick(150);
        assertEquals(0, fire_state.getFrameId());

        IAnimation effect = IAnimation.createAnimationFromResource(R.drawable.dragon_effect_0);
        assertTrue(effect instanceof IDTileAnimation);
        IAnimation.State effect_state = effect.createState();
        effect_state.changeAction(R.id.dragon_effect_id_0);
        assertEquals(0, effect_state.getFrameId());
        effect_state.tick(100);
        assertEquals(1, effect_state.getFrameId());
    }

    @Test
    public void fontMeasuresItsGlyphs() {
        EngineTestHost.start();
        Font font = Font.createFontFromResource(R.drawable.font_effect_coin);
        assertEquals(10f, font.getTextWidth("+10"), 0.001f);
        assertEquals(32, font._texture.getImageWidth());
    }
}
