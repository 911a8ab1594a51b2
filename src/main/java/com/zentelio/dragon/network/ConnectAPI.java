/*
 * Base class for one API call to the game server: a subclass supplies the API name and a
 * serialised protobuf request, and decides from the reply whether the call succeeded. execute
 * switches to the Android UI thread and starts a NetWorkTask there. The task's background step
 * calls Client.connect, which uses prepareRequest to post the API name and the Base64-encoded
 * bytes as form fields, fills response_string and calls isRequestSuccess. Back on the UI thread,
 * onPostExecute sends the result to the call_back listener through success or error.
 */
package com.zentelio.dragon.network;

import android.content.Context;
import android.os.AsyncTask;

import com.badlogic.gdx.Gdx;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class ConnectAPI
{

	/**
	 * Receives the outcome on the UI thread, because onPostExecute is the only caller of success
	 * and error here.
	 */
	public static interface OnCallBackListener
	{
		public void onSucess();

		public void onError(int error_code);
	}

	public final static int CLIENTVERSION = 2;
	public static int SERVERVERSION = 0;

	private String api_name = null;
	protected HttpPost httppost = null;
	/**
	 * Subclasses set this in their constructors; while it is null, success and error do nothing.
	 */
	public OnCallBackListener call_back = null;

	/**
	 * Raw reply body written by Client, reset to null before each attempt, and read by
	 * isRequestSuccess and by the listeners.
	 */
	public String response_string;
	protected byte[] request_byte;
	public String result;
	protected int error_code;
	protected String error_message;

	/**
	 * When true, NetWorkTask asks the activity to show a progress dialog as soon as the task is
	 * created.
	 */
	final boolean has_progress_dialog;

	public ConnectAPI(String api_name, byte request_byte[], boolean has_progress_dialog)
	{
		// The POST target is fixed here, but the entity is attached only in prepareRequest, so
		// request_byte may still be set after construction, as the submit subclasses do.
		httppost = new HttpPost(getUrl());
		this.request_byte = request_byte;
		this.api_name = api_name;
		this.has_progress_dialog = has_progress_dialog;
	}

	public int getTimeOutConnection()
	{
		return 10 * 1000;
	}

	public int getTimeoutSocket()
	{
		return 10 * 1000;// ms
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public int getErrorCode()
	{
		return error_code;
	}

	public void setErrorCode(int error_code)
	{
		this.error_code = error_code;
	}

	public String getErrorMessage()
	{
		return error_message;
	}

	public void setErrorMessage(String error_message)
	{
		this.error_message = error_message;
	}

	String getUrl()
	{
		// The tinydragon.gameserver system property overrides the server URL; without it the
		// built-in default is used.
		return System.getProperty("tinydragon.gameserver", "https://game.example:8080/TinyDragon_V0/TinyDragonServlet");
	}

	/**
	 * Client calls this after reading the body; a false result or a thrown exception makes the
	 * call report ERROR.
	 */
	public abstract boolean isRequestSuccess() throws InvalidProtocolBufferException, Base64DecoderException;

	public String getAPIName()
	{
		return api_name;
	}

	public HttpPost prepareRequest()
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", api_name));
		// The request bytes travel Base64-encoded in the param field, so request_byte must be
		// filled before the background step runs.
		nameValuePairs.add(new BasicNameValuePair("param", Base64.encode(request_byte)));
		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return httppost;
	}

	public void success()
	{
		if (call_back != null)
			call_back.onSucess();
	}

	public void error(int error_code)
	{
		if (call_back != null)
			call_back.onError(error_code);
	}

	private void flurryLogEvent()
	{

	}

	/**
	 * This may be called from any thread; the task is created and started on the UI thread because
	 * Android requires an AsyncTask to be started there.
	 */
	public void execute()
	{
		flurryLogEvent();
		Gdx.activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				NetWorkTask task = new NetWorkTask(Gdx.activity, ConnectAPI.this.has_progress_dialog);
				task.execute();
			}
		});

	}

	/**
	 * Hook that Client calls on every failed attempt; it does nothing in this base class.
	 */
	public void timeOut()
	{
	}

	private class NetWorkTask extends AsyncTask<Context, Integer, Integer>
	{

		public NetWorkTask(Context context, boolean has_progress_dialog)
		{
			// Message 10005 goes to MainActivity's handler, and any failure, such as the activity
			// not being a MainActivity, is ignored so the request still runs.
			if (has_progress_dialog)
			{
				// show the progress dialog
				try
				{
					((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(10005);
				}
				catch (Exception e)
				{

				}
			}
		}

		@Override
		public void onPreExecute()
		{

		}

		@Override
		protected Integer doInBackground(Context... params)
		{

			// Runs off the UI thread, so the blocking HTTP call does not stall the interface.
			int res = Client.connect(ConnectAPI.this);
			LogUtils.net("result = " + res);
			// Every non-success code is reduced to NETWORK_UNREACHABLE or ERROR.
			if (res != APICode.SUCCESS)
			{
				if (APICode.NETWORK_UNREACHABLE == res)
				{
					return APICode.NETWORK_UNREACHABLE;
				}

				return APICode.ERROR;
			}
			return APICode.SUCCESS;

		}

		@Override
		protected void onPostExecute(Integer result)
		{
			try
			{
				// Success also needs a stored reply body; otherwise the listener's onError is
				// called with the result code.
				if (APICode.SUCCESS == result && response_string != null)
				{
					ConnectAPI.this.success();
				}
				else
				{
					// A cancelled task reports CANCEL in place of its own result code.
					if(isCancelled()) {
						result = APICode.CANCEL;
					}
					ConnectAPI.this.error(result);
				}
			}
			catch (Exception e)
			{
				// Exceptions thrown by a listener are caught and printed so they do not escape the
				// UI-thread callback.
				e.printStackTrace();
			}
		}
	}
}
