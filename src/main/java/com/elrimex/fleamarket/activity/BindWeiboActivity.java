/*
 * Shows the Weibo account that sharing uses and toggles it. The right title button authorizes when
 * no account is bound and unbinds otherwise; showBinding then rereads the bound nickname to
 * refresh the name text and the button label.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.weibo.net.Weibo;

/**
 * Binds the Weibo account that sharing posts from, shows it, and unbinds it.
 */
public class BindWeiboActivity extends BaseActivity {
	private TextView mBindText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_layout);
		mTitleText.setText(R.string.more_setting);
		mBindText = (TextView) findViewById(R.id.bind_text);
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (Weibo.getBoundNickname() == null) {
					Weibo.authorize();
				} else {
					Weibo.unbind();
				}
				showBinding();
			}
		});
		showBinding();
	}

	private void showBinding() {
		String nickname = Weibo.getBoundNickname();
		// A null nickname means no account is bound: the text is empty and the button offers
		// binding.
		mBindText.setText(nickname == null ? "" : nickname);
		mTitleRightButton.setText(nickname == null ? R.string.more_bind : R.string.more_unbind);
	}
}
