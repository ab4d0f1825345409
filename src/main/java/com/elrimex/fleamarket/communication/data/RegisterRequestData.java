package com.elrimex.fleamarket.communication.data;

public class RegisterRequestData extends JSONRequestData {
	private String username = "";
	private String password = "";
	private String email = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public RegisterRequestData() {
		setRequestUrl("/user/register");
	}
}
