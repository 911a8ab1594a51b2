// Stand-in for the engine's application interface (libGDX fork).
package com.badlogic.gdx;

public interface Application {
    public void log(String tag, String message);

    public void error(String tag, String message);

    /** Runs the runnable on the game thread before the next frame is rendered. */
    public void postRunnable(Runnable runnable);

    public Preferences getPreferences(String name);

    public void exit();
}
