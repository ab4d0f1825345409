/*
 * Request to /msg/sendMessage carrying cid and msg; msg starts empty and cid at 0.
 */
package com.elrimex.fleamarket.communication.data;

public class SendMessageRequestData extends JSONRequestData {
	private long cid;
	private String msg = "";

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public SendMessageRequestData() {
		setRequestUrl("/msg/sendMessage");
	}
}
