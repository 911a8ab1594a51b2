/*
 * Base class for the social server requests. Each subclass fills the HttpPost created by this
 * constructor with form fields and handles the reply in onSuccess or onError. execute runs
 * Client.mConnect on a new thread and may send handler messages around it. It then queues the
 * matching callback on the render thread with Gdx.app.postRunnable.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.MainActivity;

import org.apache.http.client.methods.HttpPost;

public abstract class ConnectAPI {
	public static final String tag = "ConnectAPI";
	/**
	 * Sent as the clientversion form field by the request subclasses.
	 */
	public static final int CLIENTVERSION = 2;
	public static int SERVERVERSION = 0;
	
	protected int errorCode;
	protected String errorMessage;
	public Response response;
	public String result;
	/**
	 * By default progress messages are sent and error messages are not; the factory methods change
	 * these before execute.
	 */
	private boolean isShowingProgress = true;
	private boolean isShowingError = false;
	
	private String mAPIName = null;
	
	protected HttpPost httppost = null;
	
	public ConnectAPI(String apiname) {
		// One HttpPost per instance, and prepareRequest sets its entity, so an instance describes
		// a single request.
		httppost = new HttpPost(getUrl());
		setAPIName(apiname);
	}
	
	public void setShowingProgress(boolean flag) {
		isShowingProgress = flag;
	}
	
	public void setShowingError(boolean flag) {
		isShowingError = flag;
	}

	public int getTimeOutConnection() {
		return 30000;
	}

	public int getTimeoutSocket() {
		return 30000;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	String getUrl() {
		// The tinydragon.socialserver system property overrides the built-in address.
		return System.getProperty("tinydragon.socialserver", "https://game-server.example:8080/TinyDragon_V0/SocialService");
	}
	
	public void setAPIName(String apiName) {
		mAPIName = apiName;
	}
	
	public String getAPIName() {
		return mAPIName;
	}
	
	public abstract HttpPost prepareRequest();
	
	public abstract void onSuccess(Response response);
	
	public abstract void onError(Response response);
	
	public void execute() {
		Gdx.app.log(tag, "Running API: " + mAPIName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isShowingProgress) {
						// show progress
						((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10005);
					}
					final Client client = new Client();
					int res = client.mConnect(ConnectAPI.this);
					// After a timeout or exception, client.getResponse() is null, so onError may
					// receive null.
					if (res != APICode.SUCCESS) {
						Gdx.app.log(tag, "server error: " + res + " " + isShowingError);
						if (isShowingError) {
							// These message codes are sent only when isShowingError is set;
							// onError is called either way.
							if (res == APICode.NETWORK_UNREACHABLE) {
								Gdx.app.log(tag, "NETWORK_UNREACHABLE");
								((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10007);
							} else if (res == APICode.ERROR) {
								Gdx.app.log(tag, "ERROR");
								((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10008);
							}
						}
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								ConnectAPI.this.onError(client.getResponse());
							}
						});
					} else {
						// The callback is only queued, so the hide-progress message in finally can
						// be sent before onSuccess or onError has run.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								ConnectAPI.this.onSuccess(client.getResponse());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (isShowingProgress) {
						// hide progress
						((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10006);
					}
				}
			}
			}).start();
	}
}
