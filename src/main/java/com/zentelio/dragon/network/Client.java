/*
 * Runs one blocking HTTP POST for a ConnectAPI request and turns the outcome into an APICode
 * result. connect clears the request's response_string, times the call and hands off to _connect.
 * _connect builds a client with the request's timeouts, posts the entity from prepareRequest,
 * reads the whole body into response_string and asks the request whether the reply means success.
 * Both methods are synchronized on the class, so only one request runs at a time across all
 * callers.
 */
package com.zentelio.dragon.network;

import com.zentelio.dragon.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Client
{

	/**
	 * The caller has already cleared response_string, so it stays null when the request fails
	 * before the body is read.
	 */
	private synchronized static int _connect(ConnectAPI o)
	{

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = o.getTimeOutConnection();// ms
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = o.getTimeoutSocket();// ms
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// A new client is made for each call, using the timeouts from the request object;
		// ConnectAPI sets both to 10 000 ms.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = o.prepareRequest();

		HttpResponse httpresponse;
		String line = "";
		try
		{
			LogUtils.net("start net connect : " + o.getAPIName());
			httpresponse = httpclient.execute(httppost);

			// The body is read line by line and joined without its line breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
			StringBuffer buf = new StringBuffer();
			while ((line = reader.readLine()) != null)
			{
				buf.append(line);
			}
			reader.close();
			o.response_string = buf.toString();
			if (o.response_string == null)
			{
				throw new Exception("Server return null");
			}
			// If isRequestSuccess returns false or throws while parsing, control reaches the
			// generic catch below and the call returns ERROR, but response_string still holds the
			// body.
			if (o.isRequestSuccess() == false)
			{
				throw new Exception("cloud client exception");
			}
		}
		catch (SocketException e)
		{
			int error_code = 0;
			LogUtils.net("Exception: " + error_code);
			// Socket failures and read timeouts both call the request's timeOut hook and report
			// NETWORK_UNREACHABLE.
			o.timeOut();
			e.printStackTrace();
			return APICode.NETWORK_UNREACHABLE;
		}
		// socket timed out
		catch (SocketTimeoutException e)
		{
			int error_code = 0;
			LogUtils.net("Exception: " + error_code);
			o.timeOut();
			e.printStackTrace();
			return APICode.NETWORK_UNREACHABLE;
		}
		catch (Exception e)
		{
			int error_code = APICode.ERROR;
			o.timeOut();
			LogUtils.net("Exception: " + error_code);
			e.printStackTrace();
			return APICode.ERROR;
		}
		finally
		{
			// This runs on every path, including the early returns, and releases the connections
			// of this per-call client.
			httpclient.getConnectionManager().shutdown();
		}

		return APICode.SUCCESS;

	}

	public synchronized static int connect(ConnectAPI o)
	{
		LogUtils.net("start api: " + o.getAPIName());
		long start_time = System.currentTimeMillis();
		// Clearing the previous reply means a reused request object starts each attempt without
		// stale data.
		o.response_string = null;
		int res = _connect(o);
		LogUtils.net("finish api: " + o.getAPIName() + " " + (System.currentTimeMillis() - start_time));

		return res;
	}
}
