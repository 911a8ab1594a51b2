/*
 * Runs a Sequence of a half-second MoveTo and Visible(false) on an ImageActor. It checks that the
 * move's listener fires when the move ends, and that the sequence's listener fires only after
 * Visible has run.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.zentelio.dragon.engine.actor.ImageActor;

import java.util.ArrayList;

import org.junit.Test;

public class VisibleTest {
    @Test
    public void sequenceEndingInVisibleCompletesAndCallsItsListener() {
        ImageActor actor = new ImageActor();
        Action move = MoveTo.$(100, 50, 0.5f);
        Action sequence = Sequence.$(move, Visible.$(false));
        final ArrayList<Action> completed = new ArrayList<Action>();
        move.setCompletionListener(action -> completed.add(action));
        actor.action(sequence);
        sequence.setCompletionListener(action -> completed.add(action));

        // The assertions treat act's argument as milliseconds: 250 against the 0.5 s duration is
        // halfway, so x reaches 50.
        actor.act(250);
        assertEquals(50, actor.x, 0.001f);
        assertTrue(actor.visible);
        actor.act(250);
        assertEquals(100, actor.x, 0.001f);
        assertEquals(1, completed.size());
        assertSame(move, completed.get(0));

        // Visible takes effect on the act after the move finishes, so only here does visibility
        // flip and the sequence complete.
        actor.act(16);
        assertFalse(actor.visible);
        assertEquals(2, completed.size());
        assertSame(sequence, completed.get(1));
    }
}
