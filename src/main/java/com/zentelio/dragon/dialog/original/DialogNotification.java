package com.zentelio.dragon.dialog.original;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.R;

public class DialogNotification extends Dialog{

	Button closeBtn;
	Button changeBtn; 
	TextView titleText;
	public DialogNotification(Context context,int themeid) {
		super(context,themeid);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_notification);
		initView();

	}
	/**
	 * Only two codes set a title, and any other value leaves the current text as it is.
	 */
	public void initText(int text){
		if(text == 10025){
			if(titleText != null)
				titleText.setText(R.string.dragon_newversion);
		}else if (text == 200012) {
			if(titleText != null)
				titleText.setText(R.string.dragon_rating);
		}	
			
	}
	private void initView(){
		closeBtn = (Button)findViewById(R.id.dialog_notification_no);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogNotification.this.dismiss();
			}
		});
		titleText = (TextView)findViewById(R.id.dialog_notification_title);
		// The colour comes from the libGDX Color through its packed int bits.
		titleText.setTextColor(Utils.CREATE_ID_COLOR.toIntBits());
		// The font is read from assets again each time the dialog is created.
		Typeface typeFace =Typeface.createFromAsset(Gdx.activity.getAssets(), "font/FFont.TTF");
		titleText.setTypeface(typeFace);
		changeBtn = (Button)findViewById(R.id.dialog_notification_yes);
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogNotification.this.dismiss();
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The URI is built from this app's own package name, so the store opens on this
				// app's page.
				String referrer = "market://details?id="+Gdx.activity.getPackageName(); 
				intent.setData(Uri.parse(referrer));
				// Both calls share one try block, so a failed cast of Gdx.app or having no
				// activity for market: URIs both end in the toast.
				try {
					((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10102);
					Gdx.activity.startActivity(intent); 
				} catch (Exception e) {
					Toast toast = Toast.makeText(Gdx.activity, "Market Not Work", Toast.LENGTH_LONG);
					toast.show();
				}
				
			}
		});

	}
}
