/*
 * Drives the friends screen end to end. ask seeds the server with eve, with pal1 to pal21 as
 * accepted friends, and with Gus and Hal as pending requests to eve; the test then signs eve in
 * and acts through the UI. It sends a request to a user found by name search, accepts one request
 * and declines another, opens the friends list and uses SEE MORE to page past the first friends,
 * and unfriends Gus. After each UI step it waits on the client's DMDataCenter record or queries
 * the server through friends to confirm the change landed.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.dialog;
import static com.doodlemobile.social.SocialRun.row;
import static com.doodlemobile.social.SocialRun.stage;
import static com.doodlemobile.social.SocialRun.tab;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.dialog.SearchNameDialog;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.R;

import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void searchesRequestsAcceptsDeclinesSeesMoreAndUnfriends() throws Exception {
        MainActivity activity = SocialRun.start("eve");
        ask("ChangeId", "doodleId", "eve", "userName", "Eve");
        // Twenty-one friends are made so the list needs a SEE MORE page, and pal21 is renamed Late
        // Pal so the test can spot the friend that appears only after paging.
        for (int i = 1; i <= 21; i++) {
            ask("Friend", "doodleId", "pal" + i, "friendId", "eve", "requestType", "request_send");
            ask("Friend", "doodleId", "eve", "friendId", "pal" + i, "requestType", "request_accept");
        }
        ask("ChangeId", "doodleId", "pal21", "userName", "Late Pal");
        ask("ChangeId", "doodleId", "fay", "userName", "Fay Flyer");
        for (String name : new String[] { "Gus", "Hal" }) {
            ask("ChangeId", "doodleId", name.toLowerCase(), "userName", name);
            ask("Friend", "doodleId", name.toLowerCase(), "friendId", "eve", "requestType", "request_send");
        }
        SocialScene social = SocialRun.signIn();

        tap(buttons(stage(social), TextureUtils.addFriends).get(0));
        AddFriendDialog add = AddFriendDialog.currInstance;
        // The search dialog is built and wired to the AddFriendDialog by hand, with add as its
        // callback, so the typed name's result shows up in add.
        SearchNameDialog search = new SearchNameDialog(activity, R.style.NobackDialog);
        search.show();
        search.setCallback(add);
        ((EditText) search.findViewById(R.id.msg_edittext)).setText("fay");
        search.findViewById(R.id.search).performClick();
        waitFor("the search result", () -> texts(add).contains("Fay Flyer|"));
        tap(buttons(row(add, "Fay Flyer"), TextureUtils.sendReqBtn).get(0));
        waitFor("the request sent", () -> DMDataCenter.isSendRequestContain("fay"));
        assertEquals("eve", ((JSONObject) friends("fay", "REQUEST_RECV", "recvFriendList").get(0)).get("friendId"));

        tap(tab(social, 1));
        FriendsGroup group = social.getFriendsGroup();
        waitFor("the requests", () -> texts(group).contains("Gus|") && texts(group).contains("Hal|"));
        tap(buttons(row(group, "Gus"), TextureUtils.acceptBtn).get(0));
        waitFor("the acceptance", () -> DMDataCenter.isAcceptSucceedFriendContain("gus"));
        tap(buttons(row(group, "Hal"), TextureUtils.rejectBtn).get(0));
        // The declined row is gone at once, before the server confirms; the wait then checks that
        // eve has no received requests left, since Gus's was accepted.
        assertFalse(texts(group).contains("Hal|"));
        waitFor("the decline", () -> friends("eve", "REQUEST_RECV", "recvFriendList").isEmpty());

        // label12 switches the group to the friends list, where Gus shows on the first page and
        // Late Pal does not yet.
        tap(buttons(group, TextureUtils.label12).get(0));
        assertTrue(texts(group), texts(group).contains("Gus|") && !texts(group).contains("Late Pal|"));
        tap(buttons(row(group, "SEE MORE"), null).get(0));
        waitFor("more friends", () -> texts(group).contains("Late Pal|"));
        assertFalse(texts(group).contains("SEE MORE|"));

        tap(buttons(group, TextureUtils.friendEditBtn).get(0));
        tap(buttons(row(group, "Gus"), TextureUtils.unFriendBtn).get(0));
        tap(buttons(dialog(), TextureUtils.unFriendBtnDialog).get(0));
        waitFor("the unfriending", () -> !texts(group).contains("Gus|"));
        waitFor("gus unfriended on the server", () -> friends("gus", "REQUEST_AC_and_FACEBOOK_ADD", "acFriendList").isEmpty());
    }

    /**
     * Fetches doodleId's friend data of the given fetchtype and returns one named list. An
     * IOException fails the test instead of being declared.
     */
    private static JSONArray friends(String doodleId, String fetchtype, String list) {
        try {
            return (JSONArray) ask("FetchFriend", "doodleId", doodleId, "fetchtype", fetchtype).get(list);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
