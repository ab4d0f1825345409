/*
 * Shows the subcategories of one category in a pull-to-refresh list and opens a goods list for the
 * row the user taps. onCreate reads the parent category's id and name from the launching intent.
 * findViewsById then builds the list and its refresh callback, and setListeners attaches the click
 * handler. A refresh runs GetCategoryTask, which fetches the categories for mCategoryId off the UI
 * thread and appends one row map per result to data, the list behind the adapter.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetCategoryRequestData;
import com.elrimex.fleamarket.communication.data.GetCategoryResponseData;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubCategoryActivity extends BaseActivity {
	private SimpleAdapter adapter;
	private RefreshListView mListView;
    private int mCategoryId;
    private String mCategoryName;
	/**
	 * Backing list for the adapter. Rows are only ever appended, so each successful refresh adds
	 * its results after the rows already present.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLeftButtonVisible(true);
        setTitleRightButtonVisible(false);
        super.setContentView(R.layout.category_layout);
        mCategoryName = getIntent().getStringExtra("mCategoryName");
        // Defaults to -1 when the intent carries no categoryId, and is sent unchanged in every
        // request.
        mCategoryId = getIntent().getIntExtra("categoryId", -1);
        mTitleText.setText(mCategoryName);
        
        // Must run before setListeners, which dereferences the mListView assigned here.
        findViewsById();
        setListeners();
    }
	
	public void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// onPostExecute stores ids as strings, so a row holding "12" is parsed back to 12
				// below; a non-numeric value would throw NumberFormatException.
				String strSubCategoryId = (String) ((HashMap)parent.getItemAtPosition(position)).get("subCategoryId");
				String subCategoryName = (String) ((HashMap)parent.getItemAtPosition(position)).get("subCategoryName");
				int subCategoryId = Integer.parseInt(strSubCategoryId);
				Intent categoryIntent = new Intent(SubCategoryActivity.this, GoodsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("categoryId", subCategoryId);
				bundle.putString("categoryName", subCategoryName);
				categoryIntent.putExtras(bundle);
				// The intent goes to mActivityGroup rather than being started directly, and
				// GoodsListActivity receives it under the keys categoryId and categoryName.
				mActivityGroup.switchActivity(categoryIntent);
			}
		});
	}
	
	public void findViewsById() {
		mListView = (RefreshListView) findViewById(R.id.sortList);
		// Binds each row's subCategoryName value to the categoryName text view of category_item.
		// The adapter holds data by reference, so rows added later appear after
		// notifyDataSetChanged.
		adapter = new SimpleAdapter(this, data, R .layout.category_item, new String[] { "subCategoryName" }, new int[] { R.id.categoryName });
		
		mListView.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(SubCategoryActivity.this));
		mListView.setOnRefreshHeaderListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				GetCategoryRequestData categoryRequestData = new GetCategoryRequestData();
				categoryRequestData.setCategoryId(mCategoryId);
		    	new GetCategoryTask().execute(categoryRequestData);
			}
		});
		
		mListView.setAdapter(adapter);
	}
	
	protected void onResume() {
		super.onResume();
		String strSdk = String.valueOf(Build.VERSION.SDK);
		if (Integer.valueOf(strSdk) >= Build.VERSION_CODES.DONUT) {
			mListView.invalidateViews();
		}
	}
	
	public void onAttachedToWindow() {
		mListView.instantLoad();
	}
	
	private class GetCategoryTask extends AsyncTask<GetCategoryRequestData, Void, GetCategoryResponseData> {

		@Override
		protected GetCategoryResponseData doInBackground(
				GetCategoryRequestData... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					SubCategoryActivity.this);
			return (GetCategoryResponseData) jsonAccessor
					.execute(params[0]);

		}

		@Override
		protected void onPostExecute(GetCategoryResponseData result) {
			// Only a non-null response fills the list and clears the header info.
			// onRefreshHeaderComplete runs in both cases, so the list is told the refresh ended
			// even when the call returned null.
			if (result != null) {
				List<GetCategoryResponseData.CategoryResponseData> categoryList = result.getCategory();
				for (int i = 0; i < categoryList.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("subCategoryName", categoryList.get(i).getCategoryName());
                    map.put("subCategoryId", String.valueOf(categoryList.get(i).getCategoryId()));
                    data.add(map);
                }
                adapter.notifyDataSetChanged();
                mListView.setRefreshHeaderViewInfo(null);
			}
			mListView.onRefreshHeaderComplete();
		}
	}
}
