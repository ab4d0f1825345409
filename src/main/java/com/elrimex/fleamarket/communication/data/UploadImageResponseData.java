/*
 * Answer of an image upload carrying the resulting imageUrl.
 */
package com.elrimex.fleamarket.communication.data;

public class UploadImageResponseData extends JSONResponseData {
	private String imageUrl = "";

	public String getImageUrl() {
		return imageUrl;
	}
}
