/*
 * Shows the about screen with the right title button hidden, filling about_layout's text views
 * with the version name, the customer service phone and the company web address taken from
 * resources and Constant.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.Constant;

public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.about_layout);
		mTitleText.setText(R.string.about_us);
		((TextView) findViewById(R.id.version_id_about_text)).setText(R.string.version_name);
		((TextView) findViewById(R.id.customer_service_phone_content_text)).setText(Constant.CUSTOMER_SERVICE_PHONENUM);
		((TextView) findViewById(R.id.company_internet_content_text)).setText(Constant.COMPANY_INTERNET_ADDRESS);
	}
}
