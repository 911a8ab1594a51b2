// Stand-in for the engine's Android GL binding (libGDX fork): draws nothing, hands out unique texture ids.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL10;

import java.nio.IntBuffer;

/**
 * Unlike real GL ES, every call but glGenTextures does nothing; ids count up from 1, never reused.
 */
public class AndroidGL10 implements GL10 {
    private int lastTextureId = 0;

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }

    public void glEnable(int cap) {
    }

    public void glDisable(int cap) {
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public synchronized void glGenTextures(int n, IntBuffer textures) {
        int position = textures.position();
        for (int i = 0; i < n; i++) {
            textures.put(position + i, ++lastTextureId);
        }
    }

    public void glDeleteTextures(int n, IntBuffer textures) {
    }

    public void glBindTexture(int target, int texture) {
    }

    public void glTexParameterf(int target, int pname, float param) {
    }
}
