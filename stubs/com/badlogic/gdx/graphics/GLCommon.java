// Stand-in for the engine's GL interface (libGDX fork), only the calls the game makes.
package com.badlogic.gdx.graphics;

import java.nio.IntBuffer;

public interface GLCommon {
    public void glClearColor(float red, float green, float blue, float alpha);

    public void glClear(int mask);

    public void glEnable(int cap);

    public void glDisable(int cap);

    public void glBlendFunc(int sfactor, int dfactor);

    public void glGenTextures(int n, IntBuffer textures);

    public void glDeleteTextures(int n, IntBuffer textures);

    public void glBindTexture(int target, int texture);

    public void glTexParameterf(int target, int pname, float param);
}
