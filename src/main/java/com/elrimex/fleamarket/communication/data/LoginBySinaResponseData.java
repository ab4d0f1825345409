/*
 * Reply to a login call carrying the user id, a session id and a verify code. Unlike the other
 * login replies, verify here is a String that defaults to "0"; sid starts empty and userid at 0.
 */
package com.elrimex.fleamarket.communication.data;

public class LoginBySinaResponseData extends JSONResponseData {
    private long userid;

    private String sid = "";
    /** 新浪微博验证号 */
    private String verify = "0";

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getUserid() {
        return userid;
    }
}
