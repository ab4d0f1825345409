/*
 * Registers a new account from a user name, a password with its confirmation, and either a mobile
 * number or an email address typed into one shared field. The input is checked on the main thread,
 * and the server request runs in RegisterTask, an AsyncTask. The way_switch field sets the mode
 * the shared field shows and also which request RegisterTask builds. doInBackground and
 * onPostExecute read way_switch again rather than capturing it at the button press. After a
 * successful reply the app stores the user info, then opens ApplyAuthActivity for phone sign-ups
 * or MenuActivity for mail sign-ups.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.PhoneRegisterRequestData;
import com.elrimex.fleamarket.communication.data.PhoneRegisterResponseData;
import com.elrimex.fleamarket.communication.data.RegisterRequestData;
import com.elrimex.fleamarket.communication.data.RegisterResponseData;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureRequestData;
import com.elrimex.fleamarket.view.OnSingleClickListener;

public class RegisterActivity extends BaseActivity {
	private EditText user_name_edittext;
	private EditText password_register_edittext;
	private EditText password_confirm_edittext;
	private EditText register_way_edittext;
	private TextView register_way_text;
	private TextView register_way_switch_click;
	private ImageView register_way_switch;
	private Button register_btn03;
	private TextView register_information;
	private ProgressDialog progressDialog;
	private String oldUserInfo = "";
	private int way_switch = 1;//1：选中手机注册，2：选中邮件注册
	/**
	 * ShowMail saves the text typed in phone mode into email and ShowPhone saves the mail-mode
	 * text into mobile, so email carries the phone entry and mobile the mail entry; an empty
	 * string means nothing has been saved yet.
	 */
	private String mobile="";
	private String email="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.register_layout);
		mTitleText.setText(getResources().getString(R.string.register_accounts));
		// The view fields must be filled before setOnClickListener runs, because its listeners use
		// them.
		findViewById();
		initView();
		setOnClickListener();
	}
	
	public void findViewById(){
		user_name_edittext = (EditText) findViewById(R.id.user_name_edittext);
		password_register_edittext = (EditText) findViewById(R.id.password_register_edittext);
		password_confirm_edittext = (EditText) findViewById(R.id.password_confirm_edittext);
		register_way_edittext = (EditText) findViewById(R.id.register_way_edittext);
		register_way_text = (TextView) findViewById(R.id.register_way_text);
		register_way_switch = (ImageView) findViewById(R.id.register_way_switch);
		register_btn03 = (Button) findViewById(R.id.register_btn03);
		register_way_switch_click = (TextView) findViewById(R.id.register_way_switch_click);
		register_information = (TextView) findViewById(R.id.register_information);
	}
	
	public void initView(){
		
	}
	
	/**
	 * Puts the shared field into phone mode by changing its hint, label, icon and info text, then
	 * swaps the field's text for the one saved when phone mode was last left.
	 */
	public void ShowPhone(){
		register_way_edittext.setHint(R.string.phone_hint);
		register_way_text.setText(R.string.phone);
		register_way_text.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_down_in));
		register_way_switch.setImageResource(R.drawable.register_ico2_03);
		register_way_switch.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_down_in));
		register_information.setVisibility(View.VISIBLE);
		register_information.setText(R.string.register_information);
		register_information.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_alpha));
		// A blank field leaves the saved value as it was, so clearing the field and then switching
		// does not erase the stored text.
		if(!register_way_edittext.getText().toString().equals("")){
			mobile=register_way_edittext.getText().toString();
		}
		// Example: type 123 in phone mode, switch to mail (email becomes 123), then switch back,
		// and 123 is shown again.
		if(!email.equals("")){
			register_way_edittext.setText(email);
		}else{
			register_way_edittext.setText("");
		}
		
	}
	
	public void ShowMail(){
		register_way_edittext.setHint(R.string.mail_address_hint);
		register_way_text.setText(R.string.mail_address);
		register_way_text.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_down_in));
		register_way_switch.setImageResource(R.drawable.register_ico_03);
		register_way_switch.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_down_in));
		register_information.setVisibility(View.VISIBLE);
		register_information.setText(R.string.mail_register_information);
		register_information.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gesture_alpha));
		// The text typed in phone mode is saved here before the field is overwritten; otherwise it
		// would be lost on the switch.
		if(!register_way_edittext.getText().toString().equals("")){
			email=register_way_edittext.getText().toString();
		}
		if(!mobile.equals("")){
			register_way_edittext.setText(mobile);
		}else{
			register_way_edittext.setText("");
		}
	}
	
	public void setOnClickListener(){
		// Toggles between modes 1 and 2; the Show methods do not read way_switch, so updating it
		// after the call is harmless.
		register_way_switch_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (way_switch == 1) {
					ShowMail();
					way_switch = 2;
				} else if (way_switch == 2) {
					ShowPhone();
					way_switch = 1;
				}
			}
		});
		
		// The checks run in a fixed order and only the first failure gets a dialog: empty name,
		// empty password, confirmation mismatch, empty contact, then a phone longer than 11
		// characters; for example name a with passwords x and y shows err_password even when the
		// contact is empty.
		register_btn03.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				final String user_name = user_name_edittext.getText().toString();
				final String password_register = password_register_edittext.getText().toString();
				final String password_confirm = password_confirm_edittext.getText().toString();
				// Holds the shared field's text in either mode, a phone number as well as a mail
				// address.
				final String mail_address = register_way_edittext.getText().toString();
				// Hides the keyboard before any dialog or the progress dialog appears.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(user_name_edittext.getWindowToken(), 0);
				if ("".equals(user_name)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(getResources().getText(R.string.err_id_miss))
							.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else if ("".equals(password_register)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(getResources().getText(R.string.err_password_miss))
							.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else if (!password_register.equals(password_confirm)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(getResources().getText(R.string.err_password))
							.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else if (mail_address.equals("")) {
					// The empty-contact message depends on the mode, so the user is told which
					// kind of value is missing.
					if (way_switch == 1) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle(R.string.app_name)
								.setMessage(
										getResources().getText(
												R.string.err_phonenum_miss))
								.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
					} else if (way_switch == 2) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle(R.string.app_name)
								.setMessage(
										getResources().getText(
												R.string.err_mail_address))
								.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
					}
				} else if (way_switch == 1 && mail_address.length() > 11) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(getResources().getText(R.string.err_phonenum_maxerr))
							.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					// The task reads the fields again itself; the local copies above serve only
					// the checks.
					new RegisterTask().execute();
				}
			}
		});
		
		mTitleLeftButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(user_name_edittext.getWindowToken(), 0);
				finish();
			}
		});
		
	}
	
	/**
	 * execute() is called with no arguments, so the inputs come from the views; the Boolean result
	 * is true only when the server returned a response.
	 */
	private class RegisterTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Kept in a field so that doInBackground and onPostExecute can both dismiss it.
			progressDialog = new ProgressDialog(RegisterActivity.this);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(getText(R.string.dialog_loading));
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {
			String user_name = user_name_edittext.getText().toString();
			String password_register = password_register_edittext.getText().toString();
			String register_way = register_way_edittext.getText().toString();
			ApiAccessor apiAccessor;
			Log.e("user_name", user_name+"");
			Log.e("register_way",register_way+"");
			Log.e("way_switch",way_switch+"");
			boolean result = false;
			// Mode 1 sends a PhoneRegisterRequestData and mode 2 a RegisterRequestData, each with
			// the same name and password.
			if (way_switch == 1) {
				// 手机注册逻辑
				PhoneRegisterRequestData registerRequestData = new PhoneRegisterRequestData();
				registerRequestData.setPassword(password_register);
				registerRequestData.setUsername(user_name);
				registerRequestData.setMobile(register_way);
				apiAccessor = new ApiAccessor(RegisterActivity.this, false);
				PhoneRegisterResponseData registerresponsedata = (PhoneRegisterResponseData) apiAccessor
						.execute(registerRequestData);
				// A null response counts as failure: result stays false, no user info is stored,
				// and onPostExecute only closes the dialog.
				if (registerresponsedata != null) {
					progressDialog.dismiss();
					// Stores the name and password together with the userid and sid from the
					// server response, so later screens run as this user.
					mApplication.mAppContent.setUserInfo(user_name, password_register, registerresponsedata.getUserid(), registerresponsedata.getSid());
					mApplication.mAppContent.setVerify(registerresponsedata.getVerify());
					// 注册成功后发送一条短信验证
					SendMobileCaptureRequestData sendMobileCaptureRequestData = new SendMobileCaptureRequestData();
					sendMobileCaptureRequestData.setMobile(register_way);
					apiAccessor = new ApiAccessor(RegisterActivity.this, true);
					// The reply to the SMS request is not read, so result becomes true whether or
					// not this second call succeeds.
					apiAccessor.execute(sendMobileCaptureRequestData);
					result = true;
				}
			} else if (way_switch == 2) {
				// 邮件注册逻辑
				RegisterRequestData registerRequestData = new RegisterRequestData();
				registerRequestData.setPassword(password_register);
				registerRequestData.setUsername(user_name);
				registerRequestData.setEmail(register_way);
				apiAccessor = new ApiAccessor(RegisterActivity.this, true);
				RegisterResponseData registerresponsedata = (RegisterResponseData) apiAccessor
						.execute(registerRequestData);
				if (registerresponsedata != null) {
					progressDialog.dismiss();
					mApplication.mAppContent.setUserInfo(user_name, password_register, registerresponsedata.getUserid(), registerresponsedata.getSid());
					mApplication.mAppContent.setVerify(registerresponsedata.getVerify());
					result = true;
				}
			}
			// False is also returned when way_switch is neither 1 nor 2, since neither branch
			// runs.
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed here too, so the dialog also closes on failure, when doInBackground never
			// dismissed it.
			progressDialog.dismiss();
			if (result) {
				if (way_switch == 1) {
					// In the phone flow this activity is not finished, so going back from
					// ApplyAuthActivity returns to the filled-in form.
					Intent intent = new Intent(RegisterActivity.this,ApplyAuthActivity.class);
					intent.putExtra("phonenumber", register_way_edittext.getText().toString());
					intent.putExtra("flag", 1);
					startActivity(intent);
				} else if (way_switch == 2) {
					// 邮件注册成功后的处理
					Intent intent = new Intent(RegisterActivity.this,MenuActivity.class);
					intent.putExtra("INTENT_DEST_ACTIVITY", MyMessageActivity.class.getName());
					intent.putExtra("INTENT_SELECT_MENU", 3);
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
					// MenuActivity in the task, and finish() then closes this screen as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	
}
