/*
 * Checks that ScrollHGroup and ScrollVGroup tell a tap from a drag. Each group is 300 long and
 * holds five 100-pixel items, so two items lie past its edge. A press and release on one spot
 * clicks the item under it, while a press followed by moves shifts the contents and clicks
 * nothing.
 */
package com.zentelio.dragon.engine;

import static com.zentelio.dragon.engine.EngineTestHost.touch;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.engine.ScrollHGroup.ItemObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class ScrollGroupTest {
    /**
     * Shared by both tests. JUnit builds a new test object for each test method, so each test
     * starts with an empty list.
     */
    private final ArrayList<Integer> clicked = new ArrayList<Integer>();

    /**
     * These items draw nothing; only their 100 by 100 size matters for hit testing and scrolling.
     */
    private static ItemObject item() {
        ItemObject item = new ItemObject() {
            @Override
            public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
            }
        };
        item.width = 100;
        item.height = 100;
        return item;
    }

    @Test
    public void horizontalListClicksOnTapAndScrollsOnDrag() {
        EngineTestHost.start();
        Stage stage = new Stage(false, 800, 480, false);
        ScrollHGroup group = new ScrollHGroup("list", 1);
        group.setBound(0, 0, 300, 100);
        for (int i = 0; i < 5; i++) {
            group.pushItem(item());
        }
        group.setOnItemClickListener((group_id, item_id, item) -> clicked.add(item_id));
        stage.addActor(group);

        // x 150 lies in the second 100-pixel item, which the listener reports as id 1.
        touch(stage, 150, 50, 0);
        touch(stage, 150, 50, 2);
        assertEquals(Arrays.asList(1), clicked);

        // The drag covers 150 pixels in moves of 4, 46 and 100. The asserted offset is -100, equal
        // to the last move only, and the release after moving adds no click.
        touch(stage, 250, 50, 0);
        touch(stage, 246, 50, 4);
        touch(stage, 200, 50, 4);
        touch(stage, 100, 50, 4);
        touch(stage, 100, 50, 2);
        assertEquals(-100f, group.getRelativeX(), 0.001f);
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void verticalListClicksOnTapAndScrollsOnDrag() {
        EngineTestHost.start();
        Stage stage = new Stage(false, 800, 480, false);
        ScrollVGroup group = new ScrollVGroup("list", 1);
        group.setBound(0, 0, 100, 300);
        for (int i = 0; i < 5; i++) {
            group.pushItem(item());
        }
        group.setOnItemClickListener((group_id, item_id, item) -> clicked.add(item_id));
        stage.addActor(group);

        touch(stage, 50, 150, 0);
        touch(stage, 50, 150, 2);
        assertEquals(Arrays.asList(1), clicked);

        // Here the moves are 5, 45 and 50 in touch y, and the asserted relative y of 50 again
        // equals only the last move.
        touch(stage, 50, 50, 0);
        touch(stage, 52, 55, 4);
        touch(stage, 50, 100, 4);
        touch(stage, 50, 150, 4);
        touch(stage, 50, 150, 2);
        assertEquals(50f, group.getRelativeY(), 0.001f);
        assertEquals(Arrays.asList(1), clicked);
    }
}
