/*
 * Offers password, QQ and Weibo login, and registration. Password and Weibo logins store the name,
 * password, user id, session id and verify state in AppContent and then call goOn. goOn reopens
 * MenuActivity with this screen's own intent when startActivityIfLogin sent the user here, and
 * then closes. QQ login only records the openid on the application and hands the nickname to
 * QQBindActivity, closing without goOn.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.LoginBySinaRequestData;
import com.elrimex.fleamarket.communication.data.LoginBySinaResponseData;
import com.elrimex.fleamarket.communication.data.LoginUserRequestData;
import com.elrimex.fleamarket.communication.data.LoginUserResponseData;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.tencent.tauth.Tencent;
import com.weibo.net.Weibo;

/**
 * Logs a user in, then goes on to the INTENT_DEST_ACTIVITY it was given, or back where none.
 */
public class LoginActivity extends BaseActivity {
	private EditText mUsername;
	private EditText mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.login_layout);
		mTitleText.setText(R.string.login);
		mUsername = (EditText) findViewById(R.id.username_edittext);
		mPassword = (EditText) findViewById(R.id.password_edittext);
		// Prefills the username AppContent holds from the last login.
		mUsername.setText(mApplication.mAppContent.getUsername());

		OnSingleClickListener onClickListener = new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				switch (v.getId()) {
				case R.id.login_btn:
					login();
					break;
				case R.id.register_btn:
					startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
					break;
				case R.id.qq_login_layout:
					Tencent.login(new Tencent.IUiListener() {
						@Override
						public void onComplete(String openId, String nickname) {
							mApplication.mOpenId = openId;
							Intent intent = new Intent(LoginActivity.this, QQBindActivity.class);
							intent.putExtra("nickname", nickname);
							startActivity(intent);
							finish();
						}
					});
					break;
				case R.id.sina_login_layout:
					// authorize returns the id first and the nickname second. The nickname becomes
					// the stored username, with an empty password.
					String[] account = Weibo.authorize();
					LoginBySinaRequestData sinaData = new LoginBySinaRequestData();
					sinaData.setSinaId(account[0]);
					sinaData.setNickname(account[1]);
					LoginBySinaResponseData sinaResult = (LoginBySinaResponseData) new ApiAccessor(LoginActivity.this).execute(sinaData);
					if (sinaResult != null) {
						mApplication.mAppContent.setUserInfo(account[1], "", sinaResult.getUserid(), sinaResult.getSid());
						// This response carries verify as a string, so it is parsed here; a
						// non-numeric value throws NumberFormatException.
						mApplication.mAppContent.setVerify(Integer.parseInt(sinaResult.getVerify()));
						goOn();
					}
					break;
				}
			}
		};
		findViewById(R.id.login_btn).setOnClickListener(onClickListener);
		findViewById(R.id.register_btn).setOnClickListener(onClickListener);
		findViewById(R.id.qq_login_layout).setOnClickListener(onClickListener);
		findViewById(R.id.sina_login_layout).setOnClickListener(onClickListener);
	}

	private void login() {
		String username = mUsername.getText().toString().trim();
		String password = mPassword.getText().toString();
		// The username is trimmed but the password is not, so spaces in a password count. If
		// either is empty, the missing-id toast shows and no request is sent.
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(this, R.string.err_login_id_miss, Toast.LENGTH_SHORT).show();
			return;
		}
		LoginUserRequestData requestData = new LoginUserRequestData();
		requestData.setUsername(username);
		requestData.setPassword(password);
		LoginUserResponseData result = (LoginUserResponseData) new ApiAccessor(this).execute(requestData);
		if (result != null) {
			mApplication.mAppContent.setUserInfo(username, password, result.getUserid(), result.getSid());
			mApplication.mAppContent.setVerify(result.getVerify());
			goOn();
		}
	}

	/**
	 * 通过MenuActivity打开登录前要去的界面
	 */
	private void goOn() {
		// Without INTENT_DEST_ACTIVITY the screen was opened directly, so it just closes.
		if (getIntent().hasExtra("INTENT_DEST_ACTIVITY")) {
			// Copying the incoming intent keeps every extra the destination needs, such as
			// INTENT_SELECT_MENU. CLEAR_TOP brings an existing MenuActivity forward and closes the
			// screens above it.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A verify of 0 replaces the destination with ChooseAuthActivity; any other value
			// replaces it with PostActivity.
			if (intent.getIntExtra("INTENT_SELECT_MENU", 0) == 2) {
				// the post tab chose from the visitor's state; choose again for the user just logged in
				intent.putExtra("INTENT_DEST_ACTIVITY", (mApplication.mAppContent.getVerify() == 0
						? ChooseAuthActivity.class : PostActivity.class).getName());
			}
			startActivity(intent);
		}
		finish();
	}
}
