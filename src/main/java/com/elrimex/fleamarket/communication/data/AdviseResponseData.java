/*
 * Subclass of JSONResponseData with an empty constructor and no added members.
 */
package com.elrimex.fleamarket.communication.data;

public class AdviseResponseData extends JSONResponseData{

	public AdviseResponseData() {
	}
}
