/*
 * Android dialog for changing the player's user name, built from the dm_dialog_change_username
 * layout. onCreate removes the title and inflates the layout before initView looks up the views,
 * so setName has an effect only after the dialog is created. Typed text first passes an input
 * filter that rejects any insertion containing a disallowed character, then a watcher that cuts
 * the text to 17 characters. The change button sends a ChangeUserNameAPI request with the
 * ProfileGroup given to setCallback and this dialog; without a callback the button does nothing.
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
import com.doodlemobile.social.ProfileGroup;
import com.doodlemobile.social.api.ChangeUserNameAPI;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.R;

public class ChangeNameDialog extends Dialog {
    private static final String tag = "ChangeNameDialog";
    Button closeBtn;
    TextView titleText;
    Button changeBtn;
    EditText editText;
    ProfileGroup callback;

    public ChangeNameDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dm_dialog_change_username);
        initView();
    }

    public void setCallback(ProfileGroup profileGroup) {
        this.callback = profileGroup;
    }

    public void setName(){
    	if(editText != null)
    		editText.setText(DMDataCenter.getUserName());
    }

    private void initView() {
        closeBtn = (Button)findViewById(R.id.msg_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNameDialog.this.dismiss();
            }
        });
        editText = (EditText) findViewById(R.id.msg_edittext);
        editText.setTextColor(Color.WHITE);
        editText.addTextChangedListener(editWatcher);
        editText.setFilters(new InputFilter[]{filter});
        
        titleText = (TextView) findViewById(R.id.msg_title);
        titleText.setTextColor(Utils.CREATE_ID_COLOR.toIntBits());
        Typeface face = Typeface.createFromAsset(Gdx.activity.getAssets(), "font/FFont.TTF");
        titleText.setTypeface(face);
        	
        changeBtn = (Button)findViewById(R.id.change);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gdx.app.log(tag, "changeBtn click");
                if(editText != null && editText.getText() != null && callback != null) {
                    String name = editText.getText().toString().trim();
                    // The trimmed name is sent only if Utils.isNull accepts it and it differs from
                    // the stored name. The dialog is not dismissed here; it is only passed to the
                    // request.
                    if (!Utils.isNull(name) && !name.equals(DMDataCenter.getUserName())) {
                        Gdx.app.log(tag, "changeId: " + name);
                        ChangeUserNameAPI.getDefaultRequest(name, callback, ChangeNameDialog.this).execute();
                        FlurryAgent.logEvent("profile-creatid-change");
                    }
                }
            }
        });
    }

	InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Android passes each inserted chunk here: returning null keeps it as typed, while
			// returning "" drops it. Allowed are ASCII letters, digits, space and the listed
			// punctuation, so pasting "abc" plus one accented letter inserts nothing at all.
			for (int i = start; i < end; i++) {
				char key = source.charAt(i);
				if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9') || "~!@#$%^&*()_+=-{}[]\"';:?/><.,\\| ".contains(String.valueOf(key))) {
					// allowed character

				} else {
					// reject the whole input when any character is not allowed
                    return "";
				}
			}

			return null;

		}
	};

	TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {

				String orignalString = s.toString();
				StringBuilder tmp = new StringBuilder();
				int count = 0;
				// Copies at most the first 17 characters, so 20 typed characters leave 17.
				// Clearing and appending fires this method again, which then finds the text
				// unchanged and stops.
				for (int i = 0; count < 17 && i < orignalString.length(); i++) {
					char c = orignalString.charAt(i);
					count++;
					tmp.append(c);
				}
				if (!tmp.toString().equals(orignalString)) {
					s.clear();
                    s.append(tmp);
				}
			}
		}
	};


}
