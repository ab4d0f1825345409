/*
 * Holds one page of comments as a list of the inner CommentResponseData type, plus a totalNum
 * count. The list starts empty and non-null. Each comment carries a long cid and name,
 * time-difference and content strings that all default to empty.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetCommentListResponseData extends JSONResponseData{

	private long totalNum;
	private List<CommentResponseData> comment;
	public GetCommentListResponseData() {
		comment = new ArrayList<CommentResponseData>();
	}

	/**
	 * Swaps the whole list reference; passing null here makes getComment return null.
	 */
	public void setComment(List<CommentResponseData> comment) {
		this.comment = comment;
	}

	public List<CommentResponseData> getComment() {
		return comment;
	}

	public long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing GetCommentListResponseData
	 * and is created through one, for example outer.new CommentResponseData().
	 */
	public class CommentResponseData implements IResponseData{

		private long cid;
		private String cname = "";
		/**
		 * Kept as a preformatted string, not a number, so no time arithmetic happens here.
		 */
		private String diffTime = "";
		private String content = "";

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
		public void setDiffTime(String diffTime) {
			this.diffTime = diffTime;
		}
		public String getDiffTime() {
			return diffTime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}

}
