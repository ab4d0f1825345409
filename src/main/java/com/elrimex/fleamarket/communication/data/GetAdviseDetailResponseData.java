package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetAdviseDetailResponseData extends JSONResponseData {
	private List<AdviseDetailResponseData> advise = new ArrayList<AdviseDetailResponseData>();

	public List<AdviseDetailResponseData> getAdvise() {
		return advise;
	}

	public void setAdvise(List<AdviseDetailResponseData> advise) {
		this.advise = advise;
	}

	public class AdviseDetailResponseData implements IResponseData {
		private String content = "";
		private String reply = "";
		private String addTime = "";

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
	}
}
