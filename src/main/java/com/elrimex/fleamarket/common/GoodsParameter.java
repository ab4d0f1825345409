/*
 * Carries one goods item's editable fields between screens as a Parcelable. writeToParcel writes
 * the fields in a fixed order and CREATOR reads them back in exactly that order. Any added,
 * removed or reordered field must change both methods together, or every later value lands in the
 * wrong field.
 */
package com.elrimex.fleamarket.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑闲置时由详细页传给发布页的数据
 */
public class GoodsParameter implements Parcelable {
	private long gid;
	/**
	 * Starts as an empty list because createFromParcel fills this existing list through
	 * readStringList.
	 */
	private ArrayList<String> imageUrl = new ArrayList<String>();
	private double price;
	private double origPrice;
	private String phoneNumber;
	private String address;
	private String description;
	private double lon;
	private double lat;
	private int categoryId;
	private int subcategoryId;
	private String categoryNm;
	private String subcategoryNm;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<String> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(ArrayList<String> imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is the wire format: a long, a string list, two doubles, three strings, two
		// doubles, two ints and two strings.
		dest.writeLong(gid);
		dest.writeStringList(imageUrl);
		dest.writeDouble(price);
		dest.writeDouble(origPrice);
		// writeString and readString carry a null string through unchanged.
		dest.writeString(phoneNumber);
		dest.writeString(address);
		dest.writeString(description);
		dest.writeDouble(lon);
		dest.writeDouble(lat);
		dest.writeInt(categoryId);
		dest.writeInt(subcategoryId);
		dest.writeString(categoryNm);
		dest.writeString(subcategoryNm);
	}

	public static final Parcelable.Creator<GoodsParameter> CREATOR = new Parcelable.Creator<GoodsParameter>() {

		public GoodsParameter createFromParcel(Parcel in) {
			GoodsParameter data = new GoodsParameter();
			data.gid = in.readLong();
			// Fills the list made by the field initializer, in the order the strings were written.
			in.readStringList(data.imageUrl);
			data.price = in.readDouble();
			data.origPrice = in.readDouble();
			data.phoneNumber = in.readString();
			data.address = in.readString();
			data.description = in.readString();
			data.lon = in.readDouble();
			data.lat = in.readDouble();
			data.categoryId = in.readInt();
			data.subcategoryId = in.readInt();
			data.categoryNm = in.readString();
			data.subcategoryNm = in.readString();
			return data;
		}

		// Required by Parcelable so that arrays of this type can be created.
		public GoodsParameter[] newArray(int size) {
			return new GoodsParameter[size];
		}
	};
}
