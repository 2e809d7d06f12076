/*
 * Reads the saved mobile billing user ID and key from a private SharedPreferences file through
 * AppConfig.mContext. Both return "" when the hall context is not set yet or the key was never
 * stored.
 */
package com.brasalia.game.utils;

import android.content.Context;

/**
 * 移动(和游戏)代码计费的账号: 移动登录返回的userId与key, 保存在手机上
 */
public class MobileHttpApiMgr {
	/** 保存移动账号的SharedPreferences文件名 */
	private static final String SP_NAME = "mobile_http_api";
	private static MobileHttpApiMgr instance = null;

	private MobileHttpApiMgr() {
	}

	public static MobileHttpApiMgr getInstance() {
		if (instance == null) {
			instance = new MobileHttpApiMgr();
		}
		return instance;
	}

	/** 移动代码计费返回的userId */
	public String getOnlineGameUserId() {
		return getSaved("online_game_user_id");
	}

	/** 移动代码计费返回的key */
	public String getOnlineGameKey() {
		return getSaved("online_game_key");
	}

	/** 大厅还没启动(没有上下文)时没有保存的账号 */
	private String getSaved(String key) {
		// Before the launch activity sets AppConfig.mContext, there is nothing to read, so "" is
		// returned.
		if (AppConfig.mContext == null) {
			return "";
		}
		return AppConfig.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
