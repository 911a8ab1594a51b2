// Runs the game against the stand-in game and social servers for the social tests: start, wait, tap, ask.
package com.doodlemobile.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.stub.SocialServer;
import com.doodlemobile.supplement.FontImage;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.stub.GameServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SocialRun {
    static GameServer game;
    static SocialServer social;

    /** Starts both servers and the game as the device androidId. */
    static MainActivity start(String androidId) throws IOException {
        game = GameServer.start(0);
        social = SocialServer.start(0);
        System.setProperty("tinydragon.gameserver", game.getUrl());
        System.setProperty("tinydragon.socialserver", social.getUrl());
        SessionManager.setNeedSignUp(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        long t0 = System.currentTimeMillis();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("TIMING setup " + (System.currentTimeMillis() - t0));
        return a;
    }

    /** Waits until the island is drawn, the game's data loaded. */
    static void island() {
        waitFor("the island", () -> !HWResourceManager.isLoading() && DoodleHelper.getInstance().getGameScene().getBuildingCount(10) > 0);
    }

    /** Signs in as GameScene's social button does and waits for the reply to fill the data centre. */
    static SocialScene signIn() {
        tap(gameButton(23));
        waitFor("the sign-in", () -> !SessionManager.isNeedSignUp && !DoodleHelper.getInstance().getTinyDragon().isSocialSceneNull());
        return DoodleHelper.getInstance().getSocialScene();
    }

    static void stop() {
        game.stop();
        social.stop();
    }

    /** Runs frames (replies are handled in them) until done holds. */
    static void waitFor(String what, BooleanSupplier done) {
        long t0 = System.currentTimeMillis();
        int n = 0;
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            n++;
        }
        System.out.println("TIMING " + what + " " + n + " frames " + (System.currentTimeMillis() - t0) + " ms");
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static void tap(Actor button) {
        button.touchDown(1, 1, 0);
        button.touchUp(button.width / 2, button.height / 2, 0);
    }

    static ButtonActor gameButton(int uniqueId) {
        for (Actor actor : DoodleHelper.getInstance().getGameScene().getUIStage().getActors()) {
            if (actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == uniqueId) {
                return (ButtonActor) actor;
            }
        }
        throw new AssertionError("no button " + uniqueId);
    }

    /** The shown actors under root: an actor, a stage (dialogs are stages) or a list of them. */
    static List<Actor> all(Object root) {
        List<Actor> actors = new ArrayList<Actor>();
        if (root instanceof List) {
            for (Object child : (List<?>) root) {
                actors.addAll(all(child));
            }
        } else if (root instanceof Stage) {
            actors.addAll(all(((Stage) root).getActors()));
        } else if (((Actor) root).visible) {
            actors.add((Actor) root);
            if (root instanceof Group) {
                actors.addAll(all(((Group) root).getActors()));
            }
        }
        return actors;
    }

    static List<ButtonActor> buttons(Object root, TextureRegion region) {
        List<ButtonActor> buttons = new ArrayList<ButtonActor>();
        for (Actor actor : all(root)) {
            if (actor instanceof ButtonActor && field(actor, "normal_texture_region") == region) {
                buttons.add((ButtonActor) actor);
            }
        }
        return buttons;
    }

    static String texts(Object root) {
        StringBuilder texts = new StringBuilder();
        for (Actor actor : all(root)) {
            if (actor instanceof Label || actor instanceof FontImage) {
                texts.append(field(actor, "text")).append('|');
            }
        }
        return texts.toString();
    }

    /** The row (a group) holding a label that reads name. */
    static Group row(Object root, String name) {
        for (Actor actor : all(root)) {
            if (actor instanceof Label && name.equals(String.valueOf(field(actor, "text")))) {
                return actor.parent;
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(root));
    }

    /** The dialog on top of the game's dialog stage. */
    static Object dialog() {
        Object stage = field(DoodleHelper.getInstance().getTinyDragon(), "dialog_stage");
        return ((Object[]) field(stage, "dialog_stack"))[(Integer) field(stage, "stack_top") - 1];
    }

    static List<Actor> stage(Object scene) {
        return stage(scene, "stage");
    }

    static List<Actor> stage(Object owner, String name) {
        return ((Stage) field(owner, name)).getActors();
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static JSONObject user(String doodleId) throws IOException {
        return (JSONObject) ask("OnStartSession", "doodleId", doodleId).get("user");
    }

    /** One request to the social stand-in with the client's form fields; keys and values alternate. */
    static JSONObject ask(String api, Object... param) throws IOException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < param.length; i += 2) {
            json.put(param[i], param[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(social.getUrl()).openConnection();
        connection.setDoOutput(true);
        String body = "api=" + api + "&clientversion=2&param=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(json.toJSONString().getBytes(StandardCharsets.UTF_8)), "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = (JSONObject) JSONValue.parse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(api + " " + reply.get("msg"), 1L, reply.get("code"));
        return (JSONObject) JSONValue.parse(new String(Base64.getDecoder().decode((String) reply.get("data")), StandardCharsets.UTF_8));
    }
}
