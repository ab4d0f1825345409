/*
 * Titles the screen with the condition extra, asks the server for the page of the recommendId
 * extra (0 when absent), and loads the returned URL into the WebView. A null result leaves the
 * view empty.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetSelfDeclarationRequestData;
import com.elrimex.fleamarket.communication.data.GetSelfDeclarationResponseData;

/**
 * The web page of a type 3 recommend.
 */
public class SelfDeclarationActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.self_declaration_layout);
		mTitleText.setText(getIntent().getStringExtra("condition"));

		GetSelfDeclarationRequestData requestData = new GetSelfDeclarationRequestData();
		requestData.setRecommendId(getIntent().getLongExtra("recommendId", 0));
		GetSelfDeclarationResponseData result = (GetSelfDeclarationResponseData) new ApiAccessor(this).execute(requestData);
		if (result != null) {
			((WebView) findViewById(R.id.self_declaration_web)).loadUrl(result.getWebPage());
		}
	}
}
