/*
 * Request to /msg/deleteNotice for one nid, which stays 0 unless setNid runs.
 */
package com.elrimex.fleamarket.communication.data;

public class DeleteNoticeRequestData extends JSONRequestData {
	private long nid;

	public void setNid(long nid) {
		this.nid = nid;
	}

	public DeleteNoticeRequestData() {
		setRequestUrl("/msg/deleteNotice");
	}
}
