// Stand-in for the engine's input module (libGDX fork): the input processor and the soft keyboard.
package com.badlogic.gdx;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * libGDX's Input is an interface with many polling methods; this class keeps only three calls.
 */
public class Input {
    public static class Keys {
        public static final int BACK = 4;
    }

    private final View view;
    private InputProcessor processor;

    public Input(View view) {
        this.view = view;
    }

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public void setOnscreenKeyboardVisible(boolean visible) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            view.requestFocus();
            manager.showSoftInput(view, 0);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
