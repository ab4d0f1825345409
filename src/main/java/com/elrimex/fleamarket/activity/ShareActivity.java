/*
 * Prefills an editable share text and previews the picture at the path extra, then sends both
 * through Weibo from the right title button. The text is the content_share_text format filled with
 * the formatted price, the domain extra and the fid and tid extras, each defaulting to 0 or null
 * when absent.
 */
package com.elrimex.fleamarket.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.weibo.net.Weibo;

/**
 * Shares a goods item on Weibo: the text names its price and address, the picture is the file at
 * the "path" extra.
 */
public class ShareActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		mTitleText.setText(R.string.share_dialog_title);
		mTitleRightButton.setText(R.string.send);
		final String path = getIntent().getStringExtra("path");
		final EditText shareText = (EditText) findViewById(R.id.share_text);
		shareText.setText(getString(R.string.content_share_text,
				CommonUtil.formatPrice(getIntent().getDoubleExtra("price", 0)),
				getIntent().getStringExtra("domain"),
				getIntent().getLongExtra("fid", 0),
				getIntent().getLongExtra("tid", 0)));
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// With no account bound, authorize runs first, and the upload is tried either way.
				// Only a successful send closes the screen, so after a failure the edited text
				// stays for a retry.
				if (Weibo.getBoundNickname() == null) {
					Weibo.authorize();
				}
				boolean sent = Weibo.upload(shareText.getText().toString(), path);
				Toast.makeText(ShareActivity.this, sent ? R.string.send_sucess : R.string.send_failed, Toast.LENGTH_SHORT).show();
				if (sent) {
					finish();
				}
			}
		});
	}
}
