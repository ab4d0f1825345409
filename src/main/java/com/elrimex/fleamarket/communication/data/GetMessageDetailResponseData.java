/*
 * Holds the messages of one conversation as a list of the inner MessagesResponseData type. The
 * list is created empty in the constructor. Each entry has sender name, send time and text strings
 * that default to empty, plus an int senderFlg.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetMessageDetailResponseData extends JSONResponseData{

	private List<MessagesResponseData> messages;
	
	public GetMessageDetailResponseData() {
		messages = new ArrayList<MessagesResponseData>();
	}

	public List<MessagesResponseData> getMessages() {
		return messages;
	}

	/**
	 * Replaces the list reference; null here makes getMessages return null.
	 */
	public void setMessages(List<MessagesResponseData> messages) {
		this.messages = messages;
	}

	/**
	 * Non-static inner class bound to an enclosing instance; it is a different type from the
	 * same-named class inside GetMessageListResponseData.
	 */
	public class MessagesResponseData implements IResponseData {
		
		private String messager = "";
		private String sendTime = "";
		/**
		 * Plain int left at 0 when unset; no values are interpreted in this class.
		 */
		private int senderFlg;
		private String msg = "";

		public String getMessager() {
			return messager;
		}

		public void setMessager(String messager) {
			this.messager = messager;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public int getSenderFlg() {
			return senderFlg;
		}

		public void setSenderFlg(int senderFlg) {
			this.senderFlg = senderFlg;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}
}
