// Stand-in for the engine's file access (libGDX fork): internal files come from the assets.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public class Files {
    public FileHandle internal(String path) {
        return new FileHandle(path);
    }
}
