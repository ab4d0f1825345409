/*
 * Request for the /product/getHotCategory path carrying no fields beyond its URL.
 */
package com.elrimex.fleamarket.communication.data;

public class GetHotCategoryRequestData extends JSONRequestData{
	
	public GetHotCategoryRequestData() {
		setRequestUrl("/product/getHotCategory");
	}
}
