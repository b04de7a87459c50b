/*
 * A request sends no body and no request headers, only the method and URL, and waits at most 15
 * seconds to connect and 15 seconds per read. The whole response body is read as text and the
 * headers are flattened into a map. One of the two listener methods is then posted to the
 * activity, with the caller's tag passed back unchanged. Status codes from 400 up count as errors,
 * as does any exception thrown along the way.
 */
package com.torrinor.filepath;

import android.app.Activity;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one HTTP request per call on a background thread and hands the outcome to the listener on
 * the activity's UI thread.
 */
public class RequestNetwork {
	
	private final Activity activity;
	
	public RequestNetwork(Activity _activity) {
		activity = _activity;
	}
	
	public void startRequestNetwork(final String _method, final String _url, final String _tag, final RequestListener _listener) {
		// Each call starts its own thread named RequestNetwork. Screen.awaitNetwork in the tests
		// finds and joins threads by that name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection _connection = (HttpURLConnection) new URL(_url).openConnection();
					_connection.setRequestMethod(_method);
					_connection.setConnectTimeout(15000);
					_connection.setReadTimeout(15000);
					// getResponseCode is what sends the request. A timeout or connection failure
					// throws here and ends in onErrorResponse.
					final int _code = _connection.getResponseCode();
					// Codes below 400 read the normal stream and others the error stream, which
					// can be null. read turns null into "".
					final String _body = read(_code < 400 ? _connection.getInputStream() : _connection.getErrorStream());
					final HashMap<String, Object> _headers = new HashMap<>();
					for (Map.Entry<String, List<String>> _header : _connection.getHeaderFields().entrySet()) {
						// HttpURLConnection lists the status line under a null key, so that entry
						// is skipped.
						if (_header.getKey() != null) {
							// Repeated headers become one value joined with ", ". Two Set-Cookie
							// lines, for example, become one string.
							_headers.put(_header.getKey(), TextUtils.join(", ", _header.getValue()));
						}
					}
					_connection.disconnect();
					if (_code >= 400) {
						// Example: a 404 whose body is "no" reports the message "HTTP 404 no".
						fail(_tag, "HTTP " + _code + " " + _body, _listener);
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_listener.onResponse(_tag, _body, _headers);
						}
					});
				} catch (final Exception e) {
					// getMessage may be null, and String.valueOf turns that into the text "null".
					fail(_tag, String.valueOf(e.getMessage()), _listener);
				}
			}
		}, "RequestNetwork").start();
	}
	
	private void fail(final String _tag, final String _message, final RequestListener _listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_listener.onErrorResponse(_tag, _message);
			}
		});
	}
	
	/**
	 * Reads in 8 KB chunks to the end and closes the stream. The bytes are decoded as UTF-8
	 * whatever charset the server names.
	 */
	private static String read(InputStream _in) throws IOException {
		if (_in == null) {
			return "";
		}
		ByteArrayOutputStream _out = new ByteArrayOutputStream();
		byte[] _buffer = new byte[8192];
		int _n;
		while ((_n = _in.read(_buffer)) != -1) {
			_out.write(_buffer, 0, _n);
		}
		_in.close();
		return new String(_out.toByteArray(), StandardCharsets.UTF_8);
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		
		void onErrorResponse(String tag, String message);
	}
}
