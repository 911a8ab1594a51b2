// Stand-in for the engine's graphics module (libGDX fork): the size of the game's View and the frame time.
package com.badlogic.gdx;

import android.view.View;

public class Graphics {
    private final View view;
    private final boolean useGL20;
    private float deltaTime;

    public Graphics(View view, boolean useGL20) {
        this.view = view;
        this.useGL20 = useGL20;
    }

    /** Width of the game's View in pixels, the display's width until it has been laid out. */
    public int getWidth() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Seconds between the start of the last frame and the start of this one. */
    public float getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(float deltaTime) {
        this.deltaTime = deltaTime;
    }

    public boolean isGL20Available() {
        return useGL20;
    }
}
