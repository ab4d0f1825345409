/*
 * Screen where the user types the SMS code sent to the phone number passed in as the "phonenumber"
 * extra, and submits it for a server check. initView reads the flag, flagpost and flagedit extras.
 * Those values set the title and button text, and later pick which screen opens after a successful
 * check or when the user abandons. A 60-second TimeCount starts at creation and again on each
 * resend, keeping the resend button disabled while it runs. The two AsyncTasks call the server
 * through ApiAccessor and treat any non-null response as success. A successful check sets verify
 * to 1 in the shared app content, opens a MenuActivity tab with CLEAR_TOP and finishes.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.CheckMobileCaptureRequestData;
import com.elrimex.fleamarket.communication.data.CheckMobileCaptureResponseData;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureRequestData;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureResponseData;

public class ApplyAuthActivity extends BaseActivity {
	private String mobile;// 手机
	private EditText auth_code_edittext;// 输入验证码
	private TextView phonenumber;// 手机号
	private Button complete_auth_btn;// 完成认证
	private Button achieve_auth_code_button;// 获取验证码
	private TextView auth_code_time;// 验证码倒计时
	private TimeCount time;
	/**
	 * Overwritten in initView from the "flag" extra, with 2 as the default when the extra is
	 * absent.
	 */
	int flag = 2;// 1注册账户2申请认证
	/**
	 * Read from the "flagpost" extra (default 3). The value 3, together with flag 2 and flagedit
	 * 0, selects the route back to PostActivity.
	 */
	int flagpost;
	/**
	 * Read from the "flagedit" extra (default 0). The value 4, together with flag 2, selects the
	 * route to MyPostActivity.
	 */
	int flagedit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.apply_authentication_layout);
		mTitleText.setText(getResources().getString(R.string.apply_auth));
		findViewById();
		initView();
		setOnClickListener();
	}

	/**
	 * 初始化控件
	 */
	public void findViewById() {
		auth_code_edittext = (EditText) findViewById(R.id.auth_code_edittext);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		complete_auth_btn = (Button) findViewById(R.id.complete_auth_btn);
		achieve_auth_code_button = (Button) findViewById(R.id.achieve_auth_code_button);
		auth_code_time = (TextView) findViewById(R.id.auth_code_time);
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		// When no extras are sent, the defaults 2, 3 and 0 match the PostActivity branch in the
		// back-key dialog and in the check task.
		flag = getIntent().getIntExtra("flag", 2);
		flagpost = getIntent().getIntExtra("flagpost", 3);
		flagedit = getIntent().getIntExtra("flagedit", 0);
		Log.e("flag", String.valueOf(flag));
		Log.e("flagpost", String.valueOf(flagpost));
		Log.e("flagedit", String.valueOf(flagedit));
		// Any flag other than 1 or 2 keeps the title set in onCreate and the button text from the
		// layout.
		if (flag == 1) {
			mTitleText.setText(getResources().getString(R.string.register_accounts));
			complete_auth_btn.setText(R.string.activate_accounts);
		}
		else if (flag == 2) {
			mTitleText.setText(getResources().getString(R.string.apply_auth));
			complete_auth_btn.setText(R.string.complete_auth);
		}
		mobile = getIntent().getStringExtra("phonenumber");
		phonenumber.setText(mobile);
		// The timer uses 60000 ms in total with 1000 ms ticks. It starts at once because the
		// previous screen has already requested a code before opening this one.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	/**
	 * 监听事件
	 */
	public void setOnClickListener() {
		achieve_auth_code_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is clickable only after onFinish, so the countdown restarts for the
				// full 60 s. This happens before the send request runs and whatever its result.
				time.start();
				new SendMobileCaptureTask().execute();
			}
		});
		complete_auth_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here. Any other text, whatever its length, goes
				// to the server.
				if ("".equals(auth_code_edittext.getText().toString())) {
					Toast.makeText(ApplyAuthActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
				else {
					new CheckMobileCaptureTask().execute();
				}
			}
		});
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The positive button (dialog_apply_cancel) leaves the screen, and the negative
				// button only closes the dialog.
				new AlertDialog.Builder(ApplyAuthActivity.this).setTitle(R.string.dialog_apply_title).setMessage(R.string.dialog_apply_msg)
						.setPositiveButton(R.string.dialog_apply_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Like the back-key dialog, this path never calls setVerify; unlike
								// it, it has no branch for flagedit == 4.
								if (flag == 1) {
									Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
									intent.putExtra("INTENT_DEST_ACTIVITY", MyMessageActivity.class.getName());
									intent.putExtra("INTENT_SELECT_MENU", 3);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								else if (flagedit == 0 && flag == 2 && flagpost == 3) {
									// This opens ChooseAuthActivity directly, not through
									// MenuActivity.
									Intent intent = new Intent(ApplyAuthActivity.this, ChooseAuthActivity.class);
									startActivity(intent);
								}
								// This runs after whichever branch matched, or alone when none
								// did.
								back();
							}
						}).setNegativeButton(R.string.dialog_apply_open, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a zero repeat count means holding the back key opens one dialog, not one
		// per repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_apply_title).setMessage(R.string.dialog_apply_msg)
					.setPositiveButton(R.string.dialog_apply_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// No branch marks the user as verified, since no code was checked. If
							// no branch matches, only back() runs.
							if (flag == 1) {
								// 流程为注册-->认证
								// 转个人中心我的消息页
								Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
								intent.putExtra("INTENT_DEST_ACTIVITY", MyMessageActivity.class.getName());
								intent.putExtra("INTENT_SELECT_MENU", 3);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							else if (flagpost == 3 && flag == 2 && flagedit == 0) {
								// 流程为发帖-->认证
								// 转发帖页
								Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
								intent.putExtra("INTENT_DEST_ACTIVITY", PostActivity.class.getName());
								intent.putExtra("INTENT_SELECT_MENU", 2);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							else if (flagedit == 4 && flag == 2) {
								// 流程为帖子管理点击图标未认证-->认证
								// 转帖子管理页
								Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
								intent.putExtra("INTENT_DEST_ACTIVITY", MyPostActivity.class.getName());
								intent.putExtra("INTENT_SELECT_MENU", 3);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							back();
						}
					}).setNegativeButton(R.string.dialog_apply_open, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
		// Every key, back included, returns false, and super.onKeyDown is never called.
		return false;// 返回true则屏蔽系统返回键
	}

	@Override
	protected void onDestroy() {
		// the countdown ends with the screen, so it no longer updates its views
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 校验验证码
	 */
	private class CheckMobileCaptureTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Long... params) {
			CheckMobileCaptureRequestData checkMobileCaptureRequestData = new CheckMobileCaptureRequestData();
			checkMobileCaptureRequestData.setMobile(mobile);
			checkMobileCaptureRequestData.setCapture(auth_code_edittext.getText().toString());
			Log.e("mobile", mobile);
			Log.e("flagedit", String.valueOf(flagedit));
			ApiAccessor apiAccessor = new ApiAccessor(ApplyAuthActivity.this, true);
			CheckMobileCaptureResponseData checkMobileCaptureResponseData = (CheckMobileCaptureResponseData) apiAccessor.execute(checkMobileCaptureRequestData);
			// Any non-null response counts as a correct code. A null one gives false, and
			// onPostExecute then does nothing, so the user stays here with no message.
			if (checkMobileCaptureResponseData != null) {
				return true;
			}
			else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Branches are tested in order, so flag 1, and any flag-2 combination other than
				// the two tested, falls to MyMessageActivity.
				if (flagpost == 3 && flag == 2 && flagedit == 0) {
					// 流程为发帖-->认证
					// 转发帖页
					Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
					intent.putExtra("INTENT_DEST_ACTIVITY", PostActivity.class.getName());
					intent.putExtra("INTENT_SELECT_MENU", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Every success path marks the user as verified before the next screen starts.
					mApplication.mAppContent.setVerify(1);
					startActivity(intent);
					// Finishing removes this screen, so going back from the destination does not
					// return to code entry.
					finish();
				}
				else if (flagedit == 4 && flag == 2) {
					// 流程为帖子管理点击图标未认证-->认证
					// 转帖子管理页
					Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
					intent.putExtra("INTENT_DEST_ACTIVITY", MyPostActivity.class.getName());
					intent.putExtra("INTENT_SELECT_MENU", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mApplication.mAppContent.setVerify(1);
					startActivity(intent);
					finish();
				}
				else {
					// 转个人中心我的消息页
					Intent intent = new Intent(ApplyAuthActivity.this, MenuActivity.class);
					intent.putExtra("INTENT_DEST_ACTIVITY", MyMessageActivity.class.getName());
					intent.putExtra("INTENT_SELECT_MENU", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mApplication.mAppContent.setVerify(1);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * 发送验证码
	 */
	private class SendMobileCaptureTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Long... params) {
			SendMobileCaptureRequestData sendMobileCaptureRequestData = new SendMobileCaptureRequestData();
			// A resend goes to the same number. onPostExecute is empty, so a failed resend shows
			// nothing while the countdown still runs.
			sendMobileCaptureRequestData.setMobile(mobile);
			ApiAccessor apiAccessor = new ApiAccessor(ApplyAuthActivity.this, true);
			SendMobileCaptureResponseData sendMobileCaptureResponseData = (SendMobileCaptureResponseData) apiAccessor.execute(sendMobileCaptureRequestData);
			if (sendMobileCaptureResponseData != null) {
				return true;
			}
			else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Drives the resend button. Each tick clears the button text, shows the remaining seconds and
	 * blocks clicks, and finishing restores the button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			achieve_auth_code_button.setText(R.string.send_auth_code);
			achieve_auth_code_button.setBackgroundResource(R.drawable.achieve_auth_code_button_selector);
			// Resending becomes possible again only here.
			achieve_auth_code_button.setClickable(true);
			auth_code_time.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			achieve_auth_code_button.setText("");
			achieve_auth_code_button.setBackgroundResource(R.drawable.achieve_auth_code_button_error);
			auth_code_time.setVisibility(View.VISIBLE);
			achieve_auth_code_button.setClickable(false);
			// Integer division drops the fraction, for example 59999 ms left shows 59.
			auth_code_time.setText(millisUntilFinished / 1000 + "秒后");
		}
	}
}
