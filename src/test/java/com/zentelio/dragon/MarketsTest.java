/*
 * Drives the market screens end to end under Robolectric. Each test starts offline on the island
 * through MarketDriver and grants balances with grant, so any level-up dialog is closed before
 * balances are read. It then taps buttons by unique id and cards by name, true index or place, and
 * checks the balances in ItemManager and the rows the game saved through TableUser, TableItem and
 * TableDragon. The private helpers open a market screen, buy and place an item, read an egg row
 * and compare balances in memory against the saved user row.
 */
package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataIsland;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.dialog.DialogFeatured;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.items.NormalActor;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.scene.DragonLibScene;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketBuildingScene;
import com.zentelio.dragon.scene.MarketDecorateScene;
import com.zentelio.dragon.scene.MarketDragonScene;
import com.zentelio.dragon.scene.MarketFeaturedScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.scene.MarketHabitatScene;
import com.zentelio.dragon.scene.MarketIslandScene;
import com.zentelio.dragon.scene.MarketScene;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market jobs, each tapped through from the island as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {
    /**
     * finish ends the Activity, waits for the database to close and resets ItemManager and audio,
     * so the next test's startPlaying builds its state anew.
     */
    @After
    public void stop() throws InterruptedException {
        StartTest.finish();
    }

    /**
     * The first egg is paid in coins and the second in diamonds after a nest upgrade. The third
     * costs more than the coins left, so it opens the gold screen and charges nothing.
     */
    @Test
    public void buysEggsWithCoinsAndDiamondsAndSendsAShortPurseToTheGoldScreen() {
        // level 15 opens the diamond dinos; dino index = tier * 10 + element (5 fire, 7 machine)
        MarketDriver.startPlaying();
        // The balances are read only after grant returns, so the amounts granted are already in
        // coins and diamonds.
        MarketDriver.grant(0, 50, 393450);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        long diamonds = items.getDiamond();
        // By the index rule above, 65 is tier 6 fire, 67 is tier 6 machine and 35 is tier 3 fire.
        int velfir = 65;
        int velmec = 67;
        int corfir = 35;

        openDragonMarket(10005);
        MarketDriver.tapItem(DataDragon.dragon_name[velfir]);
        // Button 55 confirms the buy, and the test waits for the island scene before reading the
        // charge and the saved egg.
        MarketDriver.tap(55);
        MarketDriver.waitForScene(GameScene.class);
        coins -= DataDragon.dragon_price[velfir];
        assertEquals(coins, items.getMoney());
        // egg() runs frames first, so the dragon row written by the database worker is in place
        // before its status is compared.
        assertEquals(2, egg(DataDragon.dragon_type[velfir]).getDragonStatus());

        // the nest, focused with its egg, takes a second egg once upgraded
        MarketDriver.tap(30);
        // Button 203 upgrades the nest, and the upgrade's price is taken from diamonds at
        // building_update_price[0][0].
        MarketDriver.tap(203);
        diamonds -= DataBuilding.building_update_price[0][0];
        assertEquals(diamonds, items.getDiamond());
        GameDriver.back();
        openDragonMarket(10007);
        MarketDriver.tapItem(DataDragon.dragon_name[velmec]);
        MarketDriver.tap(55);
        MarketDriver.waitForScene(GameScene.class);
        diamonds -= DataDragon.dragon_price[velmec];
        assertEquals(diamonds, items.getDiamond());
        assertEquals(2, egg(DataDragon.dragon_type[velmec]).getDragonStatus());
        GameDriver.back();

        openDragonMarket(10005);
        // This is a precondition: if the coins left could pay for this egg, the tap would buy it
        // instead of opening the gold screen.
        assertTrue(DataDragon.dragon_price[corfir] > coins);
        MarketDriver.tapItem(DataDragon.dragon_name[corfir]);
        MarketDriver.tap(55);
        MarketDriver.waitForScene(MarketGoldScene.class);
        // Coins are unchanged because the gold screen opened in place of a purchase.
        assertEquals(coins, items.getMoney());
        // back (106) retraces the screens, close (105) goes home from the menu
        MarketDriver.tap(106);
        MarketDriver.waitForScene(MarketDragonScene.class);
        MarketDriver.tap(106);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(105);
        MarketDriver.waitForScene(GameScene.class);
    }

    @Test
    public void buysAHabitatABuildingAndADecorationAndPlacesEachOnTheIsland() {
        MarketDriver.startPlaying();
        // This grant adds 2450 experience and no coins, so the three purchases are paid from the
        // starting coins.
        MarketDriver.grant(0, 0, 2450);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        long experience = items.getExperience();

        // The last argument is the item type the saved row must carry. The building's row type is
        // 14, while price and experience for it are looked up under type 2.
        buyAndPlace(97, MarketHabitatScene.class, "nor0", 5);
        buyAndPlace(98, MarketBuildingScene.class, "bgold", 14);
        buyAndPlace(99, MarketDecorateScene.class, "d0", 3);
        // Coins fall by the three prices.
        assertEquals(coins - price(5, "nor0") - price(2, "bgold") - price(3, "d0"), items.getMoney());
        // Experience rises by the level-0 experience of the building and the decoration only; the
        // habitat adds none.
        assertEquals(experience + DataCenter.getItemExperience(2, DataCenter.getIndexWithType(2, "bgold"), 0)
                + DataCenter.getItemExperience(3, DataCenter.getIndexWithType(3, "d0"), 0), items.getExperience());
    }

    private static int price(int type, String name) {
        // The name is first turned into its index within the type, then priced.
        return DataCenter.getItemPrice(type, DataCenter.getIndexWithType(type, name));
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
        // Islands are matched by unique_id. Place 1 is the island priced at island_price[1].
        MarketDriver.tapCardAt(1);
        GameScene island = MarketDriver.waitForScene(GameScene.class);
        // The extra second lets the new island's items be written and shown before they are
        // compared.
        StartTest.run(1000);

        assertEquals(coins - DataIsland.island_price[1] + task.rc, items.getMoney());
        assertEquals("0,1", TableUser.load().getIslandOwned());
        assertEquals(1, GamePreferences.getIslandIndex());
        assertEquals(1, (int) StartTest.field(island, "island_index"));
        CCItemList rows = TableItem.loadIsland(1);
        List<ItemInstance> shown = StartTest.field(island, "item_list");
        // Each item takes three values in init_state, so the second island starts with
        // init_state.length / 3 rows. The starter island has one more row, for the incubator.
        assertEquals(DataCenter.init_state.length / 3, rows.getItemCount());
        // The shown ids form a set. Each saved row must remove its own id, and nothing may be left
        // over, so shown and saved items match one for one.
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
        // Only 100 diamonds are granted. Two swaps of 50 use them up, and the third swap is
        // refused.
        MarketDriver.grant(0, 100, 0);
        ItemManager items = ItemManager.getInstance();
        long coins = items.getMoney();
        long food = items.getFood();

        MarketDriver.tap(200);
        MarketDriver.waitForScene(MarketGoldScene.class);
        // Diamonds are read once the gold screen shows, so the swaps below are measured from this
        // value.
        long diamonds = items.getDiamond();
        // The pack card with true_index 12 must leave every balance unchanged, both in memory and
        // in the saved user row.
        MarketDriver.tapItem(12);
        StartTest.run(1000);
        assertBalances(coins, diamonds, food);

        // all cards (the filter tapped again), then the two swaps at the end of the row
        MarketDriver.tap(10002);
        // Card 18 trades 50 diamonds for 200000 coins, and card 19 trades 50 diamonds for 2000
        // food.
        MarketDriver.tapItem(18);
        assertBalances(coins + 200000, diamonds - 50, food);
        MarketDriver.tapItem(19);
        assertBalances(coins + 200000, diamonds - 100, food + 2000);
        // Fewer than 50 diamonds remain, for example 110 less 100 leaves 10, so tapping card 18
        // again cannot be paid. Tapping 204 afterwards must leave all three balances as they were.
        assertTrue(diamonds - 100 < 50);
        MarketDriver.tapItem(18);
        MarketDriver.tap(204);
        assertBalances(coins + 200000, diamonds - 100, food + 2000);
    }

    @Test
    public void shufflesTheFeaturedPiecesUntilAllNineAreInThenEvolvesAndHatchesTheEgg() {
        MarketDriver.startPlaying();
        MarketDriver.grant(0, 300, 2450);
        ItemManager items = ItemManager.getInstance();
        long diamonds = items.getDiamond();
        // Dragon index 70 is the featured card, and its type keys the piece counts kept in
        // GamePreferences.
        int type = DataDragon.dragon_type[70];

        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(95);
        MarketDriver.waitForScene(MarketFeaturedScene.class);
        MarketDriver.tap(205);
        MarketDriver.tapItem(DataDragon.dragon_name[70]);
        DialogFeatured dialog = (DialogFeatured) MarketDriver.game().getDialog(21);
        // a seeded draw gives the same pieces (all nine after 11 shuffles) on every run
        MathUtils.random = new Random(18);
        int shuffles = 0;
        // The loop stops only when each of the nine piece counts is at least 1, since min is 0
        // while any piece is missing.
        while (min(GamePreferences.getFeaturedDragonStatus(type)) == 0) {
            MarketDriver.tap((Actor) StartTest.field(dialog, "button_shuffle"));
            // The shuffle is treated as finished when ruffle_count reaches -2. The wait is capped
            // at 40 frames of 100 ms.
            for (int i = 0; i < 40 && (int) StartTest.field(dialog, "ruffle_count") != -2; i++) {
                StartTest.run(100);
            }
            shuffles++;
            // Each shuffle adds exactly one piece, so after n shuffles the counts sum to n.
            assertEquals(shuffles, sum(GamePreferences.getFeaturedDragonStatus(type)));
        }
        // The first shuffle is free and each later one costs 2 diamonds; for example, 11 shuffles
        // cost 20.
        assertEquals(diamonds - 2 * (shuffles - 1), items.getDiamond());

        int[] pieces = GamePreferences.getFeaturedDragonStatus(type);
        MarketDriver.tap((Actor) StartTest.field(dialog, "button_evolve"));
        MarketDriver.tap((Actor) StartTest.field(dialog, "button_hatch"));
        MarketDriver.waitForScene(GameScene.class);
        assertEquals(2, egg(type).getDragonStatus());
        int[] left = GamePreferences.getFeaturedDragonStatus(type);
        // Evolving and hatching use exactly one of each of the nine pieces.
        for (int i = 0; i < 9; i++) {
            assertEquals(pieces[i] - 1, left[i]);
        }
    }

    @Test
    public void opensThePlacedLibraryAndItsDinoFamilies() {
        MarketDriver.startPlaying();
        // The coins pay for the library building, and the experience is meant to make it available
        // in the building market.
        MarketDriver.grant(20000, 0, 69950);
        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(98);
        MarketDriver.waitForScene(MarketBuildingScene.class);
        MarketDriver.tapItem("blib");
        MarketDriver.tap(55);
        MarketDriver.waitForScene(GameScene.class);
        // Button 1 confirms the building's place on the island, as in buyAndPlace.
        MarketDriver.tap(1);

        MarketDriver.tap(56);
        DragonLibScene library = MarketDriver.waitForScene(DragonLibScene.class);
        Group families = StartTest.field(library, "attrs_group");
        Group dinos = StartTest.field(library, "dragon_group");
        // The library first shows the families group. Tapping 10006 swaps it for the dinos group.
        assertTrue(families.visible);
        assertFalse(dinos.visible);
        MarketDriver.tap(10006);
        assertFalse(families.visible);
        assertTrue(dinos.visible);
        // Button 105 closes the library and returns to the island scene.
        MarketDriver.tap(105);
        MarketDriver.waitForScene(GameScene.class);
    }

    private static int min(int[] counts) {
        // An empty array returns Integer.MAX_VALUE. One zero count makes the result 0, which keeps
        // the shuffle loop going.
        int min = Integer.MAX_VALUE;
        for (int count : counts) {
            min = Math.min(min, count);
        }
        return min;
    }

    private static int sum(int[] counts) {
        int sum = 0;
        for (int count : counts) {
            sum += count;
        }
        return sum;
    }

    private static void assertBalances(long coins, long diamonds, long food) {
        // The frames give the asynchronous database write time to land before the saved row is
        // compared with the in-memory balances.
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
    private static void buyAndPlace(int screen, Class<? extends Scene> market, String name, int itemType) {
        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(screen);
        MarketDriver.waitForScene(market);
        MarketDriver.tapItem(name);
        MarketDriver.tap(55);
        GameScene island = MarketDriver.waitForScene(GameScene.class);
        // After the buy, the island focuses the new item to place it, so its name must match the
        // card.
        NormalActor placing = island.getFocusActor();
        assertEquals(name, placing.name);
        // Button 1 confirms the placement. The half second after it lets the row reach SQLite.
        MarketDriver.tap(1);
        StartTest.run(500);
        CCItemList rows = TableItem.loadAll(0);
        CCItem row = null;
        // If the name appears more than once, the last matching row is the one checked.
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getItemName().equals(name)) {
                row = rows.getItem(i);
            }
        }
        assertNotNull(name, row);
        assertEquals(itemType, row.getItemType());
        assertEquals(placing.row, row.getItemRow());
        assertEquals(placing.col, row.getItemCol());
        // The placed actor must be on the island's actor stage, not only in the database.
        assertTrue(island.getActorStage().getActors().contains(placing));
        GameDriver.back();
    }

    private static void openDragonMarket(int filter) {
        MarketDriver.tap(3);
        MarketDriver.waitForScene(MarketScene.class);
        MarketDriver.tap(96);
        MarketDriver.waitForScene(MarketDragonScene.class);
        // The filter id is tapped only after the dragon market has faded in.
        MarketDriver.tap(filter);
    }

    private static CCDragon egg(int type) {
        // Frames run first so that a freshly bought egg's row has been written.
        StartTest.run(500);
        CCDragonList dragons = TableDragon.loadAll(0);
        for (int i = 0; i < dragons.getDragonCount(); i++) {
            if (dragons.getDragon(i).getDragonType() == type) {
                return dragons.getDragon(i);
            }
        }
        // The failure message lists every dragon row to show what was saved instead.
        throw new AssertionError("no dragon of type " + type + " in " + dragons);
    }
}
