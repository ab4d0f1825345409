/*
 * Answer type of the capture check request, built by an empty constructor.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * Adds no fields; only the inherited response state is read.
 */
public class CheckMobileCaptureResponseData extends JSONResponseData{

	public CheckMobileCaptureResponseData() {
	}
}
