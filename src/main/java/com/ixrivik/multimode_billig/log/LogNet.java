/*
 * Collects device and app information into a URL-encoded query string and starts the upload
 * threads for log files and first-use reports. The static context stored by initParams is shared
 * with LogUtils, which needs it to locate and write log files, so initParams must run before any
 * logging or upload. The encode and parseResult helpers are also used by LogSocket to build
 * request bodies and to read server answers.
 */
package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 日志网络组件：上传日志文件和机型信息
 */
public class LogNet {
	private static LogNet instance;
	/**
	 * Application context, so that holding it statically does not keep an Activity alive; it stays
	 * null until initParams.
	 */
	static Context context;
	private static String updateParams = "";

	public interface LogResult {
		void onComplete(boolean result);
	}

	private LogNet() {
	}

	public static LogNet getInstance() {
		if (instance == null)
			instance = new LogNet();
		return instance;
	}

	/**
	 * 记下应用上下文（日志文件所在），收集机型信息
	 */
	public static void initParams(Context ctx) {
		context = ctx.getApplicationContext();
		// Each value is URL-encoded, so a model name with spaces such as "Mi 4" becomes "Mi+4" and
		// cannot break the a=b&c=d format.
		updateParams = "imsi=" + encode(PhoneInfoTools.getIMSI(ctx))
				+ "&imei=" + encode(PhoneInfoTools.getIMEI(ctx))
				+ "&ua=" + encode(PhoneInfoTools.getUA(ctx))
				+ "&appid=" + encode(PhoneInfoTools.getAppid(ctx))
				+ "&cpid=" + encode(PhoneInfoTools.getCpid(ctx))
				+ "&fidvac=" + encode(PhoneInfoTools.getFidVac(ctx))
				+ "&sdkver=" + encode(MyApplication.version)
				+ "&osver=" + encode(Build.VERSION.RELEASE);
	}

	static String encode(String value) {
		try {
			// Null is treated as "", so a missing value yields an empty parameter rather than the
			// text "null".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static boolean isNetWorkAvaible(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getUpdateParams() {
		return updateParams;
	}

	/**
	 * 日志服务器的应答 {"result":"true"} 取出 result
	 */
	static String parseResult(LogNet net, String answer) {
		try {
			// optString gives "" when the key is absent, so {"result":"true"} yields "true", {}
			// yields "", and text that is not JSON also yields "".
			return new JSONObject(answer).optString("result");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * 上传日志文件，成功后清除标志并删除文件
	 */
	public void UpdateHttpLog(String url, String path, Context ctx) {
		new LogFileUpdateThread(this, url, path, ctx).start();
	}

	/**
	 * 上传机型信息（首次使用），成功后记下已上传
	 */
	public void UpdateHttpMessage(String url, String path, Context ctx) {
		new FirstUseSdkUpdateThread(this, url, path, ctx).start();
	}
}
