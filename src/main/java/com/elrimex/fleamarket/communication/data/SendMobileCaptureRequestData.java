/*
 * Unlike most requests here it also has a getter, so the mobile to be sent can be read back after
 * setMobile.
 */
package com.elrimex.fleamarket.communication.data;

/**
 * Request to /user/sendMobileCapture carrying a single mobile field, empty until set.
 */
public class SendMobileCaptureRequestData extends JSONRequestData {
    private String mobile = "";

    public SendMobileCaptureRequestData() {
        setRequestUrl("/user/sendMobileCapture");
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
