/*
 * Request for the /product/getRecommendTopic path keyed by a long recommendId that defaults to 0.
 */
package com.elrimex.fleamarket.communication.data;

public class GetSpecialSubListRequestData extends JSONRequestData{

	private long recommendId;
	
	public GetSpecialSubListRequestData() {
		setRequestUrl("/product/getRecommendTopic");
	}

	public long getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(long recommendId) {
		this.recommendId = recommendId;
	}
}
