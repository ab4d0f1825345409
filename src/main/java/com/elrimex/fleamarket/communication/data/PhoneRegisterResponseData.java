/*
 * Answer of phone registration: userid and sid, plus verify, which stays 0 unless filled.
 */
package com.elrimex.fleamarket.communication.data;

public class PhoneRegisterResponseData extends JSONResponseData {
	private long userid;
	private String sid = "";
	private int verify;

	public long getUserid() {
		return userid;
	}

	public String getSid() {
		return sid;
	}

	public int getVerify() {
		return verify;
	}
}
