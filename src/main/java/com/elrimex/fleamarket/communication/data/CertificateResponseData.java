/*
 * Response data exposing one sid string, which reads as empty rather than null until setSid is
 * called.
 */
package com.elrimex.fleamarket.communication.data;

public class CertificateResponseData extends JSONResponseData{

	private String sid = "";
	public CertificateResponseData() {
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}
}
