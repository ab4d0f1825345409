/*
 * Shows goods near the device's position as a list whose rows each hold up to three goods.
 * onCreate puts up a modal loading dialog and starts the map manager; the location listener
 * registered in onResume fires once to wire the list's pull-to-refresh header and load-more
 * footer, start the first load, close the dialog, unregister itself and reverse-geocode the fix.
 * Each GetNearbyGoodsTask fetches one page in the background, then on the UI thread replaces or
 * extends the shared goodsDataList and advances pageoffset. The adapter reads that list, and a
 * detail screen closing with RESULT_OK triggers a reload.
 */
package com.elrimex.fleamarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.NearApiAccessor;
import com.elrimex.fleamarket.communication.data.GetAroundRequestData;
import com.elrimex.fleamarket.communication.data.GetAroundResponseData;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;
import com.elrimex.fleamarket.view.ImageLoader;
import com.elrimex.fleamarket.view.ImageLoaderHolder;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {
	private RefreshListView     listView         = null;
	private LocationListener    mLocationListener; //onResume时注册此listener，onPause时需要Remove
	private ImageLoader         mImageLoader     = new ImageLoader(this);
	private MKSearch      mSearch;
	/**
	 * Next page number for a footer load; after each successful header refresh it is reset, so
	 * page 1 is shown and the next footer asks for page 2.
	 */
	private int                 pageoffset       = 1;
	private MyListViewAdapter   myListViewAdapter   = null;
	/**
	 * Every page loaded so far, in order; written only in onPostExecute and read by the adapter
	 * and click handlers, all on the UI thread.
	 */
	private List<GoodsResponseData> goodsDataList = new ArrayList<GoodsResponseData>();
	/**
	 * Created in downloadDialogDisplay and dismissed only once the first location arrives, so it
	 * blocks the screen until then.
	 */
	private ProgressDialog      progressDialog = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(true);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.nearby_layout);
		mTitleText.setText(R.string.nearby);
		
		init();
		
		downloadDialogDisplay();
		getGPSLocation();
	}
	
	private void downloadDialogDisplay() {
		progressDialog = new ProgressDialog(NearbyActivity.this);
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage(getText(R.string.dialog_loading));
		// Not cancelable, so the user cannot leave the loading state before a location is
		// received.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void init() {
		listView = (RefreshListView)findViewById(R.id.nearby_list);
		
		mSearch = new MKSearch();
		// Only the reverse-geocode callback is used; every other search result is ignored.
		mSearch.init(mApplication.mBMapManager, new MKSearchListener(){
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
            public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}
            public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
            public void onGetAddrResult(MKAddrInfo res, int error) {
            	// A nonzero error code is shown in a toast, formatted into the error string, and
            	// mAddrInfo stays as it was.
            	if (error != 0) {
            		String str = String.format(getResources().getString(R.string.err_baidumap_error), error);
            		Toast.makeText(NearbyActivity.this, str, Toast.LENGTH_SHORT).show();
            	} else {
            		mAddrInfo = res;
            		// The map manager is stopped only after a successful address lookup, since it
            		// is still needed for the geocode after the location listener is removed.
            		mApplication.mBMapManager.stop();
            	}
            }
            public void onGetPoiResult(MKPoiResult res, int type, int error) {}
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen is started with this same request code, so only its OK result reloads
		// the list.
		if (R.id.nearby_activity == requestCode) {
			if (RESULT_OK == resultCode) {
				listView.instantLoad();
			}
		}
	}
	
	private void getGPSLocation() {
		// The listener is created here but registered with the location manager in onResume, which
		// Android runs after onCreate.
		mLocationListener  = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				mLocation = location;
				
				// Refresh handlers are attached only after a location exists, so loads triggered
				// by the list send the fix to the server rather than the 0.0 fallback.
				listView.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(NearbyActivity.this));
				listView.setOnRefreshHeaderListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						new GetNearbyGoodsTask(true).execute(1);
					}
				});
				listView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(NearbyActivity.this));
				listView.setOnRefreshFooterListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reads pageoffset when the footer fires, so it always asks for the page
						// after the last one appended.
						new GetNearbyGoodsTask(false).execute(pageoffset);
					}
				});
				
				myListViewAdapter = new MyListViewAdapter();
				listView.setAdapter(myListViewAdapter);
				// Starts the first load through the list's own refresh mechanism instead of
				// running a task directly.
				listView.instantLoad();
				
				progressDialog.dismiss();
				
				//在此处理locaton改变事件
				mApplication.mBMapManager.getLocationManager().
					removeUpdates(mLocationListener);
				// After being removed the listener is nulled, so onResume will not register it
				// again and the setup above runs once per activity. The geocode then converts
				// degrees to integer microdegrees, e.g. latitude 31.2304 becomes 31230400, with
				// the cast truncating any remaining fraction.
				mLocationListener = null;
				//反地理编码
				mSearch.reverseGeocode(new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6)));
			}
		};
		
		// Starting the manager is what lets location updates reach the listener registered in
		// onResume.
		mApplication.mBMapManager.start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		if (mLocationListener != null) {
			mApplication.mBMapManager.getLocationManager().
				requestLocationUpdates(mLocationListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//App切换后台，注销LocationListener
		mApplication.mBMapManager.getLocationManager().
			removeUpdates(mLocationListener);
	}
	
	private class GetNearbyGoodsTask extends AsyncTask<Integer, Void, Long> {
		/**
		 * True for a header refresh, which replaces the list; false for a footer load, which
		 * appends to it.
		 */
		private boolean headerOrFooter;
		/**
		 * Set in doInBackground and read in onPostExecute only when the total returned is
		 * non-null.
		 */
		private List<GoodsResponseData> goods;
		
		public GetNearbyGoodsTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}
		
		@Override
		protected Long doInBackground(Integer... params) {
			GetAroundRequestData requestData = new GetAroundRequestData();
			requestData.setHitperpage(Setting.NEARBY_PAGE_SIZE);
			// The page number comes from the execute argument: 1 for a header refresh, pageoffset
			// for a footer load.
			requestData.setPageoffset(params[0]);
			if (mLocation != null) {
				requestData.setLon(mLocation.getLongitude());
				requestData.setLat(mLocation.getLatitude());
			} else {
				// Without a location the request is still sent, with coordinates 0.0, 0.0.
				requestData.setLon(0.0);
				requestData.setLat(0.0);
			}
			requestData.setCity(mApplication.mAppContent.getLocalCityId());
			requestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
			
			NearApiAccessor accessor = new NearApiAccessor(NearbyActivity.this);
			GetAroundResponseData responseData = (GetAroundResponseData)accessor.execute(requestData);
			if (null != responseData) {
				goods = responseData.getGoods();
				return responseData.getTotalNum();
			} else {
				// A null response yields null, which onPostExecute treats as a failed load and
				// leaves the list and pageoffset unchanged.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Long result) {
			if (null != result) {
				// A header refresh replaces the list, and a footer load appends the next page to
				// it, on the UI thread that the adapter reads it from.
				if (headerOrFooter)
					goodsDataList.clear();
				
				goodsDataList.addAll(goods);
				// A total of 0 means the server has no nearby goods; the toast tells the user
				// instead of leaving the list silently empty.
				if (0 == result) {
					Toast.makeText(NearbyActivity.this, R.string.info_no_goods, Toast.LENGTH_SHORT).show();
				}
				
				myListViewAdapter.notifyDataSetChanged();
				if (headerOrFooter) {
					pageoffset = 1;
				}
				// Example: a header refresh resets to 1 and increments to 2; a footer load of page
				// 2 then moves it to 3.
				pageoffset++;
			}
			
			long totalNum = 0;
			if (result != null) {
				totalNum = result.longValue();
			}
			// The footer is removed once the list holds the server's full total. After a failed
			// load totalNum is 0, so the footer is removed only if the list is also empty;
			// otherwise it stays so the user can retry.
			if (totalNum == goodsDataList.size()) {
				listView.setRefreshFooterViewInfo(null);
			} else {
				listView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(NearbyActivity.this));
			}
			
			// The header or footer that started this task is told to finish, even after a failure.
			if (headerOrFooter) {
				listView.onRefreshHeaderComplete();
			} else {
				listView.onRefreshFooterComplete();
			}
		}
	}
	
	private class MyListViewAdapter extends BaseAdapter {
		class ListItemViewHolder {
			public ViewGroup[] item_goods = new ViewGroup[3];
		}
		
		class GoodsItemViewHolder {
			public ImageView item_goods_img;
			public TextView item_goods_price;
		}
		
		@Override
		public int getCount() {
			// Rows are counted by rounding up the number of goods divided by three, e.g. 7 goods
			// give 3 rows and 0 goods give 0.
			return (goodsDataList.size() + 2) / 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemViewHolder listItemViewHolder;
			
			// A fresh row is built with three cells, pinned left, centre and right; a recycled row
			// reuses the cells found through its tag.
			if (null == convertView) {
				convertView = (ViewGroup)getLayoutInflater().inflate(R.layout.nearby_list_item, parent, false);
				ViewGroup thisItem = (RelativeLayout)convertView;
				listItemViewHolder = new ListItemViewHolder();
				
				RelativeLayout.LayoutParams  layoutParams;
				GoodsItemViewHolder goodsItemViewHolder;
				for (int goodsIndex = 0; goodsIndex < 3; ++goodsIndex) {
					listItemViewHolder.item_goods[goodsIndex] = (ViewGroup)getLayoutInflater().inflate(R.layout.nearby_grid_item, thisItem, false);
					
					goodsItemViewHolder = new GoodsItemViewHolder();
					goodsItemViewHolder.item_goods_img   = (ImageView)listItemViewHolder.item_goods[goodsIndex].findViewById(R.id.item_goods_img);
					goodsItemViewHolder.item_goods_price = (TextView)listItemViewHolder.item_goods[goodsIndex].findViewById(R.id.item_goods_price);
					listItemViewHolder.item_goods[goodsIndex].setTag(goodsItemViewHolder);
					
					layoutParams = (RelativeLayout.LayoutParams)listItemViewHolder.item_goods[goodsIndex].getLayoutParams();
					switch (goodsIndex) {
						case 0: layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
						case 1: layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
						case 2: layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
					}
					listItemViewHolder.item_goods[goodsIndex].setLayoutParams(layoutParams);
					thisItem.addView(listItemViewHolder.item_goods[goodsIndex]);
					
					// Cell k of row p shows goods index p*3+k and is hidden when that index is
					// past the end, e.g. row 2, cell 1 is index 7, shown only with at least 8
					// goods.
					listItemViewHolder.item_goods[goodsIndex].
						setVisibility((position * 3 + goodsIndex) < goodsDataList.size() ? View.VISIBLE: View.GONE);
				}
				
				convertView.setTag(listItemViewHolder);
			} else {
				listItemViewHolder = (ListItemViewHolder)convertView.getTag();
				for (int goodsIndex = 0; goodsIndex < 3; ++goodsIndex) {
					listItemViewHolder.item_goods[goodsIndex].
						setVisibility((position * 3 + goodsIndex) < goodsDataList.size() ?	View.VISIBLE: View.GONE);
				}
			}

			int index = 0;
			for (int goodsIndex = 0; goodsIndex < 3; ++goodsIndex) {
				index = position * 3 + goodsIndex;
				if (index < goodsDataList.size()) {
					GoodsResponseData goodsData = goodsDataList.get(index);
					GoodsItemViewHolder goodsItemViewHolder = (GoodsItemViewHolder)listItemViewHolder.item_goods[goodsIndex].getTag();
					goodsItemViewHolder.item_goods_img.setTag(index);
					// The default image is set first so a recycled cell does not keep showing
					// another item's picture while the new one loads.
					goodsItemViewHolder.item_goods_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_img));
					goodsItemViewHolder.item_goods_price.setText(CommonUtil.formatPrice(goodsData.getPrice()) + "元");
					
					// Goods with a null or empty image URL keep the default image and start no
					// load.
					if (null != goodsData.getImageUrl() && goodsData.getImageUrl().length() > 0) {
						String imageName = FileUtil.getFileFullNameByUrl(goodsData.getImageUrl());
						ImageLoaderHolder imageLoaderHolder = new ImageLoaderHolder();
						imageLoaderHolder.setPosition(index);
						imageLoaderHolder.setImageUrl(goodsData.getImageUrl());
						imageLoaderHolder.setImageName(imageName);
						imageLoaderHolder.setImageView(goodsItemViewHolder.item_goods_img);
						
						mImageLoader.loadImage(imageLoaderHolder, new ImageLoader.OnLoadListener(){
							@Override
							public void onLoad(ImageView imageView, Drawable drawable) {
								imageView.setBackgroundDrawable(drawable);
							}
						});
					}
					
					// The listener is set on every bind so a recycled cell opens the item it now
					// shows; the result comes back through onActivityResult under nearby_activity.
					final int goodsIndexF = index;
					goodsItemViewHolder.item_goods_img.setOnClickListener(new OnSingleClickListener(){
						@Override
						public void doOnClick(View view) {
							Intent intent = new Intent();
							intent.putExtra("INTENT_GOODS_ID", goodsDataList.get(goodsIndexF).getGid());
							intent.putExtra("INTENT_FROM_ACTIVITY", NearbyActivity.class.getName());
							intent.putExtra("near", true);
							intent.setClass(NearbyActivity.this, GoodsDetailActivity.class);
							startActivityForResult(intent, R.id.nearby_activity);
						}
					});
				}
			}
			
			return convertView;
		}
	}
}
