package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.moregames.MoreGamesActivity;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.dialog.DialogExit;
import com.zentelio.dragon.dialog.DialogFaq;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogSetting;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.sound.AudioController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The island's jobs, each driven by touches from the start of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IslandTest {
    @After
    public void stop() throws InterruptedException {
        StartTest.finish();
    }

    @Test
    public void settingsToggleMusicSoundAndRemindersAndOpenFaqAndMoreGames() {
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        DialogSetting settings = (DialogSetting) game.getDialog(15);
        IslandDriver.tapButton(scene.getUIStage(), 10);
        IslandDriver.tap(IslandDriver.placedAt(settings, 246, 159)); // music
        IslandDriver.tap(IslandDriver.placedAt(settings, 246, 263)); // sound
        IslandDriver.tap(IslandDriver.placedAt(settings, 374, 225)); // reminders
        assertTrue(AudioController.getInstance().isMuteMusic());
        assertTrue(AudioController.getInstance().isMuteSound());
        assertFalse(GamePreferences.getNotificationStatus());

        IslandDriver.tap(IslandDriver.placedAt(settings, 372, 290)); // more games
        Intent started = shadowOf(Gdx.activity).getNextStartedActivity();
        assertEquals(MoreGamesActivity.class.getName(), started.getComponent().getClassName());

        IslandDriver.tap(IslandDriver.placedAt(settings, 372, 160)); // FAQ
        DialogFaq faq = (DialogFaq) IslandDriver.popped();
        IslandDriver.tap(IslandDriver.placedAt(faq, 710, 405)); // its close button
        StartTest.run(300);
        assertNull(IslandDriver.popped());
    }

    @Test
    public void placingBoughtHabitatBuildingAndDecorationChargesAndWritesRows() {
        GameScene scene = IslandDriver.startPlaying();
        TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
        int rows = TableItem.loadAll(0).getItemCount();

        game.leaveScene(102, "nor0");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        assertEquals(4900L, ItemManager.getInstance().getMoney());

        game.leaveScene(103, "bfield");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        IslandDriver.takeRewards(); // the farm completes the first task: +100 coins
        assertEquals(4000L, ItemManager.getInstance().getMoney());

        game.leaveScene(104, "d0");
        StartTest.run(1000);
        IslandDriver.tapButton(scene.getUIStage(), 1);
        assertEquals(3800L, ItemManager.getInstance().getMoney());
        assertEquals(GameScene.STATE_PLACE_ITEM, scene.game_state); // another d0 is offered
        IslandDriver.tapButton(scene.getUIStage(), 2);

        assertEquals(rows + 3, TableItem.loadAll(0).getItemCount());
        for (String name : new String[] {"nor0", "bfield", "d0"}) {
            ItemActor placed = IslandDriver.item(name);
            CCItem row = IslandDriver.row(placed.getItemInstance()._property.item_id);
            assertEquals(name, row.getItemName());
            assertEquals(placed.row, row.getItemRow());
            assertEquals(placed.col, row.getItemCol());
        }
    }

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

    @Test
    public void sellingAnItemPaysItsPriceAndDeletesItsRow() {
        GameScene scene = IslandDriver.startPlaying();
        ItemActor field = IslandDriver.place(103, "bfield");
        long id = field.getItemInstance()._property.item_id;
        assertEquals(4100L, ItemManager.getInstance().getMoney()); // 1000 paid, 100 task reward

        IslandDriver.tapButton(scene.getUIStage(), 5);
        DialogWarning warning = (DialogWarning) scene.getExDialogStage().getDialogOnTop();
        assertEquals(4, warning.warn_type);
        IslandDriver.tapButton(warning, 203);

        assertEquals(4100L + DataBuilding.building_sel_price[2], ItemManager.getInstance().getMoney());
        assertNull(field.parent);
        assertNull(IslandDriver.row(id));
    }

    @Test
    public void anItemsInfoShowsItsName() {
        GameScene scene = IslandDriver.startPlaying();
        IslandDriver.place(103, "bfield");
        IslandDriver.tapButton(scene.getUIStage(), 6);
        DialogInformation info = (DialogInformation) scene.getDialogStage().getDialogOnTop();
        boolean named = false;
        for (BitmapFontActor text : IslandDriver.all(info.getActors(), BitmapFontActor.class)) {
            named |= "Farm".equals(text.getText().toString());
        }
        assertTrue(named);
    }

    @Test
    public void clearingATreeCostsCoinsThenGivesExperienceAndDeletesItsRow() {
        GameScene scene = IslandDriver.startPlaying();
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

