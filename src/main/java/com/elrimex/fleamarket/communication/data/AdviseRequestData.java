/*
 * Request to /support/Advise carrying one content string, empty until setContent runs.
 */
package com.elrimex.fleamarket.communication.data;

public class AdviseRequestData extends JSONRequestData {
	private String content = "";

	public void setContent(String content) {
		this.content = content;
	}

	public AdviseRequestData() {
		setRequestUrl("/support/Advise");
	}
}
