package com.minyou.android.net;

/** HTTP 连接的创建入口 */
public class NetService {
	private static NetService instance = null;

	private NetService() {
	}

	public static synchronized NetService getInstance() {
		if (instance == null) {
			instance = new NetService();
		}
		return instance;
	}

	/**
	 * @param owner 发起方; 是 android.os.Handler 时, 请求结果在它的线程上回调, 否则在连接线程上回调
	 */
	public HttpConnector createHttpConnection(Object owner) {
		return new HttpConnector(owner);
	}
}
