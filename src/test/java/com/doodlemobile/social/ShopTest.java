/*
 * Drives the dragon shop for a returning player "uma" who has four stored dragons and two
 * buildings on the game server. It lists all four dragons, advertises slot 1 and removes slot 3.
 * It then has the social server record buys of the remaining three and checks that reopening the
 * shop pays for each sale, including one confirmed earlier without a reply. Last, it buys a
 * seventh slot. Listings are checked both in DMDataCenter and through the server's shopGet reply,
 * which the helpers items and item parse.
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
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.dialog.DialogAddSlot;
import com.zentelio.dragon.dialog.DialogSell;
import com.zentelio.dragon.dialog.DialogSellItem;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.scene.DragonShopScene;
import com.zentelio.dragon.scene.GameScene;

import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void listsAdvertisesRemovesIsPaidForSalesAndBuysASlot() throws Exception {
        // The servers must run before returning can post to the game server; start then finds them
        // running and does not start them again.
        SocialRun.servers();
        // Four stored dragons give exactly one to list in each of slots 0 to 3.
        SocialRun.returning("uma", 4, "begg", "bshop");
        SocialRun.start("uma");
        SocialRun.island();
        // Coin and diamond counts from before any shop action are the base for every later balance
        // check.
        long coins = ItemManager.getInstance().getMoney();
        long diamonds = ItemManager.getInstance().getDiamond();

        DragonShopScene shop = openShop();
        for (int slot = 0; slot < 4; slot++) {
            tap(slot(shop, slot));
            DialogSell sell = (DialogSell) dialog();
            // The sell dialog lists the stored dragons; the first XBreedItem is chosen, then the
            // sell button read by reflection is pressed.
            tap(all(sell).stream().filter(actor -> actor instanceof DialogSell.XBreedItem).findFirst().get());
            tap((Actor) field(sell, "button_sell"));
            // A lambda can only capture an effectively final local, hence the copy of slot + 1.
            int listed = slot + 1;
            waitFor("a listing", () -> DMDataCenter.getShopItemsList().size() == listed);
        }
        assertEquals(4, items().size());
        assertEquals(true, item(0).get("onsale"));
        assertEquals(false, item(1).get("onsale"));

        tap(slot(shop, 1));
        DialogSellItem selling = (DialogSellItem) dialog();
        tap((Actor) field(selling, "button_create"));
        // item re-queries the server on each frame until slot 1 reads as on sale.
        waitFor("the advertisement", () -> item(1).get("onsale").equals(true));
        tap((Actor) field(selling, "button_close"));
        tap(slot(shop, 3));
        tap((Actor) field(dialog(), "button_delete"));
        waitFor("the listing removed", () -> DMDataCenter.getShopItemsList().size() == 3);
        assertEquals(3, items().size());
        // Advertising slot 1 and removing slot 3 together cost 3 diamonds.
        assertEquals(diamonds - 3, ItemManager.getInstance().getDiamond());

        for (int slot = 0; slot < 3; slot++) {
            // The server records a buy by "val" of each remaining item, without the game taking
            // part.
            ask("shopBuy", "doodleId", "val", "friendId", "uma", "itemid", item(slot).get("id"));
        }
        // The shop is reopened so it reloads its slots and sees the three sales.
        shop = reopenShop(shop);
        // Two sold slots tapped before the first reply comes: each sale is paid.
        tap(slot(shop, 0));
        tap(slot(shop, 1));
        // Two sales bring in 300 coins, which is 150 each.
        waitFor("the pay for two sales", () -> ItemManager.getInstance().getMoney() == coins + 300);

        // The sale in slot 2 was confirmed on a visit whose reply never came: paid on the next.
        long id = (Long) item(2).get("id");
        // The game keeps sell status 2 locally for this item while the server is told of the
        // confirmation, so the payment must come from the next shop visit.
        GamePreferences.setDragonSellStatus(id, 2);
        ask("shopConf", "doodleId", "uma", "itemid", id);
        shop = reopenShop(shop);
        // 450 = 3 sales × 150 coins, so slot 2 was paid exactly once on reopening.
        assertEquals(coins + 450, ItemManager.getInstance().getMoney());
        // The four stored dragons began with status 6; three were sold, so one is left with that
        // status.
        assertEquals(1, DoodleHelper.getInstance().getGameScene().getDragonList().stream().filter(dragon -> dragon._property.dragon_status == 6).count());
        assertEquals(0, items().size());

        tap(slot(shop, 6));
        DialogAddSlot add = (DialogAddSlot) dialog();
        // The rightmost button of the add-slot dialog, found by the largest x, is pressed.
        tap(all(add).stream().filter(actor -> actor instanceof ButtonActor).max((a, b) -> Float.compare(a.x, b.x)).get());
        waitFor("a seventh slot", () -> DMDataCenter.getShopCurrentCount() == 7);
        assertEquals(7L, ask("shopGet", "doodleId", "uma").get("count"));
        // 13 diamonds in total minus the earlier 3 means the seventh slot cost 10.
        assertEquals(diamonds - 13, ItemManager.getInstance().getDiamond());
    }

    private static DragonShopScene openShop() {
        tap(gameButton(63));
        // The shop opens only after frames run, so waitFor keeps them running until the scene is
        // current.
        waitFor("the shop", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof DragonShopScene);
        // 35 more frames run before the shop's actors are read or tapped.
        SocialRun.frames(35);
        return (DragonShopScene) DoodleHelper.getInstance().getTinyDragon().getCurrentScene();
    }

    private static DragonShopScene reopenShop(DragonShopScene shop) {
        // The stage_list button with unique id 106 takes the game back to GameScene, and the shop
        // is then opened again from there.
        tap(all(field(shop, "stage_list")).stream().filter(actor -> actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == 106).findFirst().get());
        waitFor("the island again", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof GameScene);
        return openShop();
    }

    private static Actor slot(DragonShopScene shop, int index) {
        // button_back holds the shop's slot buttons by slot index.
        return ((Actor[]) field(shop, "button_back"))[index];
    }

    private static JSONArray items() throws IOException {
        // The reply holds itemlist as a JSON string, so it is parsed a second time into an array.
        return (JSONArray) JSONValue.parse((String) ask("shopGet", "doodleId", "uma").get("itemlist"));
    }

    /** The item listed in slot index. */
    private static JSONObject item(int index) {
        try {
            for (Object item : items()) {
                // JSON numbers parse as Long, so the index is widened to long; an Integer would
                // never equal the stored value.
                if (((JSONObject) item).get("index").equals((long) index)) {
                    return (JSONObject) item;
                }
            }
        } catch (IOException e) {
            // item is called inside waitFor lambdas, which cannot throw IOException, so the
            // exception is wrapped.
            throw new AssertionError(e);
        }
        throw new AssertionError("nothing in slot " + index);
    }
}
