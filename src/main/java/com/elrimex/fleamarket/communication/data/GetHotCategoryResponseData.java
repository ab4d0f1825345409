/*
 * Answer holding a list of hot categories with id, name and image; the list starts empty rather
 * than null.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetHotCategoryResponseData extends JSONResponseData {
	private List<CategoryResponseData> hotCategory = new ArrayList<CategoryResponseData>();

	public List<CategoryResponseData> getHotCategory() {
		return hotCategory;
	}

	/**
	 * Declares its own CategoryResponseData, separate from the one in GetCategoryResponseData, and
	 * adds categoryImage.
	 */
	public class CategoryResponseData implements IResponseData {
		private int categoryId;
		private String categoryName = "";
		private String categoryImage = "";

		public int getCategoryId() {
			return categoryId;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public String getCategoryImage() {
			return categoryImage;
		}
	}
}
