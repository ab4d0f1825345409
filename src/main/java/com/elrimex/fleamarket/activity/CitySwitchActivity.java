/*
 * Lets the user pick a city in three ways: the located-city row, a hot-city list fetched once
 * through ApiAccessor, or a search of the local city table. A single ListView shows either hot
 * cities or search results. mAdapterList is its backing list and is refilled in place from
 * mHotCityList or from a query result, followed by notifyDataSetChanged. Picking a city saves it
 * with setAreaInfo and returns to MenuActivity showing MarketActivity; the more-cities row opens
 * CityListActivity instead. The focus and text listeners keep the search icon, hint and list title
 * consistent with the field's contents.
 */
package com.elrimex.fleamarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetHotCityRequestData;
import com.elrimex.fleamarket.communication.data.GetHotCityResponseData;
import com.elrimex.fleamarket.database.MyDatabaseHelper;
import com.elrimex.fleamarket.database.entity.AreaEntity;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CitySwitchActivity extends BaseActivity {
	// 自动补全列表控件
	private AutoCompleteTextView mSearchText;
	// 定位城市控件
	private RelativeLayout mLocationCity;
	// 更多城市控件
	private RelativeLayout mMoreCity;
	// 热门城市控件
	private ListView mHotCityListView;
	// 热门城市列表
	private List<AreaEntity> mHotCityList;
	// 列表显示数据
	private List<AreaEntity> mAdapterList;

	private ImageView mSearchIcon;
	private TextView mLocationCityTextView;
	private Button mSearchButton;
	private ImageButton mSearchClear;
	// 列表标题控件
	private TextView mHotCityText;
	// 数据库操作对象
	private MyDatabaseHelper mDatabaseHelper;

	// 构造函数
	public CitySwitchActivity() {
		mDatabaseHelper = new MyDatabaseHelper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.city_switch_layout);
		mTitleText.setText(R.string.switch_city);
		findView();
		initView();
		setListener();
	}

	// 查找控件
	private void findView() {
		mLocationCity = (RelativeLayout) findViewById(R.id.location_city_layout);
		mMoreCity = (RelativeLayout) findViewById(R.id.more_city_layout);
		mHotCityListView = (ListView) findViewById(R.id.hot_city_list);

		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchButton = (Button) findViewById(R.id.search_button);
		mSearchIcon = (ImageView) findViewById(R.id.search_icon);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);

		mHotCityText = (TextView) findViewById(R.id.hot_city_text);
	}

	private void initView() {
		mSearchText.setHint(R.string.search_city_text);

		mLocationCityTextView = (TextView) mLocationCity.findViewById(R.id.location_city_text);
		// Before a location fix has been geocoded the located row stays empty.
		String locationCityName = mAddrInfo == null ? "" : CommonUtil.formatCity(mAddrInfo.addressComponents.city);
		mLocationCityTextView.setText(locationCityName);
		GetHotCityRequestData requestData = new GetHotCityRequestData();
		ApiAccessor accessor = new ApiAccessor(this);
		// The response is used right away. A null response leaves the hot list empty rather than
		// failing.
		GetHotCityResponseData responseData = (GetHotCityResponseData) accessor
				.execute(requestData);
		List<AreaEntity> list = new ArrayList<AreaEntity>();
		if (responseData != null) {
			for (GetHotCityResponseData.CityResponseData city : responseData
					.getHotCity()) {
				AreaEntity areaEntity = new AreaEntity();
				areaEntity.setArea_id(city.getCityId());
				areaEntity.setArea_name(city.getCityName());
				areaEntity.setPar_id(city.getProvinceId());
				list.add(areaEntity);
			}
		}
		mHotCityList = list;
		// The list is copied so that clearing mAdapterList for search results leaves mHotCityList
		// intact for restoring later.
		mAdapterList = new ArrayList<AreaEntity>(list);
		// ArrayAdapter keeps the passed list object, so later in-place edits to mAdapterList show
		// up after notifyDataSetChanged.
		mHotCityListView.setAdapter(new CityListAdapter(this, mAdapterList));
	}

	// 设置控件监听
	private void setListener() {
		// One listener serves the four clickable views and dispatches on the view id.
		OnSingleClickListener onClickListener = new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				List<AreaEntity> list = null;
				switch (v.getId()) {
				case R.id.location_city_layout:
					// Looks up the located city name with a LIKE %name% query. The first match
					// becomes the current area; with no located city or no match it stays.
					mDatabaseHelper.open(false);
					list = (List<AreaEntity>) mDatabaseHelper.select(R.string.search_city, 
							new String[]{"%" + mLocationCityTextView.getText() + "%"});
					mDatabaseHelper.close();
					// With no located city the text is empty, so the pattern becomes %% and
					// matches every row. The mAddrInfo check stops that arbitrary first row from
					// being applied.
					if (mAddrInfo != null && list.size() > 0) {
						mApplication.mAppContent.setAreaInfo(list.get(0)
								.getPar_id(), list.get(0).getArea_id(), list
								.get(0).getArea_name());
					}
					// Navigation back to the market happens even when the area was left unchanged.
					Intent menuIntent = new Intent(CitySwitchActivity.this,
							MenuActivity.class);
					menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					menuIntent.putExtra("INTENT_DEST_ACTIVITY",
							MarketActivity.class.getName());
					menuIntent.putExtra("INTENT_SELECT_MENU", 0);
					startActivity(menuIntent);
					finish();
					break;
				case R.id.more_city_layout:
					// This screen is not finished, so Back from the full city list returns here.
					Intent moreIntent = new Intent(CitySwitchActivity.this, CityListActivity.class);
					startActivity(moreIntent);
					break;
				case R.id.search_clear:
					// Setting empty text triggers afterTextChanged, which puts the hot cities back
					// in the list.
					mSearchText.setText("");
					// The icon is shown only while the field is unfocused, matching the focus
					// listener's rule.
					if (!mSearchText.isFocused()) {
						mSearchIcon.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.search_button:
					// Writing the trimmed text back fires the TextWatcher. For example, input of
					// only spaces becomes empty, which restores the hot list, and the length check
					// below then skips the search.
					mSearchText.setText(mSearchText.getText().toString().trim());
					if (mSearchText.getText().length() > 0) {
						mDatabaseHelper.open(false);
						list = (List<AreaEntity>) mDatabaseHelper.select(R.string.search_city, 
								new String[]{"%" + mSearchText.getText() +"%"});
						mDatabaseHelper.close();
						// The list is refilled in place so the adapter, which holds this same list
						// object, sees the results.
						mAdapterList.clear();
						mAdapterList.addAll(list);
						((ArrayAdapter<?>) mHotCityListView.getAdapter()).notifyDataSetChanged();
						// The title reads result_city while results are shown. The TextWatcher
						// switches it back to hot_city once the field is emptied.
						mHotCityText.setText(R.string.result_city);
					}
					// Clearing focus runs the focus listener, which restores the hint and decides
					// the icon's visibility.
					mSearchText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
					break;
				}
			}
		};
		
		mLocationCity.setOnClickListener(onClickListener);
		mMoreCity.setOnClickListener(onClickListener);
		mSearchButton.setOnClickListener(onClickListener);
		mSearchClear.setOnClickListener(onClickListener);
		
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, the icon returns only for an empty field so it does not overlap
				// typed text.
				if (!hasFocus) {
					if (mSearchText.getText().length() == 0) {
						mSearchIcon.setVisibility(View.VISIBLE);
					}
					else {
						mSearchIcon.setVisibility(View.GONE);
					}
					mSearchText.setHint(R.string.search_city_text);
				}
				else {
					mSearchIcon.setVisibility(View.GONE);
					mSearchText.setHint("");
				}
			}
		});
		
		mSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied field changes the list. Typing alone does not filter; results
				// appear only after the search button is pressed.
				if (s.length() == 0) {
					mAdapterList.clear();
					mAdapterList.addAll(mHotCityList);
					((ArrayAdapter<?>) mHotCityListView.getAdapter()).notifyDataSetChanged();
					mHotCityText.setText(R.string.hot_city);
				}			
			}
		});
		
		mHotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from mAdapterList, so it may be a hot city or a search result.
				AreaEntity entity = (AreaEntity) parent.getItemAtPosition(position);
				mApplication.mAppContent.setAreaInfo(entity.getPar_id(), entity.getArea_id(), entity
						.getArea_name());
				Intent menuIntent = new Intent(CitySwitchActivity.this,
						MenuActivity.class);
				menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				menuIntent.putExtra("INTENT_DEST_ACTIVITY",
						MarketActivity.class.getName());
				menuIntent.putExtra("INTENT_SELECT_MENU", 0);
				startActivity(menuIntent);
				finish();
			}
		});
	}

	private class CityListAdapter extends ArrayAdapter<AreaEntity> {
		public CityListAdapter(Context context, List<AreaEntity> objects) {
			// Resource id 0 is passed because getView inflates more_item itself and never uses the
			// superclass layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.more_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.more_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getItem reads from mAdapterList, whichever content it currently holds.
			AreaEntity areaEntity = (AreaEntity) getItem(position);
			viewHolder.text.setText(areaEntity.getArea_name());
			return convertView;
		}

		class ViewHolder {
			public TextView text;
		}
	}
}
