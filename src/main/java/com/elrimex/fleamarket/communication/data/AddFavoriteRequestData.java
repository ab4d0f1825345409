/*
 * Request for the /product/addFavorite path that carries a single long gid, which stays 0 until
 * setGid is called.
 */
package com.elrimex.fleamarket.communication.data;

public class AddFavoriteRequestData extends JSONRequestData{
	private long gid;
	
	public AddFavoriteRequestData() {
		setRequestUrl("/product/addFavorite");
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}
}
