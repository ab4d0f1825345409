/*
 * Answer of the self declaration call carrying one webPage string, empty until filled.
 */
package com.elrimex.fleamarket.communication.data;

public class GetSelfDeclarationResponseData extends JSONResponseData {
	private String webPage = "";

	public String getWebPage() {
		return webPage;
	}
}
