/*
 * Request to /product/closeTrade naming goods by gid and sending sellFlg; both primitives stay 0
 * until set.
 */
package com.elrimex.fleamarket.communication.data;

public class CloseTradeRequestData extends JSONRequestData {
	private long gid;
	private int sellFlg;

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setSellFlg(int sellFlg) {
		this.sellFlg = sellFlg;
	}

	public CloseTradeRequestData() {
		setRequestUrl("/product/closeTrade");
	}
}
