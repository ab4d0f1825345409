/*
 * Base for JSON requests that stamps each instance with the current user's ids and location. After
 * HttpRequestData is built, the field initializers set appid, token, uid and sid, then the
 * initializer block sets the timeouts, then the constructor body copies province, city and verify.
 * Every value is a snapshot taken at construction, so a request built before login keeps the
 * earlier user and session.
 */
package com.elrimex.fleamarket.communication.data;

import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.common.Setting;

public class JSONRequestData extends HttpRequestData {
    private String appid = "1";
    private String token = "YOUR_API_TOKEN";
    /** 当前登录用户的ID */
    private final long uid = BaseActivity.mApplication.mAppContent.getUserId();
    /** 当前登录用户的会话ID */
    private final String sid = BaseActivity.mApplication.mAppContent.getSessionId();
    /** 省ID */
    private int province;
    /** 市ID */
    private int city;
    /** 用户验证 */
    private int verify;

    {
        // Runs before every subclass constructor body, so subclasses get both timeouts of
        // NETWORK_TIMEOUT unless they change them.
        setConnectTimeout(Setting.NETWORK_TIMEOUT);
        setReadTimeout(Setting.NETWORK_TIMEOUT);
    }

    /**
     * Needs BaseActivity.mApplication and its mAppContent to exist, since the uid and sid
     * initializers read them before this body runs.
     */
    public JSONRequestData() {
        province = BaseActivity.mApplication.mAppContent.getProvinceId();
        city = BaseActivity.mApplication.mAppContent.getCityId();
        verify = BaseActivity.mApplication.mAppContent.getVerify();
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public long getUid() {
        return uid;
    }

    /**
     * 当前登录用户的会话ID
     */
    public final String getSid() {
        return sid;
    }

    /**
     * 省ID
     */
    public int getProvince() {
        return province;
    }

    /**
     * 市ID
     */
    public int getCity() {
        return city;
    }

    /**
     * 省ID
     */
    public void setProvince(int province) {
        this.province = province;
    }

    /**
     * 市ID
     */
    public void setCity(int city) {
        this.city = city;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

}
