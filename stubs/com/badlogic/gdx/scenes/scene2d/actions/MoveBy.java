// Stand-in for the libGDX fork's MoveBy action: moves the target by x, y over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class MoveBy extends AnimationAction {
    private static final ActionResetingPool<MoveBy> pool = new ActionResetingPool<MoveBy>(4, 100) {
        @Override
        protected MoveBy newObject() {
            return new MoveBy();
        }
    };

    protected float x;
    protected float y;
    protected float startX;
    protected float startY;

    public static MoveBy $(float x, float y, float duration) {
        MoveBy action = pool.obtain();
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
        target.x = startX + x * alpha;
        target.y = startY + y * alpha;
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
