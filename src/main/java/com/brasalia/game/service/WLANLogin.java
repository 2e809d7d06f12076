/*
 * Binds an account token and user ID through an HTTP GET to the bind URL on a background thread.
 * When the XML reply's status is "0", it saves the returned token, or the token passed in if none
 * came back, as the native login info. Failures are only logged, and nothing is reported to the
 * caller.
 */
package com.brasalia.game.service;

import android.content.Context;
import android.util.Log;

import com.mingyou.accountInfo.LoginInfoManager;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.utils.Util;
import com.brasalia.game.utils.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 白名单绑定: 把账号(令牌)与用户ID绑定到绑定网址, 成功后把登录令牌保存在手机上
 */
public class WLANLogin {
	private static final String TAG = "WLANLogin";

	private Context mContext;
	private int mStartupType;
	private String mToken;
	private String mBindUrl;
	private boolean mIsBindAcc;
	private int mMuid;
	private int mUserId;
	private String mProvince;

	public WLANLogin(Context context, int startupType, String token, String bindUrl, boolean isBindAcc, int muid, int userid, String province) {
		mContext = context;
		mStartupType = startupType;
		mToken = token;
		mBindUrl = bindUrl;
		mIsBindAcc = isBindAcc;
		mMuid = muid;
		mUserId = userid;
		mProvince = province;
	}

	/** 在线程中请求绑定 */
	public void startLogin() {
		new Thread() {
			@Override
			public void run() {
				String url = getBindUrl();
				Log.v(TAG, "bind url=" + url);
				// getConfigXmlByHttp returns null on a non-200 reply or an I/O failure.
				String ret = Util.getConfigXmlByHttp(url);
				// Only a status of exactly "0" counts as success; comparing from the literal's
				// side tolerates a null result.
				if (!"0".equals(UtilHelper.parseStatusXml(ret, "status"))) {
					Log.e(TAG, "bind fail: " + ret);
					return;
				}
				String token = UtilHelper.parseStatusXml(ret, "token");
				// An empty or missing token in the reply falls back to the token passed in.
				if (Util.isEmptyStr(token)) {
					token = mToken;
				}
				// initManager runs with this context and startup type before getInstance is used
				// to save.
				LoginInfoManager.initManager(mContext, mStartupType);
				LoginInfoManager.getInstance().saveNativeLoginInfo(token);
				Log.v(TAG, "bind success");
			}
		}.start();
	}

	private String getBindUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(mBindUrl);
		// The token and province are URL-encoded, while numbers go in as decimal and bind as 1 or
		// 0. This gives, for example,
		// ?token=a%2Bb&muid=5&userid=9&province=...&bind=1&type=2&game=100&PID=0&fid=0.
		sb.append("?token=").append(encode(mToken));
		sb.append("&muid=").append(mMuid);
		sb.append("&userid=").append(mUserId);
		sb.append("&province=").append(encode(mProvince));
		sb.append("&bind=").append(mIsBindAcc ? 1 : 0);
		sb.append("&type=").append(mStartupType);
		sb.append("&game=").append(AppConfig.gameId);
		sb.append("&PID=").append(AppConfig.channelId);
		sb.append("&fid=").append(AppConfig.childChannelId);
		return sb.toString();
	}

	/**
	 * null or an encoding failure becomes "", so the parameter stays present but empty; a space
	 * becomes +.
	 */
	private static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
