/*
 * Runs the whole game against the servers that StartTest drives, to check how player data moves
 * between the device and the game server. Each test starts the game with an Android id and waits
 * until item properties are loaded. It then works the game by pressing ButtonActors directly and
 * reads private fields through StartTest.field. close wipes the database and preferences, so the
 * next start with the same id looks like a fresh install.
 */
package com.zentelio.dragon.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.social.LeaderBoardGroup;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.StartTest;
import com.zentelio.dragon.TinyDragon;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.database.api.TableDragonApi;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.scene.friend.FriendScene;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnlinePlayerTest {
    /**
     * The game is finished before the servers it talks to are stopped, so no state carries into
     * the next test.
     */
    @After
    public void stopServers() throws Exception {
        StartTest.finish();
        StartTest.stopServers();
    }

    @Test
    public void unknownIdMakesANewLocalPlayer() throws Exception {
        start("new-player");

        CCUser user = TableUser.load();
        assertEquals("new-player", user.getUserId());
        // A new player starts with 5000 money and tutorial step 0, and the TinyDragonNet log must
        // contain the line "result = 1".
        assertEquals(5000, user.getMoney());
        assertEquals(0, DoodleHelper.getInstance().getTutorialStep());
        assertFalse(GamePreferences.isReInstalled());
        assertTrue(ShadowLog.getLogsForTag("TinyDragonNet").stream().anyMatch(log -> log.msg.equals("result = 1")));
    }

    @Test
    public void returningPlayerIsRestoredOnAFreshInstall() throws Exception {
        // The 1234 added on top of the 5000 start gives the 6234 that the restored player must
        // hold, both in the table and in ItemManager. Tutorial step -1 rather than 0 shows the
        // player was not set up as new.
        int items = playerWithADragonOnline("returning-player", 1234, 0);
        close();
        start("returning-player");

        assertEquals(-1, DoodleHelper.getInstance().getTutorialStep());
        assertEquals(6234, TableUser.load().getMoney());
        assertEquals(6234, ItemManager.getInstance().getMoney());
        assertEquals(1, TableDragon.loadAll(0).getDragonCount());
        assertEquals(items, TableItem.loadAll(0).getItemCount());
        assertEquals(1, DoodleHelper.getInstance().getGameScene().getDragonList().size());
    }

    @Test
    public void anIslandOfOverAThousandDecorationsComesBackWhole() throws Exception {
        start("builder");
        // The 1001 decorations fill row i / 35 and column i % 35 of the 35-wide grid; the last
        // one, i = 1000, goes to row 28, column 20.
        for (int i = 0; i < 1001; i++) {
            TableItemApi.createSync(0, DataDecorate.decorate_name[0], 3, i / 35, i % 35);
        }
        int items = TableItem.loadAll(0).getItemCount();
        enterSocial();
        StartTest.run(3000);
        assertEquals(items, itemsOnServer("builder"));
        // one more, which the island that the next start submits holds
        TableItemApi.createSync(0, DataDecorate.decorate_name[0], 3, 34, 34);
        // The game is finished and restarted without wiping, so the extra decoration stays on the
        // device and the server must end up with items + 1.
        StartTest.finish();
        start("builder");
        StartTest.run(3000);
        assertEquals(items + 1, itemsOnServer("builder"));
        close();
        // After the wipe, this fresh start must bring all items + 1 back from the server.
        start("builder");

        assertEquals(items + 1, TableItem.loadAll(0).getItemCount());
    }

    /** The items of island 0 that the game server holds for the player, of both kinds. */
    private static int itemsOnServer(String id) {
        // The server's private players map is read by reflection, then the island-0 list of each
        // kind is read. A kind with no island-0 list counts as zero.
        Object player = ((Map<?, ?>) StartTest.field(StartTest.game_server, "players")).get(id);
        int count = 0;
        for (String kind : new String[] { "items", "extra_items" }) {
            List<?> island = ((Map<Integer, List<?>>) StartTest.field(player, kind)).get(0);
            count += island == null ? 0 : island.size();
        }
        return count;
    }

    @Test
    public void submittedIslandComesBackOnAVisit() throws Exception {
        int items = playerWithADragonOnline("island-owner", 0, 600);
        // The expected level comes from the same ItemManager call on 600 experience, so the test
        // does not fix a level number.
        int level = ItemManager.getLevelFromExperience(600);
        close();
        start("visitor");
        enterSocial();
        SocialScene social_scene = DoodleHelper.getInstance().getSocialScene();
        // The leaderboard tab is pressed first. Then every visit button mapped to island-owner is
        // pressed; that map is a static field of LeaderBoardGroup, read by reflection.
        press((ButtonActor) StartTest.field(social_scene, "leaderBoardTab"));
        Map<ButtonActor, String> visit_buttons = (Map<ButtonActor, String>) StartTest.field(LeaderBoardGroup.class, "visitBtn_doodleId_map");
        for (Map.Entry<ButtonActor, String> entry : visit_buttons.entrySet()) {
            if (entry.getValue().equals("island-owner")) {
                press(entry.getKey());
            }
        }
        FriendScene friend_scene = tinyDragon().getFriendScene();
        // runUntil keeps the game running until the friend scene holds the owner's id, and the
        // assertion fails if that never happens.
        assertTrue(StartTest.runUntil(() -> "island-owner".equals(friend_scene.doodle_id)));

        assertEquals(friend_scene, tinyDragon().getCurrentScene());
        assertEquals(items, ((List<?>) StartTest.field(friend_scene, "item_list")).size());
        assertEquals(1, ((List<?>) StartTest.field(friend_scene, "dragon_list")).size());
        Object ui = friend_scene.getUIStage();
        // The shown name must match the owner's entry in DMDataCenter's friend map, and the level
        // label must read "lv" followed by the level from 600 experience.
        assertEquals(DMDataCenter.getFriendUserMap().get("island-owner").getUserName(), StartTest.field(StartTest.field(ui, "player_name"), "text"));
        assertEquals("lv" + level, StartTest.field(StartTest.field(ui, "player_level"), "text"));
    }

    /** A new player online who gets money, experience and a habitat with a dragon, then opens the social screen, which submits the island. */
    private int playerWithADragonOnline(String id, long money, long experience) throws Exception {
        // Money and experience go through ItemManager, while the habitat "nor0" and a dragon
        // linked to it are written straight to the tables. items counts island 0 before the social
        // screen is opened.
        start(id);
        ItemManager.getInstance().addAll(money, 0, 0, experience);
        long habitat = TableItemApi.createSync(0, "nor0", 5, 40, 40);
        TableDragonApi.createSync(0, "Rex", 1, 2, 0, 0, habitat);
        int items = TableItem.loadAll(0).getItemCount();
        enterSocial();
        StartTest.run(3000);
        return items;
    }

    private void start(String android_id) throws Exception {
        StartTest.startOnline(android_id);
        // Startup counts as done once item_property_list is set; the game then runs on for a
        // further 2000.
        assertTrue(StartTest.runUntil(() -> tinyDragon().item_property_list != null));
        StartTest.run(2000);
    }

    /** Ends the running game and wipes its data, as an uninstall does. */
    private void close() throws Exception {
        StartTest.finish();
        Application app = RuntimeEnvironment.getApplication();
        // Deletes the TinyDragon database and clears every shared preferences file under the app's
        // data dir, using each file name without ".xml" as the preferences name.
        app.deleteDatabase("TinyDragon");
        for (String name : new File(app.getDataDir(), "shared_prefs").list()) {
            app.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private void enterSocial() throws Exception {
        for (Actor actor : DoodleHelper.getInstance().getGameScene().getUIStage().getActors()) {
            // The button that opens the social screen is found by its unique_id of 23 on the game
            // scene's UI stage.
            if (actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == 23) {
                press((ButtonActor) actor);
            }
        }
        assertTrue(StartTest.runUntil(() -> tinyDragon().getCurrentScene() instanceof SocialScene));
        StartTest.run(1000);
    }

    private static TinyDragon tinyDragon() {
        return DoodleHelper.getInstance().getTinyDragon();
    }

    private static void press(ButtonActor button) {
        // A press and a release at the same local point count as a click without going through any
        // stage.
        button.touchDown(1, 1, 0);
        button.touchUp(1, 1, 0);
    }
}
