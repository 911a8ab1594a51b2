package com.zentelio.dragon;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;

/** Drives the running game as a player would: touches on its View in world coordinates, keys. */
final class GameDriver {
    private GameDriver() {
    }

    static View view() {
        return Gdx.activity.findViewById(android.R.id.content) == null ? null
                : ((android.view.ViewGroup) Gdx.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Screen pixels of a point in the 800x480 world (y up). */
    static float[] toScreen(float x, float y) {
        View view = view();
        return new float[] {x * view.getWidth() / 800f, (480f - y) * view.getHeight() / 480f};
    }

    static void touch(int action, float x, float y) {
        float[] p = toScreen(x, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at a world point, then frames enough for the game to answer it. */
    static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        StartTest.run(100);
        touch(MotionEvent.ACTION_UP, x, y);
        StartTest.run(500);
    }

    /** A drag from one world point to another in a few moves. */
    static void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            StartTest.run(50);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        StartTest.run(500);
    }

    static void back() {
        Gdx.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Gdx.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartTest.run(500);
    }
}
