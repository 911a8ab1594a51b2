// Stand-in for the libGDX fork's scene2d Action: acts on its target with a delta in seconds and
// calls its completion listener once done.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
    protected OnActionCompleted listener;

    public abstract void setTarget(Actor actor);

    public abstract Actor getTarget();

    public abstract void act(float delta);

    public abstract boolean isDone();

    public abstract Action copy();

    /** Called once the actor has dropped the finished action; pooled actions go back to their pool. */
    public void finish() {
    }

    public void reset() {
        listener = null;
    }

    public Action setCompletionListener(OnActionCompleted listener) {
        this.listener = listener;
        return this;
    }

    protected void callActionCompletedListener() {
        if (listener != null) {
            listener.completed(this);
        }
    }
}
