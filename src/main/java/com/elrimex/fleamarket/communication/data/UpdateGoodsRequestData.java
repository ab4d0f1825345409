/*
 * Request to /product/updateGoods carrying every editable field of one goods item, found by gid.
 * Strings start empty and numbers at 0, so any field not set is sent with that default value.
 */
package com.elrimex.fleamarket.communication.data;

public class UpdateGoodsRequestData extends JSONRequestData {
	private long gid;
	/**
	 * Only categoryId is sent, while the detail answer also carries subcategoryId.
	 */
	private int categoryId;
	private String subject = "";
	private String description = "";
	/**
	 * Prices are doubles, as in the detail answer.
	 */
	private double price;
	private double origPrice;
	private String phoneNumber = "";
	private String address = "";
	private double lon;
	private double lat;
	/**
	 * Images go in three fixed slots; a slot never set stays an empty string.
	 */
	private String imageUrl1 = "";
	private String imageUrl2 = "";
	private String imageUrl3 = "";

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setOrigPrice(double origPrice) {
		this.origPrice = origPrice;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setImageUrl1(String imageUrl1) {
		this.imageUrl1 = imageUrl1;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public void setImageUrl3(String imageUrl3) {
		this.imageUrl3 = imageUrl3;
	}

	public UpdateGoodsRequestData() {
		setRequestUrl("/product/updateGoods");
	}
}
