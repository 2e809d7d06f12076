package com.minyou.android.net;

import android.os.Message;
import android.util.Log;

/**
 * 一次HTTP请求: 地址 getHttpUrl(), 参数 getParam()(非null时POST, null时GET)。
 * 成功(HTTP 200)调用 handler(应答内容), 失败调用 doError:
 * msg.what = HTTP状态码(连接出错时为 -1), msg.obj = 错误描述(String)。
 */
public abstract class IRequest {
	private static final String TAG = "IRequest";

	public abstract void handler(byte[] data);

	public abstract String getParam();

	public abstract String getHttpUrl();

	public void doError(Message msg) {
		Log.e(TAG, "request " + getHttpUrl() + " failed: " + msg.what + " " + msg.obj);
	}
}
