/*
 * Reply to a login call holding userid, session id and an int verify code. These read 0, an empty
 * string and 0 until the setters fill them.
 */
package com.elrimex.fleamarket.communication.data;

public class LoginUserResponseData extends JSONResponseData {
    private long userid;

    private String sid = "";
    /** 验证码 */
    private int verify = 0;

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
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
