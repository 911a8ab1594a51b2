// Stand-in for the engine's file handle (libGDX fork): an internal file is an Android asset.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
    private final String path;

    public FileHandle(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }

    public InputStream read() {
        try {
            return Gdx.activity.getAssets().open(path);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
