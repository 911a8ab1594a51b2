/*
 * Loads animations and a font from drawable resources on a Robolectric screen of 800 by 480 dp and
 * checks their timing and sizes. EngineTestHost.start runs first in each test so the Gdx globals
 * exist. Each animation then gives a State, which is set to an action with changeAction and
 * advanced with tick while the frame id is read back.
 */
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
    public void fireAndEffectAnimationsStepFrames() {
        EngineTestHost.start();
        IAnimation fire = IAnimation.createAnimationFromResource(R.drawable.animation_fire);
        assertTrue(fire instanceof FAnimation);
        IAnimation.State fire_state = fire.createState();
        fire_state.changeAction(R.id.fire_effect);
        // The asserts expect frame 1 after 150 ticked units and a return to frame 0 after another
        // 150, so the fire action loops.
        fire_state.tick(150);
        assertEquals(1, fire_state.getFrameId());
        fire_state.tick(150);
        assertEquals(0, fire_state.getFrameId());

        IAnimation effect = IAnimation.createAnimationFromResource(R.drawable.dragon_effect_0);
        assertTrue(effect instanceof IDTileAnimation);
        IAnimation.State effect_state = effect.createState();
        effect_state.changeAction(R.id.dragon_effect_id_0);
        // A fresh action starts on frame 0, and 100 units are enough to reach frame 1.
        assertEquals(0, effect_state.getFrameId());
        effect_state.tick(100);
        assertEquals(1, effect_state.getFrameId());
    }

    @Test
    public void aRepeatingActionCompletesOncePerLoopAtFrameRate() {
        EngineTestHost.start();
        IAnimation.State fire_state = IAnimation.createAnimationFromResource(R.drawable.animation_fire).createState();
        fire_state.changeAction(R.id.fire_effect);
        int[] completions = {0};
        fire_state.setOnActionCompleteListener(() -> {
            completions[0]++;
            return false;
        });
        // Forty ticks of 30 make 1200. Four completions mean one loop every 300, which matches the
        // two 150 steps of the first test.
        for (int i = 0; i < 40; i++) {
            fire_state.tick(30);
        }
        assertEquals(4, completions[0]);
    }

    @Test
    public void fontMeasuresItsGlyphs() {
        EngineTestHost.start();
        Font font = Font.createFontFromResource(R.drawable.font_effect_coin);
        // The text "+10" must measure 33 wide, and the font's texture must be 128 pixels wide.
        assertEquals(33f, font.getTextWidth("+10"), 0.001f);
        assertEquals(128, font._texture.getImageWidth());
    }
}
