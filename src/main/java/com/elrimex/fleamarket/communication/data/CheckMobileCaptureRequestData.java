/*
 * Request to /user/checkMobileCapture holding mobile, capture and tiaozao, each with a getter and
 * setter so a caller can read back what it filled in.
 */
package com.elrimex.fleamarket.communication.data;

public class CheckMobileCaptureRequestData extends JSONRequestData{
	
	/**
	 * capture and mobile start empty, not null, until their setters run.
	 */
	private String capture = "";
	private String mobile = "";
	/**
	 * Preset to the literal shown; only setTiaozao changes what is sent.
	 */
	private String tiaozao = "tiaozao";
	public CheckMobileCaptureRequestData() {
		// The constructor fixes the URL, so every instance targets this endpoint before any field
		// is set.
		setRequestUrl("/user/checkMobileCapture");
	}
	public String getTiaozao() {
		return tiaozao;
	}

	public void setTiaozao(String tiaozao) {
		this.tiaozao = tiaozao;
	}

	public String getCapture() {
		return capture;
	}
	public void setCapture(String capture) {
		this.capture = capture;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
