/*
 * Request to /user/loginBySina carrying sinaId and nickname, each empty until its setter runs.
 */
package com.elrimex.fleamarket.communication.data;

public class LoginBySinaRequestData extends JSONRequestData {
	private String sinaId = "";
	private String nickname = "";

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public LoginBySinaRequestData() {
		setRequestUrl("/user/loginBySina");
	}
}
