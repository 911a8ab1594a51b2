// Stand-in for the libGDX fork's ClickListener: told of a click on an actor at local x, y.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClickListener {
    public void click(Actor actor, float x, float y);
}
