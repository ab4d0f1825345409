/*
 * Shows a two-button screen titled with the mobile_auth string. The confirm button opens
 * ApplyPhoneActivity and the cancel button just closes this screen. onCreate must look up the
 * buttons before it attaches their listeners.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrimex.fleamarket.R;

public class ChooseAuthActivity extends BaseActivity{

	private Button choose_auth,cancel_auth;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.choose_auth_layout);
		mTitleText.setText(getResources().getString(R.string.mobile_auth));
		findViewById();
		initView();
		setOnClickListener();
	}
	
	public void findViewById(){
		choose_auth=(Button)findViewById(R.id.choose_auth);
		cancel_auth=(Button)findViewById(R.id.cancel_auth);
	}
	
	public void initView(){
		
	}
	
	public void setOnClickListener(){
		choose_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChooseAuthActivity.this,ApplyPhoneActivity.class);
				intent.putExtra("flagpost", 3);
				// Passes on the caller's flagedit value unchanged, or 0 when the launching intent
				// does not carry it.
				intent.putExtra("flagedit", getIntent().getIntExtra("flagedit", 0));
				startActivity(intent);
				// Finishing here keeps this chooser off the back stack, so Back from
				// ApplyPhoneActivity skips it.
				finish();
			}
		});
		
		cancel_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseAuthActivity.this.finish();
			}
		});
	}
}
