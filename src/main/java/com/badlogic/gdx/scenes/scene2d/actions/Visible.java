/*
 * Implements a pooled one-shot action: on its first act call it copies a fixed visible flag onto
 * the target actor, marks itself done and notifies the completion listener. Later calls do
 * nothing.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Visible extends Action {
	static private final ActionResetingPool<Visible> pool = new ActionResetingPool<Visible>(4, 100) {
		protected Visible newObject () {
			return new Visible();
		}
	};

	protected Actor target;
	protected boolean visible;

	protected boolean done = false;

	/**
	 * Pool instances may be reused, so every field is reset here. setTarget must be called before
	 * act runs, because act writes to the target.
	 */
	static public Visible $ (boolean visible) {
		Visible action = pool.obtain();
		action.done = false;
		action.visible = visible;
		action.target = null;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
	}

	public void act (float delta) {
		if (!done) {
			target.visible = visible;
			done = true;
			callActionCompletedListener();
		}
	}

	public boolean isDone () {
		return done;
	}

	public Action copy () {
		return $(visible);
	}

	public Actor getTarget () {
		return target;
	}
}
