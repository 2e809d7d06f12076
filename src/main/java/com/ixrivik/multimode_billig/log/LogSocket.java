/*
 * Sends log data to the log server as UTF-8 form-encoded POSTs through HttpNet and reads the whole
 * answer as text. UpdateClientLog posts device parameters plus an optional log file and returns
 * the raw answer; UpLoadLog and UpLoadString post key, tag and log text to MultimodeConfig.LOG_URL
 * and succeed only when the server's result field is "true". Every IOException is logged and
 * turned into null or false.
 */
package com.ixrivik.multimode_billig.log;

import android.util.Log;

import com.ixrivik.multimode_billing5.net.HttpNet;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 日志服务器的 HTTP 请求（POST，表单编码，UTF-8）
 */
public class LogSocket {
	private static LogSocket instance;

	private LogSocket() {
	}

	public static LogSocket getInstance() {
		if (instance == null)
			instance = new LogSocket();
		return instance;
	}

	/**
	 * 上传机型信息和日志文件（path为空则只传机型信息），返回服务器应答，失败返回null
	 */
	public String UpdateClientLog(String url, String params, String path) {
		try {
			String body = params;
			// A path that is null, empty or names a missing file is skipped silently, so only the
			// device parameters are sent.
			if (path != null && !path.equals("") && new File(path).exists()) {
				// The file contents are URL-encoded like every other value, so newlines and '&' in
				// the log do not split the form body.
				body = body + "&log=" + LogNet.encode(readFile(path));
			}
			return post(url, body);
		} catch (IOException e) {
			Log.e("logsdk", "UpdateClientLog: " + e.getMessage());
			return null;
		}
	}

	/**
	 * 上传日志文件 path 的内容
	 */
	public boolean UpLoadLog(String key, String tag, String path) {
		try {
			return upload(key, tag, readFile(path));
		} catch (IOException e) {
			Log.e("logsdk", "UpLoadLog: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 上传一段日志文字
	 */
	public boolean UpLoadString(String key, String tag, String data) {
		try {
			return upload(key, tag, data);
		} catch (IOException e) {
			Log.e("logsdk", "UpLoadString: " + e.getMessage());
			return false;
		}
	}

	private boolean upload(String key, String tag, String data) throws IOException {
		// LOG_URL is read when the upload happens, so MultimodeConfig.initMessage must have loaded
		// it first or the request goes to "".
		String answer = post(MultimodeConfig.LOG_URL, "key=" + LogNet.encode(key) + "&tag=" + LogNet.encode(tag)
				+ "&log=" + LogNet.encode(data));
		// Only an exact "true" counts; "TRUE", "1" or an empty answer all give false.
		return answer != null && LogNet.parseResult(LogNet.getInstance(), answer).equals("true");
	}

	// POST 表单(经 HttpNet)，返回应答正文；不是 HTTP 200 时抛出 IOException
	private String post(String url, String body) throws IOException {
		// A non-null body makes HttpNet send a POST; a non-200 status arrives as an IOException,
		// which the public callers catch.
		return new String(readAll(new HttpNet().request(url, null, body)), "UTF-8");
	}

	private String readFile(String path) throws IOException {
		return new String(readAll(new FileInputStream(path)), "UTF-8");
	}

	/**
	 * Reads in 1024-byte chunks until end of stream; the finally block closes the stream even when
	 * a read fails.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		try {
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return buf.toByteArray();
	}
}
