/*
 * Holds one error entry: an integer key with a message, a notice and an adv string, all set
 * together by the constructor and each readable and replaceable on its own.
 */
package com.unicom.errormsg;

public class ErrorMsgBean {
	/**
	 * These defaults are always overwritten, since the only constructor assigns every field.
	 */
	private int key = -1;
	private String msg = "";
	private String notice = "";
	private String adv = "";
	
	public ErrorMsgBean(int key, String msg, String notice, String adv)
	{
		this.key = key;
		this.msg = msg;
		this.notice = notice;
		this.adv = adv;
	}

	public String getAdv() {
		return adv;
	}

	public int getKey() {
		return key;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotice() {
		return notice;
	}

	public void setAdv(String adv) {
		this.adv = adv;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
