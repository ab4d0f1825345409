/*
 * Answer of the version check: version, updateMsg and updateUrl, each empty until filled.
 */
package com.elrimex.fleamarket.communication.data;

public class UpdateVersionResponseData extends JSONResponseData {
	private String version = "";
	private String updateMsg = "";
	private String updateUrl = "";

	public String getVersion() {
		return version;
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
