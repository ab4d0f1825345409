/*
 * Gives every screen the shared title bar and body. onCreate inflates base_layout, binds the title
 * views, makes the left button call back(), picks up the MenuActivity parent of a tab screen, and
 * registers the screen in mActivityList until onDestroy. Subclasses call setContentView after
 * super.onCreate, and the override inflates their layout into the body. onResume refreshes the
 * message and notice badges from the application's last poll. startActivityIfLogin sends
 * logged-out users through LoginActivity.
 */
package com.elrimex.fleamarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.MKAddrInfo;
import com.elrimex.fleamarket.FleaMarketApplication;
import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.view.OnSingleClickListener;

/**
 * Every screen: the title bar of base_layout above a body that setContentView fills.
 */
public class BaseActivity extends Activity {
	/** Application，启动时设置 */
	public static FleaMarketApplication mApplication;
	/** 最近的定位和地址，各界面共用 */
	protected static Location mLocation;
	protected static MKAddrInfo mAddrInfo;

	protected TextView mTitleText;
	protected Button mTitleLeftButton;
	protected Button mTitleRightButton;
	/** 标签页界面所在的MenuActivity，独立打开的界面为null */
	protected MenuActivity mActivityGroup;

	private ViewGroup mBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super directly because this class's own setContentView only adds to mBody, which
		// does not exist yet.
		super.setContentView(R.layout.base_layout);
		mBody = (ViewGroup) findViewById(R.id.body);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleLeftButton = (Button) findViewById(R.id.title_left_btn);
		mTitleRightButton = (Button) findViewById(R.id.title_right_btn);
		mTitleLeftButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				back();
			}
		});
		if (getParent() instanceof MenuActivity) {
			mActivityGroup = (MenuActivity) getParent();
		}
		mApplication.mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		mApplication.mActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Attaches to the body, so calling it twice stacks both layouts there.
		getLayoutInflater().inflate(layoutResID, mBody, true);
	}

	public void setTitleVisible(boolean visible) {
		findViewById(R.id.title).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleLeftButtonVisible(boolean visible) {
		mTitleLeftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleRightButtonVisible(boolean visible) {
		mTitleRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 右按钮显示当前城市，点击切换城市
	 */
	public void setCitySwitch(boolean citySwitch) {
		if (citySwitch) {
			mTitleRightButton.setText(mApplication.mAppContent.getCityName());
			mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					startActivity(new Intent(BaseActivity.this, CitySwitchActivity.class));
				}
			});
		}
	}

	/**
	 * Subclasses override this to change what the left title button does; by default it closes the
	 * screen.
	 */
	protected void back() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayRemindNew();
	}

	/**
	 * 新消息、新通知数变化时由MenuActivity调用；界面有新消息数、新通知数时显示
	 */
	public void displayRemindNew() {
		// Both counts are 0, which hides the badges, until a poll has succeeded, and again
		// whenever the user is logged out.
		boolean known = mApplication.mRemindNew != null && mApplication.mAppContent.getUserId() != -1;
		displayCount(R.id.new_message_count, known ? mApplication.mRemindNew.getNewMessage() : 0);
		displayCount(R.id.new_notice_count, known ? mApplication.mRemindNew.getNewNotice() : 0);
	}

	private void displayCount(int id, int count) {
		TextView countView = (TextView) findViewById(id);
		// Layouts without a badge view get null here and are skipped.
		if (countView != null) {
			countView.setText(String.valueOf(count));
			countView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 未登录时先登录，登录后再打开intent的界面
	 */
	public void startActivityIfLogin(Intent intent) {
		if (mApplication.mAppContent.getUserId() == -1) {
			// The intent must name an explicit component. Its class name is saved so that
			// LoginActivity can reopen it, and the intent, with all its extras, is redirected to
			// LoginActivity.
			String destActivity = intent.getComponent().getClassName();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("INTENT_DEST_ACTIVITY", destActivity);
		}
		startActivity(intent);
	}
}
