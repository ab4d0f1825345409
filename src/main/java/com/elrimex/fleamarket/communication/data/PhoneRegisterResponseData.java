package com.elrimex.fleamarket.communication.data;

public class PhoneRegisterResponseData extends JSONResponseData {
	private long userid;
	private String sid = "";
	private int verify;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}
}
