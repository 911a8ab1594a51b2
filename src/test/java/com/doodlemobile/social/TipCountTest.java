/*
 * Prepares news for returning player "ora" on the social server before the game starts: two friend
 * requests, one of them accepted, one gift and two messages. After start and the island load, the
 * game must report one friend item, one gift and two messages in ExternalDataCenter and mark the
 * social button with an effect. Signing in then shows all three tip labels in the social scene.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.gameButton;
import static com.doodlemobile.social.SocialRun.waitFor;
import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.social.utils.ExternalDataCenter;
import com.zentelio.dragon.uglysprite.CCButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipCountTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void aReturningPlayerSeesTheNewsOnTheSocialButton() throws Exception {
        SocialRun.servers();
        SocialRun.returning("ora", 0, "begg");
        ask("ChangeId", "doodleId", "ora", "userName", "Ora");
        ask("Friend", "doodleId", "pam", "friendId", "ora", "requestType", "request_send");
        ask("Friend", "doodleId", "quin", "friendId", "ora", "requestType", "request_send");
        ask("Friend", "doodleId", "ora", "friendId", "quin", "requestType", "request_accept");
        ask("Gift", "doodleId", "quin", "friendId", "ora", "requestType", "send_gift", "giftType", "1");
        ask("Message", "doodleId", "quin", "friendId", "ora", "requestType", "send_message", "content", "welcome back");
        ask("Message", "doodleId", "quin", "friendId", "ora", "requestType", "send_message", "content", "we missed you");
        // The counts are static and could hold values from an earlier test, so they start at zero
        // and come only from this start.
        ExternalDataCenter.setFriendNewsFeedCount(0);
        ExternalDataCenter.setGiftNewsFeedCount(0);
        ExternalDataCenter.setMessageNewsFeedCount(0);

        SocialRun.start("ora");
        SocialRun.island();
        // The wait is on the message count alone, so the friend and gift counts are checked at the
        // moment it reaches 2.
        waitFor("the tip counts", () -> ExternalDataCenter.getMessageNewsFeedCount() == 2);
        assertEquals(1, ExternalDataCenter.getFriendNewsFeedCount());
        assertEquals(1, ExternalDataCenter.getGiftNewsFeedCount());
        // The social button (unique id 23, as signIn taps) carries an effect actor while news is
        // waiting.
        assertNotNull(((CCButton) gameButton(23)).getEffectActor());

        SocialScene social = SocialRun.signIn();
        for (String tip : new String[] { "friendsTipText", "giftTipText", "messageTipText" }) {
            assertTrue(tip, ((Actor) field(social, tip)).visible);
        }
        // The message tip reads "2", matching the two messages sent by quin.
        assertEquals("2", String.valueOf((Object) field(field(social, "messageTipText"), "text")));
    }
}
