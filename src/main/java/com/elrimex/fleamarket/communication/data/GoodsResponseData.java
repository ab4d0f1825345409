/*
 * Implements IResponseData directly, not JSONResponseData, so one item has no code or message of
 * its own.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * One goods item of a list.
 */
public class GoodsResponseData implements IResponseData {
	private long gid;
	private String subject = "";
	private String description = "";
	private double price;
	private String address = "";
	/**
	 * diffTime is held as the string received; nothing here computes it.
	 */
	private String diffTime = "";
	private String imageUrl = "";
	/**
	 * sellFlg is an int and stays 0 unless filled.
	 */
	private int sellFlg;

	public long getGid() {
		return gid;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getSellFlg() {
		return sellFlg;
	}
}
