package com.zentelio.dragon;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.dialog.DialogBreed;
import com.zentelio.dragon.dialog.DialogReward;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollHVGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.scene.GameActorStage;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.uglysprite.TutorialImage;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Drives the island as a player would: finds actors on the game's stages and taps them. */
final class IslandDriver {
    private IslandDriver() {
    }

    /**
     * Opens the game's database before the start and writes a saved player with the game's own
     * table class, as a session before would have left it; the caller adds the island's rows.
     */
    static void savePlayer(long experience, long money, long diamond, String island_owned) {
        DataBase.onCreate(RuntimeEnvironment.getApplication());
        TableUser.create("saved", experience, money, diamond, 100, 0, island_owned, new int[9], 0);
    }

    /** A saved item row of this level on island 0, built long ago and collected just now. */
    static long saveItem(String name, int type, int level, int row, int col) {
        long id = TableItem.create(0, name, type, row, col);
        TableItem.updateLevel(id, level, System.currentTimeMillis() - 86400000L);
        TableItem.updateCollectTime(id, System.currentTimeMillis(), 0);
        return id;
    }

    /**
     * A saved player on level 1 with two built basic habitats (rows 16, cols 16 and 22), a grown
     * Velociraptor (type 180) living in the first, and the incubation building; returns the
     * ids of the incubation building and the first habitat.
     */
    static long[] saveHabitatsWithDragon() {
        return saveHabitatsWithDragon(0);
    }

    static long[] saveHabitatsWithDragon(long experience) {
        savePlayer(experience, 5000, 10, "0");
        long incubator = saveItem("begg", 10, 0, 21, 21);
        long habitat = saveItem("nor0", 5, 1, 16, 16);
        saveItem("nor0", 5, 1, 16, 22);
        TableDragon.create(0, 180, "Rex", 0, 0, 0, habitat);
        return new long[] {incubator, habitat};
    }

    /** The saved dragon's row in SQLite, or null when it has none. */
    static CCDragon dragonRow(long dragon_id) {
        CCDragonList rows = TableDragon.loadAll(scene().getCurrentIslandIndex());
        for (int i = 0; i < rows.getDragonCount(); i++) {
            if (rows.getDragon(i).getDragonId() == dragon_id) {
                return rows.getDragon(i);
            }
        }
        return null;
    }

    /** Starts offline with the tutorial recorded as done (GamePreferences' TUTORIAL_STEP -1). */
    static GameScene startPlaying() {
        return startAtTutorialStep(-1);
    }

    /**
     * Starts offline with the tutorial recorded at this step, as the game saves it, and its later
     * prompts (steps 101 and 121) recorded as given.
     */
    static GameScene startAtTutorialStep(int step) {
        StartTest.startPlaying(step);
        return scene();
    }

    static GameScene scene() {
        return DoodleHelper.getInstance().getGameScene();
    }

    /** Places what a market sold with this leaveScene code (102 habitat, 103 building) and confirms it. */
    static ItemActor place(int code, String name) {
        DoodleHelper.getInstance().getTinyDragon().leaveScene(code, name);
        StartTest.run(1000);
        tapButton(scene().getUIStage(), 1);
        takeRewards();
        return (ItemActor) scene().getFocusActor();
    }

    /** The island's first item of this name. */
    static ItemActor item(String name) {
        for (Actor a : scene().getActorStage().getActors()) {
            if (a instanceof ItemActor && name.equals(a.name)) {
                return (ItemActor) a;
            }
        }
        throw new AssertionError("no " + name + " on the island");
    }

    /** The saved basic habitat at row 16 and this column. */
    static ItemActor habitat(int col) {
        for (Actor a : scene().getActorStage().getActors()) {
            if (a instanceof ItemActor && a.name.startsWith("nor") && ((ItemActor) a).col == col) {
                return (ItemActor) a;
            }
        }
        throw new AssertionError("no habitat at column " + col);
    }

    /** The item of this name whose tap point lies nearest the middle of the screen. */
    static ItemActor nearest(String name) {
        ItemActor best = null;
        float best_distance = Float.MAX_VALUE;
        for (Actor a : scene().getActorStage().getActors()) {
            if (a instanceof ItemActor && name.equals(a.name) && ((ItemActor) a).getItemInstance() != null) {
                float[] p;
                try {
                    p = world(a);
                } catch (AssertionError covered) {
                    continue;
                }
                float distance = Math.abs(p[0] - 400) + Math.abs(p[1] - 240);
                if (distance < best_distance) {
                    best = (ItemActor) a;
                    best_distance = distance;
                }
            }
        }
        return best;
    }

    /** The item's row in SQLite, or null when it has none. */
    static CCItem row(long item_id) {
        CCItemList rows = TableItem.loadAll(scene().getCurrentIslandIndex());
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getItemId() == item_id) {
                return rows.getItem(i);
            }
        }
        return null;
    }

    /** The actor's centre, or a point of it that the stage's hit test gives to it, in world pixels. */
    static float[] world(Actor actor) {
        float x = 0, y = 0;
        for (Actor a = actor; a != null && a.parent != null; a = a.parent) {
            x += a.x;
            y += a.y;
            if (a.parent instanceof ScrollVGroup) {
                x += ((ScrollVGroup) a.parent).getRelativeX();
                y += ((ScrollVGroup) a.parent).getRelativeY();
            } else if (a.parent instanceof ScrollHVGroup) {
                y += ((ScrollHVGroup) a.parent).getRelativeY();
            }
        }
        float[] p = inside(actor, x, y);
        if (actor.stage instanceof IDialog) { // a dialog's actors sit about the screen's middle
            p[0] += 400;
            p[1] += 240;
        }
        OrthographicCamera camera = actor.stage.getCamera();
        return new float[] {(p[0] - camera.position.x) / camera.zoom + 400,
            (p[1] - camera.position.y) / camera.zoom + 240};
    }

    /**
     * A point of the actor (stage coordinates) that no actor above it on its stage takes, with 5
     * pixels around it taken by the actor too, so the rounding of a touch cannot miss it.
     */
    private static float[] inside(Actor actor, float x, float y) {
        if (!(actor.stage instanceof GameActorStage)) {
            return new float[] {x + actor.width / 2, y + actor.height / 2};
        }
        List<Actor> actors = actor.stage.getActors();
        for (float py = y + actor.height - 5; py > y; py -= 4) {
            for (float px = x + 5; px < x + actor.width; px += 4) {
                if (topAt(actors, px, py) == actor && topAt(actors, px - 5, py - 5) == actor
                        && topAt(actors, px + 5, py - 5) == actor && topAt(actors, px - 5, py + 5) == actor
                        && topAt(actors, px + 5, py + 5) == actor) {
                    return new float[] {px, py};
                }
            }
        }
        throw new AssertionError("no free point on " + actor.name);
    }

    private static Actor topAt(List<Actor> actors, float x, float y) {
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor a = actors.get(i);
            if (a.visible && a.touchable && a.hit(x, y) != null) {
                return a;
            }
        }
        return null;
    }

    /** Two fingers at distance from about (x, y) of the world, moved apart to distance to. */
    static void pinch(float x, float y, float from, float to) {
        long down = SystemClock.uptimeMillis();
        fingers(down, MotionEvent.ACTION_DOWN, 1, x, y, from);
        fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y,
                from);
        for (int i = 1; i <= 5; i++) {
            StartTest.run(50);
            fingers(down, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 5);
        }
        fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to);
        fingers(down, MotionEvent.ACTION_UP, 1, x, y, to);
        StartTest.run(500);
    }

    private static void fingers(long down, int action, int count, float x, float y, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            float[] p = GameDriver.toScreen(x + (i == 0 ? -distance : distance) / 2, y);
            coords[i].x = p[0];
            coords[i].y = p[1];
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        GameDriver.view().dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(Actor actor) {
        if (actor.stage instanceof IDialog) {
            StartTest.run(350); // a dialog takes touches once it has opened (300 ms)
        }
        float[] p = world(actor);
        if (p[0] < 0 || p[0] > 800 || p[1] < 0 || p[1] > 480) {
            throw new AssertionError(actor + " is off the screen");
        }
        GameDriver.tap(p[0], p[1]);
    }

    /** The first actor of the class in the group's tree, depth first. */
    static <T extends Actor> T find(List<Actor> actors, Class<T> type) {
        for (Actor a : actors) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
            if (a instanceof Group) {
                T found = find(((Group) a).getActors(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every actor of the class in the tree, in the order they were added. */
    static <T extends Actor> List<T> all(List<Actor> actors, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Actor a : actors) {
            if (type.isInstance(a)) {
                found.add(type.cast(a));
            }
            if (a instanceof Group) {
                found.addAll(all(((Group) a).getActors(), type));
            }
        }
        return found;
    }

    /** The dialog on top of the game's own dialog stage (rewards, settings, islands, exit), or null. */
    static IDialog popped() {
        return MarketDriver.topDialog(StartTest.field(DoodleHelper.getInstance().getTinyDragon(), "dialog_stage"));
    }

    /** Takes every reward dialog on screen with its OK button; returns the last one taken. */
    static DialogReward takeRewards() {
        DialogReward last = null;
        StartTest.run(300);
        while (popped() instanceof DialogReward) {
            last = (DialogReward) popped();
            tap(placedAt(last, 430, 17));
            StartTest.run(300);
        }
        return last;
    }

    /** The dialog's actor that its code placed at (x, y) of the 800x480 screen. */
    static Actor placedAt(IDialog dialog, float x, float y) {
        for (Actor a : all(dialog.getActors(), Actor.class)) {
            if (a.x == x - 400 && a.y == y - 240) {
                return a;
            }
        }
        throw new AssertionError("nothing placed at " + x + "," + y);
    }

    /** The visible button with this unique id in the stage's tree, once it has come to rest. */
    static ButtonActor button(Stage stage, int id) {
        float last_y = Float.NaN;
        for (int i = 0; i < 30; i++) {
            ButtonActor b = button(stage.getActors(), id);
            if (b != null && b.y == last_y) {
                return b;
            }
            last_y = b == null ? Float.NaN : b.y;
            StartTest.run(100);
        }
        throw new AssertionError("no button " + id);
    }

    private static ButtonActor button(List<Actor> actors, int id) {
        for (Actor a : actors) {
            if (a instanceof ButtonActor && ((ButtonActor) a).unique_id == id && a.visible) {
                return (ButtonActor) a;
            }
            if (a instanceof Group && a.visible) {
                ButtonActor found = button(((Group) a).getActors(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapButton(Stage stage, int id) {
        tap(button(stage, id));
    }

    /**
     * One move of a new player who follows the tutorial: takes a reward, places a dino where the
     * text says, plants turnips, breeds the pair, confirms a placing or a speed-up, or taps what
     * the pointer points at; with no pointer, taps the island's own arrow or empty ground.
     */
    static void followTutorial() {
        GameScene scene = scene();
        int step = DoodleHelper.getInstance().getTutorialStep();
        TutorialImage pointer = pointer();
        if (popped() instanceof DialogReward) {
            takeRewards();
        } else if (step == 15 || step == 48) { // "Move your dino into its habitat."
            tap(item(step == 15 ? "nor0" : "fir0"));
        } else if (step == 26) { // the farm's first crop, turnips
            tap(all(((Stage) scene.getDialogStage().getDialogOnTop()).getActors(), ScrollHGroup.ItemObject.class).get(0));
        } else if (step == 58) { // the first dino on the left, the second on the right, breed
            DialogBreed breed = (DialogBreed) scene.getExDialogStage().getDialogOnTop();
            List<DialogBreed.BreedItem> rows = all(breed.getActors(), DialogBreed.BreedItem.class);
            tap(rows.get(0));
            tap(rows.get(3));
            tap(placedAt(breed, 333, 362));
        } else if ((Integer) StartTest.field(scene, "game_state") == 1) { // placing: confirm the spot
            tapButton(scene.getUIStage(), 1);
        } else if (pointer == null && MarketDriver.inputStages().get(0) instanceof DialogWarning) { // speed-up: yes
            tapButton(MarketDriver.inputStages().get(0), 203);
        } else if (pointer != null && pointer.attach_actor instanceof ScrollHGroup) { // the market card below it
            for (Actor card : ((ScrollHGroup) pointer.attach_actor).getActors()) {
                float x = card.x + ((ScrollHGroup) pointer.attach_actor).getRelativeX() + pointer.attach_actor.x;
                if (pointer.x + pointer.width / 2 >= x && pointer.x + pointer.width / 2 <= x + card.width) {
                    MarketDriver.tap(card);
                    break;
                }
            }
        } else if (pointer != null) {
            if (pointer.attach_actor.stage instanceof GameActorStage) {
                tap(pointer.attach_actor);
            } else {
                MarketDriver.tap(pointer.attach_actor);
            }
        } else {
            TutorialImage arrow = StartTest.field(scene, "tutorial_image");
            float[] p = arrow != null && arrow.visible ? MarketDriver.centre(arrow) : emptyGround();
            GameDriver.tap(p[0], p[1]);
        }
        StartTest.run(1500);
    }

    /** The tutorial's pointer that points at an actor, on the stages that take touches or the scene's own. */
    private static TutorialImage pointer() {
        for (Stage stage : MarketDriver.inputStages()) {
            for (TutorialImage pointer : all(stage.getActors(), TutorialImage.class)) {
                if (pointer.visible && pointer.attach_actor != null) {
                    return pointer;
                }
            }
        }
        try {
            TutorialImage own = StartTest.field(MarketDriver.scene(), "tutorial_image");
            return own != null && own.visible && own.attach_actor != null ? own : null;
        } catch (AssertionError none) {
            return null;
        }
    }

    /** A point of the island, clear of the buttons, that no item takes. */
    private static float[] emptyGround() {
        Stage stage = scene().getActorStage();
        Vector2 v = new Vector2();
        for (float y = 160; y <= 300; y += 20) {
            for (float x = 200; x <= 600; x += 20) {
                float[] screen = GameDriver.toScreen(x, y);
                stage.toStageCoordinates((int) screen[0], (int) screen[1], v);
                if (topAt(stage.getActors(), v.x - 15, v.y - 15) == null && topAt(stage.getActors(), v.x + 15, v.y + 15) == null
                        && topAt(stage.getActors(), v.x, v.y) == null) {
                    return new float[] {x, y};
                }
            }
        }
        throw new AssertionError("no empty ground");
    }
}
