// Stand-in for the libGDX fork's Parallel action: runs its actions together on the target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class Parallel extends Action {
    private static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100) {
        @Override
        protected Parallel newObject() {
            return new Parallel();
        }
    };

    protected final ArrayList<Action> actions = new ArrayList<Action>();
    protected Actor target;
    protected boolean done;

    public static Parallel $(Action... actions) {
        Parallel parallel = pool.obtain();
        parallel.actions.clear();
        for (Action action : actions) {
            parallel.actions.add(action);
        }
        parallel.target = null;
        parallel.done = false;
        return parallel;
    }

    @Override
    public void setTarget(Actor actor) {
        target = actor;
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setTarget(actor);
        }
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
        boolean allDone = true;
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            if (!action.isDone()) {
                action.act(delta);
                allDone &= action.isDone();
            }
        }
        if (allDone) {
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
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).finish();
        }
        actions.clear();
        pool.free(this);
    }

    @Override
    public Action copy() {
        Action[] copies = new Action[actions.size()];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = actions.get(i).copy();
        }
        return $(copies);
    }
}
