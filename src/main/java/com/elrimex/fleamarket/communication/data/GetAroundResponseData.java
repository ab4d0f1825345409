/*
 * Holds one page of goods on top of NearJSONResponseData, together with a total count and the
 * start number for the next page. The constructor gives goods an empty list, so a fresh instance
 * returns an empty list rather than null.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetAroundResponseData extends NearJSONResponseData{

	private long nextStartNum;
	private long totalNum;
	private List<GoodsResponseData> goods;

	public GetAroundResponseData() {
		goods = new ArrayList<GoodsResponseData>();
	}

	/**
	 * Replaces the list reference outright, so passing null undoes the constructor's empty
	 * default.
	 */
	public void setGoods(List<GoodsResponseData> goods) {
		this.goods = goods;
	}

	public List<GoodsResponseData> getGoods() {
		return goods;
	}

	public void setNextStartNum(long nextStartNum) {
		this.nextStartNum = nextStartNum;
	}

	public long getNextStartNum() {
		return nextStartNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}

	public long getTotalNum() {
		return totalNum;
	}
}
