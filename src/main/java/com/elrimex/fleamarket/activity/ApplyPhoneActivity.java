/*
 * First step of phone verification: the user enters a number, and the button runs basic checks
 * before a background task asks the server, through ApiAccessor, to send a code. When the server
 * returns code 1 or 2, ApplyAuthActivity opens for that number with flag 2. The flagpost and
 * flagedit values from this screen's own intent are forwarded to it, and this screen finishes. The
 * soft keyboard is hidden after every click.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureRequestData;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureResponseData;

public class ApplyPhoneActivity extends BaseActivity {

	private EditText phone_number_edittext;// 输入手机号
	private Button achieve_auth_code_btn;// 获取验证码按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.apply_phone_layout);
		mTitleText.setText(getResources().getString(R.string.apply_auth));
		findViewById();
		initView();
		setOnClickListener();
	}

	/**
	 * 初始化控件
	 */
	public void findViewById() {
		phone_number_edittext = (EditText) findViewById(R.id.phone_number_edittext);
		achieve_auth_code_btn = (Button) findViewById(R.id.achieve_auth_code_btn);
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
	}

	/**
	 * 监听事件
	 */
	public void setOnClickListener() {
		achieve_auth_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field or one longer than 11 characters is rejected. For example,
				// 12 characters show an error, while 10 characters or non-digits are still sent.
				if ("".equals(phone_number_edittext.getText().toString())) {
					Toast.makeText(ApplyPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
				else if (phone_number_edittext.getText().toString().length() > 11) {
					Toast.makeText(ApplyPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
				else {
					new SendMobileCaptureTask().execute();
				}
				// This runs for rejected input too, so the keyboard closes even when an error
				// toast appears.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phone_number_edittext.getWindowToken(), 0);
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private class SendMobileCaptureTask extends AsyncTask<Long, Void, Long> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Long doInBackground(Long... params) {
			SendMobileCaptureRequestData sendMobileCaptureRequestData = new SendMobileCaptureRequestData();
			sendMobileCaptureRequestData.setMobile(phone_number_edittext.getText().toString());
			Log.e("phone_number_edittext", phone_number_edittext.getText().toString());
			ApiAccessor apiAccessor = new ApiAccessor(ApplyPhoneActivity.this, true);
			SendMobileCaptureResponseData sendMobileCaptureResponseData = (SendMobileCaptureResponseData) apiAccessor.execute(sendMobileCaptureRequestData);
			// Starting at 0 means a null response (a failed call) returns 0, which onPostExecute
			// ignores.
			Long code = 0l;
			Log.e("11", "11");
			if (sendMobileCaptureResponseData != null) {
				Log.e("22", "22");
				code = sendMobileCaptureResponseData.getCode();
			}
			return code;
		}

		@Override
		protected void onPostExecute(Long result) {
			// 返回码为1或2时进入验证码输入页
			if (result == 1l || result == 2l) {
				Intent intent = new Intent(ApplyPhoneActivity.this, ApplyAuthActivity.class);
				intent.putExtra("phonenumber", phone_number_edittext.getText().toString());
				intent.putExtra("flag", 2);
				// The defaults 3 and 0 match ApplyAuthActivity's own, so a missing extra arrives
				// there as the PostActivity combination.
				intent.putExtra("flagpost", getIntent().getIntExtra("flagpost", 3));
				intent.putExtra("flagedit", getIntent().getIntExtra("flagedit", 0));
				startActivity(intent);
				// Finishing removes this screen, so leaving the code screen does not come back to
				// number entry.
				finish();
			}
		}
	}

}
