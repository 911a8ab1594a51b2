// Stand-in for the libGDX fork's MoveTo action: moves the target to x, y over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class MoveTo extends AnimationAction {
    private static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
        @Override
        protected MoveTo newObject() {
            return new MoveTo();
        }
    };

    protected float x;
    protected float y;
    protected float startX;
    protected float startY;

    public static MoveTo $(float x, float y, float duration) {
        MoveTo action = pool.obtain();
        action.start(duration);
        action.x = x;
        action.y = y;
        return action;
    }

    @Override
    protected void begin() {
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float alpha) {
        target.x = startX + (x - startX) * alpha;
        target.y = startY + (y - startY) * alpha;
    }

    @Override
    public void finish() {
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(x, y, duration);
    }
}
