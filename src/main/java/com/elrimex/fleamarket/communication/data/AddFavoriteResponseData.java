/*
 * Subclass of JSONResponseData that adds no fields or behavior of its own.
 */
package com.elrimex.fleamarket.communication.data;

public class AddFavoriteResponseData extends JSONResponseData{

	public AddFavoriteResponseData() {
	}
}
