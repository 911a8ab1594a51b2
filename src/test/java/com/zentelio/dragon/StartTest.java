package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.doodlemobile.social.stub.SocialServer;

import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.RokonMusic;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.stub.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    public static GameServer game_server;
    public static SocialServer social_server;
    private static ActivityController<MainActivity> current;

    /** Starts both stand-in servers on loopback and points the game at them. */
    public static void startServers() throws IOException {
        game_server = GameServer.start(0);
        social_server = SocialServer.start(0, game_server);
        System.setProperty("tinydragon.gameserver", game_server.getUrl());
        System.setProperty("tinydragon.socialserver", social_server.getUrl());
    }

    public static void stopServers() {
        System.clearProperty("tinydragon.gameserver");
        System.clearProperty("tinydragon.socialserver");
        game_server.stop();
        social_server.stop();
        game_server = null;
    }

    /** Starts the game online as the device androidId (and both servers, unless started). */
    public static ActivityController<MainActivity> startOnline(String androidId) throws IOException {
        if (game_server == null) {
            startServers();
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a new process: a start in an earlier test may have left its database open
        if (DataBase.getInstance() != null) {
            DataBase.onDestroy();
        }
        ItemManager.destroy();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                androidId);
        current = Robolectric.buildActivity(MainActivity.class).setup();
        return current;
    }

    /** Starts the game offline and runs its frames for the given time. */
    static ActivityController<MainActivity> startOffline(int millis) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        current = Robolectric.buildActivity(MainActivity.class).setup();
        run(millis);
        return current;
    }

    /**
     * Lets the host's MediaPlayer take the background track as RokonMusic hands it over (asset
     * FileDescriptor, offset, length). The host keys a FileDescriptor by its object, new at each
     * openFd, so the key is the track's offset in the resource apk alone.
     */
    public static void registerMusic() throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "resources.ap_@" + offset);
        AssetFileDescriptor track = RuntimeEnvironment.getApplication().getAssets().openFd("sound/background.ogg");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(),
                track.getLength()), new ShadowMediaPlayer.MediaInfo());
        track.close();
    }

    /** Whether the background track plays on the MediaPlayer that RokonMusic holds for AudioController. */
    public static boolean musicPlays() {
        MediaPlayer player = field(RokonMusic.class, "mediaPlayer");
        return player != null && player.isPlaying();
    }

    /** Ends the game as a process end would: the Activity goes, the database closes, balances and music reset. */
    @After
    public void stop() throws InterruptedException {
        finish();
    }

    public static void finish() throws InterruptedException {
        leave();
        ItemManager.destroy();
        AudioController.destory();
        AudioController.stopMusic();
    }

    /** The Activity goes and its database closes; the process, with its singletons, stays. */
    static void leave() throws InterruptedException {
        if (current != null && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
        current = null;
        for (int i = 0; i < 150 && DataBase.getInstance() != null; i++) {
            Thread.sleep(20);
        }
    }

    /** Starts offline on the island with the tutorial recorded as done (step -1). */
    static ActivityController<MainActivity> startPlaying() {
        return startPlaying(-1);
    }

    /**
     * Starts offline on the island with the tutorial recorded at this step, the way the game records
     * it, and both later prompts (steps 101 and 121 at levels 8 and 7) marked as given.
     */
    static ActivityController<MainActivity> startPlaying(int step) {
        RuntimeEnvironment.getApplication().getSharedPreferences(GamePreferences.settingFile, 0).edit()
                .putInt("TUTORIAL_STEP", step).putInt("TUTORIALX", 21).commit();
        return startOffline(4000);
    }

    /** Runs frames until the condition holds or both 60 s of looper time and 90 s pass; says whether it holds. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        for (int i = 0; !condition.getAsBoolean() && (i < 600 || System.currentTimeMillis() < end); i++) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs the game's frames for the given looper time, giving the database worker real time too. */
    public static void run(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A private field's value, declared in the owner's class or a superclass; for a static one the owner is its class. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); type != null;
                type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    @Test
    public void freshInstallOfflineReachesTheStarterIsland() {
        startOffline(5000);
        ItemManager items = ItemManager.getInstance();
        assertEquals(5000L, items.getMoney());
        assertEquals(10L, items.getDiamond());
        assertEquals(100L, items.getFood());

        CCItemList island = DoodleHelper.getInstance().getTinyDragon().item_property_list;
        assertEquals(DataCenter.init_state.length / 3 + 1, island.getItemCount());
        assertEquals(island.getItemCount(), TableItem.loadAll(0).getItemCount());
        boolean incubator = false;
        for (int i = 0; i < island.getItemCount(); i++) {
            incubator |= island.getItem(i).getItemName().equals(DataBuilding.building_name[0]);
        }
        assertTrue(incubator);
    }

    @Test
    public void theBackgroundTrackPlaysFromTheStartUnlessMusicIsMuted() throws Exception {
        registerMusic();
        startOffline(2000);
        assertTrue(musicPlays());
        current.pause();
        assertFalse(musicPlays());
        current.resume();
        assertTrue(musicPlays());
        finish();

        RuntimeEnvironment.getApplication().getSharedPreferences("soundFile", 0).edit().putBoolean("musicMute", true)
                .commit();
        startOffline(2000);
        assertFalse(musicPlays());
    }

    @Test
    public void everySoundEffectLoadsAgainWhenTheGameRestartsInItsProcess() throws InterruptedException {
        Map<Integer, ?> sounds = null;
        for (int start = 0; start < 2; start++) {
            Map<Integer, ?> before = sounds;
            startOffline(0);
            assertTrue(runUntil(() -> field(AudioController.getInstance(), "soundMap") != before));
            sounds = field(AudioController.getInstance(), "soundMap");
            assertEquals(SoundConstants.sound_files.length, sounds.size());
            assertFalse(sounds.containsValue(null));
            leave();
        }
    }

    @Test
    public void secondStartRestoresTheIslandAndBalancesFromSQLite() throws InterruptedException {
        startOffline(5000);
        ItemManager.getInstance().add(1, 250);
        int count = DoodleHelper.getInstance().getTinyDragon().item_property_list.getItemCount();
        finish();

        startOffline(5000);
        assertEquals(5250L, ItemManager.getInstance().getMoney());
        assertEquals(count, DoodleHelper.getInstance().getTinyDragon().item_property_list.getItemCount());
    }
}
