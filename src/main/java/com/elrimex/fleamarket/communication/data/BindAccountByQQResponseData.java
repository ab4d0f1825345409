/*
 * Answer of the QQ bind call, adding userid and sid to the inherited code and message.
 */
package com.elrimex.fleamarket.communication.data;

public class BindAccountByQQResponseData extends JSONResponseData {
	private long userid;
	private String sid = "";

	public long getUserid() {
		return userid;
	}

	public String getSid() {
		return sid;
	}
}
