/*
 * An Android dialog for entering a user name to search for on behalf of an AddFriendDialog
 * callback. Typed text passes an InputFilter limited to ASCII letters, digits, the listed
 * punctuation and space, then a TextWatcher that cuts the text to 17 characters. setCallback links
 * the dialog and copies the callback's text field into the editor. The search button needs a
 * callback and a non-empty trimmed name; it then mirrors the name back into that field on the
 * libGDX thread and starts a fetch request that receives the callback. Every button dismisses the
 * dialog.
 */
package com.doodlemobile.social.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.api.FetchUserByNameAPI;
import com.doodlemobile.social.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.R;

public class SearchNameDialog extends Dialog {
	private static final String tag = "SearchNameDialog";
	Button closeBtn;
	Button searchBtn;
	TextView titleText;
	EditText editText;
	/**
	 * This field stays null until setCallback is called; while it is null, the search button only
	 * dismisses the dialog.
	 */
	AddFriendDialog callback;
	
	InputFilter filter = new InputFilter() {
		
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char key = source.charAt(i);
		        if (!(((key) >= 'a') && (key <= 'z')) 
		        		&& !(((key) >= 'A') && (key <= 'Z'))
		        		&& !(((key) >= '0') && (key <= '9')) 
		        		&& !("~!@#$%^&*()_+=-{}[]\"';:?/><.,\\| ".contains(String.valueOf(key)))) {
		           // Any character outside the list drops the whole inserted chunk. A newline is
		           // not in the list, unlike in the reply dialog, so Enter inserts nothing.
		           return "";
		        }
		    }
		    return null;
		}
	};
	
	TextWatcher editWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			if(s!=null){
				String orignalString = s.toString();
				StringBuilder tmp = new StringBuilder();
				
				// Every character counts as one, so pasting a 20-character name keeps only the
				// first 17.
				for(int i=0, count = 0; i<orignalString.length() && count<17; i++){
					char c = orignalString.charAt(i);
					count++;
					tmp.append(c);
				}
				// The text is only replaced when it changed, because s.clear() and append fire
				// afterTextChanged again.
				if(!tmp.toString().equals(orignalString)) {
					s.clear();
					s.append(tmp);
				}
			}
		}
	};
	
	public SearchNameDialog(Context context, int theme) {
        super(context, theme);
    }
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dm_dialog_search_username);

		initView();

	} 
	
	/**
	 * The text copy and keyboard change only happen if onCreate has already created editText;
	 * called earlier, this method only stores the dialog.
	 */
	public void setCallback(AddFriendDialog dialog) {
		this.callback = dialog;
		if (callback != null && callback.getTextField() != null && editText != null) {
			editText.setText(callback.getTextField().getText());
			if (callback.getTextField().getOnscreenKeyboard() != null) {
				// Passing false hides the callback's on-screen keyboard.
				callback.getTextField().getOnscreenKeyboard().show(false);
			}
		}
	}
	
	private void initView() {
		
		closeBtn = (Button) findViewById(R.id.msg_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		editText = (EditText) findViewById(R.id.msg_edittext);
		editText.addTextChangedListener(editWatcher);
		editText.setTextColor(Color.WHITE);
		editText.setFilters(new InputFilter[]{filter});
		
		titleText = (TextView) findViewById(R.id.msg_title);
		titleText.setTextColor(Utils.CREATE_ID_COLOR.toIntBits());
		titleText.setTypeface(Typeface.createFromAsset(Gdx.activity.getAssets(),
                "font/BRLNSR.TTF"));
		
		searchBtn = (Button) findViewById(R.id.search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Gdx.app.log(tag, "searchBtn click");
				if (editText != null && editText.getText() != null && callback != null) {
					// The name is trimmed before the emptiness check, so a name made only of
					// spaces is not searched.
					final String name = editText.getText().toString().trim();
					if (!Utils.isNull(name)) {
						Gdx.app.log(tag, "search: " + name);
						// The callback's text field is updated through a post to the libGDX render
						// thread, while the fetch request is started directly from this click.
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								if (callback.getTextField() != null) {
									callback.getTextField().setText(name);
								}
							}
						});
						
						FetchUserByNameAPI.getDefaultRequest(name, callback).execute();
						
						FlurryAgent.logEvent("add-search");
					} 
				} 
				dismiss();
			}
		});
	}

}
