/*
 * Contract for a dialog driven by the scene: it advances by an integer time step, draws into a
 * SpriteBatch, takes key and touch input, and reports its dismissal through an IDialog dismiss
 * listener.
 */
package com.zentelio.dragon.interfaces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zentelio.dragon.engine.IDialog;

public interface IDialogInterface {


    public void act(int dt);
    public void draw(SpriteBatch batch);
    public int getDialogId();
    public boolean keyTyped(char character);
    public boolean keyUp(int keycode);
    public boolean dispatchTouchEvent(int action_type, int pointer, int x, int y);
    public void dismiss();
    public void setIDialogDismissListener(
            IDialog.IDialogDismissListener iDialog_dismiss_listener);
    public void show();
}
