/*
 * Holds a list of conversation summaries as inner MessagesResponseData entries, created empty in
 * the constructor. Each summary has a long cid, name, send-time, time-difference and
 * newest-message strings that default to empty, and an int newFlg. The list has no paging or total
 * fields.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetMessageListResponseData extends JSONResponseData{

	private List<MessagesResponseData> messages;
	
	public GetMessageListResponseData() {
		messages = new ArrayList<MessagesResponseData>();
	}

	public List<MessagesResponseData> getMessages() {
		return messages;
	}

	/**
	 * Swaps in the given list reference; passing null makes getMessages return null.
	 */
	public void setMessages(List<MessagesResponseData> messages) {
		this.messages = messages;
	}

	/**
	 * Shares its simple name with the inner class of GetMessageDetailResponseData, but the two are
	 * distinct non-static types with different fields, so imports and qualified names must pick
	 * the right outer class.
	 */
	public class MessagesResponseData implements IResponseData {
		
		private long cid;
		private String cname = "";
		private String sendTime = "";
		private String diffTime = "";
		private String newMsg = "";
		/**
		 * An int here, whereas the notice list stores its newFlg as a boolean; it defaults to 0.
		 */
		private int newFlg;
		
		public long getCid() {
			return cid;
		}
		public void setCid(long cid) {
			this.cid = cid;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getSendTime() {
			return sendTime;
		}
		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}
		public String getNewMsg() {
			return newMsg;
		}
		public void setNewMsg(String newMsg) {
			this.newMsg = newMsg;
		}
		public void setDiffTime(String diffTime) {
			this.diffTime = diffTime;
		}
		public String getDiffTime() {
			return diffTime;
		}
		public void setNewFlg(int newFlg) {
			this.newFlg = newFlg;
		}
		public int getNewFlg() {
			return newFlg;
		}
	}
}
