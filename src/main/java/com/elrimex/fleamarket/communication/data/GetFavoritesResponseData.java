/*
 * Holds one page of goods together with totalNum and nextStartNum. It has the same shape as the
 * other goods page responses but extends JSONResponseData directly. The constructor makes goods an
 * empty list, so getGoods is non-null until setGoods is given null.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetFavoritesResponseData extends JSONResponseData{

	private long nextStartNum;
	private long totalNum;
	private List<GoodsResponseData> goods;

	public GetFavoritesResponseData() {
		goods = new ArrayList<GoodsResponseData>();
	}
	
	public List<GoodsResponseData> getGoods() {
		return goods;
	}

	/**
	 * Replaces the list reference itself; any items added to the old list are not carried over.
	 */
	public void setGoods(List<GoodsResponseData> goods) {
		this.goods = goods;
	}

	public long getNextStartNum() {
		return nextStartNum;
	}

	public void setNextStartNum(long nextStartNum) {
		this.nextStartNum = nextStartNum;
	}

	public long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}
}
