// Stand-in for the libGDX fork's ScaleTo action: scales the target to scaleX, scaleY over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ScaleTo extends AnimationAction {
    private static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100) {
        @Override
        protected ScaleTo newObject() {
            return new ScaleTo();
        }
    };

    protected float scaleX;
    protected float scaleY;
    protected float startScaleX;
    protected float startScaleY;

    public static ScaleTo $(float scaleX, float scaleY, float duration) {
        ScaleTo action = pool.obtain();
        action.start(duration);
        action.scaleX = scaleX;
        action.scaleY = scaleY;
        return action;
    }

    @Override
    protected void begin() {
        startScaleX = target.scaleX;
        startScaleY = target.scaleY;
    }

    @Override
    protected void update(float alpha) {
        target.scaleX = startScaleX + (scaleX - startScaleX) * alpha;
        target.scaleY = startScaleY + (scaleY - startScaleY) * alpha;
    }

    @Override
    public void finish() {
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(scaleX, scaleY, duration);
    }
}
