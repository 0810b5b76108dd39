/*
 * Builds a form body from parallel key and value arrays and posts it with 15-second connect and
 * read timeouts. The body of a 200 answer is stored for getWebContext to read after the call.
 * webContext is emptied first, so it holds text only after a return of 1.
 */
package com.quavetia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * Posts a form and keeps the response body. requestHttp returns 1 on HTTP 200, the HTTP status
 * for any other answer, and the codes Http_Status_Tips shows for failures: 900 protocol error,
 * 901 timeout, 902 no connection to the host, 903 connection broken during the exchange.
 */
public class HttpPostRequest {
	private String webContext = "";

	public int requestHttp(String url, String[] keys, String[] values) {
		webContext = "";
		HttpURLConnection conn = null;
		try {
			// An empty map reaches here as one-element arrays holding null; null keys are skipped.
			StringBuilder form = new StringBuilder();
			// values must be at least as long as keys; a shorter array throws
			// ArrayIndexOutOfBoundsException, which is not an IOException and leaves the method.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Both sides are URL-encoded, so a value containing & or = cannot split into extra
				// fields. A null value is sent as an empty field.
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// Non-200 answers return at once and leave webContext empty.
				return status;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			webContext = buffer.toString("UTF-8");
			return 1;
		} catch (SocketTimeoutException e) {
			return 901;
		} catch (MalformedURLException | ProtocolException e) {
			return 900;
		} catch (UnknownHostException | ConnectException e) {
			return 902;
		} catch (IOException e) {
			return 903;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getWebContext() {
		return webContext;
	}
}
