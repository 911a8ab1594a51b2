package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ActivityController<MainActivity> current;

    /** Starts the game offline and runs its frames for the given time. */
    static ActivityController<MainActivity> startOffline(int millis) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        current = Robolectric.buildActivity(MainActivity.class).setup();
        run(millis);
        return current;
    }

    /** Ends the game as a process end would: the Activity goes, the database closes, balances reset. */
    @After
    public void stop() throws InterruptedException {
        finish();
    }

    static void finish() throws InterruptedException {
        if (current != null && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
        current = null;
        for (int i = 0; i < 100 && DataBase.getInstance() != null; i++) {
            Thread.sleep(20);
        }
        ItemManager.destroy();
    }

    /**
     * Starts offline on the island with the tutorial recorded as done, the way the game records it:
     * step -1, and both later prompts (steps 101 and 121 at levels 8 and 7) marked as given.
     */
    static ActivityController<MainActivity> startPlaying() {
        RuntimeEnvironment.getApplication().getSharedPreferences(GamePreferences.settingFile, 0).edit()
                .putInt("TUTORIAL_STEP", -1).putInt("TUTORIALX", 21).commit();
        return startOffline(3000);
    }

    /** Runs frames until the condition holds or 20 s of looper time pass; says whether it holds. */
    static boolean runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs the game's frames for the given looper time, giving the database worker real time too. */
    static void run(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void freshInstallOfflineReachesTheStarterIsland() {
        startOffline(5000);
        ItemManager items = ItemManager.getInstance();
        assertEquals(5000L, items.getMoney());
        assertEquals(10L, items.getDiamond());
        assertEquals(100L, items.getFood());

        CCItemList island = DoodleHelper.getInstance().getTinyDragon().item_property_list;
        assertEquals(DataCenter.init_state.length / 3 + 1, island.getItemCount());
        assertEquals(island.getItemCount(), TableItem.loadAll(0).getItemCount());
        boolean incubator = false;
        for (int i = 0; i < island.getItemCount(); i++) {
            incubator |= island.getItem(i).getItemName().equals(DataBuilding.building_name[0]);
        }
        assertTrue(incubator);
    }

    @Test
    public void secondStartRestoresTheIslandAndBalancesFromSQLite() throws InterruptedException {
        startOffline(5000);
        ItemManager.getInstance().add(1, 250);
        int count = DoodleHelper.getInstance().getTinyDragon().item_property_list.getItemCount();
        finish();

        startOffline(5000);
        assertEquals(5250L, ItemManager.getInstance().getMoney());
        assertEquals(count, DoodleHelper.getInstance().getTinyDragon().item_property_list.getItemCount());
    }

    @Test
    public void placingAFarmCompletesItsTaskWithTheReward() {
        startOffline(5000);
        TaskManager tasks = TaskManager.getInstance();
        assertEquals(0, tasks.getTask(0).id);
        tasks.update(TaskManager.TASK_TYPE_BUILD, "bfield", null);
        run(500);
        assertNull(tasks.getTask(0));
        assertEquals(5100L, ItemManager.getInstance().getMoney());
        assertEquals(50L, ItemManager.getInstance().getExperience());
    }
}
