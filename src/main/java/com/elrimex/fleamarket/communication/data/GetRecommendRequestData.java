/*
 * Request for the /product/getRecommend path carrying no data beyond its URL.
 */
package com.elrimex.fleamarket.communication.data;

public class GetRecommendRequestData extends JSONRequestData{

	public GetRecommendRequestData() {
		setRequestUrl("/product/getRecommend");
	}
}
