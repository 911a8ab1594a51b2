package com.zentelio.dragon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.sound.AudioController;

/**
 * The start: sets up preferences, the database and its worker queue, then hands the game to the
 * host. The game asks for Android-side work through mHandler.
 */
public class MainActivity extends AndroidApplication {

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private FacebookHelper facebook_helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePreferences.init(this);
		DataBase.onCreate(this);
		DataQueue.onCreate();
		initialize(new TinyDragon(this), false);
		DoodleHelper.readAndroidId();
		facebook_helper = new FacebookHelper(this);
	}

	public boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook_helper.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioController.pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioController.resumeMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataQueue.onDestroy();
	}
}
