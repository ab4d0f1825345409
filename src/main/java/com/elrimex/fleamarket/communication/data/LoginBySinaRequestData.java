package com.elrimex.fleamarket.communication.data;

public class LoginBySinaRequestData extends JSONRequestData {
	private String sinaId = "";
	private String nickname = "";

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public LoginBySinaRequestData() {
		setRequestUrl("/user/loginBySina");
	}
}
