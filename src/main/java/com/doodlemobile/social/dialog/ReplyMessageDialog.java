/*
 * An Android dialog for writing a message to the friend held in the static toFriend. Typed text
 * first passes an InputFilter, which rejects any inserted text holding a character other than
 * ASCII letters, digits, the listed punctuation, space or newline. A TextWatcher then trims the
 * text to a weighted length. The send button queues work on the libGDX thread that stores the
 * trimmed message locally, sends it and refreshes the open social tab; every button dismisses the
 * dialog. clearText resets the field and the title.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.api.MessageAPI;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.R;
import com.zentelio.dragon.TaskManager;

public class ReplyMessageDialog extends Dialog {
	private static final String tag = "ReplyMessageDialog";
	Button closeBtn;
	Button cancelBtn;
	Button sendBtn;
	TextView titleText;
	EditText editText;
	/**
	 * All instances share this field. The send runnable reads it when it runs, not when the button
	 * is clicked, and clearText only uses it when it is non-null.
	 */
	public static User toFriend;
	
	InputFilter filter = new InputFilter() {
		
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char key = source.charAt(i);
		        if (!(((key) >= 'a') && (key <= 'z')) 
		        		&& !(((key) >= 'A') && (key <= 'Z'))
		        		&& !(((key) >= '0') && (key <= '9'))
		        		&& !("~!@#$%^&*()_+=-{}[]\"';:?/><.,\\| \n".contains(String.valueOf(key)))) {
		           // Returning an empty string drops the whole inserted chunk, not just the bad
		           // character, so pasting "hé" inserts nothing.
		           return "";
		        }
		    }
		    // Returning null tells Android to accept the insertion unchanged.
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
				int count = 0;
				String orignalString = s.toString();
				StringBuilder tmp = new StringBuilder();
				
				// a line break counts as the rest of a 40-character line
				for(int i=0; i<orignalString.length(); i++){
					char c = orignalString.charAt(i);
					// A character is kept while the running count is below 500. So a newline at
					// count 499 is still kept and raises the count to 520 (499 + 40 - 19), and the
					// next character ends the loop; text without newlines is capped at 500
					// characters.
					if(count<500){
						if(c=='\n'){
							// For example, in "ab\ncd" the letters a and b give 2, the newline
							// adds 38 to reach 40, and c and d bring the count to 42.
							count+=40-count%40;
						}else{
							count++;
						}
						tmp.append(c);
					}else{
						break;
					}
				}
				// Replacing the Editable fires afterTextChanged again; on that second pass the
				// trimmed text equals the original, so this check stops the recursion.
				if(!tmp.toString().equals(orignalString)) {
					s.clear();
					s.append(tmp);
				}
			}
		}
	};
	
	public ReplyMessageDialog(Context context, int theme) {
        super(context, theme);
    }
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_leave_msg);

		initView();

	} 
	
	private void initView() {
		
		closeBtn = (Button) findViewById(R.id.msg_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		editText = (EditText) findViewById(R.id.msg_edittext);
		editText.addTextChangedListener(editWatcher);
		editText.setTextSize(18);
		editText.setTextColor(Color.WHITE);
		editText.setTypeface(Typeface.createFromAsset(Gdx.activity.getAssets(),
                "font/BRLNSR.TTF"));
		editText.setFilters(new InputFilter[]{filter}); 
		
		titleText = (TextView) findViewById(R.id.msg_title);
		titleText.setTextColor(Utils.CREATE_ID_COLOR.toIntBits());
		titleText.setGravity(Gravity.LEFT);
		titleText.setTypeface(Typeface.createFromAsset(Gdx.activity.getAssets(),
                "font/FFont.TTF"));
		
		sendBtn = (Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Gdx.app.log(tag, "send btn click");
				if (editText != null && editText.getText() != null) {
					final String msg = editText.getText().toString();
					// Blank or whitespace-only text skips sending, but the dialog is still
					// dismissed below.
					if (!Utils.isNull(msg) && !Utils.isNull(msg.trim())) {
						
						// This work runs later on the libGDX render thread. msg is captured now,
						// while toFriend is read only when the runnable runs.
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								try {
									TaskManager.getInstance().update(18, null, null);
									
									// The message is recorded locally before the request, so the
									// rebuild below can show it. An exception in any step is
									// caught, and the later steps, including the refresh, are then
									// skipped.
									Utils.addSendMessageToDataCenter(toFriend.getDoodleId(), msg.trim());
									
									MessageAPI.sendMessageRequest(toFriend.getDoodleId(), msg.trim()).execute();
									if (SocialScene.chooseTab == SocialScene.FRIENDS_STAGE) {
										DoodleHelper.getInstance().getSocialScene().getFriendsGroup().buildFriends();
									} else if (SocialScene.chooseTab == SocialScene.MESSAGE_STAGE) {
										DoodleHelper.getInstance().getSocialScene().getMessageGroup().buildMessageDetail(toFriend);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// This event is logged on the click thread right after queueing, whether
						// or not the queued send later succeeds.
						FlurryAgent.logEvent("msg-send");
					} 
				} 
				dismiss();
			}
		});
	}
	
	/**
	 * editText and titleText stay null until onCreate has run, so a call before then changes
	 * nothing.
	 */
	public void clearText() {
		if (editText != null) {
			editText.setText("");
		}
		if (titleText != null && toFriend != null) {
			titleText.setText("To: " + toFriend.getUserName());
		}
		
	}

}
