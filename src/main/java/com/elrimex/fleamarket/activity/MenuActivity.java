package com.elrimex.fleamarket.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elrimex.fleamarket.FleaMarketApplication;
import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApkAccessor;
import com.elrimex.fleamarket.communication.DownloadAccessor;
import com.elrimex.fleamarket.communication.data.FileRequestData;

import java.io.File;

public class MenuActivity extends ActivityGroup {
	/** 选中的菜单界面 */
	private int mSelectedMenu = -1;

	/** 2次点击返回退出、菜单点按时间 */
	private long exitTime = 0;

	/** 菜单界面 */
	private GridView mMenuView;

	/** 切换界面容器 */
	private ViewFlipper mViewFlipper;

	/** 菜单adapter */
	private MenuAdapter mMenuAdapter;

	/** 新消息、新通知数 */
	private TextView mNewCount;

	/** 菜单背景图片集 */
	private int[] mMenuDrawable = { R.drawable.tab_ico1_selector,
			R.drawable.tab_ico2_selector, R.drawable.tab_ico3_selector,
			R.drawable.tab_ico4_selector, R.drawable.tab_ico5_selector };

	/** 选中的菜单背景图片集 */
	private int[] mSelectedMenuDrawable = { R.drawable.tab_ico1_h,
			R.drawable.tab_ico2_h, R.drawable.tab_ico3_h, R.drawable.tab_ico4_h,
			R.drawable.tab_ico5_h };

	/** Application */
	private FleaMarketApplication mApplication;

	/** 切换更新到上一个ActivityGroup */
	private int mLastSelectedMenu;

	/**
	 *  新消息、新评论通知监听Broadcast
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			displayRemindNew();
			((BaseActivity) getLocalActivityManager().getCurrentActivity())
					.displayRemindNew();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = ((FleaMarketApplication) getApplication());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);

		findViews();
		setListener();

		toMenuActivity(getIntent().getIntExtra("INTENT_SELECT_MENU", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent.hasExtra("INTENT_DEST_ACTIVITY")) {
			intent.setClassName(this,
					intent.getStringExtra("INTENT_DEST_ACTIVITY"));
			switchActivity(intent,
					intent.getIntExtra("INTENT_SELECT_MENU", mSelectedMenu));
		}
	}

	/**
	 * 绑定View
	 */
	private void findViews() {
		mNewCount = (TextView) findViewById(R.id.new_count);
		mViewFlipper = (ViewFlipper) findViewById(R.id.content);
		mMenuView = (GridView) findViewById(R.id.menu_bar);

		mMenuAdapter = new MenuAdapter();
		mMenuView.setAdapter(mMenuAdapter);

	}

	/**
	 * 绑定事件监听器
	 */
	private void setListener() {
		mMenuView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mSelectedMenu != position) {
							toMenuActivity(position);
						}
					}
				});
	}

	/**
	 * 显示并更新新消息、新通知数
	 */
	public void displayRemindNew() {
		if (mApplication.mAppContent.getUserId() != -1) {
			int newCount = 0;
			if (mApplication.mRemindNew != null) {
				newCount = mApplication.mRemindNew.getNewNotice()
						+ mApplication.mRemindNew.getNewMessage();
			}

			if (newCount != 0) {
				String strNewCount = String.valueOf(newCount);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNewCount
						.getLayoutParams();
				switch (strNewCount.length()) {
				case 1:
					layoutParams.width = DensityUtil.dp2px(this, 25);
					layoutParams.height = DensityUtil.dp2px(this, 23);
					layoutParams.rightMargin = DensityUtil.dp2px(this, 70);
					mNewCount.setBackgroundResource(R.drawable.new_num_1);
					break;
				case 2:
					layoutParams.width = DensityUtil.dp2px(this, 34);
					layoutParams.height = DensityUtil.dp2px(this, 23);
					layoutParams.rightMargin = DensityUtil.dp2px(this, 61);
					mNewCount.setBackgroundResource(R.drawable.new_num_2);
					break;
				case 3:
					layoutParams.width = DensityUtil.dp2px(this, 40);
					layoutParams.height = DensityUtil.dp2px(this, 22);
					layoutParams.rightMargin = DensityUtil.dp2px(this, 55);
					mNewCount.setBackgroundResource(R.drawable.new_num_3);
					break;
				default:
					break;
				}
				mNewCount.setLayoutParams(layoutParams);
				mNewCount.setText(strNewCount);
				mNewCount.setVisibility(View.VISIBLE);
			} else {
				mNewCount.setVisibility(View.GONE);
			}
		} else {
			mNewCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换Activity
	 * @param index
	 */
	private void toMenuActivity(int index) {
		Intent intent = getIntent();
		switch (index) {
		case 0:
			intent.setClass(MenuActivity.this, MarketActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switchActivity(intent, index);
			break;
		case 1:
			intent.setClass(MenuActivity.this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switchActivity(intent, index);
			break;
		case 2:
			Log.e("verify22222", String.valueOf(BaseActivity.mApplication.mAppContent.getVerify()));
			if(BaseActivity.mApplication.mAppContent.getVerify() == 0){
				intent.setClass(MenuActivity.this, ChooseAuthActivity.class);
				intent.putExtra("INTENT_DEST_ACTIVITY",
						ChooseAuthActivity.class.getName());
				intent.putExtra("INTENT_SELECT_MENU", 2);						
			}else{
				intent.setClass(MenuActivity.this, PostActivity.class);
				intent.putExtra("INTENT_DEST_ACTIVITY",
						PostActivity.class.getName());
				intent.putExtra("INTENT_SELECT_MENU", 2);				
			}
			intent.putExtra("menuflag", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityIfLogin(intent);
			break;
		case 3:
			intent.setClass(MenuActivity.this, MyMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switchActivity(intent, index, true, false);
			break;
		case 4:
			intent.setClass(MenuActivity.this, MoreActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switchActivity(intent, index);
			break;
		}
	}

	/**
	 * 菜单切换并将之前的界面销毁
	 * @param intent 目标Activity的intent
	 * @param selectMenu 所选菜单项
	 * @param isLoginOnly 是否需要登录才能访问
	 */
	public void switchActivity(Intent intent, int selectMenu,
			boolean isLoginOnly, boolean isReturn) {
		if (isLoginOnly && mApplication.mAppContent.getUserId() == -1) {
			String destActivity = intent.getComponent().getClassName();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
			intent.putExtra("INTENT_SELECT_MENU", selectMenu);
			startActivity(intent);
		} else {
			mLastSelectedMenu = mSelectedMenu;
			if (mSelectedMenu != selectMenu) {
				mSelectedMenu = selectMenu;
				mMenuAdapter.notifyDataSetChanged();
			}

			if (intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP
					&& getLocalActivityManager().getActivity(
							intent.getComponent().getClassName()) != null) {
				for (int i = mApplication.mActivityList.size() - 1; i >= 0; i--) {
					Activity activity = mApplication.mActivityList.get(i);
					if (intent.getComponent().getClassName()
							.equals(activity.getClass().getName())) {
						break;
					}
					getLocalActivityManager().destroyActivity(
							activity.getClass().getName(), true);
				}
			}

			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			if (!isReturn) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			View view = getLocalActivityManager().startActivity(
					intent.getComponent().getClassName(), intent)
					.getDecorView();
			mViewFlipper.removeAllViews();
			mViewFlipper.addView(view);
			mViewFlipper.showNext();
		}
	}

	/**
	 * 菜单切换并将之前的界面销毁
	 * @param intent 目标Activity的intent
	 */
	public void switchActivity(Intent intent) {
		switchActivity(intent, mSelectedMenu, false, false);
	}

	/**
	 * 菜单切换并将之前的界面销毁
	 * @param intent 目标Activity的intent
	 * @param isLoginOnly 是否需要登录才能访问
	 */
	public void switchActivity(Intent intent, boolean isLoginOnly) {
		switchActivity(intent, mSelectedMenu, isLoginOnly, false);
	}

	/**
	 * 菜单切换并将之前的界面销毁
	 * @param intent 目标Activity的intent
	 * @param selectMenu 所选菜单项
	 */
	public void switchActivity(Intent intent, int selectMenu) {
		switchActivity(intent, selectMenu, false, false);
	}

	/**
	 * 检测登录状态，非登录需登录后跳转
	 * @param intent
	 */
	public void startActivityIfLogin(Intent intent) {
		if (mApplication.mAppContent.getUserId() == -1) {
			String destActivity = intent.getComponent().getClassName();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
		}
		startActivity(intent);
	}

	/**
	 * 显示新消息、新评论通知数；注册监听新消息、新评论通知的BroadcastReceiver
	 */
	@Override
	protected void onResume() {
		displayRemindNew();
		IntentFilter intentFilter = new IntentFilter("ACTION_REMIND_NEW");
		registerReceiver(mReceiver, intentFilter);
		super.onResume();
	}

	/**
	 * 注销BroadcastReceiver
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 清空LocalActivityManager的列表
	 * @see #android.app.LocalActivityManager
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getLocalActivityManager().removeAllActivities();
	}

	/**
	 * 2次返回退出处理
	 * @see #android.app.LocalActivityManager
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			String currentActivity = getLocalActivityManager().getCurrentId();

			if (currentActivity.equals(MarketActivity.class.getName())
					|| currentActivity.equals(CategoryActivity.class.getName())
					|| currentActivity.equals(MyMessageActivity.class
							.getName())
					|| currentActivity.equals(MyNoticeActivity.class.getName())
					|| currentActivity.equals(MyPostActivity.class.getName())
					|| currentActivity.equals(MyFavoriteActivity.class
							.getName())
					|| currentActivity.equals(MoreActivity.class.getName())) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					((FleaMarketApplication) getApplication())
							.finishProgram();
				}
				return true;
			}
		}
		return getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(
				event);
	}

	/**
	 * 从子Activity返回时，启动上一个Activity并销毁当前Activity，操作请调用finish()
	 */
	@Override
	public void finishFromChild(Activity child) {
		getLocalActivityManager().destroyActivity(child.getClass().getName(),
				true);
		if (getLocalActivityManager().getCurrentActivity() == null
				&& mApplication.mActivityList.size() > 0) {
			Activity lastActivity = mApplication.mActivityList
					.get(mApplication.mActivityList.size() - 1);
			switchActivity(new Intent(this, lastActivity.getClass()),
					mLastSelectedMenu, false, true);
		}
	}

	/**
	 * 下载更新apk
	 * @param url 下载链接
	 */
	public void updateApk(String url) {
		new UpdateTask().execute(url);
	}

	/**
	 * 下载更新apkTask，同时显示下载进度
	 */
	private class UpdateTask extends AsyncTask<String, Integer, File> {

		@Override
		protected void onPreExecute() {
			mApplication.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mApplication.mNotification = new Notification(R.drawable.icon,
					getString(R.string.notify_title, 0),
					System.currentTimeMillis());
			mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
			mApplication.mNotification.contentView = new RemoteViews(
					getPackageName(), R.layout.notification_layout);
			Intent notificationIntent = new Intent(MenuActivity.this,
					MenuActivity.class);
			mApplication.mNotification.contentIntent = PendingIntent
					.getActivity(MenuActivity.this, 0, notificationIntent, 0);
			mApplication.mNotification.contentView.setTextViewText(
					R.id.notify_text, getString(R.string.notify_content, 0));
			mApplication.mNotification.contentView.setProgressBar(
					R.id.notify_pb, 100, 0, false);
			mApplication.mNotificationManager.notify(1,
					mApplication.mNotification);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mApplication.mNotification.contentView.setTextViewText(
					R.id.notify_text,
					getString(R.string.notify_content, values[0]));
			mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb,
					100, values[0], false);
			mApplication.mNotificationManager.notify(1,
					mApplication.mNotification);
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
			mApplication.mNotificationManager.cancel(1);
			mApplication.finishProgram();
		}

		@Override
		protected File doInBackground(String... params) {
			FileRequestData requestData = new FileRequestData();
			requestData.setRequestUrl(params[0]);
			requestData.setTempFilePath(Setting.APK_SAVE + File.separator
					+ "update.apk.tmp");
			requestData.setSaveFilePath(Setting.APK_SAVE + File.separator
					+ "update.apk");

			ApkAccessor apkAccessor = new ApkAccessor(MenuActivity.this);
			apkAccessor.setInterval(2000);
			apkAccessor
					.setOnProgressListener(new DownloadAccessor.OnProgressListener() {
						@Override
						public void onProgress(
								DownloadAccessor.DownloadProgress downloadProgress) {
							publishProgress((int) (downloadProgress.progress
									* 100 / downloadProgress.total));
						}
					});
			Boolean result = apkAccessor.execute(requestData);
			publishProgress(100);
			return (result == null || !result) ? null : new File(
					Setting.APK_SAVE, "update.apk");
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(MenuActivity.this);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						DensityUtil.dp2px(MenuActivity.this, 41),
						DensityUtil.dp2px(MenuActivity.this, 41));
				convertView.setLayoutParams(layoutParams);
			}
			if (position == mSelectedMenu) {
				convertView.setBackgroundResource(mSelectedMenuDrawable[position]);
			} else {
				convertView.setBackgroundResource(mMenuDrawable[position]);
			}
			return convertView;
		}
	}
}
