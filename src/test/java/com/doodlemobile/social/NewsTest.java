/*
 * Sets up rue as a returning player and Sam as a seller with one dinosaur item on sale for 250
 * coins, then follows the news. Tapping the news button opens DialogNews, whose first NewsItem
 * leads to Sam's DragonShopScene. There the first back button buys the item, taking 250 coins and
 * marking it sold on the server. The test then returns to the island and finds one dragon in
 * storage.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.all;
import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.dialog;
import static com.doodlemobile.social.SocialRun.gameButton;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.waitFor;
import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.dialog.DialogNews;
import com.zentelio.dragon.dialog.DialogWareHouse;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.scene.DragonShopScene;
import com.zentelio.dragon.scene.GameEXDialogStage;
import com.zentelio.dragon.scene.GameScene;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void aCardInTheNewsOpensTheSellersShopWhereADinosaurIsBoughtIntoStorage() throws Exception {
        SocialRun.servers();
        SocialRun.returning("rue", 0, "begg", "bshop", "bnew");
        ask("ChangeId", "doodleId", "sam", "userName", "Sam");
        JSONObject item = new JSONObject();
        item.put("id", 7001L);
        item.put("index", 0L);
        item.put("name", "velfir");
        item.put("type", 1L);
        item.put("isMoney", true);
        item.put("price", 250L);
        item.put("status", 0L);
        item.put("count", 1L);
        item.put("onsale", true);
        item.put("level", 3L);
        // The item's fields go to the shop server as JSON; status 0 here becomes 1 once bought,
        // which is checked after the purchase.
        ask("shopSell", "doodleId", "sam", "sellitem", item);
        SocialRun.start("rue");
        SocialRun.island();
        long coins = ItemManager.getInstance().getMoney();

        // gameButton 64 opens the news dialog, as the wait below shows.
        tap(gameButton(64));
        waitFor("the news", () -> dialog() instanceof DialogNews);
        tap(all(dialog()).stream().filter(actor -> actor instanceof DialogNews.NewsItem).findFirst().get());
        waitFor("Sam's shop", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof DragonShopScene);
        assertEquals("Sam", DoodleHelper.getInstance().getVisitPlayerName());
        DragonShopScene shop = (DragonShopScene) DoodleHelper.getInstance().getTinyDragon().getCurrentScene();
        // Runs 35 frames so the shop scene has advanced before the tap.
        SocialRun.frames(35);
        tap(((Actor[]) field(shop, "button_back"))[0]);
        waitFor("the purchase", () -> ItemManager.getInstance().getMoney() == coins - 250);
        // shopGet returns itemlist as a JSON string, so it is parsed again to reach Sam's first
        // item.
        JSONObject sold = (JSONObject) ((JSONArray) JSONValue.parse((String) ask("shopGet", "doodleId", "sam").get("itemlist"))).get(0);
        assertEquals(1L, sold.get("status"));

        // Buttons are found by unique_id: 205 among the dialog's actors, then 106 in the shop's
        // stage_list, after which the current scene becomes GameScene again.
        tap(all(dialog()).stream().filter(actor -> actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == 205).findFirst().get());
        tap(all(field(shop, "stage_list")).stream().filter(actor -> actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == 106).findFirst().get());
        waitFor("the island again", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof GameScene);
        tap(gameButton(66));
        // field reads the game scene's dialog_ex_stage; dialog 25 holds DialogWareHouse items, and
        // a WareItem with dragon_id 0 or more counts as a stored dragon.
        GameEXDialogStage stage = (GameEXDialogStage) field(DoodleHelper.getInstance().getGameScene(), "dialog_ex_stage");
        assertEquals(1, all(stage.getDialog(25)).stream()
                .filter(actor -> actor instanceof DialogWareHouse.WareItem && ((DialogWareHouse.WareItem) actor).dragon_id >= 0).count());
        assertEquals(1, DoodleHelper.getInstance().getGameScene().getShopStorageCount());
    }
}
