/*
 * Process-wide holder for the login token, backed by the "login_info" preferences file.
 * initManager must run first: getInstance returns null until then, and a later call reuses the
 * same instance while replacing its context and startup type. loadNativeLoginInfo reads the token
 * into memory, and saveNativeLoginInfo writes the token together with the startup type.
 */
package com.mingyou.accountInfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在手机上的登录信息(登录令牌)
 */
public class LoginInfoManager {
	/** 保存登录信息的SharedPreferences文件名 */
	private static final String SP_NAME = "login_info";
	private static LoginInfoManager instance = null;

	private Context mContext;
	/** 启动方式 */
	private int mStartupType;
	private String mToken = "";

	private LoginInfoManager() {
	}

	/**
	 * 初始化
	 * @param startupType 启动方式
	 */
	public static void initManager(Context context, int startupType) {
		if (instance == null) {
			instance = new LoginInfoManager();
		}
		// Keeps the application context when one exists, so a passed Activity is not held by the
		// static instance.
		instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		instance.mStartupType = startupType;
	}

	public static LoginInfoManager getInstance() {
		return instance;
	}

	/** 读取手机上保存的登录信息 */
	public void loadNativeLoginInfo() {
		// A missing entry gives "", so getToken never returns null after a load.
		mToken = getPreferences().getString("token", "");
	}

	/** 把登录信息保存在手机上 */
	public void saveNativeLoginInfo(String token) {
		mToken = token;
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("token", token);
		editor.putInt("startup_type", mStartupType);
		// commit writes synchronously, so the token is stored before the method returns.
		editor.commit();
	}

	public String getToken() {
		return mToken;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
