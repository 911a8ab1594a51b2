// Stand-in for the libGDX fork's FadeTo action: takes the target's colour alpha to a value over a
// duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class FadeTo extends AnimationAction {
    private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
        @Override
        protected FadeTo newObject() {
            return new FadeTo();
        }
    };

    protected float alpha;
    protected float startAlpha;

    public static FadeTo $(float alpha, float duration) {
        FadeTo action = pool.obtain();
        action.start(duration);
        action.alpha = alpha;
        return action;
    }

    @Override
    protected void begin() {
        startAlpha = target.color.a;
    }

    @Override
    protected void update(float fraction) {
        target.color.a = startAlpha + (alpha - startAlpha) * fraction;
    }

    @Override
    public void finish() {
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(alpha, duration);
    }
}
