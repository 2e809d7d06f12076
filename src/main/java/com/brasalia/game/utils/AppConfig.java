/*
 * Static settings for the hall, loaded from assets/config.properties by two calls: readChannelId
 * for game and channel identifiers and the third-party pay switch, and readIpPortFormConfig for
 * the server address and URLs. A missing key keeps the field's current value, so a missing file
 * leaves the defaults. readIpPortFormConfig reads through mContext, so mContext must be set first.
 */
package com.brasalia.game.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 大厅的全局配置: 游戏ID、渠道号、服务器地址与各个网址,
 * 由 assets/config.properties 读入
 */
public class AppConfig {
	private static final String TAG = "AppConfig";
	/** assets 中的设置文件 */
	private static final String CONFIG_FILE = "config.properties";

	/** 大厅的上下文(启动的Activity) */
	public static Context mContext;
	/** 游戏ID: 100斗地主, 121国标麻将 */
	public static int gameId;
	/** 渠道号 */
	public static String channelId = "0";
	/** 子渠道号 */
	public static String childChannelId = "0";
	/** 移动代码计费更新支付状态时上送的cid */
	public static String CID = "";
	/** 推广码 */
	public static String spKey = "";
	/** 游戏豆的单位名称 */
	public static String UNIT = "乐豆";
	/** 游戏服务器地址与端口 */
	public static String HOST;
	public static int PORT;
	/** 排队广播消息的网址 */
	public static String MSG_URL;
	/** 白名单绑定的网址 */
	public static String BIND_URL;
	/** 短信购买后通知计费的网址 */
	public static String SMS_CONFIRM_URL;
	/** 换肤背景图片的路径 */
	public static String bgPath;

	private static boolean outerNet = false;
	private static boolean openPayByThird = false;

	/**
	 * 读取游戏ID、渠道号、子渠道号、cid、推广码和第三方支付开关
	 */
	public static void readChannelId(Context context) {
		// Only the first context is kept, so a context set earlier wins.
		if (mContext == null) {
			mContext = context;
		}
		Properties p = loadConfig(context);
		// A non-numeric game_id throws NumberFormatException. When the key is absent, the current
		// gameId (0 at first) is parsed back.
		gameId = Integer.parseInt(p.getProperty("game_id", String.valueOf(gameId)).trim());
		channelId = p.getProperty("channel_id", channelId).trim();
		childChannelId = p.getProperty("child_channel_id", childChannelId).trim();
		CID = p.getProperty("cid", CID).trim();
		spKey = p.getProperty("sp_key", spKey).trim();
		// parseBoolean gives true only for "true" in any case, so "yes" or "1" turn the switch
		// off.
		openPayByThird = Boolean.parseBoolean(p.getProperty("open_pay_by_third", String.valueOf(openPayByThird)).trim());
	}

	/**
	 * 读取游戏服务器地址端口与各个网址
	 */
	public static void readIpPortFormConfig() {
		Properties p = loadConfig(mContext);
		// Strings such as host are stored untrimmed, while numeric and boolean values are trimmed
		// before parsing.
		HOST = p.getProperty("host", HOST);
		// When port is absent, PORT keeps its value, which is 0 until a file supplies one.
		PORT = Integer.parseInt(p.getProperty("port", String.valueOf(PORT)).trim());
		MSG_URL = p.getProperty("msg_url", MSG_URL);
		BIND_URL = p.getProperty("bind_url", BIND_URL);
		SMS_CONFIRM_URL = p.getProperty("sms_confirm_url", SMS_CONFIRM_URL);
		outerNet = Boolean.parseBoolean(p.getProperty("outer_net", String.valueOf(outerNet)).trim());
	}

	/** 是否外网: 内网时用设置中的绑定网址 */
	public static boolean isOuterNet() {
		return outerNet;
	}

	/** 兑换过多时是否开放第三方支付 */
	public static boolean isOpenPayByThird() {
		return openPayByThird;
	}

	private static Properties loadConfig(Context context) {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			// Reading through a UTF-8 reader keeps Chinese values intact, because Properties.load
			// on a bare stream would decode ISO-8859-1.
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			// A read failure is logged and returns an empty Properties, so every field keeps its
			// default.
			Log.e(TAG, "read " + CONFIG_FILE + " fail: " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return p;
	}
}
