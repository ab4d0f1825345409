/*
 * Holds a list of recommendation entries of the inner RecommendDetailResponseData type, created
 * empty in the constructor. Each entry has a long id, keyword and image strings that default to
 * empty, and an int type code. The class has no paging or count fields.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendResponseData extends JSONResponseData{

	private List<RecommendDetailResponseData> recommends;

	public GetRecommendResponseData() {
		recommends = new ArrayList<RecommendDetailResponseData>();
	}

	/**
	 * Replaces the list reference; null here makes getRecommends return null.
	 */
	public void setRecommends(List<RecommendDetailResponseData> recommends) {
		this.recommends = recommends;
	}

	public List<RecommendDetailResponseData> getRecommends() {
		return recommends;
	}

	/**
	 * Non-static inner class, so each entry must be created through an enclosing
	 * GetRecommendResponseData instance.
	 */
	public class RecommendDetailResponseData implements IResponseData{

		private long recommendId;
		private String recommendKeyword = "";
		private String recommendImage = "";
		/**
		 * Plain int left at 0 when unset; no values are interpreted in this class.
		 */
		private int recommendType;
		
		public long getRecommendId() {
			return recommendId;
		}
		public void setRecommendId(long recommendId) {
			this.recommendId = recommendId;
		}
		public String getRecommendKeyword() {
			return recommendKeyword;
		}
		public void setRecommendKeyword(String recommendKeyword) {
			this.recommendKeyword = recommendKeyword;
		}
		public String getRecommendImage() {
			return recommendImage;
		}
		public void setRecommendImage(String recommendImage) {
			this.recommendImage = recommendImage;
		}
		public int getRecommendType() {
			return recommendType;
		}
		public void setRecommendType(int recommendType) {
			this.recommendType = recommendType;
		}
	}

}
