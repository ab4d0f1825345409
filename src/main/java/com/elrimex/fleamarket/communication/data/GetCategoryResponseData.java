/*
 * Answer holding a list of categories, each an id with a name; the list starts empty rather than
 * null.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetCategoryResponseData extends JSONResponseData {
	private List<CategoryResponseData> category = new ArrayList<CategoryResponseData>();

	public List<CategoryResponseData> getCategory() {
		return category;
	}

	/**
	 * An inner, non-static class; categoryId starts 0 and categoryName empty until filled.
	 */
	public class CategoryResponseData implements IResponseData {
		private int categoryId;
		private String categoryName = "";

		public int getCategoryId() {
			return categoryId;
		}

		public String getCategoryName() {
			return categoryName;
		}
	}
}
