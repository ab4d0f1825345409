/*
 * Request for the /product/getcommentList path for one goods id, paged by pageoffset and
 * hitperpage.
 */
package com.elrimex.fleamarket.communication.data;

public class GetCommentListRequestData extends JSONRequestData{

	private long gid;
	/**
	 * Paging starts at offset 0 with 10 hits per page; neither setter checks its argument, so
	 * negative values are stored unchanged.
	 */
	private long pageoffset = 0l;
	private long hitperpage = 10l;
	
	public GetCommentListRequestData() {
		setRequestUrl("/product/getcommentList");
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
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
