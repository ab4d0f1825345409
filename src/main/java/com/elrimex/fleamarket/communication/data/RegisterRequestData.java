/*
 * Request to /user/register carrying username, password and email; each starts as an empty string
 * and has only a setter.
 */
package com.elrimex.fleamarket.communication.data;

public class RegisterRequestData extends JSONRequestData {
	private String username = "";
	private String password = "";
	private String email = "";

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public RegisterRequestData() {
		setRequestUrl("/user/register");
	}
}
