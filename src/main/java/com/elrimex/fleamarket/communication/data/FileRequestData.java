package com.elrimex.fleamarket.communication.data;

public class FileRequestData extends DownloadRequestData {

	public FileRequestData() {
		super();
		// Runs after super(), so both 30000 timeouts override any inherited defaults.
		setConnectTimeout(30000);
		setReadTimeout(30000);
	}

}
