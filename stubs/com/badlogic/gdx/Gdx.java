// Stand-in for the engine's static access point (libGDX fork): set by AndroidApplication.initialize.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
    public static Application app;
    public static AndroidApplication activity;
    public static Graphics graphics;
    public static Input input;
    public static Files files;
    public static GLCommon gl;
}
