/*
 * Request for the /product/getFavorites path with paging only: pageoffset starts at 0 and
 * hitperpage at 10.
 */
package com.elrimex.fleamarket.communication.data;

public class GetFavoritesRequestData extends JSONRequestData{

	/**
	 * Neither setter checks its value, so any long, including a negative one, is stored as given.
	 */
	private long pageoffset = 0l;
	private long hitperpage = 10l;
	
	public GetFavoritesRequestData() {
		setRequestUrl("/product/getFavorites");
	}

	public long getPageoffset() {
		return pageoffset;
	}

	public void setPageoffset(long pageoffset) {
		this.pageoffset = pageoffset;
	}

	public long getHitperpage() {
		return hitperpage;
	}

	public void setHitperpage(long hitperpage) {
		this.hitperpage = hitperpage;
	}
}
