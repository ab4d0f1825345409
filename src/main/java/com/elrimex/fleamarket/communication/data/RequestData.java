/*
 * Base request holding connectTimeout and readTimeout behind getters and setters.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * Timeouts shared by every request, in milliseconds.
 */
public class RequestData implements IRequestData {
	/**
	 * Both timeouts start at 0 until their setters run; how 0 is treated is left to whoever reads
	 * them.
	 */
	private int connectTimeout;
	private int readTimeout;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
