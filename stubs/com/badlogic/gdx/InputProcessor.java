// Stand-in for the engine fork's input processor: keys plus one touch entry point whose action is
// 0 first pointer down, 1 other pointer down, 2 up, 3 pointer up, 4 move, 5 cancel (screen pixels, y down).
package com.badlogic.gdx;

public interface InputProcessor {
    public boolean keyUp(int keycode);

    public boolean keyTyped(char character);

    public boolean dispatchTouchEvent(int x, int y, int action, int pointer);
}
