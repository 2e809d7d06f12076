package com.brasalia.game.utils;

/**
 * 中心网址的参数签名
 */
public class CenterUrlHelper {

	/**
	 * 参数串的签名, 直接拼接在参数串之后
	 * @return "&sign=" + md5(参数串 + 密钥)
	 */
	public static String getSign(String params, String key) {
		return "&sign=" + Util.md5(params + key);
	}
}
