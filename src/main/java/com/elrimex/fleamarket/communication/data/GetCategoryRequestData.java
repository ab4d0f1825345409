/*
 * Request for the /product/getCategory path carrying a single int categoryId.
 */
package com.elrimex.fleamarket.communication.data;

public class GetCategoryRequestData extends JSONRequestData{
	/**
	 * Defaults to -1 rather than the int default of 0 until setCategoryId is called.
	 */
	private int categoryId = -1;
	
	public GetCategoryRequestData() {
		setRequestUrl("/product/getCategory");
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryId() {
		return categoryId;
	}
}
