/*
 * Stand-in for the ZTE appstore crypt library (com.zte.appstore.common.tool.crypt.CryptUtil),
 * which is not served anywhere: real 3DES (DESede/ECB/PKCS5Padding, the first 24 bytes of the
 * key's UTF-8 bytes) followed by Base64, with javax.crypto. Only the members the VAC SDK calls.
 */
package com.zte.appstore.common.tool.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptUtil {
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey);
		return cipher;
	}

	/** 3DES加密后Base64; 密钥不足24字节时抛出 IllegalArgumentException */
	public static String encryptBy3DesAndBase64(String content, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(
					content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("3DES encrypt failed: " + e.getMessage(), e);
		}
	}

	/** Base64解码后3DES解密; 不是用此密钥加密的内容返回"" */
	public static String decryptBy3DesAndBase64(String content, String key) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(
					Base64.getDecoder().decode(content.trim()));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
