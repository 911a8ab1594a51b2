/*
 * Manages modal dialogs as a stack in which entries [0, stack_top) are live. act and draw reach
 * every stacked dialog from bottom to top, while touch and key input go only to the top one.
 * showDialog either shows a dialog at once or queues it while another is showing, and act shows
 * the oldest queued dialog once the stack is empty. Entries are removed only in dismiss(int),
 * which the stage registers as each shown dialog's dismiss listener.
 */
package com.zentelio.dragon.engine;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.MainActivity;

import java.util.ArrayList;

public class DialogStage extends Stage implements IDialog.IDialogDismissListener{
	
	private final IDialog[] dialog_stack = new IDialog[32];
	private int stack_top = 0;
	
	private final ArrayList<IDialog> pending_dialog_array = new ArrayList<IDialog>(10);
	
	
	public DialogStage(int pixel_width, int pixel_height, boolean stretch) {
		super(false, pixel_width, pixel_height, stretch);
	}
	
	public void resize(float width, float height) {
	}
	
	/**
	 * Returns the dialog if it was shown, or null if the input was null or the dialog was queued.
	 */
	public IDialog showDialog(IDialog dialog, boolean show_immediately) {
		if(dialog == null) {
			return null;
		}
		
		if(show_immediately) {
			
			dialog.setIDialogDismissListener(this);
			
			dialog.show();
			
			
			// An immediate dialog goes on top even when others are showing, so it takes the input.
			dialog_stack[stack_top++] = dialog;
			
		} else {
			if(stack_top <= 0) {
				
				dialog.setIDialogDismissListener(this);
				
				dialog.show();
				
				
				// stack_top is zero or less here, so it is reset to 0 and the dialog fills slot 0.
				dialog_stack[stack_top = 0] = dialog;
				stack_top++;
				
			} else {
				// another dialog is showing, queue this one
				pending_dialog_array.add(dialog);
				
				dialog = null;
			}
		}
		
		return dialog;
	}

	public void dismissDialogOnTop() {
		if(stack_top < 1) {
			return;
		}
		IDialog dialog = dialog_stack[stack_top-1];
		if(dialog != null)
			dialog.dismiss();
	}
	public void dismissDialogIfOnTop(int dialog_id) {
		if(stack_top < 1) {
			return;
		}
		
		IDialog dialog = dialog_stack[stack_top-1];
		Log.w("dialogstage", "---- "+dialog_id) ;
		if(dialog.getDialogId() == dialog_id) {
			dialog.dismiss();
		}
	}
	public void dismissDialogIfInStack(int dialog_id) {
		for(int i = 0; i < stack_top; i++) {
			IDialog dialog = dialog_stack[i];
			if(dialog.getDialogId() == dialog_id) {
				dialog.dismiss();
				break;
			}
		}
	}
	/**
	 * This only resets the count, without dismissing anything or emptying the queue, so a queued
	 * dialog still appears on the next act.
	 */
	public void clearDialogs() {
		stack_top = 0;
	}
	public boolean hasDialogPoping(){
		return  stack_top > 0;
	}
	@Override
	public void dismiss(int dialog_id) {
		// The handler message is sent on every dismissal, even when the id is not in the stack.
		try {
			((MainActivity)Gdx.activity).mHandler.sendEmptyMessage(10102);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(stack_top < 1) {
			return;
		}
		
		int found_dialog_index = -1;
		
		// Searching from the top means that if an id appears twice, the upper entry is removed.
		for(int i = stack_top - 1; i >= 0; i--) {
			IDialog dialog = dialog_stack[i];
			if(dialog.getDialogId() == dialog_id) {
				found_dialog_index = i;
				break;
			}
		}
		
		if(found_dialog_index != -1) {
			int i = found_dialog_index;
			
			dialog_stack[i] = null;
			
			// shift the dialogs above the removed one down
			stack_top--;
			// For example, with [A,B,C] and B dismissed, B's slot is cleared, stack_top drops to 2
			// and C moves down, leaving [A,C].
			for(; i < stack_top; i++) {
				dialog_stack[i] = dialog_stack[i + 1];
			}
		}
	}

	@Override
	public void act(int delta) {
		for(int i = 0; i < stack_top; i++) {
			if(dialog_stack[i] == null) {
				continue;
			}
			dialog_stack[i].act(delta);
		}
		
		// At most one queued dialog is shown per act call, and only when the stack is empty, so
		// queued dialogs appear one at a time in first-in order.
		if(stack_top <= 0 && pending_dialog_array.size() > 0) {
			IDialog dialog = pending_dialog_array.get(0);
			
			if(dialog != null) {
				
				dialog.setIDialogDismissListener(this);
				
				dialog.show();
				
				dialog_stack[stack_top = 0] = dialog;
				stack_top++;
			}
			pending_dialog_array.remove(0);
		}
	}
	
	@Override
	public void draw(SpriteBatch sprite_batch) {
		for(int i = 0; i < stack_top; i++) {
			if(dialog_stack[i] == null) {
				continue;
			}
			
			dialog_stack[i].draw(sprite_batch);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(int x, int y, int action, int pointer) {
		if(stack_top < 1) {
			return false;
		}
		// Returning true whenever a dialog is showing consumes the event regardless of how the
		// dialog handled it.
		dialog_stack[stack_top - 1].dispatchTouchEvent(x, y, action, pointer);
		return true;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if(stack_top < 1) {
			return false;
		}
		dialog_stack[stack_top - 1].keyUp(keycode);
		return true;
	}
	
	@Override
	public boolean keyTyped(char character) {
		if(stack_top < 1) {
			return false;
		}
		dialog_stack[stack_top - 1].keyTyped(character);
		return true;
	}

}
