// Stand-in for the engine's Android host (libGDX fork): an Activity that runs the game loop on the
// main looper and turns the View's touches and the Activity's keys into InputProcessor calls.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

/**
 * Unlike libGDX, which renders on a GLSurfaceView's own thread, this stub runs frames on the main
 * looper about every 16 ms, and its GL calls reach AndroidGL10.
 */
public class AndroidApplication extends Activity implements Application {
    private static final long FRAME_MILLIS = 16;

    protected ApplicationListener listener;
    protected Graphics graphics;
    protected Input input;
    protected View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> runnables = new ArrayList<Runnable>();
    private final ArrayList<Runnable> executedRunnables = new ArrayList<Runnable>();
    private boolean running = false;
    private boolean firstResume = true;
    private long lastFrameTime;
    private int lastWidth = -1, lastHeight = -1;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, FRAME_MILLIS);
            renderFrame();
        }
    };

    /** Sets up Gdx.*, shows the game's View and creates the game; frames start with onResume. */
    public void initialize(ApplicationListener listener, boolean useGL2IfAvailable) {
        this.listener = listener;
        view = new GameView(this);
        graphics = new Graphics(view, useGL2IfAvailable);
        input = new Input(view);
        Gdx.app = this;
        Gdx.activity = this;
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.files = new Files();
        Gdx.gl = new AndroidGL10();
        setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        listener.create();
    }

    private void renderFrame() {
        // Frames start once the View has been laid out, so that resize gets its real size.
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        long time = SystemClock.uptimeMillis();
        graphics.setDeltaTime((time - lastFrameTime) / 1000f);
        lastFrameTime = time;

        // libGDX calls resize from its surface callbacks; here it comes on the first laid-out
        // frame and whenever the View's size changes.
        if (width != lastWidth || height != lastHeight) {
            lastWidth = width;
            lastHeight = height;
            listener.resize(width, height);
        }

        synchronized (runnables) {
            executedRunnables.clear();
            executedRunnables.addAll(runnables);
            runnables.clear();
        }
        for (int i = 0; i < executedRunnables.size(); i++) {
            executedRunnables.get(i).run();
        }

        listener.render();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener == null) {
            return;
        }
        if (!firstResume) {
            listener.resume();
        }
        firstResume = false;
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        if (listener != null) {
            running = false;
            handler.removeCallbacks(frame);
            listener.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InputProcessor processor = input == null ? null : input.getInputProcessor();
        if (processor != null && event.getUnicodeChar() != 0) {
            processor.keyTyped((char) event.getUnicodeChar());
        }
        // BACK belongs to the game: it must not finish the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        InputProcessor processor = input == null ? null : input.getInputProcessor();
        if (processor != null) {
            processor.keyUp(keyCode);
        }
        // libGDX lets BACK finish the Activity unless the game asks to catch it; this stub always
        // consumes it, on key down and key up alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Text that the soft keyboard commits arrives as one event with several characters. */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        InputProcessor processor = input == null ? null : input.getInputProcessor();
        String characters = event.getCharacters();
        if (processor != null && characters != null) {
            for (int i = 0; i < characters.length(); i++) {
                processor.keyTyped(characters.charAt(i));
            }
            return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public void log(String tag, String message) {
        // libGDX sends log and error to Android's Log; this stub prints them to standard output
        // and standard error instead.
        System.out.println(tag + ": " + message);
    }

    @Override
    public void error(String tag, String message) {
        System.err.println(tag + ": " + message);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public Preferences getPreferences(String name) {
        return new Preferences(getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** The game's surface: hands every touch to the input processor in screen pixels, y down. */
    class GameView extends View {
        GameView(Context context) {
            super(context);
        }

        /** Lets the soft keyboard attach; it then sends what is typed as key events. */
        @Override
        public boolean onCheckIsTextEditor() {
            return true;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            return new BaseInputConnection(this, false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            InputProcessor processor = input.getInputProcessor();
            if (processor == null) {
                return true;
            }
            int index = event.getActionIndex();
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dispatch(processor, event, index, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dispatch(processor, event, index, 1);
                break;
            case MotionEvent.ACTION_UP:
                dispatch(processor, event, index, 2);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dispatch(processor, event, index, 3);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    dispatch(processor, event, i, 4);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dispatch(processor, event, 0, 5);
                break;
            default:
                break;
            }
            return true;
        }

        private void dispatch(InputProcessor processor, MotionEvent event, int index, int action) {
            processor.dispatchTouchEvent((int) event.getX(index), (int) event.getY(index), action,
                    event.getPointerId(index));
        }
    }
}
