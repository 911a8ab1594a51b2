// Stand-in for the engine's life-cycle listener (libGDX fork).
package com.badlogic.gdx;

public interface ApplicationListener {
    public void create();

    public void resize(int width, int height);

    public void render();

    public void pause();

    public void resume();

    public void dispose();
}
