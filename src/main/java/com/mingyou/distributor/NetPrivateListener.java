package com.mingyou.distributor;

/**
 * 协议监听: 收到 {main, sub} 与 protocols 中某一对相同的包时, 由网络读线程调用 doReceive
 * (调用方自己把结果发给 Handler)。
 * onlyRun = true(默认): doReceive 返回 true(已处理)后移除; 返回 false 时继续等待。
 * onlyRun = false: 应答分多个包返回, 监听一直保留, 直到加入一个同样协议的新的多包监听
 * (下一次同类查询)把它替换, 或发送它请求的连接断开。
 */
public abstract class NetPrivateListener {
	private final short[][] protocols;
	private boolean onlyRun = true;

	public NetPrivateListener(short[][] protocols) {
		this.protocols = protocols;
	}

	public abstract boolean doReceive(NetSocketPak netSocketPak);

	public void setOnlyRun(boolean onlyRun) {
		this.onlyRun = onlyRun;
	}

	public boolean isOnlyRun() {
		return onlyRun;
	}

	public short[][] getProtocols() {
		return protocols;
	}

	/** 该包的 {main, sub} 是否是本监听的协议 */
	public boolean accept(NetSocketPak pak) {
		if (protocols == null) {
			return false;
		}
		for (short[] p : protocols) {
			if (p != null && p.length >= 2 && p[0] == pak.getMainCmd() && p[1] == pak.getSubCmd()) {
				return true;
			}
		}
		return false;
	}
}
