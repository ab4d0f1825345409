/*
 * Request for the /product/getGoodsDetail path naming one goods item by a long gid, 0 until set.
 */
package com.elrimex.fleamarket.communication.data;

public class GetGoodsDetailRequestData extends JSONRequestData{

	private long gid;
	
	public GetGoodsDetailRequestData() {
		setRequestUrl("/product/getGoodsDetail");
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}
}
