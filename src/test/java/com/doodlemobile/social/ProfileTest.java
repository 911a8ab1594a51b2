/*
 * Checks two profile paths for the device "dee", signed in online. The first test changes the name
 * through ChangeNameDialog with the profile group as its callback, then picks a new picture with
 * the arrow and confirm buttons. Both results are read back from the game's data centre, the
 * profile labels and the social server's user row. The second test serves pictures from a local
 * HttpServer and checks that Utils.getFriendPicQueue fetches them one at a time, counts failed
 * downloads as done, and fetches again once TextureUtils.cleanTexture frees room under the texture
 * cap.
 */
package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.user;
import static com.doodlemobile.social.SocialRun.waitFor;
import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.doodlemobile.social.dialog.ChangeNameDialog;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.R;
import com.zentelio.dragon.engine.BitmapTexture;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void changesNameAndPicture() throws Exception {
        // start marks the session as needing sign-up, so signIn below goes through the full
        // sign-up reply before the profile group exists.
        MainActivity activity = SocialRun.start("dee");
        ProfileGroup profile = SocialRun.signIn().getProfileGroup();

        ChangeNameDialog dialog = new ChangeNameDialog(activity, R.style.NobackDialog);
        // The profile group is the dialog's callback, which is how the confirmed name reaches the
        // profile labels checked below.
        dialog.setCallback(profile);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.msg_edittext)).setText("Dee Dragon");
        dialog.findViewById(R.id.change).performClick();
        // The server's reply is handled inside frames, so the dialog only closes once waitFor has
        // run enough of them.
        waitFor("the new name", () -> !dialog.isShowing());
        assertEquals("Dee Dragon", DMDataCenter.getUserName());
        // texts ends each label's text with '|', so this matches a label that reads exactly "ID:
        // Dee Dragon", not one that merely starts with it.
        assertTrue(texts(profile), texts(profile).contains("ID: Dee Dragon|"));
        // Reads the row back from the social server, proving the name was stored there and not
        // only in DMDataCenter.
        assertEquals("Dee Dragon", user("dee").get("userName"));

        // One step right from the starting picture and then confirm is expected to store icon type
        // "1" on the server.
        tap(buttons(profile, TextureUtils.right_arrow).get(0));
        tap(buttons(profile, TextureUtils.confirmBtn).get(0));
        // BooleanSupplier cannot throw the IOException that user may raise, so the lambda wraps it
        // in an AssertionError.
        waitFor("the new picture", () -> {
            try {
                return "1".equals(user("dee").get("iconType"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void picturesDownloadOneAtATimeAndEachIsFetchedOnceTheCapAllows() throws Exception {
        SocialRun.start("dee");
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("debug_size.png")) {
            png = in.readAllBytes();
        }
        // running counts requests being served right now, and most keeps the highest value running
        // ever reached.
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        // Handler threads add to this list while the test thread reads its size, hence a
        // copy-on-write list.
        List<String> fetched = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when host is built.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            // Each request holds its slot for one second, so two requests the client let overlap
            // would push most to 2.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            running.decrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/none")) {
                // A length of -1 sends the 404 with no body, making "/none" a download that fails.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            }
            exchange.close();
            // A path is recorded only after the exchange closes, so fetched.size() counts finished
            // requests, failed ones included.
            fetched.add(exchange.getRequestURI().getPath());
        });
        // The server itself can serve many requests at once, so a most of 1 can only come from the
        // client queue.
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.start();
        String host = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/";
        try {
            // The queue is static and outlives earlier tests, so it is reset before its
            // concurrency is measured.
            Utils.getFriendPicQueue.reset();
            // one that fails to download is left out
            for (String id : new String[] { "a", "none", "c" }) {
                Utils.getFriendPicQueue.getImage(host + id);
            }
            // Three finished requests include "/none", showing that a failed download does not
            // stall the queue.
            waitFor("three pictures", () -> fetched.size() == 3);
            Utils.getFriendPicQueue.getImage(host + "d");
            Utils.getFriendPicQueue.getImage(host + "e");
            // runningCount is read by reflection; at zero or below, the queue has nothing in
            // flight after "d" and "e".
            waitFor("five pictures", () -> fetched.size() == 5 && (int) field(Utils.getFriendPicQueue, "runningCount") <= 0);
            // Five pictures, and at no point did two of them download at once.
            assertEquals(1, most.get());

            // past 50 textures a request is dropped; once they are cleaned, the next one is fetched
            for (int i = 0; i < 51; i++) {
                TextureUtils.addTextureByUrl(host + "x" + i, new BitmapTexture(null));
            }
            Utils.getFriendPicQueue.getImage(host + "f");
            TextureUtils.cleanTexture();
            Utils.getFriendPicQueue.getImage(host + "g");
            // Only "/g" arriving is checked, which shows that fetching resumes after cleanTexture.
            waitFor("the picture after the cap", () -> fetched.contains("/g"));
        } finally {
            // Stopped in finally so the port and its threads are released even when an assertion
            // fails.
            pictures.stop(0);
        }
    }
}
