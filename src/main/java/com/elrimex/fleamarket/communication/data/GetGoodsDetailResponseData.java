package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetGoodsDetailResponseData extends JSONResponseData {
	private long gid;
	private long cid;
	private long fid;
	private String domain = "";
	private long pv;
	private int fav;
	private double price;
	private double origPrice;
	private String addTime = "";
	private String description = "";
	private String contact = "";
	private String phoneNumber = "";
	private String address = "";
	private double lon;
	private double lat;
	private int categoryId;
	private int subcategoryId;
	private String categoryNm = "";
	private String subcategoryNm = "";
	private List<ImageResponseData> image = new ArrayList<ImageResponseData>();

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public long getPv() {
		return pv;
	}

	public void setPv(long pv) {
		this.pv = pv;
	}

	public int getFav() {
		return fav;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOrigPrice() {
		return origPrice;
	}

	public void setOrigPrice(double origPrice) {
		this.origPrice = origPrice;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSubcategoryId() {
		return subcategoryId;
	}

	public void setSubcategoryId(int subcategoryId) {
		this.subcategoryId = subcategoryId;
	}

	public String getCategoryNm() {
		return categoryNm;
	}

	public void setCategoryNm(String categoryNm) {
		this.categoryNm = categoryNm;
	}

	public String getSubcategoryNm() {
		return subcategoryNm;
	}

	public void setSubcategoryNm(String subcategoryNm) {
		this.subcategoryNm = subcategoryNm;
	}

	public List<ImageResponseData> getImage() {
		return image;
	}

	public void setImage(List<ImageResponseData> image) {
		this.image = image;
	}

	public class ImageResponseData implements IResponseData {
		private String imageUrl = "";

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
