/*
 * Request for the /msg/getMessageDetail path keyed by a long cid, which defaults to 0.
 */
package com.elrimex.fleamarket.communication.data;

public class GetMessageDetailRequestData extends JSONRequestData{

	private long cid;

	public GetMessageDetailRequestData() {
		setRequestUrl("/msg/getMessageDetail");
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getCid() {
		return cid;
	}
}
