/*
 * Sets up a search filter screen: init caches the keyword and price range fields and relabels the
 * title bar, and the right title button reads them. On press the three texts are joined and shown
 * as a toast; nothing is handed back to the calling screen.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.view.OnSingleClickListener;

public class SelectActivity extends BaseActivity{
	
	private TextView mLocationCityTextView;
	private RelativeLayout switch_city_layout;
	private RelativeLayout select_neworold;
	private EditText select_keyword;
	private EditText select_high;
	private EditText select_low;
	private EditText old_type;
	private EditText cityid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since init looks up views in it.
		super.setContentView(R.layout.select_layout);
		init();
		setOnClickListener();
	}
	
	private void init() {
		switch_city_layout = (RelativeLayout) findViewById(R.id.switch_city_layout);
		select_neworold = (RelativeLayout) findViewById(R.id.select_neworold);
		select_keyword = (EditText) findViewById(R.id.select_keyword);
		select_high = (EditText) findViewById(R.id.select_high);
		select_low = (EditText) findViewById(R.id.select_low);
		mTitleText.setText(R.string.more_select);
		mTitleRightButton.setText(R.string.select_complete);
	}
	
	private void setOnClickListener() {
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				String keyword = select_keyword.getText().toString();
				String high = select_high.getText().toString();
				String low = select_low.getText().toString();
				// The parts are joined with no separators, so keyword desk, high 100 and low 20
				// show desk10020.
				String p = keyword + high + low;
				Toast.makeText(SelectActivity.this, p, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
