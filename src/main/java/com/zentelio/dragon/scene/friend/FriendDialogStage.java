/*
 * Holds the friend scene's dialogs as a stack in a fixed array of 32 slots; the top dialog gets
 * touches and key releases, and all stacked dialogs are drawn bottom to top. showDialog picks one
 * of the two dialogs built in the constructor, gives it the scene's shape renderer, registers this
 * stage as its dismiss listener, shows it and pushes it. dismiss(int), the listener callback, pops
 * only when the top dialog has the given id, so a call naming a lower dialog leaves the stack as
 * it is.
 */
package com.zentelio.dragon.scene.friend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.interfaces.IDialogInterface;

public class FriendDialogStage extends Stage implements
		IDialog.IDialogDismissListener {
	public DialogDragonInfo dialog_dragon;
	public DialogInformation dialog_information;
	private Scene scene;

	public FriendDialogStage(FriendScene scene,OrthographicCamera main_camera, int width,
			int height, boolean stretch, ClickListener click_listener) {
		super(false, width, height, stretch);
		this.scene = scene;
		dialog_dragon = new DialogDragonInfo(main_camera, width, height,
				stretch, click_listener);
		dialog_dragon.unique_id = Var.DIALOG_DRAGON;

		dialog_information = new DialogInformation(width, height, false);
		dialog_information.setOnClickListener(click_listener);
		dialog_information.setCamera(main_camera);
		dialog_information.unique_id = Var.DIALOG_INFORMATION;
	}

	/**
	 * stack_top counts used slots, so the top is dialog_stack[stack_top - 1]; a pop sets the freed
	 * slot to null.
	 */
	private final IDialog[] dialog_stack = new IDialog[32];
	private int stack_top = 0;

	public IDialogInterface getDialogOnTop() {
		if (stack_top < 1)  return null;
		 return dialog_stack[stack_top - 1];
	}

	public void dismissDialogIfInStack(int dialog_id) {
		// Asks every stacked dialog with that id to dismiss, not only the top one.
		for (int i = 0; i < stack_top; i++) {
			IDialogInterface dialog = dialog_stack[i];
			if (dialog.getDialogId()== dialog_id ) {
				 dialog.dismiss();
			}
		}
	}
	public IDialog showDialog(int dialog_id) {
		IDialog result = null;
		switch (dialog_id) {
		case Var.DIALOG_DRAGON:
			result = dialog_dragon;
			break;
		case Var.DIALOG_INFORMATION:
			result = dialog_information;
			break;
		}

		// Unknown ids return null and leave the stack untouched. Showing a dialog already on the
		// stack pushes it a second time.
		if (result == null)
			result = null;
		else {
			result.setShapeRenderer(scene.getLeaveSceneListener().getShapeRenderer());
			result.setIDialogDismissListener(this);
			result.show();
			dialog_stack[stack_top++] = result;
		}
		return result;
	}

	public void dismissDialogOnTop() {
		if (stack_top >= 1) {	
			IDialog dialog = dialog_stack[stack_top - 1];
			dialog.dismiss();
		}
	}

	public void dismissDialogIfOnTop(int dialog_id) {
		if (stack_top >= 1) {
			IDialog dialog = dialog_stack[stack_top - 1];
			if (dialog.getDialogId() == dialog_id)
				dialog.dismiss();
		}
	}

	@Override
	public void dismiss(int dialog_id) {
		// Message 10102 goes to the activity's handler on every call, even when nothing is popped.
		// A failed cast or missing handler is printed and ignored.
		try {
			((MainActivity) Gdx.activity).mHandler
					.sendEmptyMessage(10102);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stack_top >= 1) {
			IDialog dialog = dialog_stack[stack_top - 1];
			if (dialog.getDialogId() == dialog_id)
				dialog_stack[--stack_top] = null;
		}
	}

	@Override
	public void act(int delta) {
		IDialog current_dialog;
		// Acts from the top of the stack down, then runs the base stage's own actors.
		for (int i = stack_top; --i >= 0;) {
			current_dialog = dialog_stack[i];
			if (current_dialog != null)
				current_dialog.act(delta);
		}
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		int top = stack_top;
		// Draws from the bottom up so upper dialogs cover lower ones; the base stage's actors are
		// not drawn here.
		for (int i = 0; i < top; i++) {
			if (dialog_stack[i] != null)
				dialog_stack[i].draw(sprite_batch);
		}
	}

	@Override
	public boolean dispatchTouchEvent(int x, int y, int action, int pointer) {
		// Only the top dialog receives input, and with an empty stack the event is reported
		// unhandled.
		if (stack_top >= 1 && dialog_stack[stack_top - 1] != null)
			return dialog_stack[stack_top - 1].dispatchTouchEvent(x, y, action,
					pointer);
		else
			return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (stack_top >= 1 && dialog_stack[stack_top - 1] != null)
			return dialog_stack[stack_top - 1].keyUp(keycode);
		else
			return false;
	}
}
