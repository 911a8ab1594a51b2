// Stand-in for the libGDX fork's ScissorStack: window-space clip rectangles, nested by
// intersection. Nothing is drawn, so no GL scissor is set.
package com.badlogic.gdx.scenes.scene2d.ui.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScissorStack {
    private static final ArrayList<Rectangle> scissors = new ArrayList<Rectangle>();
    private static final Vector3 tmp = new Vector3();

    /** Projects area, in the batch transform's space, to window pixels. */
    public static void calculateScissors(Camera camera, Matrix4 batchTransform, Rectangle area,
            Rectangle scissor) {
        tmp.set(area.x, area.y, 0).mul(batchTransform);
        camera.project(tmp);
        scissor.x = tmp.x;
        scissor.y = tmp.y;
        tmp.set(area.x + area.width, area.y + area.height, 0).mul(batchTransform);
        camera.project(tmp);
        scissor.width = tmp.x - scissor.x;
        scissor.height = tmp.y - scissor.y;
    }

    /** Pushes the scissor cut down to the one below it; false when nothing is left to draw. */
    public static boolean pushScissors(Rectangle scissor) {
        if (!scissors.isEmpty()) {
            Rectangle parent = scissors.get(scissors.size() - 1);
            float minX = Math.max(parent.x, scissor.x);
            float maxX = Math.min(parent.x + parent.width, scissor.x + scissor.width);
            float minY = Math.max(parent.y, scissor.y);
            float maxY = Math.min(parent.y + parent.height, scissor.y + scissor.height);
            if (maxX - minX < 1 || maxY - minY < 1) {
                return false;
            }
            scissor.x = minX;
            scissor.y = minY;
            scissor.width = maxX - minX;
            scissor.height = maxY - minY;
        }
        scissors.add(scissor);
        return true;
    }

    public static Rectangle popScissors() {
        return scissors.remove(scissors.size() - 1);
    }
}
