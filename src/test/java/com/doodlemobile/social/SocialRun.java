// Runs the game against the stand-in game and social servers for the social tests: start, wait, tap, ask.
package com.doodlemobile.social;

import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.supplement.FontImage;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.StartTest;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfo;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfoList;
import com.zentelio.dragon.proto.DragonProto.CCItemInfo;
import com.zentelio.dragon.proto.DragonProto.CCItemInfoList;
import com.zentelio.dragon.proto.DragonProto.CCSubmitAllRequest;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * tap, frames and waitFor move the game only by running Robolectric main-looper frames; ask and
 * post reach the servers StartTest started, directly and in the client's form encoding.
 */
public class SocialRun {
    static void servers() throws IOException {
        StartTest.startServers();
    }

    /** Starts the game online as the device androidId (and both servers, unless started). */
    static MainActivity start(String androidId) throws IOException {
        // The flag is static, so each run sets it again to make the first social visit sign up.
        SessionManager.setNeedSignUp(true);
        return StartTest.startOnline(androidId).get();
    }

    /** Waits until the island is drawn, the game's data loaded. */
    static void island() {
        // Both resource loading and the game scene's buildings must be ready before the island
        // counts as shown.
        waitFor("the island", () -> !HWResourceManager.isLoading() && DoodleHelper.getInstance().getGameScene().getBuildingCount(10) > 0);
    }

    /** Signs in as GameScene's social button does and waits for the reply to fill the data centre. */
    static SocialScene signIn() {
        tap(gameButton(23));
        // Both the cleared sign-up flag and an existing social scene are required before its
        // profile group can be used.
        waitFor("the sign-in", () -> !SessionManager.isNeedSignUp && !DoodleHelper.getInstance().getTinyDragon().isSocialSceneNull());
        return DoodleHelper.getInstance().getSocialScene();
    }

    /** Ends the game as a process end would, then the servers. */
    static void stop() throws InterruptedException {
        StartTest.finish();
        StartTest.stopServers();
    }

    /**
     * Tells the game server of a player who played before: 5000 coins, 100 diamonds, island 0 with
     * these buildings and as many stored dinosaurs (Fire Velociraptors) as given.
     */
    static void returning(String userId, int stored, String... buildings) throws IOException {
        CCDragonList.Builder dragons = CCDragonList.newBuilder();
        for (int i = 0; i < stored; i++) {
            // Dragon ids start at 100, so stored = 4 gives ids 100 to 103, all of status 6, with
            // habitat -1.
            dragons.addDragon(CCDragon.newBuilder().setDragonId(100 + i).setDragonName("Rex " + i).setDragonType(DataDragon.getType("velfir"))
                    .setDragonLevel(1).setDragonBornTime(0).setDragonStatus(6).setHabitatId(-1).setIslandIndex(0).setExtraData(0));
        }
        CCItemList.Builder items = CCItemList.newBuilder();
        for (int i = 0; i < buildings.length; i++) {
            // A building's item type is 10 plus the index of its name in
            // DataBuilding.building_name.
            int index = Arrays.asList(DataBuilding.building_name).indexOf(buildings[i]);
            // Buildings get rows 20, 16, 12 and so on down, in column 21, so they sit apart on
            // island 0.
            items.addItem(CCItem.newBuilder().setItemId(i + 1).setItemName(buildings[i]).setItemType(10 + index)
                    .setItemLevel(0).setItemRow(20 - 4 * i).setItemCol(21).setItemTime(0).setCollectTime(0).setMoneyBase(0).setIslandIndex(0));
        }
        CCSubmitAllRequest request = CCSubmitAllRequest.newBuilder().setUserId(userId)
                .setUser(CCUser.newBuilder().setUserId(userId).setExperience(0).setMoney(5000).setDiamond(100).setFood(100).setIslandOwned("0"))
                .setDragonInfoList(CCDragonInfoList.newBuilder().addDragonInfo(CCDragonInfo.newBuilder().setIslandIndex(0).setDragonList(dragons)))
                .setItemInfoList(CCItemInfoList.newBuilder().addItemInfo(CCItemInfo.newBuilder()
                        .setIslandIndex(0).setTotalItemCount(buildings.length).setItemList(items)))
                .build();
        // One SubmitAllSession request carries the user, the dragons and the buildings together.
        post(StartTest.game_server.getUrl(), "SubmitAllSession", request.toByteArray());
    }

    /** Tells the game server of a player's user row: this experience and these coins. */
    static void played(String userId, long experience, long money) throws IOException {
        // Only the user row is sent, leaving any dragons and buildings the server already holds
        // alone.
        post(StartTest.game_server.getUrl(), "SubmitAllSession", CCSubmitAllRequest.newBuilder().setUserId(userId)
                .setUser(CCUser.newBuilder().setUserId(userId).setExperience(experience).setMoney(money)).build().toByteArray());
    }

    /** Runs frames (replies are handled in them) until done holds. */
    static void waitFor(String what, BooleanSupplier done) {
        // runUntil reports false when the condition never held, and the test then fails naming
        // what it waited for.
        assertTrue("timed out waiting for " + what, StartTest.runUntil(done));
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame advances the main looper's clock by 16 ms, so frames(35) lets about 560
            // ms pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Presses and, a frame later, releases the button. */
    static void tap(Actor button) {
        // The press lands at (1, 1) and the release at the button's centre, one frame apart, so
        // both fall inside its bounds.
        button.touchDown(1, 1, 0);
        frames(1);
        button.touchUp(button.width / 2, button.height / 2, 0);
    }

    static ButtonActor gameButton(int uniqueId) {
        // Only the UI stage's top-level actors are searched, not actors nested inside groups.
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
        // A List is flattened and a Stage is not tested for visibility; any other root must be an
        // Actor, or the cast fails.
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
            // Regions are compared by identity, so only buttons drawn with that very TextureUtils
            // region match.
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
                // The cast to Object selects append(Object) for whatever type field returns, and
                // '|' closes each text.
                texts.append((Object) field(actor, "text")).append('|');
            }
        }
        return texts.toString();
    }

    /** The row (a group) holding a label that reads name. */
    static Group row(Object root, String name) {
        for (Actor actor : all(root)) {
            if (actor instanceof Label && name.equals(String.valueOf((Object) field(actor, "text")))) {
                // The first label whose text equals name exactly decides which row is returned.
                return actor.parent;
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(root));
    }

    /** The dialog on top of the game's dialog stage, or null. */
    static Object dialog() {
        Object stage = field(DoodleHelper.getInstance().getTinyDragon(), "dialog_stage");
        int top = (Integer) field(stage, "stack_top");
        // stack_top counts the open dialogs, so the top one is at top - 1 and zero means none.
        return top == 0 ? null : ((Object[]) field(stage, "dialog_stack"))[top - 1];
    }

    static List<Actor> stage(Object scene) {
        return ((Stage) field(scene, "stage")).getActors();
    }

    /** The social scene's tab: 0 community, 1 friends, 2 profile, 3 gifts, 4 messages. */
    static Actor tab(SocialScene social, int index) {
        for (Actor actor : buttons(stage(social), TextureUtils.tab)) {
            // Tabs sit 161 pixels apart, so tab 2 is the one at x = 322.
            if (actor.x == 161 * index) {
                return actor;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static String post(String url, String api, byte[] param) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        // Base64 output can contain '+', '/' and '=', which are URL-encoded so the form body keeps
        // them.
        String body = "api=" + api + "&clientversion=2&param=" + URLEncoder.encode(Base64.getEncoder().encodeToString(param), "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An error HTTP status makes getInputStream throw, which fails the caller with an
        // IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JSONObject user(String doodleId) throws IOException {
        // OnStartSession returns the stored user row under "user", which the tests use to read
        // back names and icons.
        return (JSONObject) ask("OnStartSession", "doodleId", doodleId).get("user");
    }

    /** One request to the social stand-in with the client's form fields; keys and values alternate. */
    static JSONObject ask(String api, Object... param) throws IOException {
        JSONObject json = new JSONObject();
        // Arguments are taken in key, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < param.length; i += 2) {
            json.put(param[i], param[i + 1]);
        }
        JSONObject reply = (JSONObject) JSONValue.parse(post(StartTest.social_server.getUrl(), api, json.toJSONString().getBytes(StandardCharsets.UTF_8)));
        // Any reply code other than 1 fails, naming the api and the server's msg.
        assertEquals(api + " " + reply.get("msg"), 1L, reply.get("code"));
        // The payload sits Base64-encoded in "data" and is decoded back to JSON.
        return (JSONObject) JSONValue.parse(new String(Base64.getDecoder().decode((String) reply.get("data")), StandardCharsets.UTF_8));
    }
}
