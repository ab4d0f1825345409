/*
 * Fetches the topic list for the recommendId extra and fills the layout's eight image slots in
 * order, making each used slot visible. Topics past the eighth are dropped, and unused slots stay
 * as the layout sets them. Each picture opens GoodsListActivity with the topic's keywords as its
 * condition. Images load through the one ImageLoader of this screen, whose listener sets the
 * drawable on the view handed back.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetSpecialSubListRequestData;
import com.elrimex.fleamarket.communication.data.GetSpecialSubListResponseData;
import com.elrimex.fleamarket.view.ImageLoader;
import com.elrimex.fleamarket.view.ImageLoaderHolder;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.util.List;

/**
 * The topics of a type 2 recommend, up to eight pictures; a tap lists the goods for the topic's
 * keywords.
 */
public class SpecialSubjectActivity extends BaseActivity {
	private static final int[] IMAGE_IDS = { R.id.special_image_1, R.id.special_image_2, R.id.special_image_3,
			R.id.special_image_4, R.id.special_image_5, R.id.special_image_6, R.id.special_image_7, R.id.special_image_8 };

	private ImageLoader mImageLoader = new ImageLoader(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.special_subject_layout);
		mTitleText.setText(getIntent().getStringExtra("condition"));

		GetSpecialSubListRequestData requestData = new GetSpecialSubListRequestData();
		requestData.setRecommendId(getIntent().getLongExtra("recommendId", 0));
		GetSpecialSubListResponseData result = (GetSpecialSubListResponseData) new ApiAccessor(this).execute(requestData);
		// On failure no slot is touched.
		if (result == null) {
			return;
		}
		List<GetSpecialSubListResponseData.SpecialSubListResponseData> topics = result.getReturnList();
		// Stops at whichever runs out first: 3 topics fill slots 1 to 3, while 10 topics fill all
		// eight.
		for (int i = 0; i < IMAGE_IDS.length && i < topics.size(); i++) {
			final GetSpecialSubListResponseData.SpecialSubListResponseData topic = topics.get(i);
			ImageView imageView = (ImageView) findViewById(IMAGE_IDS[i]);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent(SpecialSubjectActivity.this, GoodsListActivity.class);
					intent.putExtra("condition", topic.getTopicKeywords());
					startActivity(intent);
				}
			});
			// An empty image URL skips loading, leaving the slot visible and clickable but without
			// a picture.
			if (topic.getTopicImage().length() > 0) {
				ImageLoaderHolder holder = new ImageLoaderHolder();
				holder.setImageUrl(topic.getTopicImage());
				// The name is the URL's last path segment, so a/b/x.jpg gives x.jpg.
				holder.setImageName(FileUtil.getFileFullNameByUrl(topic.getTopicImage()));
				holder.setImageView(imageView);
				mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Drawable drawable) {
						imageView.setImageDrawable(drawable);
					}
				});
			}
		}
	}
}
