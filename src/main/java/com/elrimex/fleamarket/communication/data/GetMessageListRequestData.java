/*
 * Request for the /msg/getMessageList path that sends nothing beyond its URL.
 */
package com.elrimex.fleamarket.communication.data;

public class GetMessageListRequestData extends JSONRequestData{
	
	public GetMessageListRequestData() {
		setRequestUrl("/msg/getMessageList");
	}

}
