/*
 * Request to /product/getAround for one page of goods: pageoffset and hitperpage pick the page,
 * lon and lat a position, province and city an area.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * Extends NearJSONRequestData, not JSONRequestData like the other requests here.
 */
public class GetAroundRequestData extends NearJSONRequestData {
	private long pageoffset;
	private long hitperpage;
	private double lon;
	private double lat;
	private int province;
	private int city;

	public void setPageoffset(long pageoffset) {
		this.pageoffset = pageoffset;
	}

	public void setHitperpage(long hitperpage) {
		this.hitperpage = hitperpage;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public GetAroundRequestData() {
		setRequestUrl("/product/getAround");
	}
}
