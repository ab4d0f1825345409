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
	private String diffTime = "";
	private String imageUrl = "";
	private int sellFlg;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSellFlg() {
		return sellFlg;
	}

	public void setSellFlg(int sellFlg) {
		this.sellFlg = sellFlg;
	}
}
