/*
 * Request for the /msg/deleteMessage path, naming its target by a long cid that defaults to 0.
 */
package com.elrimex.fleamarket.communication.data;

public class DeleteMessageRequestData extends JSONRequestData{

	private long cid;
	
	public DeleteMessageRequestData() {
		setRequestUrl("/msg/deleteMessage");
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

}
