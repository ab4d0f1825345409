/*
 * Answer carrying two counts, newMessage and newNotice, both 0 unless filled.
 */
package com.elrimex.fleamarket.communication.data;

public class RemindNewResponseData extends JSONResponseData {
	private int newMessage;
	private int newNotice;

	public int getNewMessage() {
		return newMessage;
	}

	public int getNewNotice() {
		return newNotice;
	}
}
