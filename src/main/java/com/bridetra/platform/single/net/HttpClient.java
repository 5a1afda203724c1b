/*
 * Sends each request as a JSON POST on its own new thread and reports the outcome to a
 * RequestCallback on the main thread. onRequestSucceeded runs when the reply's errorcode is 0 or
 * absent. onRequestFailed runs for a non-200 status, any failure while connecting, sending or
 * reading, or a non-zero errorcode. onRequestError runs when the reply is not JSON or
 * RequestFactory cannot build it. The tag passes unchanged from sendRequest into every callback,
 * and RequestFactory gets it together with the reply.
 */
package com.bridetra.platform.single.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.RequestFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a request's JSON to the DK server on a worker thread, parses the reply for its tag
 * and calls back on the main thread.
 */
public class HttpClient {
	/** system property that points the DK server's URLs at another scheme and host, e.g. http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "dk.server";
	/**
	 * Error codes for a connection that failed (1000) or timed out (1001); they share
	 * onRequestFailed's errorCode with HTTP statuses and server errorcodes.
	 */
	public static final int ERROR_REFUSED = 1000;
	public static final int ERROR_TIMEOUT = 1001;

	private static HttpClient instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/** keeps the URL's path and swaps its scheme and host for the setting, when it is set */
	static String resolve(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	public void sendRequest(final String url, final int tag, final String body, final RequestCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				send(url, tag, body, callback);
			}
		}).start();
	}

	private void send(String url, final int tag, String body, final RequestCallback callback) {
		String reply;
		// Stays 0 unless the server answered, so a failure before any response reports status 0.
		int status = 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body posts an empty request.
			out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// Any status other than 200, such as 504, is reported as both the status and the
			// errorCode.
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				failed(callback, tag, status, status, "HTTP " + status);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			reply = bytes.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			failed(callback, tag, status, ERROR_TIMEOUT, e.toString());
			return;
		} catch (Exception e) {
			failed(callback, tag, status, ERROR_REFUSED, e.toString());
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final ResponseData data;
		try {
			JSONObject json = new JSONObject(reply);
			// A missing errorcode reads as 0 and counts as success.
			if (json.optInt("errorcode") != 0) {
				failed(callback, tag, status, json.optInt("errorcode"), json.optString("errormsg"));
				return;
			}
			data = RequestFactory.createRequest(tag, reply);
		} catch (Exception e) {
			handler.post(new Runnable() {
				public void run() {
					callback.onRequestError(RequestCallback.RequestError.PARSE_ERROR, tag);
				}
			});
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				callback.onRequestSucceeded(tag, data, 0);
			}
		});
	}

	private void failed(final RequestCallback callback, final int tag, final int status, final int code,
			final String message) {
		handler.post(new Runnable() {
			public void run() {
				callback.onRequestFailed(tag, status, code, message);
			}
		});
	}
}
