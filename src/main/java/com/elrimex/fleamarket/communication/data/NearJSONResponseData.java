package com.elrimex.fleamarket.communication.data;

/**
 * code 1 means success; message tells the user why otherwise.
 */
public class NearJSONResponseData implements IResponseData {
	private long code;
	private String message = "";

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
