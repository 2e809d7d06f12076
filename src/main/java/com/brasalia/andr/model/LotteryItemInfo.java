/*
 * Builds one prize from the attributes of the XML element the parser is on. A missing or
 * non-numeric num or type becomes 0, a missing name becomes "", and fileName may stay null.
 */
package com.brasalia.andr.model;

import android.graphics.Bitmap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 抽奖机的一个奖品, 来自配置XML的 b 元素:
 * &lt;b name="乐豆" num="500" type="2" fileName="p1.png"/&gt;
 * type 2 表示奖品是乐豆(抽中后刷新用户乐豆); fileName 是 lurl 下的奖品图片名。
 */
public class LotteryItemInfo {
	public Bitmap bitmap;
	public String name;
	public int num;
	public int type;
	public String fileName;

	public LotteryItemInfo(XmlPullParser p) {
		name = p.getAttributeValue(null, "name");
		if (name == null) {
			name = "";
		}
		num = parseInt(p.getAttributeValue(null, "num"));
		type = parseInt(p.getAttributeValue(null, "type"));
		fileName = p.getAttributeValue(null, "fileName");
	}

	/**
	 * Trims before parsing, so " 500 " gives 500 while "5a" or null gives 0 instead of throwing.
	 */
	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
