/*
 * Request for the /product/getHotCity path; it adds only its URL.
 */
package com.elrimex.fleamarket.communication.data;

public class GetHotCityRequestData extends JSONRequestData{
	
	public GetHotCityRequestData() {
		setRequestUrl("/product/getHotCity");
	}
}
