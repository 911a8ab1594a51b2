/*
 * Signs "ann" in through the social button and checks what the social scene shows. The server is
 * first given two other players, Bob and Cid, with their names, experience and coins. The
 * community board ranks Cid above Bob. After the server records a friendship between Bob and Ann,
 * reopening the scene shows Bob alone on the friends list. Facebook authorization, fed an account
 * through a system property, then binds that account to Ann's server row and profile name.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.ask;
import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.gameButton;
import static com.doodlemobile.social.SocialRun.played;
import static com.doodlemobile.social.SocialRun.row;
import static com.doodlemobile.social.SocialRun.stage;
import static com.doodlemobile.social.SocialRun.tab;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.user;
import static com.doodlemobile.social.SocialRun.waitFor;
import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.FacebookHelper;
import com.zentelio.dragon.scene.GameScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void stop() throws Exception {
        // The account property is cleared so it cannot reach a later test in the same JVM.
        System.clearProperty("tinydragon.signin.account");
        SocialRun.stop();
    }

    @Test
    public void signsInListsCommunityAndFriendsAndBindsOnTheSecondVisit() throws Exception {
        SocialRun.start("ann");
        SocialRun.island();
        ask("ChangeId", "doodleId", "bob", "userName", "Bob");
        ask("ChangeId", "doodleId", "cid", "userName", "Cid");
        // Experience 1000 with 7500 coins, and 5000 with 12345 coins, set the levels and coin
        // figures the rows are checked against.
        played("bob", 1000, 7500);
        played("cid", 5000, 12345);

        tap(gameButton(23));
        SocialScene social = waitForSocialScene();
        assertFalse(SessionManager.isNeedSignUp);
        tap(tab(social, 0));
        Actor board = (Actor) field(social, "leaderBoardStage");
        // row returns the group holding the "Cid" label, and its texts begin with rank, name and
        // level.
        assertTrue(texts(board), texts(row(board, "Cid")).startsWith("1|Cid|Lv.5|"));
        assertTrue(texts(board), texts(row(board, "Bob")).startsWith("2|Bob|Lv.3|"));

        // Bob sends a friend request and Ann accepts it, so the server now holds them as friends.
        ask("Friend", "doodleId", "bob", "friendId", "ann", "requestType", "request_send");
        ask("Friend", "doodleId", "ann", "friendId", "bob", "requestType", "request_accept");
        // The scene is closed and opened again so it fetches the updated friend list.
        tap(buttons(stage(social), TextureUtils.closeBtn).get(0));
        waitFor("the island again", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof GameScene);
        tap(gameButton(23));
        waitForSocialScene();
        tap(buttons(board, TextureUtils.label12).get(0));
        // The friends list ranks Bob first with his 7,500 coins and has no row for Cid, who is not
        // a friend.
        assertTrue(texts(board), texts(row(board, "Bob")).startsWith("1|Bob|Lv.3|7,500|") && !texts(board).contains("Cid|"));

        // The value carries an account id and a name, which the assertions below expect to find as
        // facebookId and userName.
        System.setProperty("tinydragon.signin.account", "fb-ann:Ann");
        FacebookHelper.AuthorizeFacebook();
        waitFor("the account's name on the profile", () -> texts(social.getProfileGroup()).contains("ID: Ann|"));
        assertEquals("fb-ann", user("ann").get("facebookId"));
        assertEquals("Ann", user("ann").get("userName"));
    }

    private static SocialScene waitForSocialScene() {
        waitFor("the social scene", () -> DoodleHelper.getInstance().getTinyDragon().getCurrentScene() instanceof SocialScene);
        SocialRun.frames(35);
        return DoodleHelper.getInstance().getSocialScene();
    }
}
