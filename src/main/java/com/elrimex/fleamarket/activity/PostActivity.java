/*
 * Lets the user create or edit a flea-market listing with up to three photos, a category from a
 * two-level list, two prices, phone, address and description, and sends it to the server. onCreate
 * wires the views and sets up a one-shot location fix with reverse geocoding that fills the
 * address. When the intent carries INTENT_GOODS_DATA, it fills the form and copies cached pictures
 * into the temp files new1.jpg to new3.jpg. Those temp files link the steps: after PhotoActivity
 * returns, the thumbnails are reloaded from them, and PostTask uploads whichever exist. Posting
 * runs validate, then PostTask in the background, and on success returns to MenuActivity.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.GoodsParameter;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetCategoryRequestData;
import com.elrimex.fleamarket.communication.data.GetCategoryResponseData;
import com.elrimex.fleamarket.communication.data.UpdateGoodsRequestData;
import com.elrimex.fleamarket.communication.data.UpdateGoodsResponseData;
import com.elrimex.fleamarket.communication.data.UploadImageRequestData;
import com.elrimex.fleamarket.communication.data.UploadImageResponseData;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PostActivity extends BaseActivity{
	
	private EditText mPostCategory;
	private EditText mPostPrice;
	private EditText mPostOrigPrice;
	private EditText mPostPhone;
	private EditText mPostAddress;
	private EditText mPostDescription;
	
	private ImageButton mPostAddrButton;
 
	/**
	 * Reverse geocoder whose listener writes the found address into the address field. The address
	 * button's listener can use it because a fix only arrives after onCreate has assigned it.
	 */
	private MKSearch mSearch;
	/**
	 * Pending one-shot location listener. It is non-null only between an address button press and
	 * the first fix, which is what onResume checks before registering it again.
	 */
	private LocationListener mLocationListener;

	private ImageButton mTakePhoto1;
	private ImageButton mTakePhoto2;
	private ImageButton mTakePhoto3;
	
	/**
	 * Chosen subcategory id. The value -1 means nothing is chosen, and validate then fails.
	 */
	private int mCategoryId = -1;
	private String mCategoryName="";
	
	/**
	 * Holds -1 for a new listing, otherwise the id of the goods being edited. It is sent as gid,
	 * and onPostExecute uses it to pick the screen to return to.
	 */
	private long mGoodsId = -1;
	/**
	 * Coordinates sent with the post. They come from the edited goods, from the last known
	 * location, or from a fresh fix rounded to six decimals.
	 */
	private double mLat;
	private double mLon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.post_layout);
		
		mTitleText.setText(R.string.post_title);
		mTitleRightButton.setText(R.string.post);
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {		
			@Override
			public void doOnClick(View v) {		
				// Nothing is sent unless every validate check passes, and the network work then
				// runs off the UI thread in PostTask.
				if (validate()) {
					PostTask postTask = new PostTask();
					postTask.execute();
				}
			}
		});		
		
		OnSingleClickListener takePhotoOnClickListener = new OnSingleClickListener() {			
			@Override
			public void doOnClick(View v) {
				// The photo screen opens only when external storage is mounted; otherwise a short
				// toast is shown instead.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(PostActivity.this, PhotoActivity.class);
					// R.id.post_activity doubles as the request code that onActivityResult checks.
					startActivityForResult(intent, R.id.post_activity);
				}
				else {
					Toast.makeText(PostActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		mTakePhoto1 = (ImageButton)findViewById(R.id.take_photo_1);
		mTakePhoto2 = (ImageButton)findViewById(R.id.take_photo_2);
		mTakePhoto3 = (ImageButton)findViewById(R.id.take_photo_3);
		// All three buttons share one listener, so each opens the same photo screen whichever slot
		// was tapped.
		mTakePhoto1.setOnClickListener(takePhotoOnClickListener);
		mTakePhoto2.setOnClickListener(takePhotoOnClickListener);
		mTakePhoto3.setOnClickListener(takePhotoOnClickListener);
		
		mPostCategory = (EditText)findViewById(R.id.post_category);
		mPostCategory.setOnClickListener(new OnSingleClickListener() {			
			@Override
			public void doOnClick(View v) { 
				// Building the adapter fetches the top-level categories synchronously in its
				// constructor, before the dialog exists.
				final CategoryAdapter adapter = new CategoryAdapter();			
				final AlertDialog dialog = new AlertDialog.Builder(PostActivity.this)
													 .setTitle(R.string.choose)
													 .setAdapter(adapter, null)
													 .create(); 
				ListView listView = dialog.getListView();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CategoryItem item = (CategoryItem)(parent.getItemAtPosition(position));
						// Only child rows carry a parent name, so a non-empty one means a
						// subcategory was picked: the field shows "Parent > Child" and the dialog
						// closes. Top-level rows toggle their children instead.
						if (item.parentCategoryName.length() > 0) {								
							mPostCategory.setText(item.parentCategoryName + " > " + item.categoryName);
							mCategoryId = item.categoryId;
							mCategoryName = item.categoryName;
							dialog.dismiss();
						}
						else {
							if (item.expanded == true) {
								adapter.removeCategoryList(position);									
							}
							else {
								// Children are inserted directly after the clicked row; for
								// example, clicking the row at position 0 inserts its children
								// from position 1 on.
								adapter.addCategoryList(position+1, item.categoryId, item.categoryName);									
							}
						}
					}					
				}); 
				// If the category request failed or returned nothing, the adapter is empty and no
				// dialog appears.
				if (! adapter.isEmpty()) {
					dialog.show();
				}
			}
		});
		
		mPostPrice = (EditText)findViewById(R.id.post_price);
		mPostOrigPrice = (EditText)findViewById(R.id.post_orig_price);
		mPostPhone = (EditText)findViewById(R.id.post_phone);
		// Pre-fills the number that PostTask stores under the same key whenever it sends a
		// non-empty phone number.
		SharedPreferences settings = getSharedPreferences("phoneNumber", MODE_PRIVATE);
	    mPostPhone.setText(settings.getString("phoneNumber", null));
		mPostAddress = (EditText)findViewById(R.id.post_address);
		mPostDescription = (EditText)findViewById(R.id.post_description);
		
		mPostAddrButton = (ImageButton)findViewById(R.id.post_address_btn);
		mPostAddrButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				mLocationListener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						mLocation = location;
						// Unregistering after the first fix means one reverse geocode per button
						// press. Nulling the field stops onResume from registering the listener
						// again.
						mApplication.mBMapManager.getLocationManager().removeUpdates(this);
						mLocationListener = null;
						
						// Rounds by formatting and parsing back; for example, 116.3974281 becomes
						// 116.397428.
						DecimalFormat decfmt = new DecimalFormat("0.000000");
						mLon = Double.parseDouble(decfmt.format(location.getLongitude()));
						mLat = Double.parseDouble(decfmt.format(location.getLatitude()));
						// GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes
						// 39915000; this uses the unrounded location.
						mSearch.reverseGeocode(new GeoPoint((int)(mLocation.getLatitude() * 1E6), 
				                (int)(mLocation.getLongitude() * 1E6)));
					}
				};
				mApplication.mBMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
				mApplication.mBMapManager.start();
			}
		});
		
		mSearch = new MKSearch();
		mSearch.init(mApplication.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				// A non-zero error code is shown in a toast and the map manager is not stopped
				// here. On success the address is kept in the inherited mAddrInfo for later
				// screens, shown in the field, and the manager stops.
				if (iError != 0) {
					String str = String.format(getResources().getString(R.string.err_baidumap_error), iError);
					Toast.makeText(PostActivity.this, str, Toast.LENGTH_SHORT).show();
	            } else {
	            	mAddrInfo = result;
	            	mPostAddress.setText(result.strAddr);
	            	mApplication.mBMapManager.stop();
	            }
			}

			// The route, POI and bus callbacks are required by the listener interface and do
			// nothing here.
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {			
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {			
			}
		});
		
		// Called before the edit branch below writes new1.jpg to new3.jpg, so this cleanup cannot
		// remove the pictures copied for editing.
		CommonUtil.deletePostTempFile();
		
		Intent intent = getIntent();
		if (intent.hasExtra("INTENT_GOODS_DATA") == true) {
			GoodsParameter data = intent.getParcelableExtra("INTENT_GOODS_DATA");
			mGoodsId = data.getGid();
			mPostCategory.setText(data.getCategoryNm() + " > " + data.getSubcategoryNm());
			mPostPrice.setText(CommonUtil.formatPrice(data.getPrice()));
			mPostOrigPrice.setText(CommonUtil.formatPrice(data.getOrigPrice()));
			mPostPhone.setText(data.getPhoneNumber());
			mPostAddress.setText(data.getAddress());
			mPostDescription.setText(data.getDescription());
			mLat = data.getLat();
			mLon = data.getLon();
			// The stored subcategory counts as already chosen, so validate passes without
			// reopening the dialog.
			mCategoryId = data.getSubcategoryId();
			mCategoryName = data.getSubcategoryNm();
			
			List<String> imageUrls = data.getImageUrl();
			
			// copy the cached goods pictures into the temp slots used for posting
			for(int i=0; i<imageUrls.size(); ++i) {
				String imageUrl = imageUrls.get(i);
				File goodPictureFile = new File(Setting.PICTURE_PATH,FileUtil.getFileFullNameByUrl(imageUrl));
				File tempPictureFile = new File(Setting.PICTURE_TEMP, "new" + (i+1) + ".jpg");
				if (goodPictureFile != null && goodPictureFile.length() > 0) {
					ImageButton takePhoto = getTakePhoto(i+1);
					Bitmap picture = BitmapFactory.decodeFile(goodPictureFile.getPath());
					takePhoto.setImageBitmap(picture);
					// Re-saving into the temp slot makes PostTask upload the existing pictures
					// again along with any new ones.
					CommonUtil.saveBitmapToFile(picture, tempPictureFile); 
				}
			}
		}
		else if (mLocation != null) {			
			mLat = mLocation.getLatitude();
			mLon = mLocation.getLongitude();
			if (mAddrInfo != null) {
            	mPostAddress.setText(mAddrInfo.strAddr);
            } else {
            	mSearch.reverseGeocode(new GeoPoint((int)(mLocation.getLatitude()  * 1E6), 
                        (int)(mLocation.getLongitude() * 1E6)));
            }
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == R.id.post_activity) {
			if (resultCode == RESULT_OK){
				// Every slot is refreshed from disk, so a slot whose temp file no longer exists
				// loses its thumbnail.
				for(int i=1; i<=3; ++i) {
					File picTempFile = new File(Setting.PICTURE_TEMP, "new" + i + ".jpg");
					if (picTempFile.exists()) {
						getTakePhoto(i).setImageDrawable(BitmapDrawable.createFromPath(picTempFile.getPath())); 
					}
					else {
						getTakePhoto(i).setImageDrawable(null);  
					}
				}
			}
		}
	}
	
	/**
	 * Checks run in order and report only the first failure. Each emptiness check and format check
	 * comes before the parseDouble of the same field.
	 */
	private boolean validate() {
		boolean isValid = false;
		// Only the first photo slot is required, and the phone number is never checked.
		if (mTakePhoto1.getDrawable() == null) {
			Toast.makeText(this, R.string.err_photo_miss, Toast.LENGTH_SHORT).show();
			mTakePhoto1.requestFocus();
		}
		else if (mCategoryId < 0) {
			Toast.makeText(this, R.string.err_category_miss, Toast.LENGTH_SHORT).show();
			mPostCategory.requestFocus();
		}
		else if (mPostPrice.getText().length() == 0) {
			Toast.makeText(this, R.string.err_price_miss, Toast.LENGTH_SHORT).show();
			mPostPrice.requestFocus();
		}
		else if (mPostPrice.getText().toString().matches("^\\d+(.\\d{1})?$") == false ||
				 Double.parseDouble(mPostPrice.getText().toString()) < 0.1 || 
				 Double.parseDouble(mPostPrice.getText().toString()) > 100000000) {
			// Reached when the price has more than one decimal digit or lies outside 0.1 to
			// 100000000. For example, 12.55 fails the pattern, and 0 passes the pattern but is
			// below 0.1.
			Toast.makeText(this, R.string.err_price_error, Toast.LENGTH_SHORT).show();
			mPostPrice.requestFocus();
		} else if (mPostOrigPrice.getText().length() == 0) {
			Toast.makeText(this, R.string.err_orig_price_miss, Toast.LENGTH_SHORT).show();
			mPostOrigPrice.requestFocus();
		}
		else if (mPostOrigPrice.getText().toString().matches("^\\d+(.\\d{1})?$") == false ||
				 Double.parseDouble(mPostOrigPrice.getText().toString()) < 0.1 || 
				 Double.parseDouble(mPostOrigPrice.getText().toString()) > 100000000) {
			// Same pattern and range rule as the price, applied to the original price.
			Toast.makeText(this, R.string.err_orig_price_error, Toast.LENGTH_SHORT).show();
			mPostOrigPrice.requestFocus();
		}
		else if (mPostAddress.getText().length() == 0) {
			Toast.makeText(this, R.string.err_address_miss, Toast.LENGTH_SHORT).show();
			mPostAddress.requestFocus();
		}
		else if (mPostDescription.getText().length() == 0) {
			Toast.makeText(this, R.string.err_description_miss, Toast.LENGTH_SHORT).show();
			mPostDescription.requestFocus();
		}
		else {
			isValid = true; 
		}
		return isValid;
	}

	/**
	 * Shows a progress dialog, uploads the photos and the listing off the UI thread, then
	 * navigates on success.
	 */
	private class PostTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(PostActivity.this, getText(R.string.app_name), getText(R.string.dialog_posting));
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// On failure only the dialog is dismissed, and the form stays open with everything the
			// user entered.
			if (result == true) {	  
				Intent intent = new Intent(PostActivity.this, MenuActivity.class);
				// Edited goods return to the screen named by the caller's INTENT_FROM_ACTIVITY
				// extra; new ones go to MyPostActivity. Either way, menu entry 3 is selected.
				if (mGoodsId != -1) {
					intent.putExtra("INTENT_DEST_ACTIVITY", getIntent().getStringExtra("INTENT_FROM_ACTIVITY"));
				}
				else {
					intent.putExtra("INTENT_DEST_ACTIVITY", MyPostActivity.class.getName());
				}
				intent.putExtra("INTENT_SELECT_MENU", 3);
				// CLEAR_TOP reuses a MenuActivity already in the back stack and drops the
				// activities above it; finish also closes this one explicitly.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			progressDialog.dismiss();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(PostActivity.this);
			UpdateGoodsRequestData requestData = new UpdateGoodsRequestData();
			// Slots are uploaded in order 1 to 3, and each returned URL goes into the matching
			// field. If any upload fails, the task returns false at once and uploads already done
			// stay on the server.
			for(int i=1; i<=3; ++i) {
				File picTempFile = new File(Setting.PICTURE_TEMP, "new" + i + ".jpg");						
				if (picTempFile.exists()) {
					UploadImageRequestData uploadRequestData = new UploadImageRequestData();
					uploadRequestData.setImagedata(picTempFile);
					UploadImageResponseData responseData = (UploadImageResponseData) jsonAccessor.execute(uploadRequestData);
					if(responseData == null) {
						return false;
					} else {
						String imageUrl = responseData.getImageUrl();
						switch(i) {
						case 1:
							requestData.setImageUrl1(imageUrl);
							break;
						case 2:
							requestData.setImageUrl2(imageUrl);
							break;
						case 3:
							requestData.setImageUrl3(imageUrl);
							break;
						}
						
						// Copies the temp picture into the picture cache under the name derived
						// from the returned URL. This is the same name the edit branch of onCreate
						// looks up for that URL.
						File picFile = new File(Setting.PICTURE_PATH, FileUtil.getFileFullNameByUrl(responseData.getImageUrl()));
						
						picFile.delete();
						FileUtil.copyFile(picTempFile, picFile);
					}
				}
			}
			
			// A new listing sends gid -1.
			requestData.setGid(mGoodsId);
			requestData.setCategoryId(mCategoryId);
			// Parsing relies on validate having accepted both prices before the task started.
			requestData.setPrice(Double.parseDouble(mPostPrice.getText().toString()));
			requestData.setOrigPrice(Double.parseDouble(mPostOrigPrice.getText().toString()));
			requestData.setPhoneNumber(mPostPhone.getText().toString());
			
			// Saved only when non-empty, so clearing the field keeps the previous number for next
			// time. It is saved before the update request, whatever that request's outcome.
			if (mPostPhone.getText().toString().length() > 0) {
				SharedPreferences settings = getSharedPreferences("phoneNumber", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("phoneNumber", mPostPhone.getText().toString());
				editor.commit();
			}
			
			requestData.setAddress(mPostAddress.getText().toString());
			requestData.setLat(mLat);
			requestData.setLon(mLon);
			requestData.setDescription(mPostDescription.getText().toString());
			Log.d("description" , mPostDescription.getText().toString());
			// The subject is the post_subject format string filled with the chosen subcategory
			// name.
			requestData.setSubject(String.format(getText(R.string.post_subject).toString(), mCategoryName));			
			jsonAccessor.setShowSuccessMessage(true);
			UpdateGoodsResponseData responseData = (UpdateGoodsResponseData)jsonAccessor.execute(requestData);
			// Any non-null response counts as success.
			return responseData != null ? true : false;			
		}
		
	}
	
	/**
	 * Maps a 1-based slot number to its button; any other index gives null.
	 */
	private ImageButton getTakePhoto(int index) {
		ImageButton takePhoto = null;
		switch(index) {
		case 1:
			takePhoto = mTakePhoto1;
			break;
		case 2:
			takePhoto = mTakePhoto2;
			break;
		case 3:
			takePhoto = mTakePhoto3;
			break;
		}
		return takePhoto;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again only if the address button was pressed and no fix has arrived yet,
		// pairing with the removal in onPause.
		if (mLocationListener != null) {
			mApplication.mBMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
			mApplication.mBMapManager.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Always removes and stops, even when no listener is pending.
		mApplication.mBMapManager.getLocationManager().removeUpdates(mLocationListener);
		mApplication.mBMapManager.stop();
	}

	/**
	 * One category row. Top-level rows have an empty parentCategoryName and children carry their
	 * parent's name; expanded is only set on top-level rows.
	 */
	private class CategoryItem {
		int 	categoryId;
		String	categoryName;
		String	parentCategoryName;
		boolean expanded;
	}
	
	/**
	 * Keeps a flat list in which each expanded top-level row is followed directly by its children,
	 * and tracks which rows are open.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();
		
		public CategoryAdapter() {			
			// The roots are fetched with id -1 and an empty parent name, which makes them
			// top-level rows.
			addCategoryList(0,-1,"");
		}
		
		/**
		 * Returns an empty list when the request fails, so callers insert nothing.
		 */
		private List<GetCategoryResponseData.CategoryResponseData> getCategory(int id) {
			List<GetCategoryResponseData.CategoryResponseData> categoryList = new ArrayList<GetCategoryResponseData.CategoryResponseData>();
			ApiAccessor jsonAccessor = new ApiAccessor(PostActivity.this);
			GetCategoryRequestData requestData = new GetCategoryRequestData();
			requestData.setCategoryId(id);
			GetCategoryResponseData responseData = (GetCategoryResponseData) jsonAccessor.execute(requestData);
			if (responseData != null) {
				categoryList.addAll(responseData.getCategory());				
			}     
			return categoryList;
		}
		
		public void addCategoryList(int position, int categoryId, String parentCategoryName) {
			List<GetCategoryResponseData.CategoryResponseData> categoryList = getCategory(categoryId);
			for(int i=0; i<categoryList.size(); ++i) {
				GetCategoryResponseData.CategoryResponseData temp = categoryList.get(i);
				CategoryItem item = new CategoryItem();
				item.categoryId = temp.getCategoryId();
				item.categoryName = temp.getCategoryName();
				item.parentCategoryName = parentCategoryName;
				mCategoryList.add(position+i, item);
			}
			// Marks the row just before the insertion point as expanded. Position 0 is the initial
			// root load, which has no parent row.
			if (position > 0) {
				mCategoryList.get(position-1).expanded = true;
			}
			categoryList.clear();	
			notifyDataSetChanged();
		}
		
		/**
		 * Removes the children after position until the next top-level row or the end of the list,
		 * then marks the row collapsed. For example, [A, a1, a2, B] with position 0 becomes [A,
		 * B].
		 */
		public void removeCategoryList(int position) {
			while (true) {
				if (position+1 < mCategoryList.size()) {
					CategoryItem item = mCategoryList.get(position+1);
					if (item.parentCategoryName.length() > 0) {
						mCategoryList.remove(position+1);
					}
					else {
						mCategoryList.get(position).expanded = false;
						break;
					}
				}				
				else {
					mCategoryList.get(position).expanded = false;
					break;
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are category ids, not positions.
			return mCategoryList.get(position).categoryId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null; 
			// The holder caches the two child views so recycled rows skip findViewById.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.dialog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemIcon = (ImageView)convertView.findViewById(R.id.dialog_item_icon);
				viewHolder.itemText = (TextView)convertView.findViewById(R.id.dialog_item_text);
				convertView.setTag(viewHolder);				
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			} 
			// Both branches set icon, height, margin and text size, because a recycled view may
			// come from the other kind of row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewHolder.itemText.getLayoutParams());
			if (mCategoryList.get(position).parentCategoryName.length() > 0) {
				viewHolder.itemIcon.setImageBitmap(null);				
				params.height = DensityUtil.dp2px(PostActivity.this, 35);
				params.leftMargin = DensityUtil.dp2px(PostActivity.this, 20);
				viewHolder.itemText.setLayoutParams(params);
				viewHolder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			else {
				// Only top-level rows get an icon, chosen by whether the row is currently
				// expanded.
				viewHolder.itemIcon.setImageResource(mCategoryList.get(position).expanded ? R.drawable.expanded : R.drawable.expande);
				params.height = DensityUtil.dp2px(PostActivity.this, 40);
				params.leftMargin = DensityUtil.dp2px(PostActivity.this, 10);
				viewHolder.itemText.setLayoutParams(params);
				viewHolder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			viewHolder.itemText.setText(mCategoryList.get(position).categoryName);
			return convertView;
		}
	}
	
	private class ViewHolder {
		public TextView itemText;
		public ImageView itemIcon;
	}
}
