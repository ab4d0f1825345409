/*
 * Request for the /product/deleteMyPost path carrying one long gid, which stays 0 until set.
 */
package com.elrimex.fleamarket.communication.data;

public class DeleteMyPostRequestData extends JSONRequestData{

	private long gid;
	
	public DeleteMyPostRequestData() {
		setRequestUrl("/product/deleteMyPost");
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getGid() {
		return gid;
	}
}
