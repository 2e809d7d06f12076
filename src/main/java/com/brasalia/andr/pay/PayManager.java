/*
 * Static map from shop ID to purchase start time, guarded by the class lock. Recording an ID
 * already present overwrites its time.
 */
package com.brasalia.andr.pay;

import java.util.HashMap;

/**
 * 购买中的商品记录: 商品ID -> 开始购买的时间
 */
public class PayManager {
	private static final HashMap<Integer, Long> buyingRecord = new HashMap<Integer, Long>();

	/** 记录开始购买的商品 */
	public static synchronized void setBuyingRecord(int shopId, long time) {
		buyingRecord.put(shopId, time);
	}

	/** 购买有了结果, 去掉记录 */
	public static synchronized void removeBuyingRecord(int shopId) {
		buyingRecord.remove(shopId);
	}
}
