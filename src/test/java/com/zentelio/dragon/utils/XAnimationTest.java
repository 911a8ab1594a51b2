/*
 * Checks XAnimation, the animation type that dragon drawables load as. setUp creates only the Gdx
 * activity and graphics before any resource is loaded, without running EngineTestHost.start. One
 * test steps a stand action through its frames. The other loads every drawable whose name ends in
 * "child" or "big" and requires at least one action and a region on every frame.
 */
package com.zentelio.dragon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.zentelio.dragon.R;
import com.zentelio.dragon.engine.IAnimation;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XAnimationTest {
    @Before
    public void setUp() {
        Gdx.activity = Robolectric.buildActivity(AndroidApplication.class).get();
        Gdx.graphics = new Graphics(new View(Gdx.activity), true);
    }

    @Test
    public void dragonDrawableStandsInFrames() {
        IAnimation animation = IAnimation.createAnimationFromResource(R.drawable.velchild);
        assertTrue(animation instanceof XAnimation);
        IAnimation.State state = animation.createState();
        state.changeAction(R.id.vel_action_child_stand);
        assertEquals(R.id.vel_action_child_stand, state.getAction());
        // The stand action moves to frame 1 after 500 ticked units and back to 0 after another
        // 500, and it stays on the same action throughout.
        state.tick(500);
        assertEquals(1, state.getFrameId());
        state.tick(500);
        assertEquals(0, state.getFrameId());
        assertEquals(R.id.vel_action_child_stand, state.getAction());
    }

    @Test
    public void everyDragonFrameFindsItsRegion() throws Exception {
        // Drawables are found by reflection on R.drawable, so any drawable with these name endings
        // is covered. The cast fails if one does not load as an XAnimation, and the field name
        // serves as the assertion message to say which one failed.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().endsWith("child") || field.getName().endsWith("big")) {
                XAnimation animation = (XAnimation) IAnimation.createAnimationFromResource(field.getInt(null));
                assertTrue(field.getName(), animation.actions.size() > 0);
                for (XAnimation.Action action : animation.actions) {
                    for (XAnimation.Frame frame : action.frames) {
                        assertNotNull(field.getName(), frame.region);
                    }
                }
            }
        }
    }
}
