/*
 * Request for the /product/getRecommendWebPage path keyed by a long recommendId, which is 0 until
 * set.
 */
package com.elrimex.fleamarket.communication.data;

public class GetSelfDeclarationRequestData extends JSONRequestData{

	private long recommendId;
	
	public GetSelfDeclarationRequestData() {
		setRequestUrl("/product/getRecommendWebPage");
	}

	public long getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(long recommendId) {
		this.recommendId = recommendId;
	}
}
