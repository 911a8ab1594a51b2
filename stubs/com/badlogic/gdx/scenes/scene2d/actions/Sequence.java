// Stand-in for the libGDX fork's Sequence action: runs its actions one after another on the target.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class Sequence extends Action {
    private static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100) {
        @Override
        protected Sequence newObject() {
            return new Sequence();
        }
    };

    protected final ArrayList<Action> actions = new ArrayList<Action>();
    protected Actor target;
    protected int currentAction;

    public static Sequence $(Action... actions) {
        Sequence sequence = pool.obtain();
        sequence.actions.clear();
        for (Action action : actions) {
            sequence.actions.add(action);
        }
        sequence.currentAction = 0;
        sequence.target = null;
        return sequence;
    }

    /** Each action takes the target when its turn comes, so it starts from the values then. */
    @Override
    public void setTarget(Actor actor) {
        target = actor;
        if (!actions.isEmpty()) {
            actions.get(0).setTarget(actor);
        }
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
        Action action = actions.get(currentAction);
        action.act(delta);
        if (action.isDone()) {
            currentAction++;
            if (currentAction < actions.size()) {
                actions.get(currentAction).setTarget(target);
            } else {
                callActionCompletedListener();
            }
        }
    }

    @Override
    public boolean isDone() {
        return currentAction >= actions.size();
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
