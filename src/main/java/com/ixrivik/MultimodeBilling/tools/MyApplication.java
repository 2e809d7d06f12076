package com.ixrivik.MultimodeBilling.tools;

/**
 * SDK 版本, 显示在确认界面
 */
public class MyApplication {
	public static final String version = "2.0.1";
}
