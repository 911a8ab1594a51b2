/*
 * Robolectric tests that drive the island scene with simulated touches, then check both live state
 * and saved rows. Live state covers the camera, ItemManager balances, scene state and actors;
 * saved rows cover TableItem, TableDragon, TableUser and GamePreferences. Most tests seed rows
 * before IslandDriver.startPlaying, open a feature by tapping a UI button id, and accept each
 * DialogWarning with button 203. Balances are compared against 5000 coins, 10 diamonds and 100
 * food. StartTest.run lets the game advance through scene switches and timed dialogs, and
 * StartTest.finish runs after every test so each one starts again from MainActivity.
 */
package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.doodlemobile.gamecenter.moregames.MoreGamesActivity;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.dialog.DialogBreed;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.DialogExit;
import com.zentelio.dragon.dialog.DialogFieldMarket;
import com.zentelio.dragon.dialog.DialogFaq;
import com.zentelio.dragon.dialog.DialogHatchDragon;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogIsland;
import com.zentelio.dragon.dialog.DialogOrder;
import com.zentelio.dragon.dialog.DialogReward;
import com.zentelio.dragon.dialog.DialogSetting;
import com.zentelio.dragon.dialog.DialogSlotGame;
import com.zentelio.dragon.dialog.DialogTask;
import com.zentelio.dragon.dialog.DialogWareHouse;
import com.zentelio.dragon.dialog.DialogWelcome;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollHVGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketBuildingScene;
import com.zentelio.dragon.scene.MarketDragonScene;
import com.zentelio.dragon.sound.AudioController;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The island's jobs, each driven by touches from the start of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IslandTest {
    /**
     * Runs after every test, passing or failing, so the next test does not inherit the previous
     * game's state. The InterruptedException in the signature comes from StartTest.finish.
     */
    @After
    public void stop() throws InterruptedException {
        StartTest.finish();
    }

    /**
     * The camera comes from the actor stage, so the test sees map scrolling and zooming, not UI
     * layout. The drag travels 100 by 50 pixels. The asserts check only that the camera moves the
     * expected way by more than half of each distance, and that dragging leaves zoom unchanged.
     */
    @Test
    public void draggingScrollsTheMapAndPinchingZoomsIt() {
        GameScene scene = IslandDriver.startPlaying();
        OrthographicCamera camera = scene.getActorStage().getCamera();
        float x = camera.position.x, y = camera.position.y, zoom = camera.zoom;

        GameDriver.drag(500, 300, 400, 250); // the map follows the finger left and down
        assertTrue(camera.position.x > x + 50);
        assertTrue(camera.position.y > y + 25);
        assertEquals(zoom, camera.zoom, 0.001f);

        // The two distance arguments differ by a factor of two, which matches the halved zoom
        // asserted below within 0.02.
        IslandDriver.pinch(400, 240, 100, 200); // fingers spread: zoom in by half
        assertEquals(zoom / 2, camera.zoom, 0.02f);
    }

    /**
     * The first argument of TableItem.create picks the island. Here begg goes on island 0 and nor0
     * on island 1 at row 16, and the last assertion reads that row back. The player is saved with
     * both islands so the second one can be chosen.
     */
    @Test
    public void switchingIslandLoadsTheOtherIslandsMap() {
        IslandDriver.savePlayer(0, 5000, 10, "0,1");
        TableItem.create(0, "begg", 10, 21, 21);
        TableItem.create(1, "nor0", 5, 16, 16);
        GameScene scene = IslandDriver.startPlaying();
        assertEquals("begg", IslandDriver.nearest("begg").name);

        // Button 57 must open the island dialog, since popped() is cast to DialogIsland on the
        // next line.
        IslandDriver.tapButton(scene.getUIStage(), 57);
        DialogIsland islands = (DialogIsland) IslandDriver.popped();
        // The x offset is written as a sum, 126 + 189 = 315, one step right of the first island's
        // place in the dialog.
        IslandDriver.tap(IslandDriver.placedAt(islands, 126 + 189, 250)); // the second island
        // Two seconds of game time let the map reload before the scene is checked.
        StartTest.run(2000);

        // The switch is checked in two places: the preference that persists the island and the
        // scene's live index. Then begg, which was only on island 0, must be gone.
        assertEquals(1, GamePreferences.getIslandIndex());
        assertEquals(1, scene.getCurrentIslandIndex());
        assertNull(IslandDriver.nearest("begg"));
        assertEquals(16, IslandDriver.nearest("nor0").row);
    }

    /**
     * Each toggle is tapped exactly once, so the asserts mean music, sound and reminders all
     * started switched on.
     */
    @Test
    public void settingsToggleMusicSoundAndRemindersAndOpenFaqAndMoreGames() {
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        // The dialog is fetched by id 15 before its button is tapped, so the same instance can be
        // probed by position afterwards.
        DialogSetting settings = (DialogSetting) game.getDialog(15);
        IslandDriver.tapButton(scene.getUIStage(), 10);
        IslandDriver.tap(IslandDriver.placedAt(settings, 246, 159)); // music
        IslandDriver.tap(IslandDriver.placedAt(settings, 246, 263)); // sound
        IslandDriver.tap(IslandDriver.placedAt(settings, 374, 225)); // reminders
        assertTrue(AudioController.getInstance().isMuteMusic());
        assertTrue(AudioController.getInstance().isMuteSound());
        assertFalse(GamePreferences.getNotificationStatus());

        IslandDriver.tap(IslandDriver.placedAt(settings, 372, 290)); // more games
        // Robolectric's shadow records the Intent that the more-games button starts, without
        // launching it.
        Intent started = shadowOf(Gdx.activity).getNextStartedActivity();
        assertEquals(MoreGamesActivity.class.getName(), started.getComponent().getClassName());

        IslandDriver.tap(IslandDriver.placedAt(settings, 372, 160)); // FAQ
        DialogFaq faq = (DialogFaq) IslandDriver.popped();
        // After 300 ms with the close button tapped, popped() must return null, meaning no dialog
        // is left on top.
        IslandDriver.tap(IslandDriver.placedAt(faq, 710, 405)); // its close button
        StartTest.run(300);
        assertNull(IslandDriver.popped());
    }

    /**
     * Each leaveScene call acts as a return from a market carrying a bought item, and button 1
     * confirms where it goes. The balance goes 5000 → 4900 → 3900 → 3700, so nor0, bfield and d0
     * cost 100, 1000 and 200 coins.
     */
    @Test
    public void placingBoughtHabitatBuildingAndDecorationChargesAndWritesRows() {
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        // The row count is taken before anything is bought, so the final check can expect exactly
        // three new rows.
        int rows = TableItem.loadAll(0).getItemCount();

        game.leaveScene(102, "nor0");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        assertEquals(4900L, ItemManager.getInstance().getMoney());

        game.leaveScene(103, "bfield");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        assertEquals(3900L, ItemManager.getInstance().getMoney()); // level 1: the farm's task opens at level 2

        game.leaveScene(104, "d0");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        assertEquals(3700L, ItemManager.getInstance().getMoney());
        // After a decoration is placed the scene stays in place mode and offers another d0. Button
        // 2 leaves that mode, so no fourth item or charge is added.
        assertEquals(GameScene.STATE_PLACE_ITEM, scene.game_state); // another d0 is offered
        IslandDriver.tapButton(scene.getUIStage(), 2);

        assertEquals(rows + 3, TableItem.loadAll(0).getItemCount());
        // Every placed actor must match its saved row in name, row and column, which ties the
        // on-screen tile to the database.
        for (String name : new String[] {"nor0", "bfield", "d0"}) {
            ItemActor placed = IslandDriver.item(name);
            CCItem row = IslandDriver.row(placed.getItemInstance()._property.item_id);
            assertEquals(name, row.getItemName());
            assertEquals(placed.row, row.getItemRow());
            assertEquals(placed.col, row.getItemCol());
        }
    }

    /**
     * Button 4 on the newly placed habitat enters move mode, and button 1 confirms the drop. The
     * test expects a drag of 60 by 30 pixels to land on the same row two columns further on, both
     * on the actor and in its row.
     */
    @Test
    public void movingAnItemWritesItsNewTile() {
        GameScene scene = IslandDriver.startPlaying();
        ItemActor habitat = IslandDriver.place(102, "nor0");
        int row = habitat.row, col = habitat.col;

        IslandDriver.tapButton(scene.getUIStage(), 4);
        assertEquals(GameScene.STATE_MOVE_ITEM, scene.game_state);
        float[] from = IslandDriver.world(habitat);
        GameDriver.drag(from[0], from[1], from[0] + 60, from[1] + 30);
        IslandDriver.tapButton(scene.getUIStage(), 1);

        assertEquals(GameScene.STATE_CLICK_ITEM, scene.game_state);
        assertEquals(row, habitat.row);
        assertEquals(col + 2, habitat.col);
        CCItem saved = IslandDriver.row(habitat.getItemInstance()._property.item_id);
        assertEquals(row, saved.getItemRow());
        assertEquals(col + 2, saved.getItemCol());
    }

    /**
     * Buying the farm takes 1000 of the 5000 coins, hence the 4000 baseline before selling.
     */
    @Test
    public void sellingAnItemPaysItsPriceAndDeletesItsRow() {
        GameScene scene = IslandDriver.startPlaying();
        ItemActor field = IslandDriver.place(103, "bfield");
        long id = field.getItemInstance()._property.item_id;
        assertEquals(4000L, ItemManager.getInstance().getMoney());

        IslandDriver.tapButton(scene.getUIStage(), 5);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        // Selling asks for confirmation through a warning of type 4 before any money or rows
        // change.
        assertEquals(4, warning.warn_type);
        IslandDriver.tapButton(warning, 203);

        // The sell price is read from index 2 of building_sel_price, the entry this test expects
        // for bfield. A null actor parent means the farm was removed from the stage.
        assertEquals(4000L + DataBuilding.building_sel_price[2], ItemManager.getInstance().getMoney());
        assertNull(field.parent);
        assertNull(IslandDriver.row(id));
    }

    /**
     * DialogInformation is looked up on the plain dialog stage, not the extra one the warnings
     * use.
     */
    @Test
    public void anItemsInfoShowsItsName() {
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.place(103, "bfield");
        IslandDriver.tapButton(scene.getUIStage(), 6);
        DialogInformation info = (DialogInformation) scene.getDialogStage().getDialogOnTop();
        boolean named = false;
        // Every BitmapFontActor in the dialog is checked, and the flag is ORed, so "Farm" may
        // appear in any of them and at any position.
        for (BitmapFontActor text : IslandDriver.all(info.getActors(), BitmapFontActor.class)) {
            named |= "Farm".equals(text.getText().toString());
        }
        assertTrue(named);
    }

    /**
     * Clearing happens in two phases. Accepting warning 33 charges design_remove_price[3] and sets
     * the row's level to 1 while the tree is being cleared. Finishing early with button 26 and
     * warning 20 spends one of the 10 diamonds, and a tap then collects design_exp[3] experience
     * and deletes the tree.
     */
    @Test
    public void clearingATreeCostsCoinsThenGivesExperienceAndDeletesItsRow() {
        GameScene scene = IslandDriver.startPlaying();
        // nearest() finds a tree that is already on the default map, because no tree is seeded
        // here.
        ItemActor tree = IslandDriver.nearest("tree11");
        long id = tree.getItemInstance()._property.item_id;
        IslandDriver.tap(tree);
        IslandDriver.tapButton(scene.getUIStage(), 51);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(33, warning.warn_type);
        IslandDriver.tapButton(warning, 203);
        assertEquals(5000L - DataDesign.design_remove_price[3], ItemManager.getInstance().getMoney());
        assertEquals(1, IslandDriver.row(id).getItemLevel());

        IslandDriver.tapButton(scene.getUIStage(), 26); // the clearing takes 30 s: finish it now
        warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(20, warning.warn_type);
        IslandDriver.tapButton(warning, 203);
        assertEquals(9L, ItemManager.getInstance().getDiamond());
        IslandDriver.tap(tree);

        assertEquals((long) DataDesign.design_exp[3], ItemManager.getInstance().getExperience());
        assertNull(tree.parent);
        assertNull(IslandDriver.row(id));
    }

    /**
     * Placing the habitat starts its build. Button 26 raises warning 23, and accepting it spends
     * one diamond, 10 → 9. The next tap collects the finished build: level 1 on the instance and
     * in the row, plus upgrade_exp[0][0] experience.
     */
    @Test
    public void speedingUpAHabitatsBuildCostsADiamond() {
        GameScene scene = IslandDriver.startPlaying();
        ItemActor habitat = IslandDriver.place(102, "nor0");
        IslandDriver.tapButton(scene.getUIStage(), 26);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(23, warning.warn_type);
        IslandDriver.tapButton(warning, 203);
        assertEquals(9L, ItemManager.getInstance().getDiamond());

        IslandDriver.tap(habitat); // the finished build is collected
        assertEquals(1, habitat.getItemInstance()._property.item_level);
        assertEquals((long) DataHabitat.upgrade_exp[0][0], ItemManager.getInstance().getExperience());
        assertEquals(1, IslandDriver.row(habitat.getItemInstance()._property.item_id).getItemLevel());
    }

    @Test
    public void tappingAHabitatWithItsCoinBadgeCollectsItsCoins() {
        // saveHabitatsWithDragon returns ids, and index 1 is used as the habitat whose collect
        // time is reset here. The next assert shows the stored coins are capped at max_money[0]
        // rather than growing without limit.
        TableItem.updateCollectTime(IslandDriver.saveHabitatsWithDragon()[1], 0, 0); // a day of coins
        GameScene scene = IslandDriver.startPlaying();
        ItemActor habitat = IslandDriver.habitat(16);
        assertEquals(DataHabitat.max_money[0], habitat.getItemInstance().getTotalMoney());

        IslandDriver.tap(habitat);
        // takeRewards dismisses the reward dialog that collecting raises, so the money check runs
        // on the credited balance.
        IslandDriver.takeRewards();

        assertEquals(5000L + DataHabitat.max_money[0], ItemManager.getInstance().getMoney());
        CCItem saved = IslandDriver.row(habitat.getItemInstance()._property.item_id);
        // After collecting, the row's money base is cleared and its collect time is set to now,
        // within 10 seconds.
        assertEquals(0, saved.getMoneyBase());
        assertTrue(System.currentTimeMillis() - saved.getCollectTime() < 10000);
    }

    /**
     * Button 34 on a habitat that holds a dragon opens DialogDragonInfo, and the first dragon in
     * the scene list is the one it shows. Feeding through button 24 takes getFoodNeed() food from
     * the starting 100 and adds the same number as experience. It also raises the dragon to level
     * 1 both live and in its row.
     */
    @Test
    public void aDragonsInfoFeedsItWithFood() {
        IslandDriver.saveHabitatsWithDragon();
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.tap(IslandDriver.habitat(16));
        IslandDriver.tapButton(scene.getUIStage(), 34);
        DialogDragonInfo info = (DialogDragonInfo) scene.getDialogStage().getDialogOnTop();
        DragonInstance dragon = scene.getDragonList().get(0);
        int need = dragon.getFoodNeed();

        IslandDriver.tapButton(info, 24);

        assertEquals(100L - need, ItemManager.getInstance().getFood());
        assertEquals((long) need, ItemManager.getInstance().getExperience());
        assertEquals(1, dragon._property.dragon_level);
        assertEquals(1, IslandDriver.dragonRow(dragon._property.dragon_id).getDragonLevel());
    }

    /**
     * The dragon id is read before selling, because once the dragon is gone the list is empty.
     * Button 40 in the info dialog sells, warning 6 confirms, and the price comes from
     * DataCenter.getItemSellPrice with the arguments this dragon is expected to use.
     */
    @Test
    public void sellingADragonPaysItsPriceAndDeletesItsRow() {
        IslandDriver.saveHabitatsWithDragon();
        GameScene scene = IslandDriver.startPlaying();
        long id = scene.getDragonList().get(0)._property.dragon_id;
        IslandDriver.tap(IslandDriver.habitat(16));
        IslandDriver.tapButton(scene.getUIStage(), 34);
        IslandDriver.tapButton((DialogDragonInfo) scene.getDialogStage().getDialogOnTop(), 40);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(6, warning.warn_type);
        IslandDriver.tapButton(warning, 203);

        assertEquals(5000L + DataCenter.getItemSellPrice(1, 60, 0), ItemManager.getInstance().getMoney());
        assertTrue(scene.getDragonList().isEmpty());
        assertNull(IslandDriver.dragonRow(id));
    }

    /**
     * Button 41 puts the scene into STATE_PLACE_DRAGON, and tapping the other habitat, found at
     * row 22, re-homes the dragon. The new habitat is checked both on the live DragonInstance and
     * in the habitat id of the saved row.
     */
    @Test
    public void movingADragonTakesItToAnotherHabitat() {
        IslandDriver.saveHabitatsWithDragon();
        GameScene scene = IslandDriver.startPlaying();
        DragonInstance dragon = scene.getDragonList().get(0);
        IslandDriver.tap(IslandDriver.habitat(16));
        IslandDriver.tapButton(scene.getUIStage(), 34);
        IslandDriver.tapButton((DialogDragonInfo) scene.getDialogStage().getDialogOnTop(), 41);
        assertEquals(GameScene.STATE_PLACE_DRAGON, scene.game_state);
        ItemActor other = IslandDriver.habitat(22);
        IslandDriver.tap(other);

        assertEquals(other.getItemInstance(), dragon.getHabitatInstance());
        assertEquals(other.getItemInstance()._property.item_id,
                IslandDriver.dragonRow(dragon._property.dragon_id).getHabitatId());
    }

    /**
     * Button 33 opens the field market on the new farm. The first ScrollHGroup.ItemObject in it is
     * the first crop, priced at food_price[0], and the row's money base becomes its index 0. After
     * the growth is sped up and the field is tapped, food rises by food_count[0] and the money
     * base is reset to FOOD_TYPE_NONE, marking the field empty.
     */
    @Test
    public void plantingAFieldAndHarvestingItGivesFood() {
        GameScene scene = IslandDriver.startPlaying();
        ItemActor field = IslandDriver.place(103, "bfield");
        long money = ItemManager.getInstance().getMoney();
        IslandDriver.tapButton(scene.getUIStage(), 33);
        DialogFieldMarket market = (DialogFieldMarket) scene.getDialogStage().getDialogOnTop();
        IslandDriver.tap(IslandDriver.all(market.getActors(), ScrollHGroup.ItemObject.class).get(0)); // turnips
        // The money is compared with the balance taken after the farm was bought, so only the crop
        // price is subtracted here.
        assertEquals(money - ItemInstance.food_price[0], ItemManager.getInstance().getMoney());
        assertEquals(0, IslandDriver.row(field.getItemInstance()._property.item_id).getMoneyBase());

        IslandDriver.tapButton(scene.getUIStage(), 26); // they grow for 30 s: finish them now
        IslandDriver.tapButton((DialogWarning) scene.getExDialogStage().getDialogOnTop(), 203);
        IslandDriver.tap(field);

        assertEquals(100L + ItemInstance.food_count[0], ItemManager.getInstance().getFood());
        assertEquals(ItemInstance.FOOD_TYPE_NONE, IslandDriver.row(field.getItemInstance()._property.item_id).getMoneyBase());
    }

    /**
     * The habitat is saved at level 1 so that button 30 offers an upgrade. Warning 24 and button 1
     * start it, charging upgrade_price[0]. While the upgrade runs, the row's level reads 2. After
     * the speed-up and a tap, the item is renamed nor1 and its level goes back to 1, live and
     * saved.
     */
    @Test
    public void upgradingAHabitatChargesItAndBuildsTheLargeOne() {
        IslandDriver.savePlayer(0, 5000, 10, "0");
        long id = IslandDriver.saveItem("nor0", 5, 1, 16, 16);
        GameScene scene = IslandDriver.startPlaying();
        ItemActor habitat = IslandDriver.habitat(16);
        IslandDriver.tap(habitat);
        IslandDriver.tapButton(scene.getUIStage(), 30);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(24, warning.warn_type);
        IslandDriver.tapButton(warning, 203);
        assertEquals(GameScene.STATE_UPGRADE_HABITAT, scene.game_state);
        IslandDriver.tapButton(scene.getUIStage(), 1); // the large habitat fits where it stands

        assertEquals(5000L - DataHabitat.upgrade_price[0], ItemManager.getInstance().getMoney());
        assertEquals(2, IslandDriver.row(id).getItemLevel());

        IslandDriver.tapButton(scene.getUIStage(), 26); // the upgrade takes two hours: finish it now
        IslandDriver.tapButton((DialogWarning) scene.getExDialogStage().getDialogOnTop(), 203);
        IslandDriver.tap(habitat);
        assertEquals("nor1", habitat.name);
        assertEquals("nor1", IslandDriver.row(id).getItemName());
        assertEquals(1, IslandDriver.row(id).getItemLevel());
    }

    /**
     * The collect-time call stores 14 in the field the test later reads as money_base. Opening
     * through button 58 and then button 1 replaces that with a random index that must be below 14.
     * The box then takes the matching decorate_name both on screen and in its row.
     */
    @Test
    public void openingTheRandomBoxTurnsItIntoADecoration() {
        IslandDriver.savePlayer(0, 5000, 10, "0");
        long id = IslandDriver.saveItem("d14", 3, 0, 16, 16);
        TableItem.updateCollectTime(id, 0, 14); // not opened yet
        GameScene scene = IslandDriver.startPlaying();
        ItemActor box = IslandDriver.nearest("d14");
        IslandDriver.tap(box);
        IslandDriver.tapButton(scene.getUIStage(), 58);
        assertEquals(GameScene.STATE_RANDOM_BOX, scene.game_state);
        IslandDriver.tapButton(scene.getUIStage(), 1);

        int index = box.getItemInstance()._property.money_base;
        assertTrue(index >= 0 && index < 14);
        assertEquals(DataDecorate.decorate_name[index], box.name);
        assertEquals(DataDecorate.decorate_name[index], IslandDriver.row(id).getItemName());
    }

    /**
     * Button 29 on the incubator switches to MarketDragonScene. leaveScene(101, "vel") then acts
     * as the market's purchase and returns to the same GameScene. The egg costs dragon_price[60],
     * is saved with type 180 and status 2, and belongs to the incubator.
     */
    @Test
    public void addingAnEggFromTheDragonMarketPutsItInTheIncubator() {
        IslandDriver.saveHabitatsWithDragon();
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        ItemActor incubator = IslandDriver.nearest("begg");
        IslandDriver.tap(incubator);
        IslandDriver.tapButton(scene.getUIStage(), 29);
        StartTest.run(500);
        assertTrue(game.getCurrentScene() instanceof MarketDragonScene);

        game.leaveScene(101, "vel"); // the market sold a Velociraptor egg
        StartTest.run(1000);

        assertEquals(scene, game.getCurrentScene());
        assertEquals(5000L - DataDragon.dragon_price[60], ItemManager.getInstance().getMoney());
        DragonInstance egg = incubator.getItemInstance().getDragonList().get(0);
        CCDragon row = IslandDriver.dragonRow(egg._property.dragon_id);
        assertEquals(180, row.getDragonType());
        assertEquals(2, row.getDragonStatus());
        assertEquals(incubator.getItemInstance()._property.item_id, row.getHabitatId());
    }

    /**
     * The egg is written straight to TableDragon with status 2 inside the incubator. Its birth
     * time is set a minute in the past so it is ready to hatch when the game starts.
     */
    @Test
    public void hatchingAnEggPutsTheDragonInAHabitat() {
        long incubator_id = IslandDriver.saveHabitatsWithDragon()[0];
        long egg_id = TableDragon.create(0, 180, "Spike", -1, 2, 0, incubator_id);
        TableDragon.updateDraggonBornTime(egg_id, System.currentTimeMillis() - 60000); // ready
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.tap(IslandDriver.nearest("begg"));
        IslandDriver.tapButton(scene.getUIStage(), 31);
        DialogHatchDragon hatch = (DialogHatchDragon) scene.getExDialogStage().getDialogOnTop();
        // Button 53 in the hatch dialog takes the dragon out, and the scene waits for a habitat
        // tap in STATE_PLACE_DRAGON.
        IslandDriver.tapButton(hatch, 53);
        assertEquals(GameScene.STATE_PLACE_DRAGON, scene.game_state);
        ItemActor habitat = IslandDriver.habitat(22);
        IslandDriver.tap(habitat);

        // Once hatched, the dragon has status 0, level 0 and the chosen habitat's id. The player
        // gains egg_exp[60] experience.
        CCDragon row = IslandDriver.dragonRow(egg_id);
        assertEquals(0, row.getDragonStatus());
        assertEquals(0, row.getDragonLevel());
        assertEquals(habitat.getItemInstance()._property.item_id, row.getHabitatId());
        assertEquals((long) DataDragon.egg_exp[60], ItemManager.getInstance().getExperience());
    }

    /**
     * Breeding moves both parents into the breeding building along with a new egg, so it holds
     * three dragons. A parent's status reads 3 and the egg's reads 1. Once the 30 s are sped up
     * and the building is tapped, the egg moves to the incubator with status 2, and the parents go
     * back to status 0 and their home habitat. That leaves the breeding building empty.
     */
    @Test
    public void breedingTwoAdultsGivesAnEggTakenToTheIncubatorWhenItsTimeIsUp() {
        long[] ids = saveBreedingPair();
        // The array order matches the return of saveBreedingPair.
        long incubator = ids[0], home = ids[1], rex = ids[2], spike = ids[3];
        GameScene scene = IslandDriver.startPlaying();
        ItemActor breeding = IslandDriver.nearest("blove");
        breedThePair(scene, breeding);
        IslandDriver.takeRewards();

        assertEquals(3, breeding.getItemInstance().getDragonList().size());
        assertEquals(3, IslandDriver.dragonRow(rex).getDragonStatus());
        assertEquals(1, GamePreferences.getTotalBreedCount());
        // The egg is found by its status 1, because it has no id known to the test until breeding
        // creates it.
        DragonInstance egg = null;
        for (DragonInstance dragon : scene.getDragonList()) {
            if (dragon._property.dragon_status == 1) {
                egg = dragon;
            }
        }
        assertEquals(breeding.getItemInstance()._property.item_id, IslandDriver.dragonRow(egg._property.dragon_id).getHabitatId());

        IslandDriver.tapButton(scene.getUIStage(), 26); // breeding takes 30 s: finish it now
        IslandDriver.tapButton((DialogWarning) scene.getExDialogStage().getDialogOnTop(), 203);
        IslandDriver.tap(breeding);
        IslandDriver.takeRewards();

        CCDragon taken = IslandDriver.dragonRow(egg._property.dragon_id);
        assertEquals(2, taken.getDragonStatus());
        assertEquals(incubator, taken.getHabitatId());
        assertEquals(0, IslandDriver.dragonRow(rex).getDragonStatus());
        assertEquals(home, IslandDriver.dragonRow(spike).getHabitatId());
        assertTrue(breeding.getItemInstance().getDragonList().isEmpty());
    }

    /**
     * The mine's level is set to 0 with a current timestamp, so the free spin is not yet available
     * and a spin costs a diamond; 10 → 9 is the baseline below. The loop waits at most 30 × 500 ms
     * = 15 s for the slot count to become non-zero, which marks the wheels as stopped.
     */
    @Test
    public void theMinesSlotGameCostsADiamondAndPaysItsPrize() {
        IslandDriver.savePlayer(0, 5000, 10, "0");
        long mine = IslandDriver.saveItem("bgold", 14, 0, 16, 16);
        TableItem.updateLevel(mine, 0, System.currentTimeMillis()); // no free spin yet
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.tap(IslandDriver.nearest("bgold"));
        IslandDriver.tapButton(scene.getUIStage(), 49);
        DialogSlotGame slot = (DialogSlotGame) scene.getExDialogStage().getDialogOnTop();
        IslandDriver.tap(IslandDriver.placedAt(slot, 593, 60)); // start
        for (int i = 0; i < 30 && GamePreferences.getSlotCount() == 0; i++) { // until the wheels stop
            StartTest.run(500);
        }

        // slot_result indexes the three prize tables below. A negative result pays nothing, and so
        // does index 7. For example, index 4 adds 1000 food and nothing else, and index 5 adds 3
        // diamonds to the 9 left after paying.
        int prize = DialogSlotGame.slot_result;
        long[] coins = {1000, 5000, 10000, 0, 0, 0, 0, 0};
        long[] food = {0, 0, 0, 300, 1000, 0, 0, 0};
        long[] diamonds = {0, 0, 0, 0, 0, 3, 5, 0};
        assertEquals(1, GamePreferences.getSlotCount());
        assertEquals(5000L + (prize < 0 ? 0 : coins[prize]), ItemManager.getInstance().getMoney());
        assertEquals(100L + (prize < 0 ? 0 : food[prize]), ItemManager.getInstance().getFood());
        assertEquals(9L + (prize < 0 ? 0 : diamonds[prize]), ItemManager.getInstance().getDiamond());
    }

    /**
     * The mine's row is saved with a build time long enough ago for a diamond to be ready. The
     * first tap raises diamonds from 10 to 11 and resets the item time to now. A second tap
     * followed by button 26 only shows warning 28 and leaves the count at 11.
     */
    @Test
    public void theDiamondMineGivesADiamondEveryTwelveHours() {
        IslandDriver.savePlayer(0, 5000, 10, "0");
        long mine = IslandDriver.saveItem("bmine", 16, 0, 16, 16); // built a day ago
        GameScene scene = IslandDriver.startPlaying();
        ItemActor actor = IslandDriver.nearest("bmine");
        IslandDriver.tap(actor);

        assertEquals(11L, ItemManager.getInstance().getDiamond());
        assertTrue(System.currentTimeMillis() - IslandDriver.row(mine).getItemTime() < 10000);

        IslandDriver.tap(actor); // not yet again: it asks to come back later
        IslandDriver.tapButton(scene.getUIStage(), 26);
        assertEquals(28, ((DialogWarning) scene.getExDialogStage().getDialogOnTop()).warn_type);
        assertEquals(11L, ItemManager.getInstance().getDiamond());
    }

    /**
     * The player starts with 50000 coins so the warehouse upgrade can be paid. The dragon is saved
     * with status 4 inside the warehouse item.
     */
    @Test
    public void theWarehouseGrowsForCoinsAndGivesBackAStoredDragon() {
        IslandDriver.savePlayer(0, 50000, 10, "0");
        long portal = IslandDriver.saveItem("bware", 18, 0, 10, 16);
        long habitat = IslandDriver.saveItem("nor0", 5, 1, 16, 16);
        long stored = TableDragon.create(0, 180, "Rex", 0, 4, 0, portal);
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.tap(IslandDriver.nearest("bware"));
        IslandDriver.tapButton(scene.getUIStage(), 59);
        DialogWareHouse warehouse = (DialogWareHouse) scene.getExDialogStage().getDialogOnTop();
        // Button 60 followed by the confirm warning takes 40000 coins, 50000 → 10000, and raises
        // the warehouse level to 1 in memory and in TableUser.
        IslandDriver.tapButton(warehouse, 60);
        IslandDriver.tapButton((DialogWarning) scene.getExDialogStage().getDialogOnTop(), 203);

        assertEquals(10000L, ItemManager.getInstance().getMoney());
        assertEquals(1, ItemManager.getInstance().getWareLevel());
        assertEquals(1, TableUser.load().getWareLevel());
        List<ScrollHGroup.ItemObject> rows = IslandDriver.all(warehouse.getActors(), ScrollHGroup.ItemObject.class);
        // The warehouse list has five rows: the stored dragon, three empty places out of four, and
        // one locked place. The stored dragon comes first, so rows.get(0) sends it to a habitat.
        assertEquals(1 + 3 + 1, rows.size()); // the stored dragon, three free of four places, a locked one

        IslandDriver.tap(rows.get(0));
        assertEquals(GameScene.STATE_PLACE_DRAGON, scene.game_state);
        IslandDriver.tap(IslandDriver.habitat(16));
        CCDragon row = IslandDriver.dragonRow(stored);
        assertEquals(0, row.getDragonStatus());
        assertEquals(habitat, row.getHabitatId());
    }

    /**
     * The order building is seeded next to the dragon habitats. Its dialog lists three orders, and
     * the first is expected to ask for the seeded dragon. Delivering removes that dragon's row and
     * sets the order slot to the string "null". Deleting the second order spends a diamond after
     * warning 50 and clears that slot the same way.
     */
    @Test
    public void deliveringAnOrderTradesTheDragonForItsRewardAndDeletingOneCostsADiamond() {
        IslandDriver.saveHabitatsWithDragon();
        IslandDriver.saveItem("bord", 21, 0, 10, 16);
        GameScene scene = IslandDriver.startPlaying();
        long rex = scene.getDragonList().get(0)._property.dragon_id;
        IslandDriver.tap(IslandDriver.nearest("bord"));
        IslandDriver.tapButton(scene.getUIStage(), 65);
        DialogOrder orders = (DialogOrder) scene.getExDialogStage().getDialogOnTop();
        List<ScrollHGroup.ItemObject> rows = IslandDriver.find(orders.getActors(), ScrollHVGroup.class).getItemList();
        assertEquals(3, rows.size());
        assertTrue(GamePreferences.getOrderList().get(0).endsWith("#1#60#0#")); // one Velociraptor
        IslandDriver.tap(rows.get(0));
        IslandDriver.tap(IslandDriver.placedAt(orders, 607, 27)); // deliver

        // The coin reward is order_coin[60] plus ten times coin_per_minute[60][0]. The experience
        // reward is order_xp[60] plus food_need[0][0] × 1.5, truncated to an int after the
        // multiplication.
        assertEquals(5000L + DataDragon.order_coin[60] + DataDragon.coin_per_minute[60][0] * 10,
                ItemManager.getInstance().getMoney());
        assertEquals((long) DataDragon.order_xp[60] + (int) (DataDragon.food_need[0][0] * 1.5f),
                ItemManager.getInstance().getExperience());
        assertNull(IslandDriver.dragonRow(rex));
        assertEquals("null", GamePreferences.getOrderList().get(0));

        // The order dialog is reopened, and its list is read again because the delivered order
        // changed it.
        IslandDriver.tapButton(scene.getUIStage(), 65);
        rows = IslandDriver.find(orders.getActors(), ScrollHVGroup.class).getItemList();
        IslandDriver.tap(rows.get(1));
        IslandDriver.tap(IslandDriver.placedAt(orders, 474, 27)); // delete
        DialogWarning warning = (DialogWarning) IslandDriver.popped();
        assertEquals(50, warning.warn_type);
        IslandDriver.tapButton(warning, 203);
        assertEquals(9L, ItemManager.getInstance().getDiamond());
        assertEquals("null", GamePreferences.getOrderList().get(1));
    }

    /**
     * grant gives 300 experience, reaching level 2. That adds reward_money[1] to the coins and
     * makes task 0, the farm, the first row. Tapping that row opens MarketBuildingScene. place()
     * then stands in for the purchase: the farm takes 1000 and the test expects 2500 more coins
     * and 150 more experience on top. After that, the first task becomes task 1.
     */
    @Test
    public void aTaskLeadsToTheMarketAndDoingItGivesItsReward() {
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        MarketDriver.grant(0, 0, 300); // level 2 opens the farm and its task
        IslandDriver.tapButton(scene.getUIStage(), 11);
        DialogTask tasks = (DialogTask) scene.getExDialogStage().getDialogOnTop();
        List<ScrollHGroup.ItemObject> rows = IslandDriver.find(tasks.getActors(), ScrollVGroup.class).getItemList();
        assertEquals(0, ((DialogTask.TaskItem) rows.get(0)).task_id); // build a farm
        IslandDriver.tap(rows.get(0));
        StartTest.run(500);
        assertTrue(game.getCurrentScene() instanceof MarketBuildingScene);

        IslandDriver.place(103, "bfield"); // the market sold the farm; its reward is taken with OK
        assertEquals(5000L + ItemManager.reward_money[1] - 1000 + 2500, ItemManager.getInstance().getMoney());
        assertEquals(300L + 100 + 50, ItemManager.getInstance().getExperience());
        IslandDriver.tapButton(scene.getUIStage(), 11);
        rows = IslandDriver.find(tasks.getActors(), ScrollVGroup.class).getItemList();
        assertEquals(1, ((DialogTask.TaskItem) rows.get(0)).task_id);
    }

    /**
     * The player is saved 2 experience short of the 300 that the task test shows reaches level 2.
     * Feeding adds 5, making 303, so the reward dialog is a level-up and pays reward_money[1]. The
     * balance is checked in TableUser as well, to show the reward was saved.
     */
    @Test
    public void reachingTheNextLevelPaysItsReward() {
        IslandDriver.saveHabitatsWithDragon(298); // 2 short of level 2
        GameScene scene = IslandDriver.startPlaying();
        assertEquals(1, ItemManager.getInstance().getLevelFromExperience());
        IslandDriver.tap(IslandDriver.habitat(16));
        IslandDriver.tapButton(scene.getUIStage(), 34);
        IslandDriver.tapButton((DialogDragonInfo) scene.getDialogStage().getDialogOnTop(), 24); // feeding gives 5
        DialogReward reward = IslandDriver.takeRewards();

        assertEquals(DialogReward.REWARD_LEVEL_UP, reward.reward_type);
        assertEquals(2, ItemManager.getInstance().getLevelFromExperience());
        assertEquals(5000L + ItemManager.reward_money[1], ItemManager.getInstance().getMoney());
        assertEquals(5000L + ItemManager.reward_money[1], TableUser.load().getMoney());
    }

    /** A breeding building, the incubator and two adult Velociraptors; their ids and their home's. */
    private static long[] saveBreedingPair() {
        IslandDriver.savePlayer(0, 5000, 10, "0");
        long incubator = IslandDriver.saveItem("begg", 10, 0, 21, 21);
        long home = IslandDriver.saveItem("nor0", 5, 1, 16, 16);
        IslandDriver.saveItem("blove", 11, 0, 10, 16);
        long rex = TableDragon.create(0, 180, "Rex", 12, 0, 0, home);
        long spike = TableDragon.create(0, 180, "Spike", 12, 0, 0, home);
        return new long[] {incubator, home, rex, spike};
    }

    /** Taps the breeding building, its breed button, both dragons in the dialog and breed. */
    private static void breedThePair(GameScene scene, ItemActor breeding) {
        IslandDriver.tap(breeding);
        IslandDriver.tapButton(scene.getUIStage(), 42);
        DialogBreed breed = (DialogBreed) scene.getExDialogStage().getDialogOnTop();
        List<ScrollHGroup.ItemObject> rows = IslandDriver.all(breed.getActors(), ScrollHGroup.ItemObject.class);
        IslandDriver.tap(rows.get(0)); // left list: the first dragon
        IslandDriver.tap(rows.get(3)); // right list: the second dragon
        IslandDriver.tap(IslandDriver.placedAt(breed, 333, 362));
    }

    /**
     * The game starts offline from a fresh install with 5000, and the welcome dialog's button 0
     * begins the tutorial at step 0. The loop lets followTutorial advance it for at most 120
     * steps, until the step becomes -1 when it ends. Diamonds and food are recorded before each
     * step, so the last recorded values come from just before the final step. The completion
     * reward must then add 5 diamonds and 100 food on top.
     */
    @Test
    public void aNewPlayerFollowsTheTutorialFromAFreshInstallToItsReward() {
        StartTest.startOffline(5000);
        assertEquals(0, DoodleHelper.getInstance().getTutorialStep());
        IslandDriver.tapButton((DialogWelcome) IslandDriver.scene().getExDialogStage().getDialogOnTop(), 0);
        long diamonds = 0, food = 0;
        for (int i = 0; i < 120 && DoodleHelper.getInstance().getTutorialStep() != -1; i++) {
            int step = DoodleHelper.getInstance().getTutorialStep();
            // Step 21 is reached only after the hatched dragon has gone home, and by then the
            // player must be at level 2 to unlock the farm that the tutorial's next step asks for.
            if (step == 21) { // the vel hatched and went home: level 2 opens the farm the tutorial asks for
                assertEquals(2, ItemManager.getInstance().getLevelFromExperience());
            }
            diamonds = ItemManager.getInstance().getDiamond();
            food = ItemManager.getInstance().getFood();
            IslandDriver.followTutorial();
        }

        assertEquals(-1, GamePreferences.getTutorialStep());
        assertEquals(DialogReward.REWARD_TUTORIAL_COMPLETED, IslandDriver.takeRewards().reward_type);
        assertEquals(diamonds + 5, ItemManager.getInstance().getDiamond());
        assertEquals(food + 100, ItemManager.getInstance().getFood());
    }

    /**
     * The back key with no dialog open must raise DialogExit without ending the activity. Tapping
     * yes at 422, 135 and waiting 200 ms must put the activity into its finishing state.
     */
    @Test
    public void backWithNothingOpenAsksToExitAndYesEndsTheActivity() {
        IslandDriver.startPlaying();
        GameDriver.back();
        DialogExit exit = (DialogExit) IslandDriver.popped();
        assertFalse(Gdx.activity.isFinishing());
        IslandDriver.tap(IslandDriver.placedAt(exit, 422, 135)); // yes
        StartTest.run(200);
        assertTrue(Gdx.activity.isFinishing());
    }
}

