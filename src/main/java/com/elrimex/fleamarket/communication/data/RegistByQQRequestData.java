/*
 * Request to /user/registByQQ carrying openid and username, each empty until its setter runs.
 */
package com.elrimex.fleamarket.communication.data;

public class RegistByQQRequestData extends JSONRequestData {
	private String openid = "";
	private String username = "";

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public RegistByQQRequestData() {
		setRequestUrl("/user/registByQQ");
	}
}
