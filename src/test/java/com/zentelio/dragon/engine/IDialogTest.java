/*
 * Checks the show, input and dismiss cycle of IDialog, an 800 by 480 stage holding a 100 by 50
 * button centred at (400, 240). Taps on that centre are ignored right after show and count only
 * after a draw has advanced the dialog by Gdx's delta time. The back key takes effect on the next
 * draw, which hides the dialog and passes its unique_id to the dismiss listener.
 */
package com.zentelio.dragon.engine;

import static com.zentelio.dragon.engine.EngineTestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zentelio.dragon.engine.actor.ButtonActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class IDialogTest {
    private int clicks;
    /**
     * Starting at -1 tells "never dismissed" apart from a dismiss that passes the id 7.
     */
    private int dismissed = -1;

    @Test
    public void takesTouchesOnceOpenAndClosesOnBack() {
        EngineTestHost.start();
        SpriteBatch batch = new SpriteBatch();
        IDialog dialog = new IDialog(false, 800, 480, false);
        dialog.unique_id = 7;
        ButtonActor button = new ButtonActor(null);
        button.setWidthAndHeight(100, 50);
        button.setPosition(350, 215);
        button.setOnClickListener((actor, x, y) -> clicks++);
        dialog.addActor(button);
        dialog.setIDialogDismissListener(dialog_id -> dismissed = dialog_id);

        dialog.show();
        // Right after show, a tap on the button's centre is not a click.
        touch(dialog, 400, 240, 0);
        touch(dialog, 400, 240, 2);
        assertEquals(0, clicks);

        // After one draw with a 0.3 second delta, the same tap counts as a click.
        Gdx.graphics.setDeltaTime(0.3f);
        dialog.draw(batch);
        touch(dialog, 400, 240, 0);
        touch(dialog, 400, 240, 2);
        assertEquals(1, clicks);

        // keyUp reports the back key as handled, but the dialog becomes hidden and calls the
        // listener with 7 only after the next draw.
        assertTrue(dialog.keyUp(Keys.BACK));
        dialog.draw(batch);
        assertFalse(dialog.visible);
        assertEquals(7, dismissed);
    }
}
