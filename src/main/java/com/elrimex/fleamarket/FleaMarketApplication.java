/*
 * Holds the process-wide state every screen shares, and starts it up. onCreate publishes the
 * application to BaseActivity and builds the user and area holder and the map manager. It also
 * sets the picture, temp, save and apk folders under a fleamarket directory on external storage,
 * records the screen size and status bar height in Setting, and schedules the new-message poller.
 * The poller then reruns itself on the main-thread handler for the life of the process, publishing
 * counts through mRemindNew and an ACTION_REMIND_NEW broadcast. BaseActivity adds and removes each
 * screen in mActivityList, which finishProgram walks.
 */
package com.elrimex.fleamarket;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.baidu.mapapi.BMapManager;
import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.common.AppContent;
import com.elrimex.fleamarket.common.Constant;
import com.elrimex.fleamarket.common.RemindNewParameter;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.RemindNewRequestData;
import com.elrimex.fleamarket.communication.data.RemindNewResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FleaMarketApplication extends Application {
	/** 用户和地区信息 */
	public AppContent mAppContent;
	/** 打开的界面 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	/** 新消息、新通知数 */
	public RemindNewParameter mRemindNew;
	/** 下载更新的通知 */
	public NotificationManager mNotificationManager;
	public Notification mNotification;
	/** 地图和定位 */
	public BMapManager mBMapManager;
	/** QQ登录的openid */
	public String mOpenId;

	/**
	 * Built with the Application on the main thread, so the poller runs there and can start its
	 * AsyncTask.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * 登录期间每隔REMIND_NEW_INTERVAL询问新消息、新通知数，并广播ACTION_REMIND_NEW
	 */
	private final Runnable mRemindNewPoller = new Runnable() {
		@Override
		public void run() {
			// -1 is the logged-out id; while logged out the request is skipped but the poll stays
			// scheduled, so counting resumes on the first tick after login.
			if (mAppContent.getUserId() != -1) {
				new AsyncTask<Void, Void, RemindNewResponseData>() {
					@Override
					protected RemindNewResponseData doInBackground(Void... params) {
						return (RemindNewResponseData) new ApiAccessor(FleaMarketApplication.this).execute(new RemindNewRequestData());
					}

					@Override
					protected void onPostExecute(RemindNewResponseData result) {
						// A failed request keeps the previous counts and sends no broadcast.
						if (result != null) {
							mRemindNew = new RemindNewParameter();
							mRemindNew.setNewMessage(result.getNewMessage());
							mRemindNew.setNewNotice(result.getNewNotice());
							sendBroadcast(new Intent(Constant.ACTION_REMIND_NEW).putExtra(Constant.INTENT_REMIND_NEW, mRemindNew));
						}
					}
				}.execute();
			}
			// Rescheduling on every run keeps a single poll chain alive; onCreate starts it once.
			mHandler.postDelayed(this, Setting.REMIND_NEW_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any BaseActivity is created, since BaseActivity.onCreate uses this
		// static; Application.onCreate runs before any activity.
		BaseActivity.mApplication = this;
		mAppContent = new AppContent(this);
		mBMapManager = new BMapManager(this);

		File root = new File(Environment.getExternalStorageDirectory(), "fleamarket");
		Setting.PICTURE_PATH = new File(root, "picture").getPath();
		Setting.PICTURE_TEMP = new File(root, "temp").getPath();
		Setting.PICTURE_SAVE = new File(root, "save").getPath();
		Setting.APK_SAVE = new File(root, "apk").getPath();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Setting.DISPLAY_WIDTH = dm.widthPixels;
		Setting.DISPLAY_HEIGHT = dm.heightPixels;
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, so the height then
		// falls back to 0.
		Setting.STATUS_BAR_HEIGHT = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;

		mHandler.postDelayed(mRemindNewPoller, Setting.REMIND_NEW_INTERVAL);
	}

	/**
	 * 关闭所有界面，标签页中的界面连同其MenuActivity
	 */
	public void finishProgram() {
		// Iterates over a copy because each finished screen removes itself from mActivityList in
		// onDestroy. A tab's screen has MenuActivity as its parent, and finishing that parent
		// closes the tab along with it.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			(activity.getParent() != null ? activity.getParent() : activity).finish();
		}
	}
}
