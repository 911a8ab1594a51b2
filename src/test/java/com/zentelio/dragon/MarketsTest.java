package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Scene;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataIsland;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.items.NormalActor;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketBuildingScene;
import com.zentelio.dragon.scene.MarketDecorateScene;
import com.zentelio.dragon.scene.MarketDragonScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.scene.MarketHabitatScene;
import com.zentelio.dragon.scene.MarketIslandScene;
import com.zentelio.dragon.scene.MarketScene;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market jobs, each tapped through from the island as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {
    @After
    public void stop() throws InterruptedException {
        StartTest.finish();
    }

    @Test
    public void buysEggsWithCoinsAndDiamondsAndSendsAShortPurseToTheGoldScreen() {
        MarketDriver.startPlaying();
        MarketDriver.grant(0, 50, 393450);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        long diamonds = items.getDiamond();

        openDragonMarket(10005);
        MarketDriver.tapItem("velfir");
        MarketDriver.tap(55);
        MarketDriver.waitForScene(GameScene.class);
        assertEquals(coins - 300, items.getMoney());
        assertEquals(2, egg(185).getDragonStatus());

        // the nest, focused with its egg, takes a second egg once upgraded (25 diamonds)
        MarketDriver.tap(30);
        MarketDriver.tap(203);
        assertEquals(diamonds - 25, items.getDiamond());
        GameDriver.back();
        openDragonMarket(10007);
        MarketDriver.tapItem("velmec");
        MarketDriver.tap(55);
        MarketDriver.waitForScene(GameScene.class);
        assertEquals(diamonds - 25 - 15, items.getDiamond());
        assertEquals(2, egg(187).getDragonStatus());
        GameDriver.back();

        openDragonMarket(10005);
        MarketDriver.tapItem("corfir");
        MarketDriver.tap(55);
        MarketDriver.waitForScene(MarketGoldScene.class);
        assertEquals(coins - 300, items.getMoney());
        System.out.println("XXX " + items.getMoney() + " " + items.getDiamond());
    }

    @Test
    public void buysAHabitatABuildingAndADecorationAndPlacesEachOnTheIsland() {
        MarketDriver.startPlaying();
        MarketDriver.grant(0, 0, 2450);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();

        buyAndPlace(97, MarketHabitatScene.class, "nor0", 5);
        buyAndPlace(98, MarketBuildingScene.class, "bgold", 14);
        buyAndPlace(99, MarketDecorateScene.class, "d0", 3);
        assertEquals(coins - 100 - 2000 - 200, items.getMoney());
        assertEquals(2450 + 200 + 100, items.getExperience());
    }

    @Test
    public void buysTheSecondIslandAndTravelsToIt() {
        MarketDriver.startPlaying();
        MarketDriver.grant(500000, 0, 547450);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        TaskManager.DataTask task = TaskManager.getInstance().getTask(21);
        assertEquals("island2", task.target);

        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(100);
        MarketDriver.waitForScene(MarketIslandScene.class);
        MarketDriver.tapCardAt(1);
        GameScene island = MarketDriver.waitForScene(GameScene.class);
        StartTest.run(1000);

        assertEquals(coins - DataIsland.island_price[1] + task.rc, items.getMoney());
        assertEquals("0,1", TableUser.load().getIslandOwned());
        assertEquals(1, GamePreferences.getIslandIndex());
        assertEquals(1, (int) MarketDriver.field(island, "island_index"));
        CCItemList rows = TableItem.loadIsland(1);
        List<ItemInstance> shown = MarketDriver.field(island, "item_list");
        assertEquals(DataCenter.init_state.length / 3, rows.getItemCount());
        Set<Long> ids = new HashSet<Long>();
        for (ItemInstance item : shown) {
            ids.add(item._property.item_id);
        }
        for (CCItem row : rows.getItemList()) {
            assertTrue(ids.remove(row.getItemId()));
        }
        assertTrue(ids.isEmpty());
    }

    @Test
    public void swapsFiftyDiamondsForCoinsOrFoodWhileAnUnpaidPackChangesNothing() {
        MarketDriver.startPlaying();
        MarketDriver.grant(0, 100, 0);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        long food = items.getFood();

        MarketDriver.tap(200);
        MarketDriver.waitForScene(MarketGoldScene.class);
        MarketDriver.tapItem(12);
        StartTest.run(1000);
        assertBalances(coins, 110, food);

        MarketDriver.tap(10002);
        MarketDriver.tapItem(18);
        assertBalances(coins + 200000, 60, food);
        MarketDriver.tapItem(19);
        assertBalances(coins + 200000, 10, food + 2000);
        MarketDriver.tapItem(18);
        MarketDriver.tap(204);
        assertBalances(coins + 200000, 10, food + 2000);
    }

    private static void assertBalances(long coins, long diamonds, long food) {
        StartTest.run(300);
        ItemManager items = ItemManager.getInstance();
        CCUser user = TableUser.load();
        assertEquals(coins, items.getMoney());
        assertEquals(diamonds, items.getDiamond());
        assertEquals(food, items.getFood());
        assertEquals(coins, user.getMoney());
        assertEquals(diamonds, user.getDiamond());
        assertEquals(food, user.getFood());
    }

    /** Buys a card in one market screen, confirms its place on the island and finds it there and in SQLite. */
    private static void buyAndPlace(int screen, Class<? extends Scene> market, String name, int type) {
        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(screen);
        MarketDriver.waitForScene(market);
        MarketDriver.tapItem(name);
        MarketDriver.tap(55);
        GameScene island = MarketDriver.waitForScene(GameScene.class);
        NormalActor placing = island.getFocusActor();
        assertEquals(name, placing.name);
        MarketDriver.tap(1);
        StartTest.run(500);
        CCItemList rows = TableItem.loadAll(0);
        CCItem row = null;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getItemName().equals(name)) {
                row = rows.getItem(i);
            }
        }
        assertEquals(type, row.getItemType());
        assertEquals(placing.row, row.getItemRow());
        assertEquals(placing.col, row.getItemCol());
        assertTrue(island.getActorStage().getActors().contains(placing));
        GameDriver.back();
    }

    private static void openDragonMarket(int filter) {
        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(96);
        MarketDriver.waitForScene(MarketDragonScene.class);
        MarketDriver.tap(filter);
    }

    private static CCDragon egg(int type) {
        StartTest.run(500);
        CCDragonList dragons = TableDragon.loadAll(0);
        for (int i = 0; i < dragons.getDragonCount(); i++) {
            if (dragons.getDragon(i).getDragonType() == type) {
                return dragons.getDragon(i);
            }
        }
        throw new AssertionError("no dragon of type " + type + " in " + dragons);
    }
}
