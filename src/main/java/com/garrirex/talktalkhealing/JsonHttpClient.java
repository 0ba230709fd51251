/*
 * Builds one query string from the map, then either appends it to the URL for a GET or writes it
 * as the request body. It then requires HTTP 200, reads the whole body and parses it. Every
 * failure, including a non-200 status, ends as null, and the connection is always disconnected in
 * finally.
 */
package com.garrirex.talktalkhealing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A blocking JSON request for background threads: the parameters go URL-encoded in the query string
 * of a GET, or in the form body of any other method. Returns the response's JSON object, or null
 * when the request or its parsing fails.
 */
public class JsonHttpClient {

	public JSONObject request(String url, String method, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			// The map's iteration order decides the parameter order. A null key or value makes
			// encode throw, which ends as null.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			boolean get = "GET".equals(method);
			// Example: url "a?x=1" with query "k=v" becomes "a?x=1&k=v", and url "a" becomes
			// "a?k=v". An empty map leaves the URL unchanged.
			conn = (HttpURLConnection) new URL(get && query.length() > 0
					? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, even another 2xx, returns null before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies up to 4096 bytes at a time until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// A body that is not a JSON object makes the constructor throw, and the catch below
			// turns that into null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
