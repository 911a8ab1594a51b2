package com.zentelio.dragon.engine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.robolectric.Robolectric;

/** Sets up Gdx.* through the host Activity, with a game that does nothing; no frame runs. */
public class EngineTestHost {
    public static AndroidApplication start() {
        AndroidApplication activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        activity.initialize(new ApplicationListener() {
            public void create() {
            }

            public void resize(int width, int height) {
            }

            public void render() {
            }

            public void pause() {
            }

            public void resume() {
            }

            public void dispose() {
            }
        }, false);
        return activity;
    }

    /** A touch at point x, y of an 800x480 stage on an 800x480 screen, whose y is down. */
    public static boolean touch(InputProcessor target, int x, int y, int action) {
        return target.dispatchTouchEvent(x, 479 - y, action, 0);
    }

    public static boolean touch(Stage target, int x, int y, int action) {
        return target.dispatchTouchEvent(x, 479 - y, action, 0);
    }
}
