/*
 * Lazily created, synchronized singleton that keeps the last encrypt string handed to setEncrypt;
 * it starts as "".
 */
package com.ixrivik.MultimodeBilling.tools;

/**
 * 保存网关在支付成功时返回的加密凭据(PayviaVACRsp.encrypt)
 */
public class Utilities {
	private static Utilities instance;
	private String encrypt = "";

	public static synchronized Utilities getInstances() {
		if (instance == null) {
			instance = new Utilities();
		}
		return instance;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
}
