/*
 * Request to /user/phoneRegister carrying username, password and mobile; all three start as empty
 * strings and have setters only.
 */
package com.elrimex.fleamarket.communication.data;

public class PhoneRegisterRequestData extends JSONRequestData {
	private String username = "";
	private String password = "";
	private String mobile = "";

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public PhoneRegisterRequestData() {
		setRequestUrl("/user/phoneRegister");
	}
}
