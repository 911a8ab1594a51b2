/*
 * Writes item and dragon rows through the Table*Api calls and reads them back with TableItem and
 * TableDragon. DataBase.onCreate and DataQueue.onCreate must run first. The writes are queued, so
 * the test posts its own last message and waits for it before loading; it counts on every earlier
 * message having run by then.
 */
package com.zentelio.dragon.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.dragon.database.api.TableDragonApi;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableApiTest {
    @Test
    public void itemAndDragonRowsRoundTripThroughTheQueue() throws Exception {
        DataBase.onCreate(RuntimeEnvironment.getApplication());
        DataQueue.onCreate();

        // createSync returns the new row id at once, so the update, the delete and the dragon's
        // habitat link below can use it before the queue has run.
        long habitat_id = TableItemApi.createSync(0, "habitat_fire0", 5, 3, 4);
        long gone_id = TableItemApi.createSync(0, "tree0", 3, 9, 9);
        TableItemApi.updateRowAndCol(habitat_id, 7, 8);
        // Deleting the tree leaves one item on island 0, which the count of 1 below checks.
        TableItemApi.delete(gone_id);
        long dragon_id = TableDragonApi.createSync(0, "Ember", 2, 1, 0, 0, habitat_id);
        TableDragonApi.updateDragonName(dragon_id, "Blaze");
        long stored_id = TableDragonApi.createSync(1, "Stored", 3, 1, 4, 0, -1);
        TableDragonApi.createSync(1, "Away", 3, 1, 0, 0, -1);
        // The latch is counted down only by a message posted after all the writes. The assertion
        // fails if that message has not run within five seconds.
        CountDownLatch done = new CountDownLatch(1);
        new DataQueue.IMessage() {
            public void excute() {
                done.countDown();
            }
        }.post();
        assertTrue(done.await(5, TimeUnit.SECONDS));

        CCItemList items = TableItem.loadAll(0);
        assertEquals(1, items.getItemCount());
        CCItem item = items.getItem(0);
        assertEquals(habitat_id, item.getItemId());
        assertEquals("habitat_fire0", item.getItemName());
        assertEquals(7, item.getItemRow());
        assertEquals(8, item.getItemCol());

        // Island 0 holds its own dragon and, from island 1, only the one stored in the warehouse.
        CCDragonList dragons = TableDragon.loadAll(0);
        assertEquals(2, dragons.getDragonCount());
        // Index 0 is the island-0 dragon and index 1 the stored one, so these asserts also fix the
        // order in which loadAll returns rows.
        CCDragon dragon = dragons.getDragon(0);
        assertEquals("Blaze", dragon.getDragonName());
        assertEquals(habitat_id, dragon.getHabitatId());
        assertEquals(stored_id, dragons.getDragon(1).getDragonId());
        // Stops the queue started at the top of the test.
        DataQueue.onDestroy();
    }
}
