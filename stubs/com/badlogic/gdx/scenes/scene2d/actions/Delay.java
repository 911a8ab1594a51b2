// Stand-in for the libGDX fork's Delay action: waits a duration in seconds, then runs its action
// on the target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action {
    private static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100) {
        @Override
        protected Delay newObject() {
            return new Delay();
        }
    };

    protected Action action;
    protected Actor target;
    protected float duration;
    protected float taken;
    protected boolean started;
    protected boolean done;

    public static Delay $(Action action, float duration) {
        Delay delay = pool.obtain();
        delay.action = action;
        delay.duration = duration;
        delay.taken = 0;
        delay.started = false;
        delay.done = false;
        delay.target = null;
        return delay;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    /** The action takes its target, and so its starting values, once the delay has passed. */
    @Override
    public void act(float delta) {
        if (done) {
            return;
        }
        if (!started) {
            taken += delta;
            if (taken < duration) {
                return;
            }
            started = true;
            action.setTarget(target);
            delta = taken - duration;
        }
        action.act(delta);
        if (action.isDone()) {
            done = true;
            callActionCompletedListener();
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void finish() {
        action.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(action.copy(), duration);
    }
}
