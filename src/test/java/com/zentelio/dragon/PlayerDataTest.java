/*
 * Checks ItemManager and the database APIs on a fresh offline start, which begins with 5000 coins
 * and 100 food. One test has spends beyond the balance refused; the other writes the user and an
 * item through the table APIs, reloads them into the game, and reads them back.
 */
package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    @After
    public void stop() throws InterruptedException {
        StartTest.finish();
    }

    @Test
    public void refusesASpendPastTheBalance() {
        StartTest.startOffline(5000);
        ItemManager items = ItemManager.getInstance();
        // Type 1 is coins, so spending 5001 of 5000 is refused.
        assertFalse(items.isEnough(1, 5001));
        items.add(1, -5001);
        // Food 101 exceeds the 100 held, and the assertions expect the whole call to change
        // nothing, including the coins.
        items.addAll(-100, -101, 0, 0);
        assertEquals(5000L, items.getMoney());
        assertEquals(100L, items.getFood());
    }


    @Test
    public void userRowRoundTripsThroughTableUserApiAndGameApi() {
        StartTest.startOffline(5000);
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        int items = game.item_property_list.getItemCount();
        TableUserApi.updateAll(7000, 15, 80, 500);
        TableUserApi.updateIslandOwned("0,2");
        TableItemApi.createAsync(0, "tree0", 6, 3, 3);
        // getUser reloads into the game asynchronously, so frames run before game.user is read.
        TableUserApi.getUser(game);
        StartTest.run(1000);
        CCUser user = game.user;
        assertEquals(7000L, user.getMoney());
        assertEquals(15L, user.getDiamond());
        assertEquals(80L, user.getFood());
        assertEquals(500L, user.getExperience());
        assertEquals("0,2", user.getIslandOwned());
        // The item added through createAsync is the only new row.
        assertEquals(items + 1, game.item_property_list.getItemCount());
    }
}
