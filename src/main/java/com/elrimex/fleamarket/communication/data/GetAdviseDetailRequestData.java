/*
 * Request for the /support/GetAdvice path carrying an app_id and a uid, both 0 until set.
 */
package com.elrimex.fleamarket.communication.data;

public class GetAdviseDetailRequestData extends JSONRequestData{

	private long app_id;
	private long uid;

	/**
	 * The override makes getUid return this class's own uid field, which setUid writes, rather
	 * than whatever the parent holds.
	 */
	@Override
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public GetAdviseDetailRequestData() {
		setRequestUrl("/support/GetAdvice");
	}
	public long getApp_id() {
		return app_id;
	}

	public void setApp_id(long app_id) {
		this.app_id = app_id;
	}
}
