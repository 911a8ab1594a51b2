/*
 * Drives a ButtonActor inside a Stage and a Scene with synthetic touches to check when it reports
 * a click. Touches go through EngineTestHost.touch, which gives y from the top and flips it
 * against the 480-pixel screen. The tests use action 0 to press and 2 to release.
 */
package com.zentelio.dragon.engine;

import static com.zentelio.dragon.engine.EngineTestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.engine.actor.ButtonActor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class ButtonActorTest {
    @Test
    public void tapInsideClicksAndTapOutsideDoesNot() {
        EngineTestHost.start();
        final ArrayList<Actor> clicks = new ArrayList<Actor>();
        ButtonActor button = new ButtonActor(null);
        button.setWidthAndHeight(80, 40);
        button.setPosition(100, 100);
        button.setOnClickListener((actor, x, y) -> clicks.add(actor));
        Stage stage = new Stage(false, 800, 480, false);
        stage.addActor(button);
        Scene scene = new Scene(new Stage[] { stage });

        // A press at (120, 110) lands inside the 80 by 40 button at (100, 100), so the scene
        // reports it as handled. The release then completes one click, and the listener receives
        // the button itself.
        assertTrue(touch(scene, 120, 110, 0));
        touch(scene, 125, 112, 2);
        assertEquals(1, clicks.size());
        assertEquals(button, clicks.get(0));

        // A press outside every actor is not handled, and its release adds no click.
        assertFalse(touch(scene, 300, 300, 0));
        touch(scene, 300, 300, 2);
        // pressed inside but released outside: no click
        touch(scene, 120, 110, 0);
        touch(scene, 400, 110, 2);
        assertEquals(1, clicks.size());
    }
}
