// Stand-in for the engine's scaling modes (libGDX fork): fits a source size into a target size.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling {
    /**
     * libGDX's Scaling also has fill, fillX, fillY, stretchX and stretchY; this stub has only
     * three modes.
     */
    fit, stretch, none;

    private static final Vector2 temp = new Vector2();

    public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        switch (this) {
        case fit: {
            float targetRatio = targetHeight / targetWidth;
            float sourceRatio = sourceHeight / sourceWidth;
            float scale = targetRatio > sourceRatio ? targetWidth / sourceWidth : targetHeight / sourceHeight;
            temp.set(sourceWidth * scale, sourceHeight * scale);
            break;
        }
        case stretch:
            temp.set(targetWidth, targetHeight);
            break;
        default:
            temp.set(sourceWidth, sourceHeight);
            break;
        }
        return temp;
    }
}
