package com.elrimex.fleamarket.communication.data;

public class GetAroundRequestData extends NearJSONRequestData {
	private long pageoffset;
	private long hitperpage;
	private double lon;
	private double lat;
	private int province;
	private int city;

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

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public GetAroundRequestData() {
		setRequestUrl("/product/getAround");
	}
}
