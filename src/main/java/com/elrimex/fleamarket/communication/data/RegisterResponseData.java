/*
 * Reply to a registration call with the user's id, session id and an int verify value. These stay
 * 0, an empty string and 0 until set, the same shape as the login reply.
 */
package com.elrimex.fleamarket.communication.data;

public class RegisterResponseData extends JSONResponseData {
    private long userid;

    private String sid = "";
    /** 验证号 */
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
