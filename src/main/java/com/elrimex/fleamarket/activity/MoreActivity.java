/*
 * Builds the "more" menu screen, where each row opens another screen or runs an action such as a
 * version check, cache clearing, exiting or logging out. Login state is read from mAppContent's
 * user id, with -1 meaning no signed-in user. onResume relabels the title's right button as logout
 * when a user is present. That button's handler either switches to a fresh MoreActivity through
 * the activity group or, after confirmation, clears the user info.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.UpdateVersionRequestData;
import com.elrimex.fleamarket.communication.data.UpdateVersionResponseData;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.io.File;

public class MoreActivity extends BaseActivity {
	private RelativeLayout about_us_layout;
	private RelativeLayout advice_layout;
	private RelativeLayout version_layout;
	private RelativeLayout exit_layout;
	private RelativeLayout grade_layout;
	private RelativeLayout switch_city_layout;
	private RelativeLayout tuijian_layout;
	private RelativeLayout clear_layout;
	private RelativeLayout setting_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		setContentView(R.layout.more_layout);
		mTitleText.setText(getResources().getString(R.string.more));
		// Must run before setOnClickListener, which attaches listeners to the fields this fills
		// in.
		findViewById();
		setOnClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the logout label is set here; the label goes back to login only in the logout
		// confirmation handler below.
		if (mApplication.mAppContent.getUserId() != -1L) {
			mTitleRightButton.setText(R.string.logout);
		}
	}

	/**
	 * This no-argument method overloads Activity's findViewById(int); the calls inside resolve to
	 * the int version.
	 */
	public void findViewById() {
		about_us_layout = (RelativeLayout) findViewById(R.id.about_us_layout);
		advice_layout = (RelativeLayout) findViewById(R.id.advice_layout);
		version_layout = (RelativeLayout) findViewById(R.id.version_layout);
		exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);
		grade_layout = (RelativeLayout) findViewById(R.id.grade_layout);
		switch_city_layout = (RelativeLayout) findViewById(R.id.switch_city_layout);
		tuijian_layout = (RelativeLayout) findViewById(R.id.tuijian_layout);
		clear_layout = (RelativeLayout) findViewById(R.id.clear_layout);
		setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);
	}

	public void setOnClickListener() {
		// Unlike the other rows, this one uses a plain View.OnClickListener rather than
		// OnSingleClickListener.
		setting_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, BindWeiboActivity.class);
				startActivity(intent);
			}
		});
		about_us_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		advice_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				Intent intent = new Intent(MoreActivity.this, AdviceActivity.class);
				startActivity(intent);
			}
		});
		grade_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens this app's listing through the market URI scheme, handled by whatever
				// store app is installed.
				intent.setData(Uri.parse("market://details?id=com.elrimex.fleamarket"));
				startActivity(intent);
			}
		});
		tuijian_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				Intent intent = new Intent(MoreActivity.this, RecomActivity.class);
				startActivity(intent);
			}
		});
		version_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				UpdateVersionRequestData requestData = new UpdateVersionRequestData();
				ApiAccessor jsonAccessor = new ApiAccessor(MoreActivity.this);
				// The version check runs synchronously inside the click handler; a null response
				// means the check failed, and nothing is shown.
				final UpdateVersionResponseData responseData = (UpdateVersionResponseData) jsonAccessor.execute(requestData);
				if (responseData == null) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
				// Versions are compared as exact strings against the version_name resource, so any
				// difference, older or newer, offers the update. For example, "1.2" against "1.3"
				// shows the dialog, while "1.2" against "1.2" only shows the up-to-date toast.
				if (getText(R.string.version_name).equals(responseData.getVersion())) {
					Toast.makeText(MoreActivity.this, R.string.dialog_newly_msg, Toast.LENGTH_SHORT).show();
				} else {
					builder.setTitle(R.string.more_newmsg).setMessage(responseData.getUpdateMsg()).setPositiveButton(R.string.more_update, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download URL from the same response is handed to
							// mActivityGroup.updateApk.
							mActivityGroup.updateApk(responseData.getUpdateUrl());
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		});
		switch_city_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				Intent intent = new Intent(MoreActivity.this, CitySwitchActivity.class);
				startActivity(intent);
			}
		});
		clear_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				new AlertDialog.Builder(MoreActivity.this).setCancelable(true).setTitle(R.string.app_name).setMessage("确定清理缓存吗？").setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirm, every entry directly inside Setting.PICTURE_PATH is deleted
						// without recursing, so a non-empty subdirectory remains. Then the
						// CommonUtil temp and cache cleanups run and a completion toast is shown.
						File picFile = new File(Setting.PICTURE_PATH);
						if (picFile.exists()) {
							File[] tempPic = picFile.listFiles();
							for (File tempFile : tempPic) {
								Log.e("tempFile", String.valueOf(tempFile));
								tempFile.delete();
							}
						}
						CommonUtil.deleteAllTempFile();
						CommonUtil.cleanCacheFile();
						Toast.makeText(MoreActivity.this, R.string.clear_complete, Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});

		exit_layout.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.dialog_exit_msg).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming calls finishProgram on the application; the cancel handler
						// does nothing beyond the dialog's default dismissal.
						mApplication.finishProgram();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				// With no signed-in user (-1), the button switches to a new MoreActivity through
				// the activity group, passing true; otherwise it asks for confirmation before
				// logging out.
				if (mApplication.mAppContent.getUserId() == -1L) {
					Intent intent = new Intent(MoreActivity.this, MoreActivity.class);
					mActivityGroup.switchActivity(intent, true);
				} else {
					new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.app_name).setMessage(getResources().getText(R.string.dialog_logout_msg)).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logging out clears the stored user, changes the label back to login
							// and calls mActivityGroup.displayRemindNew.
							mApplication.mAppContent.clearUserInfo();
							mTitleRightButton.setText(R.string.login);
							mActivityGroup.displayRemindNew();
						}
					}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		});
	}
}
