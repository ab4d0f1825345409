/*
 * Request to /user/login carrying username and password, each empty until its setter runs.
 */
package com.elrimex.fleamarket.communication.data;

public class LoginUserRequestData extends JSONRequestData {
	private String username = "";
	private String password = "";

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public LoginUserRequestData() {
		setRequestUrl("/user/login");
	}
}
