/*
 * Seeds ida with friends Jon and Kim, each of whom has sent her a message, then drives the message
 * tab. The test replies to Jon, writes a new message to Kim from the friends page, views and
 * deletes the talk with Jon, and blocks Kim. Server state is read through received, which lists
 * the message contents a user has received. After the block, a fresh message from Kim must not
 * reach ida.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.dialog;
import static com.doodlemobile.social.SocialRun.row;
import static com.doodlemobile.social.SocialRun.tab;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.R;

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
public class MessagesTest {
    /**
     * Kept in a field because write needs it to build the reply dialog.
     */
    private MainActivity activity;

    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void sendsRepliesViewsDeletesAndBlocks() throws Exception {
        activity = SocialRun.start("ida");
        ask("ChangeId", "doodleId", "ida", "userName", "Ida");
        for (String name : new String[] { "Jon", "Kim" }) {
            String id = name.toLowerCase();
            ask("ChangeId", "doodleId", id, "userName", name);
            ask("Friend", "doodleId", id, "friendId", "ida", "requestType", "request_send");
            ask("Friend", "doodleId", "ida", "friendId", id, "requestType", "request_accept");
            ask("Message", "doodleId", id, "friendId", "ida", "requestType", "send_message", "content", "hello from " + name);
        }
        SocialScene social = SocialRun.signIn();
        // Tab 4 is the messages tab, read through getMessageGroup.
        tap(tab(social, 4));
        MessageGroup group = social.getMessageGroup();
        waitFor("the messages", () -> texts(group).contains("Jon|") && texts(group).contains("Kim|"));

        tap(buttons(row(group, "Jon"), TextureUtils.replyBtn2).get(0));
        // The reply shows in the open conversation beside Jon's message, checked right after write
        // without a wait.
        write("thanks Jon");
        assertTrue(texts(group), texts(group).contains("hello from Jon|") && texts(group).contains("thanks Jon|"));
        tap(buttons(group, TextureUtils.backBtn).get(0));
        // label12 opens the page with a messageBtn for each friend, used here to start a new talk
        // with Kim.
        tap(buttons(group, TextureUtils.label12).get(0));
        tap(buttons(row(group, "Kim"), TextureUtils.messageBtn).get(0));
        write("hi Kim");
        waitFor("both sent", () -> received("jon").contains("thanks Jon") && received("kim").contains("hi Kim"));

        tap(buttons(group, TextureUtils.backBtn).get(0));
        // label11 returns to the received messages list.
        tap(buttons(group, TextureUtils.label11).get(0));
        tap(buttons(row(group, "Jon"), TextureUtils.viewAllBtn).get(0));
        assertTrue(texts(group), texts(group).contains("hello from Jon|"));
        tap(buttons(group, TextureUtils.deleteBtn).get(0));
        tap(buttons(dialog(), TextureUtils.yesBtn).get(0));
        assertFalse(texts(group).contains("Jon|"));
        // Deleting Jon's talk removes only what ida received from him: her inbox keeps Kim's
        // message, and the reply Jon received from ida stays.
        waitFor("the talk deleted", () -> received("ida").equals(List.of("hello from Kim")));
        assertTrue(received("jon").contains("thanks Jon"));

        tap(buttons(row(group, "Kim"), TextureUtils.viewAllBtn).get(0));
        tap(buttons(group, TextureUtils.blockBtn).get(0));
        tap(buttons(dialog(), TextureUtils.yesBtn).get(0));
        assertFalse(texts(group).contains("Kim|"));
        // Blocking Kim empties ida's received list, and a message Kim sends after the block is
        // checked once, with no wait, to stay unseen.
        waitFor("kim blocked", () -> received("ida").isEmpty());
        ask("Message", "doodleId", "kim", "friendId", "ida", "requestType", "send_message", "content", "still there?");
        assertTrue(received("ida").isEmpty());
    }

    /** Writes in the dialog that the handler opens for code 10009 and sends it. */
    private void write(String text) {
        // The first frame lets the tap take effect before the dialog is made, and the last lets
        // the send be handled before the caller checks the result.
        SocialRun.frames(1);
        ReplyMessageDialog dialog = new ReplyMessageDialog(activity, R.style.NobackDialog);
        dialog.show();
        dialog.clearText();
        ((EditText) dialog.findViewById(R.id.msg_edittext)).setText(text);
        dialog.findViewById(R.id.send).performClick();
        SocialRun.frames(1);
    }

    /** The contents of the messages doodleId has received. */
    private static List<Object> received(String doodleId) {
        try {
            List<Object> contents = new ArrayList<Object>();
            for (Object message : (JSONArray) ask("FetchMessage", "doodleId", doodleId).get("messageRecvList")) {
                contents.add(((JSONObject) message).get("content"));
            }
            return contents;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
