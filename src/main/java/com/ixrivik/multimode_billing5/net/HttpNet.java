/*
 * Performs one blocking HTTP request and returns the whole response body from memory, using a
 * 20-second connect timeout and a separate 20-second read timeout. A non-null postData selects
 * POST and the parameters are then ignored; otherwise the parameters are appended to the URL as a
 * query string.
 */
package com.ixrivik.multimode_billing5.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步http请求: 无postData时GET(参数拼在地址后), 有postData时POST
 */
public class HttpNet {
	private static final int TIMEOUT = 20000;

	public InputStream request(String url, Parameters parameters, String postData)
			throws IOException {
		if (postData == null && parameters != null) {
			String query = parameters.encodeUrl();
			if (query.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (postData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, including redirects and 204, is thrown as an IOException
			// with the code and final URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The body is fully buffered so the connection can be disconnected in finally while
			// the caller still reads the returned stream.
			return new ByteArrayInputStream(bos.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
