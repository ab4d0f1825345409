/*
 * Declares nothing beyond JSONResponseData; only its type sets it apart.
 */
package com.elrimex.fleamarket.communication.data;

public class CloseTradeResponseData extends JSONResponseData{

	public CloseTradeResponseData() {
	}

}
