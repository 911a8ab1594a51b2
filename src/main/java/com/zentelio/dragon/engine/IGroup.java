package com.zentelio.dragon.engine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * I groups an set of actors together and allows transformations to be
 * performed on them as if they were a single actor. Transformation operations
 * include scaling, translating and rotating.
 *
 * An group has its own coordinate system, just like a top level Actor.
 * Child actors will be positioned relative to their parent group, as will
 * transformations applied to a group.
 *
 */
public class IGroup extends Group {
	public IGroup () {
		this(null);
	}

	public IGroup (String name) {
		super(name);
	}

	public boolean touchDown (float x, float y, int pointer) {
		if (!touchable || !visible) return false;
		// Walks from the last child to the first, so the child added last gets the touch first.
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = (Actor)children.get(i);
			if (!child.touchable || !child.visible) continue;
			if (child.hit(x, y) != null) {
				if (child instanceof Group) ((Group)child).lastTouchedChild = null;
				if (child.touchDown(x, y, pointer)) {
					
					// Focus is set only if this pointer has none, so a deeper group that already
					// took focus keeps it.
					if (stage != null && stage.getTouchFocus(pointer) == null)
						stage.setTouchFocus(child, pointer);
					
					if (child instanceof Group) {
						// Records the deepest actor hit through nested groups, falling back to
						// this child.
						lastTouchedChild = ((Group)child).lastTouchedChild;
						if (lastTouchedChild == null)
							lastTouchedChild = child;
					} else
						lastTouchedChild = child;
					return true;
				}
			}
		}
		// Cleared when no child accepts the touch.
		lastTouchedChild = null;
		return false;
	}
}
