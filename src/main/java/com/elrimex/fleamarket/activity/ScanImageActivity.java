/*
 * Shows full-screen images in a Gallery from a list of URLs, loading each one from a local cache
 * file named after its URL and shrinking it to fit the screen. init reads the screen size and the
 * intent extras position and imgUrlList. It then sets up handlers: a tap toggles the title bar,
 * and a selection updates the page counter and picPosition. The save button copies the selected
 * image's cached file into a separate save folder, so it relies on picPosition having been set by
 * a selection.
 */
package com.elrimex.fleamarket.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.ImageUtil;
import com.elrimex.fleamarket.common.Setting;

import java.io.File;
import java.util.ArrayList;

public class ScanImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The screen size is read in init and used by the adapter as the upper bound for displayed
	 * images.
	 */
	private int widthPixels;
	private int heightPixels;
	private int myPosition;
	/**
	 * Stays -1 until the Gallery reports a selection, and saving does nothing while it is -1.
	 */
	private int picPosition = -1;

	private View titleView;
	private Gallery picGallery;
	private TextView backBtn;
	private TextView currentPage;
	private TextView saveBtn;

	private PicGalleryAdapter picGalleryAdapter;
	private ArrayList<String> imgUrlList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisible(false);
		setContentView(R.layout.scanimage_layout);
		findViewsById();
		init();
		setOnClickListeners();
	}

	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		imgUrlList = new ArrayList<String>();
		// Without the extra this is -1, which the counter below shows as 0/n.
		myPosition = getIntent().getIntExtra("position", -1);
		imgUrlList = getIntent().getStringArrayListExtra("imgUrlList");
		picGalleryAdapter = new PicGalleryAdapter(ScanImageActivity.this,
				picGallery, imgUrlList);
		picGallery.setAdapter(picGalleryAdapter);
		picGallery.setSelection(myPosition);
		picGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap on any image shows or hides the title bar with the back and save buttons.
				titleView.setVisibility(titleView.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		picGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions start at 0 and the counter at 1: position 2 of 5 images shows 3/5.
				currentPage.setText((position + 1) + "/" + imgUrlList.size());
				picPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		titleView.setVisibility(View.GONE);
		currentPage.setText((myPosition + 1) + "/" + imgUrlList.size());

	}

	public void findViewsById() {
		titleView = findViewById(R.id.picTitle);
		picGallery = (Gallery) findViewById(R.id.picGallery);
		backBtn = (TextView) findViewById(R.id.backBtn);
		currentPage = (TextView) findViewById(R.id.currentPage);
		saveBtn = (TextView) findViewById(R.id.saveBtn);

	}

	@Override
	public void onClick(View v) {
		File mySrcFile;
		File myDestFile;
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.saveBtn:
			if (picPosition != -1) {
				// The source and the destination share the file name taken from the URL and differ
				// only in folder.
				mySrcFile = new File(Setting.PICTURE_PATH,
						FileUtil.getFileFullNameByUrl(imgUrlList
								.get(picPosition)));
				myDestFile = new File(Setting.PICTURE_SAVE,
						FileUtil.getFileFullNameByUrl(imgUrlList
								.get(picPosition)));
				// An existing copy is never overwritten, and the user sees the existed toast
				// instead; a failed copy shows no message.
				if (!myDestFile.exists()){
					if (FileUtil.copyFile(mySrcFile, myDestFile)) {
						Toast.makeText(this, R.string.save_success,
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, R.string.existed,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	public void setOnClickListeners() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		back();
		return;
	}


	class PicGalleryAdapter extends ArrayAdapter<String> {

		public PicGalleryAdapter(Context context, Gallery gallery,
				ArrayList<String> date) {
			// Passes 0 as the resource because getView always inflates scanimage_item itself.
			super(context, 0, date);
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses a recycled view when one is given; the casts below assume the root of
			// scanimage_item is an ImageView.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.scanimage_item, parent, false);
			Log.e("test=====", "start");
			final String item = getItem(position);
			Log.e("file url=====", item);
			File mySrcFile = new File(Setting.PICTURE_PATH,
					FileUtil.getFileFullNameByUrl(item));
			Log.e("file name=====", mySrcFile.getPath());
			if (mySrcFile.exists()) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(mySrcFile.getPath());
				// a cached file that does not decode, e.g. cut short, shows as a missing one
				if (bitmap == null) {
					((ImageView) convertView).setImageResource(R.drawable.default_img);
					return convertView;
				}
				Log.e("err index=====", "11111111111");
				int imgHeight = bitmap.getHeight();
				int imgWidth = bitmap.getWidth();
				Log.e("err index=====", "222222222222");
				// Example: a 1080x1920 screen and a 2160x1440 image give a height factor of 1.33
				// and a width factor of 0.5, so the image is scaled by 0.5 to 1080x720; images
				// smaller than the screen on both axes are never enlarged.
				float heightScaleFactor = (float) heightPixels
						/ (float) imgHeight;
				float widthScaleFactor = (float) widthPixels
						/ (float) imgWidth;
				Log.e("err index=====", "3333333333333");
				if (heightScaleFactor < 1.0F || widthScaleFactor < 1.0F) {

					float scaleFactor = Math.min(heightScaleFactor,
							widthScaleFactor);
					bitmap = ImageUtil
							.scaleBitmap(bitmap, scaleFactor);
				}
				ImageView imageView = (ImageView) convertView;
				imageView.setImageBitmap(bitmap);
				Log.e("test=====", "end");
			} else {
				// An image whose cache file is not on disk shows default_img.
				ImageView imageView = (ImageView) convertView;
				imageView.setImageResource(R.drawable.default_img);
			}
			return convertView;
		}
	}
}
