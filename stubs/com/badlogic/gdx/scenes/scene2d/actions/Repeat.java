// Stand-in for the libGDX fork's Repeat action: runs a fresh copy of its action a number of times.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Repeat extends Action {
    private static final ActionResetingPool<Repeat> pool = new ActionResetingPool<Repeat>(4, 100) {
        @Override
        protected Repeat newObject() {
            return new Repeat();
        }
    };

    protected Action action;
    protected Action current;
    protected Actor target;
    protected int times;
    protected int finishedTimes;

    public static Repeat $(Action action, int times) {
        Repeat repeat = pool.obtain();
        repeat.action = action;
        repeat.times = times;
        repeat.finishedTimes = 0;
        repeat.current = null;
        repeat.target = null;
        return repeat;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void act(float delta) {
        if (isDone()) {
            return;
        }
        if (current == null) {
            current = action.copy();
            current.setTarget(target);
        }
        current.act(delta);
        if (current.isDone()) {
            current.finish();
            current = null;
            finishedTimes++;
            if (isDone()) {
                callActionCompletedListener();
            }
        }
    }

    @Override
    public boolean isDone() {
        return finishedTimes >= times;
    }

    @Override
    public void finish() {
        if (current != null) {
            current.finish();
            current = null;
        }
        action.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(action.copy(), times);
    }
}
