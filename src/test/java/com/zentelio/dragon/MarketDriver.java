package com.zentelio.dragon;

import static com.zentelio.dragon.StartTest.field;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.engine.DialogStage;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.scene.GameDialogStage;
import com.zentelio.dragon.scene.GameEXDialogStage;
import com.zentelio.dragon.scene.GameScene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;


/** Finds the game's buttons and market cards on the stages that take touches and taps their centres. */
final class MarketDriver {
    private MarketDriver() {
    }

    static void startPlaying() {
        StartTest.startPlaying();
        waitForScene(GameScene.class);
    }

    /** Pays the player as the game's rewards do; a level-up's reward dialog is closed with BACK. */
    static void grant(long coins, long diamonds, long experience) {
        int level = ItemManager.getInstance().getLevelFromExperience();
        ItemManager.getInstance().addAll(coins, 0, diamonds, experience);
        StartTest.run(800);
        if (ItemManager.getInstance().getLevelFromExperience() != level) {
            GameDriver.back();
            StartTest.run(500);
        }
    }

    static TinyDragon game() {
        return DoodleHelper.getInstance().getTinyDragon();
    }

    static Scene scene() {
        return game().getCurrentScene();
    }

    /** Runs frames until the scene of this class shows and has faded in. */
    @SuppressWarnings("unchecked")
    static <T extends Scene> T waitForScene(Class<T> type) {
        for (int i = 0; i < 100; i++) {
            Scene scene = scene();
            if (type.isInstance(scene) && ready(scene)) {
                StartTest.run(200);
                return (T) scene;
            }
            StartTest.run(100);
        }
        fail("scene " + type.getSimpleName() + " not reached; at " + scene());
        return null;
    }

    /** Taps the touchable button with this id on the topmost stage that has one. */
    static void tap(int uniqueId) {
        tapActor(actor -> actor instanceof ButtonActor && ((ButtonActor) actor).unique_id == uniqueId,
                "button " + uniqueId);
    }

    /** Taps this actor once it is shown and touchable on a stage that takes touches. */
    static void tap(Actor actor) {
        tapActor(a -> a == actor, "actor " + actor);
    }

    /** Taps the market card of this name, scrolling its row until the card is in view. */
    static void tapItem(String name) {
        tapCard(item -> name.equals(item.name), "card " + name);
    }

    static void tapItem(int trueIndex) {
        tapCard(item -> item.true_index == trueIndex, "card #" + trueIndex);
    }

    /** Taps the card at this place in its row (islands have no names). */
    static void tapCardAt(int place) {
        tapCard(item -> item.unique_id == place, "card at " + place);
    }

    private static void tapCard(Predicate<MarketItemSprite> which, String what) {
        for (int i = 0; i < 20; i++) {
            Actor card = find(actor -> actor instanceof MarketItemSprite && which.test((MarketItemSprite) actor));
            if (card == null) {
                StartTest.run(100);
                continue;
            }
            ScrollHGroup row = (ScrollHGroup) card.parent;
            float[] centre = centre(card);
            if (centre[0] < row.bound.x + 60) {
                scroll(row, Math.min(400, row.bound.x + 300 - centre[0]));
            } else if (centre[0] > row.bound.x + row.bound.width - 60) {
                scroll(row, Math.max(-400, row.bound.x + row.bound.width - 300 - centre[0]));
            } else {
                tapActor(actor -> actor == card, what);
                return;
            }
        }
        fail(what + " not found in view");
    }

    /** Drags the row by dx and holds before lifting, so no fling follows. */
    private static void scroll(ScrollHGroup row, float dx) {
        float y = row.bound.y + row.bound.height / 2;
        GameDriver.touch(MotionEvent.ACTION_DOWN, 400, y);
        for (int i = 1; i <= 10; i++) {
            StartTest.run(50);
            GameDriver.touch(MotionEvent.ACTION_MOVE, 400 + dx * i / 10, y);
        }
        for (int i = 0; i < 6; i++) {
            StartTest.run(50);
            GameDriver.touch(MotionEvent.ACTION_MOVE, 400 + dx, y);
        }
        GameDriver.touch(MotionEvent.ACTION_UP, 400 + dx, y);
        StartTest.run(1500);
    }

    private static void tapActor(Predicate<Actor> which, String what) {
        for (int i = 0; i < 50; i++) {
            Actor actor = find(which);
            if (actor != null && still(actor)) {
                float[] world = centre(actor);
                GameDriver.tap(world[0], world[1]);
                return;
            }
            StartTest.run(100);
        }
        fail(what + " not found on the stages that take touches; scene " + scene());
    }

    /** The actor's centre in the 800x480 world (y up), through its parents and its stage's camera. */
    static float[] centre(Actor actor) {
        float x = actor.width / 2;
        float y = actor.height / 2;
        Stage stage = actor.stage;
        for (Actor a = actor; a != null; a = a.parent) {
            float localX = (x - a.originX) * a.scaleX;
            float localY = (y - a.originY) * a.scaleY;
            if (a.rotation != 0) {
                double radians = Math.toRadians(a.rotation);
                float rotatedX = (float) (localX * Math.cos(radians) - localY * Math.sin(radians));
                localY = (float) (localX * Math.sin(radians) + localY * Math.cos(radians));
                localX = rotatedX;
            }
            x = localX + a.originX + a.x;
            y = localY + a.originY + a.y;
            if (a.parent instanceof ScrollHGroup) {
                x += ((ScrollHGroup) a.parent).getRelativeX();
                y += ((ScrollHGroup) a.parent).getRelativeY();
            }
        }
        if (stage instanceof IDialog) {
            x += 400;
            y += 240;
        }
        Vector3 window = new Vector3().set(x, y, 0);
        stage.getCamera().project(window);
        return new float[] {window.x * 800f / Gdx.graphics.getWidth(), window.y * 480f / Gdx.graphics.getHeight()};
    }

    /** The first actor that matches, on the stages from the one on top down, shown and touchable all the way up. */
    static Actor find(Predicate<Actor> which) {
        for (Stage stage : inputStages()) {
            Actor actor = find(stage.getActors(), which);
            if (actor != null) {
                return actor;
            }
        }
        return null;
    }

    private static Actor find(List<Actor> actors, Predicate<Actor> which) {
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor actor = actors.get(i);
            if (!actor.visible || !actor.touchable) {
                continue;
            }
            if (which.test(actor)) {
                return actor;
            }
            if (actor instanceof Group) {
                Actor inner = find(((Group) actor).getActors(), which);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The stages a touch reaches now, in the order the game offers it to them. */
    static List<Stage> inputStages() {
        List<Stage> stages = new ArrayList<Stage>();
        Stage top = topDialog(field(game(), "dialog_stage"));
        if (top != null) {
            stages.add(top);
            return stages;
        }
        Scene scene = scene();
        if (!ready(scene)) {
            return stages;
        }
        List<Stage> list = field(scene, "stage_list");
        for (int i = list.size() - 1; i >= 0; i--) {
            Stage stage = list.get(i);
            if (!stage.visible) {
                continue;
            }
            Stage dialog = topDialog(stage);
            if (dialog != null) {
                stages.add(dialog);
                return stages;
            }
            stages.add(stage);
        }
        return stages;
    }

    /** The dialog on top of a dialog stack, or null. */
    static IDialog topDialog(Stage stage) {
        if (!(stage instanceof DialogStage || stage instanceof GameDialogStage || stage instanceof GameEXDialogStage)) {
            return null;
        }
        Object[] stack = field(stage, "dialog_stack");
        int top = field(stage, "stack_top");
        if (top < 1) {
            return null;
        }
        return (IDialog) stack[top - 1];
    }

    private static boolean ready(Scene scene) {
        float alpha = field(scene, "leave_alpha");
        boolean leaving = field(scene, "leave_scene");
        return alpha == 0 && !leaving;
    }

    /** No action runs on the actor or its parents, so it sits where it will be hit; a dialog is fully open. */
    private static boolean still(Actor actor) {
        if (actor.stage instanceof IDialog) {
            float scale = field(actor.stage, "scale");
            boolean dismissing = field(actor.stage, "dismissing");
            if (scale != 1f || dismissing) {
                return false;
            }
        }
        for (Actor a = actor; a != null; a = a.parent) {
            List<?> actions = field(a, "actions");
            if (!actions.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
