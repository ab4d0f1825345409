/*
 * Adds a request path to RequestData that starts empty; subclasses set theirs in their
 * constructors, for example "/msg/remindnew".
 */
package com.elrimex.fleamarket.communication.data;

public class HttpRequestData extends RequestData {
    /**
     * 自定义URL地址
     */
    private String requestUrl = "";

    /**
     * 自定义URL地址
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 自定义URL地址
     */
    public String getRequestUrl() {
        return requestUrl;
    }
}
