/*
 * Lets a user who signed in through QQ either create a new account or link an existing one to the
 * QQ open id held in mApplication. Two tab buttons swap which of two panels is visible, and the
 * title-bar button submits whichever panel is showing. Both paths build a request, send it through
 * ApiAccessor and, on a non-null response, store the returned user id and sid before opening
 * MenuActivity. A pair of check buttons and a clear icon edit the proposed new name. The lifecycle
 * order is layout, view lookup, init, then listeners.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.BindAccountByQQRequestData;
import com.elrimex.fleamarket.communication.data.BindAccountByQQResponseData;
import com.elrimex.fleamarket.communication.data.RegistByQQRequestData;
import com.elrimex.fleamarket.communication.data.RegistByQQResponseData;

public class QQBindActivity extends BaseActivity {
	private ImageButton mImageButton_register;
	private ImageButton mImageButton_bind;
	private RelativeLayout layoutRegisterNew;
	private RelativeLayout layoutBindOld;
	private EditText qq_old_username;
	private EditText qq_old_password;
	private EditText qq_new_id;
	private RelativeLayout check_group;
	private Button check_button01;
	private Button check_button02;
	private TextView check_textview01;
	private TextView check_textview02;
	private ImageView qq_id_delete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_bind_layout);
		// Must run before init and setOnClickListener, because both use the fields it fills.
		findViewById();
		init();
		setOnClickListener();    	 
	}

	public void findViewById() {
		mImageButton_register = (ImageButton)findViewById(R.id.register_new_id);
		mImageButton_bind = (ImageButton)findViewById(R.id.bind_old_id);
		layoutRegisterNew = (RelativeLayout) findViewById(R.id.layout_register_new);
		layoutBindOld = (RelativeLayout)findViewById(R.id.layout_bind_old);
		qq_old_username = (EditText)findViewById(R.id.username_edittext_qq);
		qq_old_password = (EditText)findViewById(R.id.password_edittext_qq);
		qq_new_id = (EditText)findViewById(R.id.new_id_edittext);
		check_button01 = (Button) findViewById(R.id.group_select01);
		check_button02 = (Button) findViewById(R.id.group_select02);
		check_textview01 = (TextView)findViewById(R.id.group_input01);
		check_textview02 = (TextView)findViewById(R.id.group_input02);
		check_group = (RelativeLayout)findViewById(R.id.id_select_group);
		qq_id_delete=(ImageView)findViewById(R.id.qq_id_delete);
	}

	public void init() {
		mTitleText.setText(getResources().getString(R.string.qq_title));
		mTitleRightButton.setText(getResources().getString(R.string.qq_title_riht_btn));
		Intent intent=getIntent();
		// Prefills the new-account name with the "nickname" extra from the starting intent.
		qq_new_id.setText(intent.getStringExtra("nickname"));
	}

	public void setOnClickListener() {
		mImageButton_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen tab gets its pressed image and is made unclickable, so tapping it
				// again does nothing. The other tab is re-enabled. INVISIBLE keeps the hidden
				// panel's space in the layout.
				mImageButton_register.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_new_btn_down));
				mImageButton_register.setClickable(false);

				mImageButton_bind.setClickable(true);
				mImageButton_bind.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_old_btn_up));
				layoutRegisterNew.setVisibility(View.VISIBLE);
				layoutBindOld.setVisibility(View.INVISIBLE);
			}
		});

		mImageButton_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageButton_register.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_new_btn_up));
				mImageButton_bind.setClickable(false);

				mImageButton_register.setClickable(true);
				mImageButton_bind.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_old_btn_down));
				layoutRegisterNew.setVisibility(View.INVISIBLE);
				layoutBindOld.setVisibility(View.VISIBLE);
			}
		});

		mTitleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register a new account when that panel is shown, otherwise bind an existing one
				if (layoutRegisterNew.getVisibility() == View.VISIBLE) { 
					// Hides the name suggestions once a registration is attempted. Nothing in this
					// class shows them again.
					check_group.setVisibility(View.INVISIBLE);
					String username = qq_new_id.getText().toString();
					// Only the exact empty string is rejected; a name made only of spaces is sent.
					if (username.equals("")) {
						new AlertDialog.Builder(QQBindActivity.this)
						.setTitle(R.string.app_name).setMessage(getResources().getText(R.string.err_id_miss))
						.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
							// Empty handler: the dialog just closes on tap.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					} else {
						RegistByQQRequestData registData = new RegistByQQRequestData();
						registData.setOpenid(mApplication.mOpenId);
						registData.setUsername(username);
						ApiAccessor accessor = new ApiAccessor(QQBindActivity.this);
						// The request runs inside this click handler, and the reply is cast to the
						// register response type. On null the screen stays as it is and no
						// navigation happens.
						RegistByQQResponseData result = (RegistByQQResponseData) accessor.execute(registData);
						if (result != null) {
							// Stores the user id and sid from the reply; the first two arguments
							// are passed as empty strings.
							mApplication.mAppContent.setUserInfo("", "", result.getUserid(), result.getSid());
							Intent intent = new Intent(QQBindActivity.this,MenuActivity.class);
							intent.putExtra("INTENT_DEST_ACTIVITY", MyPostActivity.class.getName());
							intent.putExtra("INTENT_SELECT_MENU", 3);
							// MenuActivity is told through extras to show MyPostActivity with menu
							// index 3. CLEAR_TOP drops any activities above an existing
							// MenuActivity, and finish() removes this screen so Back does not
							// return to it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							QQBindActivity.this.finish();
						}
					}
				} else { 	
					String username = qq_old_username.getText().toString();
					String password = qq_old_password.getText().toString();
					// Both fields must be non-empty, otherwise the err_login_id_miss dialog is
					// shown and no request is sent.
					if(username.equals("") || password.equals("")){
						new AlertDialog.Builder(QQBindActivity.this)
						.setTitle(R.string.app_name).setMessage(getResources().getText(R.string.err_login_id_miss))
						.setNegativeButton(getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}else{
						// Unlike registration, binding shows a progress dialog. It is dismissed
						// right after execute returns, before the result is checked, so it closes
						// on both success and null.
						ProgressDialog dialog = ProgressDialog.show(QQBindActivity.this, getText(R.string.app_name), getText(R.string.dialog_binding));
						BindAccountByQQRequestData bindData = new BindAccountByQQRequestData();
						bindData.setOpenid(mApplication.mOpenId);
						bindData.setUsername(username);
						bindData.setPassword(password);
						ApiAccessor accessor = new ApiAccessor(QQBindActivity.this);
						BindAccountByQQResponseData result = (BindAccountByQQResponseData) accessor.execute(bindData);
						dialog.dismiss();
						if (result != null) {
							/* Bind to user successfully */
							mApplication.mAppContent.setUserInfo("", "", result.getUserid(), result.getSid());
							Intent intent = new Intent(QQBindActivity.this,MenuActivity.class);
							intent.putExtra("INTENT_DEST_ACTIVITY", MyPostActivity.class.getName());
							intent.putExtra("INTENT_SELECT_MENU", 3);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							QQBindActivity.this.finish();
						}  
					}					 
				}     					
			}
		});

		// The two check buttons act as a pair: the tapped one gets the checked image, the other is
		// reset, and the tapped one's label text is copied into the new-name field.
		check_button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.checked));
				check_button02.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.check));  
				qq_new_id.setText(check_textview01.getText());	
			}

		});
		check_button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.checked));
				check_button01.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.check));
				qq_new_id.setText(check_textview02.getText());		
			}	
		});
		
		qq_id_delete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Empties the new-name field; submitting it empty then shows err_id_miss.
				qq_new_id.setText("");
			}
		});
	}
}
