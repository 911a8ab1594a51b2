// Stand-in for the libGDX fork's scene2d OnActionCompleted listener.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
    public void completed(Action action);
}
