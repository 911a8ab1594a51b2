// Stand-in for the engine fork's gesture detector: turns the touch stream of pointers 0 and 1 (screen
// pixels) into tap counts, long press, pan, fling, pinch and zoom for its listener.
package com.badlogic.gdx.input;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector {
    public interface GestureListener {
        public boolean touchDown(int x, int y, int pointer);

        /** count is 1 for a single tap, 2 for a double tap within the tap interval, and so on. */
        public boolean tap(int x, int y, int count);

        public boolean longPress(int x, int y);

        /** Velocity in pixels per second, y down, of a finger lifted while still moving. */
        public boolean fling(float velocityX, float velocityY);

        public boolean pan(int x, int y, int deltaX, int deltaY);

        public boolean zoom(float originalDistance, float currentDistance);

        public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer,
                Vector2 firstPointer, Vector2 secondPointer);
    }

    private static final int SAMPLES = 10;

    private final int halfTapSquareSize;
    private final long tapCountIntervalMillis;
    private final long longPressMillis;
    private final long maxFlingDelayMillis;
    private final GestureListener listener;
    /**
     * The long press is posted to the Android main looper, so under Robolectric it fires only once
     * that looper's clock is advanced past longPressMillis; libGDX schedules it with its own Timer
     * instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final boolean[] down = new boolean[2];
    private boolean inTapSquare;
    private float tapSquareCenterX, tapSquareCenterY;
    private int tapCount;
    private long lastTapTime;
    private float lastTapX, lastTapY;
    private boolean longPressFired;
    private boolean pinching;
    private final Vector2 pointer1 = new Vector2();
    private final Vector2 pointer2 = new Vector2();
    private final Vector2 initialPointer1 = new Vector2();
    private final Vector2 initialPointer2 = new Vector2();

    private final float[] sampleX = new float[SAMPLES];
    private final float[] sampleY = new float[SAMPLES];
    private final long[] sampleTime = new long[SAMPLES];
    private int sampleCount;
    private int lastX, lastY;

    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (down[0] && inTapSquare && !pinching && !longPressFired) {
                longPressFired = listener.longPress((int) pointer1.x, (int) pointer1.y);
            }
        }
    };

    /**
     * halfTapSquareSize in pixels; tapCountInterval, longPressDuration and maxFlingDelay in seconds.
     */
    public GestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration,
            float maxFlingDelay, GestureListener listener) {
        this.halfTapSquareSize = halfTapSquareSize;
        this.tapCountIntervalMillis = (long) (tapCountInterval * 1000);
        this.longPressMillis = (long) (longPressDuration * 1000);
        this.maxFlingDelayMillis = (long) (maxFlingDelay * 1000);
        this.listener = listener;
    }

    public boolean touchDown(int x, int y, int pointer) {
        if (pointer > 1) {
            return false;
        }
        down[pointer] = true;
        if (pointer == 0) {
            pointer1.set(x, y);
        } else {
            pointer2.set(x, y);
        }
        if (down[0] && down[1]) {
            handler.removeCallbacks(longPressTask);
            inTapSquare = false;
            pinching = true;
            initialPointer1.set(pointer1);
            initialPointer2.set(pointer2);
        } else {
            inTapSquare = true;
            pinching = false;
            longPressFired = false;
            tapSquareCenterX = x;
            tapSquareCenterY = y;
            startTracking(x, y);
            handler.removeCallbacks(longPressTask);
            handler.postDelayed(longPressTask, longPressMillis);
        }
        return listener.touchDown(x, y, pointer);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer > 1 || longPressFired) {
            return false;
        }
        if (pinching) {
            if (pointer == 0) {
                pointer1.set(x, y);
            } else {
                pointer2.set(x, y);
            }
            boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
        }
        pointer1.set(x, y);
        int deltaX = x - lastX;
        int deltaY = y - lastY;
        track(x, y);
        if (inTapSquare && (Math.abs(x - tapSquareCenterX) > halfTapSquareSize
                || Math.abs(y - tapSquareCenterY) > halfTapSquareSize)) {
            inTapSquare = false;
            handler.removeCallbacks(longPressTask);
        }
        if (!inTapSquare) {
            return listener.pan(x, y, deltaX, deltaY);
        }
        return false;
    }

    public boolean touchUp(int x, int y, int pointer) {
        if (pointer > 1) {
            return false;
        }
        down[pointer] = false;
        handler.removeCallbacks(longPressTask);
        if (longPressFired) {
            return false;
        }
        long time = SystemClock.uptimeMillis();
        if (inTapSquare) {
            if (time - lastTapTime > tapCountIntervalMillis
                    || Math.abs(x - lastTapX) > halfTapSquareSize
                    || Math.abs(y - lastTapY) > halfTapSquareSize) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = time;
            lastTapX = x;
            lastTapY = y;
            return listener.tap(x, y, tapCount);
        }
        if (pinching) {
            // The finger left on the screen pans from where it is now.
            pinching = false;
            Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
            pointer1.set(remaining);
            startTracking((int) remaining.x, (int) remaining.y);
            return false;
        }
        // Here maxFlingDelay counts from the last tracked sample, while libGDX counts it from the
        // touch down, so a long drag that ends in a quick flick flings here but not in libGDX.
        if (sampleCount > 1 && time - sampleTime[(sampleCount - 1) % SAMPLES] <= maxFlingDelayMillis) {
            int first = Math.max(0, sampleCount - SAMPLES) % SAMPLES;
            int last = (sampleCount - 1) % SAMPLES;
            float seconds = (sampleTime[last] - sampleTime[first]) / 1000f;
            if (seconds > 0) {
                return listener.fling((sampleX[last] - sampleX[first]) / seconds,
                        (sampleY[last] - sampleY[first]) / seconds);
            }
        }
        return false;
    }

    private void startTracking(int x, int y) {
        sampleCount = 0;
        track(x, y);
    }

    private void track(int x, int y) {
        int i = sampleCount % SAMPLES;
        sampleX[i] = x;
        sampleY[i] = y;
        sampleTime[i] = SystemClock.uptimeMillis();
        sampleCount++;
        lastX = x;
        lastY = y;
    }
}
