/*
 * Holds one process-wide UserInfo for the signed-in user. Every caller gets the same mutable
 * object, so a change made through one reference is seen by all.
 */
package com.brasalia.andr.model;

/** 大厅数据: 当前用户 */
public class HallDataManager {
	private static HallDataManager instance = null;
	private final UserInfo userMe = new UserInfo();

	private HallDataManager() {
	}

	public static synchronized HallDataManager getInstance() {
		if (instance == null) {
			instance = new HallDataManager();
		}
		return instance;
	}

	/** 当前登录的用户 */
	public UserInfo getUserMe() {
		return userMe;
	}
}
