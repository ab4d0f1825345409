package com.elrimex.fleamarket.communication.data;

public class SendCommentRequestData extends JSONRequestData {
	private long gid;
	private String content = "";

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public SendCommentRequestData() {
		setRequestUrl("/product/sendComment");
	}
}
