/*
 * Keeps a stack of modal dialogs above the game, built once in the constructor and looked up by
 * Var dialog ids. showDialog shows a dialog, registers this stage as its dismiss listener and
 * pushes it. A dialog leaves the stack only when it calls back dismiss(int), which also notifies
 * the scene and rewinds certain tutorial steps. Input goes only to the top dialog, while drawing
 * runs bottom to top so the top dialog is painted last.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.DialogFieldMarket;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.utils.LogUtils;

public class GameDialogStage extends Stage implements IDialog.IDialogDismissListener {
	
	/**
	 * Fixed capacity of 32; entries 0 to stack_top - 1 are live and later slots are null.
	 */
	private final IDialog[] dialog_stack = new IDialog[32];
	
	private int stack_top = 0;
	
	private DialogDragonInfo dialog_dragon;
	
	private DialogFieldMarket dialog_field;
	
	private DialogInformation dialog_information;
	
	private GameScene scene;
	
	public GameDialogStage(GameScene scene, OrthographicCamera camera, int virtual_width, int virtual_height, boolean stretch, ClickListener listener) {
		
		super(false, virtual_width, virtual_height, stretch);
		// Uses the camera passed in instead of the base Stage's own.
		this.camera = camera;
		this.scene = scene;
		// 创建对话框
		dialog_dragon = new DialogDragonInfo(camera, virtual_width, virtual_height, stretch, listener);
		dialog_dragon.unique_id = Var.DIALOG_DRAGON;
		
		dialog_field = new DialogFieldMarket(scene, camera, virtual_width, virtual_height, stretch, 10);
		dialog_field.unique_id = Var.DIALOG_FIELD;
		
		dialog_information = new DialogInformation(virtual_width, virtual_height, false);
		dialog_information.setOnClickListener(listener);
		dialog_information.setCamera(camera);
		dialog_information.unique_id = Var.DIALOG_INFORMATION;
		
	}
	
	public IDialog getDialog(int dialog_id) {
		
		IDialog result = null;
		
		switch(dialog_id) {
		case Var.DIALOG_DRAGON:
			result = dialog_dragon;
			break;
		case Var.DIALOG_FIELD:
			result = dialog_field;
			break;
		case Var.DIALOG_INFORMATION:
			result = dialog_information;
			break;
		}
		return result;
	}
	
	/**
	 * Unknown ids return null without pushing anything.
	 */
	public IDialog showDialog(int dialog_id) {
		
		LogUtils.dialog("gamedialogstage: showdialog- -- " + dialog_id + "  " + stack_top);
		
		IDialog result = null;
		
		switch(dialog_id) {
		case Var.DIALOG_DRAGON:
			result = dialog_dragon;
			break;
		case Var.DIALOG_FIELD:
			result = dialog_field;
			break;
		case Var.DIALOG_INFORMATION:
			result = dialog_information;
			break;
		}
		
		if(result == null) {
			return null;
		} else {
			result.setShapeRenderer(scene.getLeaveSceneListener().getShapeRenderer());
			result.setIDialogDismissListener(this);
			result.show();
			dialog_stack[stack_top++] = result;
		}
		
		return result;
	}
	
	public IDialog getDialogOnTop() {
		return stack_top < 1 ? null :  dialog_stack[stack_top - 1];
	}
	
	/**
	 * These helpers only ask dialogs to dismiss; the stack shrinks when a dialog calls
	 * dismiss(int) back.
	 */
	public void dismissDialogIfInStack(int dialog_id) {
		
		for(int i = 0;i < stack_top;i++) {
			IDialog dialog = dialog_stack[i];
			if(dialog.getDialogId() == dialog_id) {
				dialog.dismiss();
				
			}
		}
	}
	
	public void dismissDialogOnTop() {
		
		if(stack_top < 1) { return; }
		
		IDialog dialog = dialog_stack[stack_top - 1];
		dialog.dismiss();
	}
	
	public void dismissDialogIfOnTop(int dialog_id) {
		
		if(stack_top < 1) { return; }
		
		IDialog dialog = dialog_stack[stack_top - 1];
		if(dialog.getDialogId() == dialog_id) {
			dialog.dismiss();
		}
	}

	@Override
	public void dismiss(int dialog_id) {
		
		if(stack_top < 1) { return; }
		
		int index = -1;
		for(int i = 0;i < stack_top;i++) {
			// No break, so when the same id was pushed more than once the highest entry is
			// removed.
			if(dialog_stack[i].getDialogId() == dialog_id) {
				index = i;
			} 
		}
		
		if(index != -1) {
			// Shifts later entries down one slot, closing the gap and keeping their order.
			for (int i = index; i < stack_top - 1; i++) {
				dialog_stack[i] = dialog_stack[i + 1];
			}
			dialog_stack[--stack_top] = null;
			
			LogUtils.dialog("game_dialog_stage === after dismiss: " + stack_top);
			scene.dialogDismissed(dialog_id);
			
			// While the tutorial runs, closing the field dialog at step 26, or the dragon dialog
			// at step 18, 34 or 54, sets the step back by one.
			if(DoodleHelper.getInstance().getTutorialStep() == -1) { return; }
			else if(dialog_id == Var.DIALOG_FIELD) {
				if(DoodleHelper.getInstance().getTutorialStep() == 26) {
					DoodleHelper.getInstance().setTutorialStep(25, 0);
				}
			} else if(dialog_id == Var.DIALOG_DRAGON) {
				int step = DoodleHelper.getInstance().getTutorialStep();
				if(step == 18) {
					DoodleHelper.getInstance().setTutorialStep(17, 0);
				} if(step == 34){
					DoodleHelper.getInstance().setTutorialStep(33, 0);
				} if(step == 54){
					DoodleHelper.getInstance().setTutorialStep(53, 0);
				}
			}
		}
	}
	
	public void tutorialDone() {
		dialog_field.setTutorialImage(false);
		dialog_dragon.setTutorialImage(-1);
	}

	@Override
	public void act(int delta) {
		
		// Acts from the top dialog down.
		for(int i = stack_top;--i >= 0;) {
			
			IDialog current_dialog = dialog_stack[i];
			
			if(current_dialog != null) {
				current_dialog.act(delta);
			}
		}
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		
		for(int i = 0;i < stack_top;i++) {
			if(dialog_stack[i] != null) {
				dialog_stack[i].draw(sprite_batch);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(int screenX, int screenY, int action, int pointer) {
		
		// Only the top dialog receives touches and keys, so dialogs below it are blocked.
		if(stack_top >= 1 && dialog_stack[stack_top - 1] != null) {
			return dialog_stack[stack_top - 1].dispatchTouchEvent(screenX, screenY, action, pointer);
		} else {
			return false;
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		
		if(stack_top >= 1 && dialog_stack[stack_top - 1] != null) {
			return dialog_stack[stack_top - 1].keyUp(keyCode);
		} else {
			return false;
		}
	}

}
