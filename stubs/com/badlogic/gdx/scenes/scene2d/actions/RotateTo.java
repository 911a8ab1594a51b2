// Stand-in for the libGDX fork's RotateTo action: turns the target to a rotation over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RotateTo extends AnimationAction {
    private static final ActionResetingPool<RotateTo> pool = new ActionResetingPool<RotateTo>(4, 100) {
        @Override
        protected RotateTo newObject() {
            return new RotateTo();
        }
    };

    protected float rotation;
    protected float startRotation;

    public static RotateTo $(float rotation, float duration) {
        RotateTo action = pool.obtain();
        action.start(duration);
        action.rotation = rotation;
        return action;
    }

    @Override
    protected void begin() {
        startRotation = target.rotation;
    }

    @Override
    protected void update(float alpha) {
        target.rotation = startRotation + (rotation - startRotation) * alpha;
    }

    @Override
    public void finish() {
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(rotation, duration);
    }
}
