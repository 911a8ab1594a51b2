/*
 * Seeds lee with seven accepted friends and with gifts from Max and Ned, then works the gifts tab.
 * Collecting a gift adds one diamond, sending one back removes the row and gives Max a gift, and
 * collecting then deleting Ned's leaves only Max's gift on the server. On the friends page it
 * sends gifts until the server holds five sent gifts for lee, then checks that a sixth tap, on Fan
 * 5, sends nothing.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.row;
import static com.doodlemobile.social.SocialRun.tab;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.ItemManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void collectsSendsBackDeletesAndSendsFiveADay() throws Exception {
        SocialRun.start("lee");
        SocialRun.island();
        ask("ChangeId", "doodleId", "lee", "userName", "Lee");
        for (String name : new String[] { "Max", "Ned", "Fan 1", "Fan 2", "Fan 3", "Fan 4", "Fan 5" }) {
            // Ids are the names without spaces in lower case, so "Fan 1" becomes fan1; the gift
            // loop below turns names back into ids the same way.
            String id = name.replace(" ", "").toLowerCase();
            ask("ChangeId", "doodleId", id, "userName", name);
            ask("Friend", "doodleId", id, "friendId", "lee", "requestType", "request_send");
            ask("Friend", "doodleId", "lee", "friendId", id, "requestType", "request_accept");
        }
        ask("Gift", "doodleId", "max", "friendId", "lee", "requestType", "send_gift", "giftType", "1");
        ask("Gift", "doodleId", "ned", "friendId", "lee", "requestType", "send_gift", "giftType", "1");
        SocialScene social = SocialRun.signIn();
        tap(tab(social, 3));
        GiftGroup group = social.getGiftGroup();
        waitFor("the gifts", () -> texts(group).contains("Max|") && texts(group).contains("Ned|"));

        long diamonds = ItemManager.getInstance().getDiamond();
        tap(buttons(row(group, "Max"), TextureUtils.collectBtn).get(0));
        waitFor("a diamond", () -> ItemManager.getInstance().getDiamond() == diamonds + 1);
        // After collecting, the server keeps Max's gift in lee's received list with status "3",
        // and the row stays so the gift can be sent back.
        assertEquals("3", gifts("lee", "giftRecvList").get(0).get("status"));
        tap(buttons(row(group, "Max"), TextureUtils.sendBackBtn).get(0));
        waitFor("the gift sent back", () -> !texts(group).contains("Max|"));
        assertEquals(1, gifts("max", "giftRecvList").size());

        tap(buttons(row(group, "Ned"), TextureUtils.collectBtn).get(0));
        waitFor("another diamond", () -> ItemManager.getInstance().getDiamond() == diamonds + 2);
        tap(buttons(row(group, "Ned"), TextureUtils.delete_gift).get(0));
        waitFor("the gift deleted", () -> !texts(group).contains("Ned|"));
        // Each received entry's friendIdAndTimestamp starts with the sender id before '#', so the
        // one entry left is Max's: deleting removed only Ned's.
        assertEquals("max", gifts("lee", "giftRecvList").get(0).get("friendIdAndTimestamp").toString().split("#")[0]);
        assertEquals(1, gifts("lee", "giftRecvList").size());

        tap(buttons(group, TextureUtils.label12).get(0));
        for (String name : new String[] { "Fan 1", "Fan 2", "Fan 3", "Fan 4" }) {
            tap(buttons(row(group, name), TextureUtils.giftBtn).get(0));
            waitFor("a gift to " + name, () -> DMDataCenter.isSendGiftFriendContain(name.replace(" ", "").toLowerCase()));
        }
        // Five sent: the gift returned to Max plus the four to Fan 1 through Fan 4, which fills
        // the five-a-day limit.
        assertEquals(5, gifts("lee", "giftSendList").size());
        assertTrue(texts(group), texts(group).contains("Fan 5|"));
        tap(buttons(row(group, "Fan 5"), TextureUtils.giftBtn).get(0));
        // Runs ten frames so that a request from the sixth tap, if one were made, has had time to
        // reach the server before the counts are checked again.
        SocialRun.frames(10);
        assertEquals(5, gifts("lee", "giftSendList").size());
        assertTrue(gifts("fan5", "giftRecvList").isEmpty());
    }

    /**
     * Collects the named list of doodleId's gifts as JSON objects; an IOException fails the test.
     */
    private static List<JSONObject> gifts(String doodleId, String list) {
        try {
            List<JSONObject> gifts = new ArrayList<JSONObject>();
            for (Object gift : (JSONArray) ask("FetchGift", "doodleId", doodleId).get(list)) {
                gifts.add((JSONObject) gift);
            }
            return gifts;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
