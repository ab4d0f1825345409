package com.elrimex.fleamarket.communication.data;

/**
 * Adds no fields; only the inherited response state is read.
 */
public class CheckMobileCpatureResponseData extends JSONResponseData{

	public CheckMobileCpatureResponseData() {
	}
}
