/*
 * Shows a grid of recommended apps fetched from the server and opens an app's market URL when its
 * cell is tapped. onCreate sets up the grid, starts RecomAppTask to fetch the list off the main
 * thread, then attaches the click listener. On a non-null reply the task installs RecomAppAdapter,
 * which fills each cell with a name and an image loaded through the shared ImageLoader.
 */
package com.elrimex.fleamarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetRecommendAppRequestData;
import com.elrimex.fleamarket.communication.data.GetRecommendAppResponseData;
import com.elrimex.fleamarket.view.ImageLoader;
import com.elrimex.fleamarket.view.ImageLoaderHolder;

import java.util.List;

public class RecomActivity extends BaseActivity {
	private GridView mGridView;
	/**
	 * Created at field initialisation with the activity as context. A single loader serves every
	 * grid cell.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recom_layout);
		// Must precede the task, since onPostExecute writes to mGridView.
		init();
		new RecomAppTask().execute();
		setOnClickListener();
	}
	public void init() {
		mTitleText.setText(getResources().getString(R.string.tuijian_text));
		mTitleRightButton.setVisibility(View.GONE);
		mGridView=(GridView) findViewById(R.id.app_recom);	
	}
	public void setOnClickListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the adapter's entry at that position. Its market URL goes into a
				// generic VIEW intent, so whatever app handles that URI opens it.
				GetRecommendAppResponseData.RecommendAppResponseData recomData = (GetRecommendAppResponseData.RecommendAppResponseData) parent.getItemAtPosition(position);
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(recomData.getApp_market_url()));
				startActivity(viewIntent);
			}

		});
	}

	private class RecomAppTask extends AsyncTask<Void, Void, GetRecommendAppResponseData> {

		@Override
		protected GetRecommendAppResponseData doInBackground(Void... params) {
			ApiAccessor accessor = new ApiAccessor(RecomActivity.this);
			GetRecommendAppRequestData appRequest = new GetRecommendAppRequestData();
			GetRecommendAppResponseData  appResult = (GetRecommendAppResponseData) accessor.execute(appRequest);
			return appResult;
		}

		@Override
		protected void onPostExecute(GetRecommendAppResponseData result) {
			// A null reply leaves the grid with no adapter, so it stays empty.
			if(result != null) {	
				mGridView.setAdapter(new RecomAppAdapter(
						RecomActivity.this, result.getList()));
			}
		}
	}

	private class RecomAppAdapter extends
	ArrayAdapter<GetRecommendAppResponseData.RecommendAppResponseData> {

		public RecomAppAdapter(Context context,
				List<GetRecommendAppResponseData.RecommendAppResponseData> categories) {
			// Resource id 0 is passed because getView inflates recommend_item itself.
			super(context, 0, categories);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A recycled cell reuses the holder stored in its tag, so the child views are looked
			// up only once per inflated cell.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.recommend_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
				.findViewById(R.id.app_img);
				viewHolder.text = (TextView) convertView
				.findViewById(R.id.app_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetRecommendAppResponseData.RecommendAppResponseData category = getItem(position);
			viewHolder.text.setText(category.getApp_name());
			// Resets the image to the default first, so a recycled cell does not keep the previous
			// app's picture while loading. A load starts only when the image URL is non-empty.
			viewHolder.image.setBackgroundResource(R.drawable.default_img);
			if (category.getApp_image() != null
					&& category.getApp_image().length() > 0) {
				// The file name derived from the URL is passed to the loader together with the URL
				// and the target view.
				String imageName = FileUtil
				.getFileFullNameByUrl(category.getApp_image());
				ImageLoaderHolder holder = new ImageLoaderHolder();
				holder.setImageUrl(category.getApp_image());
				holder.setImageName(imageName);
				holder.setImageView(viewHolder.image);
				mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(ImageView imageView, Drawable drawable) {
						// The callback receives the view the holder named and sets the drawable as
						// its background, matching the default image set above.
						imageView.setBackgroundDrawable(drawable);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView text;
		}
	}
}
