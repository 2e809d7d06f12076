/*
 * Process-wide static holder for the gateway and log server addresses and for the phone data of
 * the current payment. initMessage must run before each payment: it clears the phone fields and
 * reloads both URLs from assets/vac.properties, whose url and log_url keys map to URL and LOG_URL.
 * The callback URL is kept across initMessage calls, so a game can set it before or after that
 * call. Since every field is static, all callers in the process share one set of values.
 */
package com.ixrivik.multimode_billing5.net;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 多模支付的配置: 网关地址(assets/vac.properties)及本次支付的手机信息
 */
public class MultimodeConfig {
	/** VAC网关地址, vac.properties 的 url */
	public static String URL = "";
	/** 日志服务器地址, vac.properties 的 log_url */
	public static String LOG_URL = "";

	private static String imsi = "";
	private static String imei = "";
	private static String phone = "";
	private static String appId = "";
	private static String cpId = "";
	private static String fidvac = "";
	private static String ua = "";
	private static String callbackUrl = "";

	/**
	 * 每次支付前: 读网关地址, 清掉上一次的手机信息(回调地址由游戏在支付前设置, 保留)
	 */
	public static void initMessage(Context context) {
		// Resetting to "" rather than null lets getters feed string building and encoding without
		// null checks.
		imsi = "";
		imei = "";
		phone = "";
		appId = "";
		cpId = "";
		fidvac = "";
		ua = "";
		try {
			// On a missing or unreadable file, the exception is logged and URL and LOG_URL keep
			// their previous values, which are "" on first use.
			InputStream in = context.getAssets().open("vac.properties");
			Properties properties = new Properties();
			// Reading through a UTF-8 reader, rather than the ISO-8859-1 default of
			// Properties.load on a stream, keeps non-ASCII values intact.
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			// A missing key falls back to "", and trim strips spaces after the value that would
			// otherwise end up in the address.
			URL = properties.getProperty("url", "").trim();
			LOG_URL = properties.getProperty("log_url", "").trim();
		} catch (Exception e) {
			Log.e("vacsdk", "read vac.properties failed: " + e.getMessage());
		}
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String value) {
		imsi = value;
	}

	public static String getImei() {
		return imei;
	}

	public static void setImei(String value) {
		imei = value;
	}

	public static void setPhone(String value) {
		phone = value;
	}

	public static void setAppId(String value) {
		appId = value;
	}

	public static String getCpId() {
		return cpId;
	}

	public static void setCpId(String value) {
		cpId = value;
	}

	public static String getFidvac() {
		return fidvac;
	}

	public static void setFidvac(String value) {
		fidvac = value;
	}

	public static void setUA(String value) {
		ua = value;
	}

	public static String getCallbackUrl() {
		return callbackUrl;
	}

	public static void setCallbackUrl(String value) {
		callbackUrl = value;
	}
}
