/*
 * Answer listing advise entries, each a content string with its reply; the list starts empty, so
 * it is not null before filling.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetAdviseDetailResponseData extends JSONResponseData {
	private List<AdviseDetailResponseData> advise = new ArrayList<AdviseDetailResponseData>();

	public List<AdviseDetailResponseData> getAdvise() {
		return advise;
	}

	/**
	 * An inner, non-static class, so each entry belongs to an enclosing response instance.
	 */
	public class AdviseDetailResponseData implements IResponseData {
		private String content = "";
		private String reply = "";

		public String getContent() {
			return content;
		}

		public String getReply() {
			return reply;
		}
	}
}
