/*
 * Performs one blocking HTTP POST for a ConnectAPI and turns the outcome into an APICode value.
 * mConnect applies the request's timeouts, takes its prepared HttpPost and reads the whole body
 * into a Response kept for getResponse. It reports network exceptions separately from other
 * failures. It shuts the connection manager down at the end, so each Client serves a single
 * request, and connect and ConnectAPI.execute each create a fresh one.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Client {
	static final String tag = "Client";
	private int errorCode = 0;
	HttpClient httpclient = null;
	HttpParams httpParameters = null;
	/**
	 * Defaults of 20 seconds; mConnect overwrites both with the request's values before executing.
	 */
	int timeoutConnection = 20000;
	int timeoutSocket = 20000;
	private Response response;

	public Response getResponse() {
		return response;
	}

	public Client() {
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpclient = new DefaultHttpClient(httpParameters);
	}

	public synchronized int mConnect(ConnectAPI connectAPI) {
		BufferedReader input = null;

		// These change the same HttpParams object the client was built with, so ConnectAPI's 30000
		// ms values apply to this request.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectAPI.getTimeOutConnection());
		HttpConnectionParams.setSoTimeout(httpParameters,
				connectAPI.getTimeoutSocket());
		HttpPost request = connectAPI.prepareRequest();
		try {
			long start = System.currentTimeMillis();
			HttpResponse httpresponse = httpclient.execute(request);
			Gdx.app.log(tag, " api :" + connectAPI.getAPIName() + " time = "
					+ (System.currentTimeMillis() - start));

			input = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			StringBuffer stringBuffer = new StringBuffer();
			char[] buf = new char[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				stringBuffer.append(buf, 0, len);
			}
			String respBuf = stringBuffer.toString();
			Gdx.app.log(tag, "----------respBuf length " +  respBuf.length() + " ; respBuf ="+ respBuf);
			if (respBuf != null) {
				// The body string is turned back into bytes in the platform default charset before
				// being handed to Response.
				this.response = new Response(respBuf.getBytes());
			} else {
				this.response = null;
			}

			// Any code other than ERROR or NETWORK_UNREACHABLE is reported as SUCCESS; a code of
			// 0, for example, returns SUCCESS.
			if (response == null) {
				throw (new Exception("Server return null"));
			} else if (response.getCode() == APICode.ERROR) {
				return APICode.ERROR;
			} else if (response.getCode() == APICode.NETWORK_UNREACHABLE) {
				return APICode.NETWORK_UNREACHABLE;
			} else {
				return APICode.SUCCESS;
			}

		} catch (SocketTimeoutException e) {
			// Timeouts and socket failures map to NETWORK_UNREACHABLE without setting response, so
			// getResponse returns null on a fresh client.
			Gdx.app.log(tag, "Exception: " + errorCode);
			e.printStackTrace();
			return APICode.NETWORK_UNREACHABLE;
		} catch (SocketException e) {
			Gdx.app.log(tag, "Exception: " + errorCode);
			e.printStackTrace();
			return APICode.NETWORK_UNREACHABLE;
		} catch (ConnectTimeoutException e) {
			Gdx.app.log(tag, "Exception: " + errorCode);
			e.printStackTrace();
			return APICode.NETWORK_UNREACHABLE;
		} catch (Exception e) {
			// Any other exception, such as a non-socket IOException or a failure inside Response,
			// maps to ERROR.
			errorCode = APICode.ERROR;
			Gdx.app.log(tag, "Exception: " + errorCode);
			e.printStackTrace();
			return APICode.ERROR;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {

				}
			}
			// Runs on every path, after which this client's httpclient can no longer execute
			// requests.
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Connects to the remote server with a new client.
	 */
	public static int connect(ConnectAPI connectAPI) {
		Client client = new Client();
		return client.mConnect(connectAPI);
	}
}
