/*
 * Adds nothing to JSONResponseData, so this reply carries only the base fields.
 */
package com.elrimex.fleamarket.communication.data;

public class SendMobileCaptureResponseData extends JSONResponseData {

}
