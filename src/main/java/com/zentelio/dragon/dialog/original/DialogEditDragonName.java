/*
 * Shows an untitled name-entry dialog whose confirm button trims the typed text and, when it is
 * non-empty, posts a task to the libGDX render thread. That task fetches the dragon info dialog
 * from the game scene's dialog stage and passes it the new name. The cancel button and onCancel
 * only dismiss. init() clears the field so the next showing starts blank.
 */
package com.zentelio.dragon.dialog.original;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.R;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogDragonInfo;

public class DialogEditDragonName extends Dialog implements DialogInterface.OnCancelListener{

	/**
	 * 编辑 名称 对话框  控件
	 */
	private EditText edit_text;
	
	public DialogEditDragonName(Context context) {
		super(context,R.style.NobackDialogX);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature has to run before setContentView, because Android rejects window features
		// once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_custom_name);
		
		/*
		 * 初始化 组件
		 */
		{
			edit_text = (EditText)findViewById(R.id.dialog_edit_text);

			
			findViewById(R.id.dialog_edit_button_yes).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(edit_text != null) {
						// Trimming makes whitespace-only input count as empty; for example "  Rex
						// " becomes "Rex".
						final String user_name = edit_text.getText().toString().trim();
						if(!user_name.equals("")) {
							// The click arrives on the Android UI thread, while the dialog stage
							// belongs to the libGDX side, so the update runs through postRunnable
							// on the render thread.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									// Any failure inside the task, such as a ClassCastException if
									// that dialog is not a DialogDragonInfo, is only printed.
									try {
										// dialog 12 is the dragon info dialog
										DialogDragonInfo dialog = (DialogDragonInfo)DoodleHelper.getInstance().getGameScene().getDialogStage().getDialog(Var.DIALOG_DRAGON);
										dialog.setNewDragonName(user_name);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
		                // The dialog closes whether or not a name was accepted, so confirming a
		                // blank field just closes it.
		                DialogEditDragonName.this.dismiss();
					}
				}
			});
			findViewById(R.id.dialog_edit_button_no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogEditDragonName.this.dismiss();
				}
			});
		}
	}
	
	/**
	 * This does nothing until onCreate has found the field.
	 */
	public void init() {
		if(edit_text != null) {
			edit_text.setText("");
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
	}
}
