package com.ixrivik.multimodeBilling_vac.beans;

/**
 * GetMdnByIMSI 的应答 &lt;GetMdnRsp&gt;&lt;mdn&gt;...&lt;/mdn&gt;&lt;/GetMdnRsp&gt;, 由XMLUtil解析;
 * mdn 为 -1 表示网关还没有取到号码
 */
public class GetMdnRsp {
	public String mdn = "-1";

	public String getMdn() {
		return this.mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
}
