/*
 * Lighter request base that carries only appid, token and the user and session ids, read from
 * BaseActivity.mApplication.mAppContent when the object is built. It extends HttpRequestData
 * directly, so it lacks JSONRequestData's province, city and verify. It sets the same timeouts but
 * no request path.
 */
package com.elrimex.fleamarket.communication.data;

import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.common.Setting;

public class NearJSONRequestData extends HttpRequestData {
    private String appid = "1";
    private String token = "YOUR_API_TOKEN";
    /** 当前登录用户的ID */
    private final long uid = BaseActivity.mApplication.mAppContent.getUserId();
    /** 当前登录用户的会话ID */
    private final String sid = BaseActivity.mApplication.mAppContent.getSessionId();

    {
        setConnectTimeout(Setting.NETWORK_TIMEOUT);
        setReadTimeout(Setting.NETWORK_TIMEOUT);
    }

    public NearJSONRequestData() {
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

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

}
