/*
 * Queues IRequest objects and runs them one after another on a new daemon thread each time connect
 * is called. Each request is a GET, or a UTF-8 form POST when getParam is non-null, with 15-second
 * connect and read timeouts. A 200 response is passed to handler as bytes; anything else reaches
 * doError as a Message. When the owner is an Android Handler, both callbacks run on that Handler's
 * thread, otherwise on the connector thread.
 */
package com.minyou.android.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组HTTP请求, connect() 后在后台线程上依次执行:
 * getParam() 非null时 POST(application/x-www-form-urlencoded, UTF-8), 否则 GET。
 */
public class HttpConnector {
	private static final int TIMEOUT = 15000;
	private final Object owner;
	private final List<IRequest> events = new ArrayList<IRequest>();

	HttpConnector(Object owner) {
		this.owner = owner;
	}

	public synchronized void addEvent(IRequest request) {
		if (request != null) {
			events.add(request);
		}
	}

	/** 在新线程上执行已加入的请求 */
	public void connect() {
		final List<IRequest> todo;
		synchronized (this) {
			// Copying and clearing under the lock means requests added during a run wait for the
			// next connect call instead of changing the running list.
			todo = new ArrayList<IRequest>(events);
			events.clear();
		}
		Thread t = new Thread("HttpConnector") {
			@Override
			public void run() {
				for (IRequest request : todo) {
					execute(request);
				}
			}
		};
		// As a daemon thread it does not keep the JVM alive when only these requests remain.
		t.setDaemon(true);
		t.start();
	}

	private void execute(final IRequest request) {
		HttpURLConnection conn = null;
		// Stays -1 when the failure happens before a status code is read, for example when the
		// host cannot be reached.
		int code = -1;
		byte[] result = null;
		String error = null;
		try {
			conn = (HttpURLConnection) new URL(request.getHttpUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			String param = request.getParam();
			if (param != null) {
				byte[] body = param.getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A fixed length sends the body with a Content-Length header instead of buffering
				// or chunking it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					data.write(buf, 0, n);
				}
				in.close();
				result = data.toByteArray();
			} else {
				// A non-200 status is reported as, for example, what=404 with obj "HTTP 404".
				error = "HTTP " + code;
			}
		} catch (Exception e) {
			// An exception after a 200 status, such as a read timeout, is reported with what=200
			// and the exception text.
			error = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (result != null) {
			final byte[] data = result;
			deliver(new Runnable() {
				@Override
				public void run() {
					request.handler(data);
				}
			});
		} else {
			final Message msg = Message.obtain();
			msg.what = code;
			msg.obj = error;
			deliver(new Runnable() {
				@Override
				public void run() {
					request.doError(msg);
				}
			});
		}
	}

	private void deliver(Runnable callback) {
		// post queues the callback on the Handler's thread; for any other owner the callback runs
		// on the connector thread.
		if (owner instanceof Handler) {
			((Handler) owner).post(callback);
		} else {
			callback.run();
		}
	}
}
