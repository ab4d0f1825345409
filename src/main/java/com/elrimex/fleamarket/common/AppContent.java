/*
 * Caches account, area and first-login settings, loaded once from the private SharedPreferences
 * file PrefsFile when the object is constructed. Each setter writes its keys with a synchronous
 * commit and updates the matching field, and the getters return only those cached fields. One
 * instance therefore does not see changes made through another instance after it was built. userId
 * and sessionId are never persisted: they start at -1 and "" and last only as long as the
 * instance.
 */
package com.elrimex.fleamarket.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppContent {
	public final static String PREFS_NAME = "PrefsFile";
	
	private Context mContext;
	private String username;
	private String password;
	private long userId = -1;
	private String sessionId = "";
	private int provinceId;
	private String cityName;
	private int cityId;
	private int localProvinceId;
	private int localCityId;
	private int verify;
	private boolean isFirstLoginDetail;
	private boolean isFirstLogin;
	
	public AppContent(Context context) {
		mContext = context;
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		username = settings.getString(Constant.PREF_KEY_USERNAME, "");
		password = settings.getString(Constant.PREF_KEY_PASSWORD, "");
		// Province 31, city 383 and the shown city name act together as the defaults until
		// setAreaInfo stores a chosen area.
		provinceId = settings.getInt(Constant.PREF_KEY_PROVINCE, 31);
		cityId = settings.getInt(Constant.PREF_KEY_CITY, 383);
		cityName = settings.getString(Constant.PREF_KEY_CITYNAME, "杭州");
		// The local area keys are separate from the chosen area above, and both default to 0 until
		// setLocalArea runs.
		localProvinceId = settings.getInt(Constant.LOCALPROVINCEID, 0);
		localCityId = settings.getInt(Constant.LOCALCITYID, 0);
		verify = settings.getInt(Constant.VERIFY, 0);
		// Going through the setters writes both flags straight back. After the first construction
		// the keys therefore exist and hold true until set otherwise.
		this.setFirstLogin(settings.getBoolean(Constant.ISFIRSTLOGIN, true));
		this.setFirstLoginDetail(settings.getBoolean(Constant.ISFIRSTLOGINDETAIL, true));
	}
	
	public void setUserInfo(String username, String password, long userId, String sessionId) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Constant.PREF_KEY_USERNAME, username);
		// Only the name and password are written to preferences; userId and sessionId stay in the
		// fields.
		editor.putString(Constant.PREF_KEY_PASSWORD, password);
		
		editor.commit();
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.sessionId = sessionId;
	}
	
	public void setAreaInfo(int provinceId, int cityId, String cityName) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constant.PREF_KEY_PROVINCE, provinceId);
		editor.putInt(Constant.PREF_KEY_CITY, cityId);
		editor.putString(Constant.PREF_KEY_CITYNAME, cityName);
		editor.commit();
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.cityName = cityName;
	}
	
	public void setLocalArea(int provinceId, int cityId) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constant.LOCALPROVINCEID, provinceId);
		editor.putInt(Constant.LOCALCITYID, cityId);
		editor.commit();
		this.localProvinceId = provinceId;
		this.localCityId = cityId;
	}
	
	public void clearUserInfo() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes only the account and verify keys, so the area, local area and first-login flags
		// keep their stored values. The fields are then reset to what a fresh instance with no
		// saved account would hold.
		editor.remove(Constant.PREF_KEY_USERNAME);
		editor.remove(Constant.PREF_KEY_PASSWORD);
		editor.remove(Constant.VERIFY);
		editor.commit();
		this.username = "";
		this.password = "";
		this.userId = -1;
		this.sessionId = "";
		this.verify = 0;
	}
	
	/**
	 * The Boolean argument is unboxed on assignment, so passing null throws NullPointerException
	 * before anything is written.
	 */
	public void setFirstLogin(Boolean flg) {
		isFirstLogin = flg;
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constant.ISFIRSTLOGIN, flg);
		editor.commit();
	}
	
	public void setFirstLoginDetail(Boolean flg) {
		isFirstLoginDetail = flg;
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constant.ISFIRSTLOGINDETAIL, flg);
		editor.commit();
	}
	
	public void setVerify(int verify) {
		this.verify = verify;
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constant.VERIFY, verify);
		editor.commit();
	}
	
	public boolean isFirstLogin() {
		return isFirstLogin;
	}
	
	public boolean isFirstLoginDetail() {
		return isFirstLoginDetail;
	}
	
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public long getUserId() {
		return userId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public int getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public int getLocalProvinceId() {
		return localProvinceId;
	}
	public int getLocalCityId() {
		return localCityId;
	}
	public int getVerify() {
		return verify;
	}
}
