/*
 * Holds one phone number string, which starts empty rather than null, and sets no request URL of
 * its own.
 */
package com.elrimex.fleamarket.communication.data;

public class CertificateRequestData extends JSONRequestData{
	private String phoneNumber = "";

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
