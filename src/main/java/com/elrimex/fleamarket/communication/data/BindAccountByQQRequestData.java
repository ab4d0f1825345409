/*
 * Request to /user/bindAccountByQQ carrying openid, username and password; each starts as an empty
 * string, not null, and has only a setter.
 */
package com.elrimex.fleamarket.communication.data;

public class BindAccountByQQRequestData extends JSONRequestData {
	private String openid = "";
	private String username = "";
	private String password = "";

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public BindAccountByQQRequestData() {
		setRequestUrl("/user/bindAccountByQQ");
	}
}
