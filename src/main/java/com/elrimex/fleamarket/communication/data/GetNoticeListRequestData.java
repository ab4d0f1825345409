/*
 * Request for the /msg/getnoticelist path with paging fields pageoffset, starting at 0, and
 * hitperpage, starting at 10.
 */
package com.elrimex.fleamarket.communication.data;

public class GetNoticeListRequestData extends JSONRequestData{

	/**
	 * Both setters store any long as given, so callers must keep the values sensible themselves.
	 */
	private long pageoffset = 0l;
	private long hitperpage = 10l;
	
	public GetNoticeListRequestData() {
		setRequestUrl("/msg/getnoticelist");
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
