/*
 * Base of the JSON answers here; subclasses add their fields beside code and message.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * code 1 means success; message tells the user why otherwise.
 */
public class JSONResponseData implements IResponseData {
	/**
	 * code starts at 0, which is not the success value, until filled.
	 */
	private long code;
	private String message = "";

	public long getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
