/*
 * Request to /product/sendComment carrying the goods gid and the comment content.
 */
package com.elrimex.fleamarket.communication.data;

public class SendCommentRequestData extends JSONRequestData {
	private long gid;
	private String content = "";

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public SendCommentRequestData() {
		setRequestUrl("/product/sendComment");
	}
}
