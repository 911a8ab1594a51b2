/*
 * Scene-level services: switching to a new scene status with attached data, sharing a
 * ShapeRenderer, and popping, dismissing or looking up dialogs by id.
 */
package com.zentelio.dragon.interfaces;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zentelio.dragon.engine.IDialog;

public interface LeaveSceneListener {

	public void leaveScene(int new_status, Object data);
	public ShapeRenderer getShapeRenderer();
	
	public void popDialog(IDialog dialog, boolean dispose);
	
	public void dismissDialog(int dialog_id);
	
	public void dismissDialogImmediately(int dialog_id);
	
	public IDialog getDialog(int dialogid);
}
