package com.elrimex.fleamarket.communication.data;

public class RemindNewResponseData extends JSONResponseData {
	private int newMessage;
	private int newNotice;

	public int getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public int getNewNotice() {
		return newNotice;
	}

	public void setNewNotice(int newNotice) {
		this.newNotice = newNotice;
	}
}
