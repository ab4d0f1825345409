// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

import android.content.Context;

/** Holds the location manager; locations reach listeners only between start() and stop(). */
public class BMapManager {
	final Context mContext;
	private final MKLocationManager mLocationManager;
	boolean mStarted;

	public BMapManager(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = new MKLocationManager(this);
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}

	public boolean start() {
		mStarted = true;
		return true;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}
}
