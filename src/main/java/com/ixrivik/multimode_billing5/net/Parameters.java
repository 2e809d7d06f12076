/*
 * Ordered request parameters kept in two parallel lists that always grow and clear together, so
 * index i of keys matches index i of values.
 */
package com.ixrivik.multimode_billing5.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 网关请求参数(按加入的顺序)
 */
public class Parameters {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void clear() {
		keys.clear();
		values.clear();
	}

	public void add(String key, String value) {
		keys.add(key);
		// Null is stored as "", so the key is still sent, with an empty value; duplicate keys are
		// kept and each is sent.
		values.add(value == null ? "" : value);
	}

	/**
	 * 拼成 k1=v1&k2=v2 (值按UTF-8做URL编码)
	 */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			try {
				// Only values are encoded, not keys: ("a","x y") and ("b",null) give "a=x+y&b=",
				// and with no entries the result is "".
				sb.append(keys.get(i)).append('=')
						.append(URLEncoder.encode(values.get(i), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
