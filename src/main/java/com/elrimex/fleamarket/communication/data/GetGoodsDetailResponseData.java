/*
 * Answer of a goods detail call: the ids gid, cid and fid, the counts pv and fav, prices, text
 * fields, a position, category ids with their names, and a list of image URLs. Strings start empty
 * and the list empty, so a response that was never filled still returns no nulls.
 */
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
	/**
	 * Prices are doubles, so a value such as 0.1 is held only approximately.
	 */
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

	public long getCid() {
		return cid;
	}

	public long getFid() {
		return fid;
	}

	public String getDomain() {
		return domain;
	}

	public long getPv() {
		return pv;
	}

	public int getFav() {
		return fav;
	}

	/**
	 * fav is the only field with a setter, so a caller can change it on a response it already
	 * holds.
	 */
	public void setFav(int fav) {
		this.fav = fav;
	}

	public double getPrice() {
		return price;
	}

	public double getOrigPrice() {
		return origPrice;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getDescription() {
		return description;
	}

	public String getContact() {
		return contact;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getSubcategoryId() {
		return subcategoryId;
	}

	public String getCategoryNm() {
		return categoryNm;
	}

	public String getSubcategoryNm() {
		return subcategoryNm;
	}

	public List<ImageResponseData> getImage() {
		return image;
	}

	/**
	 * Each image entry carries just imageUrl; as an inner class it belongs to an enclosing
	 * response.
	 */
	public class ImageResponseData implements IResponseData {
		private String imageUrl = "";

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
