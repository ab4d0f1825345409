package com.elrimex.fleamarket.communication.data;

/**
 * The answer of the nearby API, carrying the same code and message.
 */
public class NearJSONResponseData extends JSONResponseData {
}
