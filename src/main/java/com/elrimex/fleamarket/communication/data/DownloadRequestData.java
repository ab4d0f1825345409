/*
 * HttpRequestData subclass that adds a save path and a temporary file path, both null until set.
 * Unlike the JSON requests, its constructor fixes no request URL, so callers must supply
 * everything the download needs.
 */
package com.elrimex.fleamarket.communication.data;

public class DownloadRequestData extends HttpRequestData {
	
	private String saveFilePath;
	private String tempFilePath;
	
	public DownloadRequestData() {
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}

}
