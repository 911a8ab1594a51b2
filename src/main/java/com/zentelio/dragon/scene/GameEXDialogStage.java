/*
 * Keeps the game's modal dialogs in a fixed 32-slot stack above the game scene. Most dialogs are
 * built once in the constructor and reused, while the welcome dialog is created fresh on each
 * show. showDialog makes this stage the dialog's dismiss listener, shows the dialog and pushes it.
 * When a dialog reports that it closed, dismiss(int) takes it out of the stack, tells the
 * GameScene and may move the tutorial step. Each frame every stacked dialog acts and draws, while
 * touches and key releases reach only the topmost one.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogBreed;
import com.zentelio.dragon.dialog.DialogHatchDragon;
import com.zentelio.dragon.dialog.DialogOrder;
import com.zentelio.dragon.dialog.DialogSlotGame;
import com.zentelio.dragon.dialog.DialogStorage;
import com.zentelio.dragon.dialog.DialogTask;
import com.zentelio.dragon.dialog.DialogWareHouse;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.dialog.DialogWelcome;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.utils.LogUtils;

public class GameEXDialogStage extends Stage implements IDialog.IDialogDismissListener
{
	/*** dialog stack ***/
	private final IDialog[] dialog_stack = new IDialog[32];
	/**
	 * Count of stacked dialogs and also the next free slot; entries 0 to stack_top-1 are the open
	 * dialogs in showing order, and with 32 slots at most 32 can be stacked.
	 */
	private int stack_top = 0;

	private GameScene scene;

	/*** all dialogs ***/
	/** Warning **/
	private DialogWarning dialog_warning;
	/** Task **/
	private DialogTask dialog_task;
	/** Breed **/
	private DialogBreed dialog_breed;
	/** Hatch **/
	private DialogHatchDragon dialog_hatch_dragon;
	/** Slot Game **/
	private DialogSlotGame dialog_slot_game;
	/** Ware House **/
	private DialogWareHouse dialog_warehouse;
	/** Storage **/
	private DialogStorage dialog_storage;
	/** Order **/
	private DialogOrder dialog_order;

	public GameEXDialogStage(GameScene scene, OrthographicCamera camera, int w, int h, boolean isStretch, ClickListener listener)
	{
		super(false, w, h, isStretch);
		// Replaces the stage's own camera with the shared one, which is also handed to the dialogs
		// below.
		this.camera = camera;

		this.scene = scene;

		// all initialized dialogs
		dialog_warning = new DialogWarning(w, h, false);
		dialog_warning.setCamera(camera);
		dialog_warning.setOnClickListener(listener);
		dialog_warning.unique_id = Var.DIALOG_WARNING;

		dialog_task = new DialogTask(scene, camera, w, h, false, 3);
		dialog_task.setOnClickListener(listener);
		dialog_task.unique_id = Var.DIALOG_TASK;

		dialog_breed = new DialogBreed(camera, w, h, false);
		dialog_breed.unique_id = Var.DIALOG_BREED;

		dialog_hatch_dragon = new DialogHatchDragon(camera, w, h, false, listener);
		dialog_hatch_dragon.unique_id = Var.DIALOG_HATCH_DRAGON;

		// The slot game is sized to a fixed 800x480 whatever w and h are, as is the welcome dialog
		// in showDialog.
		dialog_slot_game = new DialogSlotGame(camera, 800, 480, false);
		dialog_slot_game.unique_id = Var.DIALOG_SLOT_GAME;

		dialog_warehouse = new DialogWareHouse(scene, camera, w, h, isStretch);
		dialog_warehouse.unique_id = Var.DIALOG_WAREHOUSE;

		dialog_storage = new DialogStorage(scene, camera, w, h, isStretch);
		dialog_storage.unique_id = Var.DIALOG_STORAGE;

		dialog_order = new DialogOrder(camera, w, h, isStretch);
		dialog_order.unique_id = Var.DIALOG_ORDER;
	}

	/* get dialog only */
	public IDialog getDialog(int id)
	{
		// Looks up a prebuilt dialog without showing or stacking it; the welcome dialog has no
		// prebuilt instance, so it and any unknown id give null.
		IDialog dialog = null;
		switch (id)
		{
			case Var.DIALOG_WARNING:
				dialog = dialog_warning;
				break;
			case Var.DIALOG_BREED:
				dialog = dialog_breed;
				break;
			case Var.DIALOG_STORAGE:
				dialog = dialog_storage;
				break;
			case Var.DIALOG_TASK:
				dialog = dialog_task;
				break;
			case Var.DIALOG_ORDER:
				dialog = dialog_order;
				break;
			case Var.DIALOG_WAREHOUSE:
				dialog = dialog_warehouse;
				break;
			case Var.DIALOG_HATCH_DRAGON:
				dialog = dialog_hatch_dragon;
				break;
			case Var.DIALOG_SLOT_GAME:
				dialog = dialog_slot_game;
				break;
			default:
				break;
		}
		return dialog;
	}

	/* show the dialog */
	public IDialog showDialog(int id)
	{
		LogUtils.dialog("gamedialogstage: showdialog- -- " + id + "  " + stack_top);
		IDialog dialog = null;
		switch (id)
		{
			// Unlike the others, a new welcome dialog is built on every call, so each show gets
			// its own instance.
			case Var.DIALOG_WELCOME:
				dialog = new DialogWelcome(false, 800, 480, false);
				dialog.setCamera(camera);
				dialog.unique_id = Var.DIALOG_WELCOME;
				break;
			case Var.DIALOG_WARNING:
				dialog = dialog_warning;
				break;
			case Var.DIALOG_BREED:
				// The breed dialog's events are routed to the scene again each time it is shown.
				dialog_breed.setEventListener(scene);
				dialog = dialog_breed;
				break;
			case Var.DIALOG_STORAGE:
				dialog = dialog_storage;
				break;
			case Var.DIALOG_TASK:
				dialog = dialog_task;
				break;
			case Var.DIALOG_ORDER:
				dialog = dialog_order;
				break;
			case Var.DIALOG_WAREHOUSE:
				dialog = dialog_warehouse;
				break;
			case Var.DIALOG_HATCH_DRAGON:
				dialog = dialog_hatch_dragon;
				break;
			case Var.DIALOG_SLOT_GAME:
				dialog = dialog_slot_game;
				break;
			default:
				break;
		}

		if (dialog == null)
		{
			return null;
		}
		else
		{
			// Before pushing, the dialog gets the scene's shape renderer and this stage as its
			// dismiss listener, so its dismissal comes back to dismiss(int).
			dialog.setShapeRenderer(scene.getLeaveSceneListener().getShapeRenderer());
			dialog.setIDialogDismissListener(this);
			dialog.show();
			// Post-increment stores at the current top and then raises it, e.g. with 2 open
			// dialogs it fills slot 2 and stack_top becomes 3.
			dialog_stack[stack_top++] = dialog;

		}
		return dialog;
	}

	/**
	 * Returns the dialog on top of all dialogs
	 */
	public IDialog getDialogOnTop()
	{
		if (stack_top < 1)
			return null;
		else
			return dialog_stack[stack_top - 1];
	}

	public void dismissDialogIfInStack(int dialog_id)
	{
		IDialog dialog;
		// Asks every stacked dialog with a matching id to dismiss; the stack itself is only
		// changed in dismiss(int).
		for (int i = 0; i < stack_top; ++ i)
		{
			dialog = dialog_stack[i];
			if (dialog.getDialogId() == dialog_id)
			{
				dialog.dismiss();
			}
		}
	}

	public void dismissDialogOnTop()
	{
		if (stack_top < 1)
			return;

		// Only asks the top dialog to close; taking it off the stack is left to the dismiss(int)
		// callback.
		IDialog dialog = dialog_stack[stack_top - 1];
		dialog.dismiss();
	}

	/**
	 * 关闭IDialog， 如果栈顶对话框是指定的对话框
	 * @param id
	 */
	public void dismissDialogIfOnTop(int id)
	{
		if (stack_top < 1) return;

		IDialog dialog = dialog_stack[stack_top - 1];
		// Nothing happens if a different dialog is on top, even when the given one is lower in the
		// stack.
		if (dialog.getDialogId() == id) dialog.dismiss();
	}

	@Override
	public void dismiss(int dialog_id)
	{
		// The activity handler is messaged on every dismissal, even when the stack is empty; a
		// failure, such as Gdx.activity not being a MainActivity, is printed and ignored.
		try
		{
			((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(10102);
		}
		catch(Exception ignored)
		{
			ignored.printStackTrace();
		}

		if (stack_top<1) return;

		int index = -1;
		IDialog current_dialog;
		// There is no break, so the last, highest matching entry wins when the same id is stacked
		// more than once.
		for (int i = 0; i < stack_top; ++i) {
			current_dialog = dialog_stack[i];
			if (current_dialog.getDialogId() == dialog_id) {
				index = i;
			}
		}
		if (index != -1) {
			// Entries above the match slide down one slot, e.g. stack [A, B, C] dismissing B gives
			// [A, C], with stack_top 2 and the old slot 2 set to null.
			for (int i = index; i < stack_top-1; ++ i) {
				dialog_stack[i] = dialog_stack[i+1];
			}

			dialog_stack[--stack_top] = null;

			LogUtils.dialog("game_dialog_stage === after dismiss: " + stack_top);
			// The scene hears of the dismissal only when the id was actually found in the stack.
			scene.dialogDismissed(dialog_id);

			// tutorial progress
			if (DoodleHelper.getInstance().getTutorialStep() != -1)
			{
				// Tutorial changes apply only while the step is not -1, and each dialog changes it
				// only from one specific step, e.g. closing breed at step 58 sets step 57.
				if (dialog_id == Var.DIALOG_WELCOME)
				{
					DoodleHelper.getInstance().setTutorialStep(1, 0);
				}
				else if (dialog_id == Var.DIALOG_HATCH_DRAGON)
				{
					int tutorial_step = DoodleHelper.getInstance().getTutorialStep();
					if (tutorial_step == 14)
					{
						DoodleHelper.getInstance().setTutorialStep(0, -1);
					}
				}
				else if (dialog_id == Var.DIALOG_BREED)
				{
					if (DoodleHelper.getInstance().getTutorialStep() == 58)
					{
						DoodleHelper.getInstance().setTutorialStep(57, 0);
					}
				}
				else if (dialog_id == Var.DIALOG_SLOT_GAME)
				{
					if (DoodleHelper.getInstance().getTutorialStep() == 66)
					{
						DoodleHelper.getInstance().setTutorialStep(65, 0);
					}
				}
			}
		}
	}

	public void tutorialDone()
	{
		dialog_hatch_dragon.setTutorialImage(false);
		dialog_slot_game.setTutorialImage(false);
		dialog_breed.setTutorialImage(-1);
	}

	@Override
	public void act(int delta)
	{
		IDialog current_dialog;
		int i = stack_top;
		while(--i>=0)
		{
			current_dialog = dialog_stack[i];
			if (current_dialog!=null)
			{
				current_dialog.act(delta);
			}
		}
	}

	@Override
	public void draw(SpriteBatch sprite_batch)
	{
		// Draws bottom to top, so the most recently shown dialog is painted over the rest.
		for (int i = 0; i < stack_top; ++ i)
		{
			if (dialog_stack[i] != null)
				dialog_stack[i].draw(sprite_batch);
		}
	}

	@Override
	public boolean dispatchTouchEvent(int x, int y, int pointer, int button)
	{
		// Only the top dialog gets touches; with no dialog open this returns false, so the event
		// is not consumed here.
		return stack_top >= 1 && dialog_stack[stack_top - 1] != null && dialog_stack[stack_top - 1].dispatchTouchEvent(x, y, pointer, button);
	}

	@Override
	public boolean keyUp(int keyCode)
	{
		// Same rule as for touches: only the top dialog sees key releases.
		return stack_top >= 1 && dialog_stack[stack_top - 1] != null && dialog_stack[stack_top - 1].keyUp(keyCode);
	}
}
