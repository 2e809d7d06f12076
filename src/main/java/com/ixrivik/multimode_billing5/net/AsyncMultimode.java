/*
 * Runs one HttpNet request on a new AsyncRequestThread and reports to a RequestListener. POST
 * encodes the parameters into the body here, while any other method passes a null body so HttpNet
 * appends them to the URL.
 */
package com.ixrivik.multimode_billing5.net;

import java.io.InputStream;

/**
 * 在新线程(AsyncRequestThread)中发出http请求, 结果交给RequestListener
 */
public class AsyncMultimode {
	private HttpNet httpNet;

	public AsyncMultimode(HttpNet httpNet) {
		this.httpNet = httpNet;
	}

	/**
	 * Static accessor that gives the request thread the HttpNet held by this instance.
	 */
	static HttpNet getClient(AsyncMultimode multimode) {
		return multimode.httpNet;
	}

	/**
	 * @param method "GET" 参数拼在地址后; "POST" 参数作为请求体
	 */
	public void request(String url, String method, Parameters parameters,
			RequestListener listener) {
		String postData = null;
		// The comparison ignores case, so "post" also sends a body; any other method string,
		// including null, is treated as GET.
		if ("POST".equalsIgnoreCase(method)) {
			postData = parameters.encodeUrl();
		}
		new AsyncRequestThread(this, url, parameters, postData, listener).start();
	}

	public static interface RequestListener {
		void onComplete(InputStream response);

		void onError(Exception error);
	}
}
