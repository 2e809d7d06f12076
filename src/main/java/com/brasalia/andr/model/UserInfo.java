package com.brasalia.andr.model;

/** 当前登录用户 */
public class UserInfo {
	/** 游戏用户ID */
	public int userID;
	/** 用户的Token */
	public String Token = "";
	/** 乐豆 */
	public int bean;
}
