package com.elrimex.fleamarket.communication.data;

public class RegistByQQRequestData extends JSONRequestData {
	private String openid = "";
	private String username = "";

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public RegistByQQRequestData() {
		setRequestUrl("/user/registByQQ");
	}
}
