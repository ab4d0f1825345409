package com.elrimex.fleamarket.communication.data;

import com.elrimex.fleamarket.common.Setting;

public class FileRequestData extends DownloadRequestData {

	public FileRequestData() {
		super();
		// Runs after super(), so both NETWORK_TIMEOUT timeouts override any inherited defaults.
		setConnectTimeout(Setting.NETWORK_TIMEOUT);
		setReadTimeout(Setting.NETWORK_TIMEOUT);
	}

}
