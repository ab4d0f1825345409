/*
 * Holds one page of notices as a list of the inner NoticeDetailResponseData type, along with
 * nextStartNum and totalNum. The list starts empty and non-null. Each notice carries a long nid,
 * name and time-difference strings that default to empty, and a newFlg flag.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetNoticeListResponseData extends JSONResponseData{

	private long nextStartNum;
	private long totalNum;
	private List<NoticeDetailResponseData> notice;

	public GetNoticeListResponseData() {
		notice = new ArrayList<NoticeDetailResponseData>();
	}

	/**
	 * Replaces the list reference; passing null makes getNotice return null.
	 */
	public void setNotice(List<NoticeDetailResponseData> notice) {
		this.notice = notice;
	}

	public List<NoticeDetailResponseData> getNotice() {
		return notice;
	}

	public long getNextStartNum() {
		return nextStartNum;
	}

	public void setNextStartNum(long nextStartNum) {
		this.nextStartNum = nextStartNum;
	}

	public long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * Non-static inner class, so instances exist only through an enclosing
	 * GetNoticeListResponseData, for example outer.new NoticeDetailResponseData().
	 */
	public class NoticeDetailResponseData implements IResponseData {

		private long nid;
		private String cname = "";
		private String diffTime = "";
		/**
		 * A boolean defaulting to false, unlike the int newFlg in the message list; its getter is
		 * named getNewFlg.
		 */
		private boolean newFlg;

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public void setDiffTime(String diffTime) {
			this.diffTime = diffTime;
		}

		public String getDiffTime() {
			return diffTime;
		}

		public void setNewFlg(boolean newFlg) {
			this.newFlg = newFlg;
		}

		public boolean getNewFlg() {
			return newFlg;
		}

		public long getNid() {
			return nid;
		}

		public void setNid(long nid) {
			this.nid = nid;
		}
	}
}
