// Stand-in for the libGDX fork's timed action base: runs over a duration in seconds on one target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class AnimationAction extends Action {
    protected Actor target;
    protected float duration;
    protected float taken;
    protected boolean done;

    protected void start(float duration) {
        this.duration = duration;
        taken = 0;
        done = false;
        target = null;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
        begin();
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        if (done) {
            return;
        }
        taken += delta;
        float alpha = 1;
        if (taken >= duration) {
            done = true;
        } else {
            alpha = taken / duration;
        }
        update(alpha);
        if (done) {
            callActionCompletedListener();
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /** Takes the target's starting values. */
    protected abstract void begin();

    /** Sets the target's values at the given fraction (0 to 1) of the duration. */
    protected abstract void update(float alpha);
}
