package com.zentelio.dragon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): runs MainActivity in its host with both stand-in servers on loopback,
 * for play.seconds (default 20), printing what the game logs and where it stands at the end, music
 * included.
 * Not a test: surefire runs it only when named with -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void play() throws Exception {
        StartTest.startServers();
        ShadowLog.stream = System.out;
        try {
            StartTest.registerMusic();
            Robolectric.buildActivity(MainActivity.class).setup();
            StartTest.run(Integer.getInteger("play.seconds", 20) * 1000);
            TinyDragon game = DoodleHelper.getInstance().getTinyDragon();
            ItemManager items = ItemManager.getInstance();
            System.out.println("=== player " + DoodleHelper.getAndroidId() + " on island "
                    + GamePreferences.getIslandIndex() + ": level " + items.getLevelFromExperience()
                    + ", " + items.getMoney() + " coins, " + items.getDiamond() + " diamonds, "
                    + items.getFood() + " food, " + game.item_property_list.getItemCount() + " items, "
                    + game.dragon_property_list.getDragonCount() + " dragons"
                    + (StartTest.musicPlays() ? ", music playing" : ", no music"));
            ShadowLog.stream = null; // the player's release as the game ends would log after this line
        } finally {
            StartTest.finish();
            StartTest.stopServers();
        }
    }
}
