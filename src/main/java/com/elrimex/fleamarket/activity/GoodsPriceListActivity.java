/*
 * Displays goods one page at a time, from a category or from a search condition, and its title-bar
 * button opens SelectActivity. The "categoryName" extra, when present, selects category mode;
 * otherwise the "condition" extra drives title and query. GetGoodsListTask runs the request on a
 * background thread, then on the UI thread clears or extends goodsDataList, which the adapter
 * reads, bumps pageoffset, and keeps the footer only while fewer rows are shown than the server's
 * total. Pull-down asks for page 1 and pull-up for pageoffset, and an OK result from the detail
 * screen reloads the list.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetSubCategoryRequestData;
import com.elrimex.fleamarket.communication.data.GetSubCategoryResponseData;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;
import com.elrimex.fleamarket.communication.data.SearchGoodsRequestData;
import com.elrimex.fleamarket.communication.data.SearchGoodsResponseData;
import com.elrimex.fleamarket.view.GoodsListViewAdapter;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsPriceListActivity extends BaseActivity  {
	
	boolean categoryOrSearch;// true 分类，false 搜索
	private RefreshListView goodsListView;
	/**
	 * Page the next pull-up requests; it starts at 1, becomes 2 after a header load, and grows by
	 * 1 per successful footer load.
	 */
	private int pageoffset = 1;
	
	private ImageButton btn_time;
	private ImageButton btn_price;
	private ImageButton btn_pic;
	
	private GoodsListViewAdapter myListViewAdapter = null;
	/**
	 * The adapter keeps a reference to this list, so updates go through clear and addAll followed
	 * by notifyDataSetChanged.
	 */
	private List<GoodsResponseData> goodsDataList = new ArrayList<GoodsResponseData>();
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.goodslist_layout);
		super.setTitleRightButtonVisible(true);
		initUI();
		
		
		// 设置下拉刷新监听器
		goodsListView.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(this));
		goodsListView.setOnRefreshHeaderListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetGoodsListTask task = new GetGoodsListTask(true);
				// Every pull-down starts again at page 1.
				task.execute(1);
			}
		});
		
		// 设置上拉加载监听器
		goodsListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(this));
		goodsListView.setOnRefreshFooterListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetGoodsListTask task = new GetGoodsListTask(false);
				// Since pageoffset moves only on success, a failed pull-up retries the same page.
				task.execute(pageoffset);
			}
		});
		
		// Created after initUI replaces goodsDataList, so the adapter and the tasks share one
		// list.
		myListViewAdapter = new GoodsListViewAdapter(this, goodsDataList);
		goodsListView.setAdapter(myListViewAdapter);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GoodsPriceListActivity.this, GoodsDetailActivity.class);
				intent.putExtra("INTENT_GOODS_ID", ((GoodsResponseData) parent.getItemAtPosition(position)).getGid());
				// CategoryActivity's name is sent as the caller for category and search lists
				// alike.
				intent.putExtra("INTENT_FROM_ACTIVITY", CategoryActivity.class.getName());
				// This request code is the one onActivityResult compares against.
				startActivityForResult(intent, R.id.goodslist_activity);
			}
		});
	}
	public void initUI(){
		// The right button is wired here, before the mode is read; it opens SelectActivity without
		// asking for a result.
		mTitleRightButton.setOnClickListener(new OnSingleClickListener() {
			
			public void doOnClick(View v) {
				Intent intent = new Intent(GoodsPriceListActivity.this,SelectActivity.class);//更多跳转到更多选择页面
				startActivity(intent);
			}
		});
		goodsDataList = new ArrayList<GoodsResponseData>();
		// Only the presence of "categoryName" decides the mode; a missing one means search by
		// "condition".
		categoryOrSearch = getIntent().hasExtra("categoryName");
		if(categoryOrSearch){
			mTitleText.setText(getIntent().getStringExtra("categoryName"));
			mTitleRightButton.setText(R.string.more_select);
		}else{
			mTitleText.setText(getIntent().getStringExtra("condition"));
			mTitleRightButton.setText(R.string.more_select);
		}
		goodsListView = (RefreshListView)findViewById(R.id.goodsListView);
	}
	
	@Override
	public void onAttachedToWindow(){
		// The first load waits for window attachment, by which time onCreate has set up listeners
		// and adapter.
		goodsListView.instantLoad();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if(R.id.goodslist_activity == requestCode){
			if (RESULT_OK == resultCode) {
				// A reload happens only on RESULT_OK for this request code.
				goodsListView.instantLoad();
			}
		}
	}
	
	/**
	 * Loads the page given as its argument and returns the server total, or null if no response
	 * arrived; headerOrFooter true replaces rows on pull-down, false appends on pull-up.
	 */
	private class GetGoodsListTask extends AsyncTask<Integer, Void, Long> {

		private boolean headerOrFooter;
		/**
		 * Filled in doInBackground, consumed in onPostExecute, which AsyncTask always runs
		 * afterwards on the UI thread.
		 */
		private List<GoodsResponseData> goods;
		
		public GetGoodsListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected Long doInBackground(Integer... args) {
			ApiAccessor apiAccessor = new ApiAccessor(GoodsPriceListActivity.this);
			if(categoryOrSearch){
				GetSubCategoryRequestData requestData = new GetSubCategoryRequestData();
				// Sends -1 when no "categoryId" extra is present.
				requestData.setCategoryId(getIntent().getIntExtra("categoryId", -1));
				requestData.setHitperpage(Setting.LIST_PAGE_SIZE);
				requestData.setPageoffset(args[0]);
				GetSubCategoryResponseData responseData = (GetSubCategoryResponseData) apiAccessor.execute(requestData);

				Long total = null;
				if (responseData != null) {
					goods = responseData.getGoods();
					total = responseData.getTotalNum();
				}
				return total;
			}else{
				SearchGoodsRequestData requestData = new SearchGoodsRequestData();
				requestData.setCondition(getIntent().getStringExtra("condition"));
				requestData.setHitperpage(Setting.LIST_PAGE_SIZE);
				requestData.setPageoffset(args[0]);

				SearchGoodsResponseData responseData = (SearchGoodsResponseData) apiAccessor.execute(requestData);

				Long total = null;
				if (responseData != null) {
					goods = responseData.getGoods();
					total = responseData.getTotalNum();
				}
				return total;
			}
		}
		@Override
		protected void onPostExecute(Long result) {
			// A null result skips the list and page updates entirely.
			if (result != null) {
				// Only a header refresh clears the list. Footer loads append to what is already
				// shown. The list changes here, on the UI thread that the adapter reads it from.
				if (headerOrFooter) {
					goodsDataList.clear();
				}
				goodsDataList.addAll(goods);
				// An empty total shows info_no_goods in category mode and err_search_fail in
				// search mode.
				if (result == 0) {
					Toast.makeText(GoodsPriceListActivity.this, categoryOrSearch?R.string.info_no_goods:R.string.err_search_fail, Toast.LENGTH_SHORT).show();
				}
				myListViewAdapter.notifyDataSetChanged();
				if (headerOrFooter) {
					// After a header load this yields 2, so the next pull-up requests page 2.
					pageoffset = 1;
				}
				pageoffset++;
			}
			
			// Example: total 8 with 8 rows shown removes the footer, 8 with 5 keeps it; a null
			// result is taken as 0, so after a failure the footer goes only when the list is
			// empty.
			if ((result == null ? 0L : result.longValue()) == myListViewAdapter.getCount()) {
				goodsListView.setRefreshFooterViewInfo(null);
			}else{
				goodsListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(GoodsPriceListActivity.this));
			}
			// Called whatever the outcome, so the matching refresh indicator always finishes.
			if (headerOrFooter) {
				goodsListView.onRefreshHeaderComplete();
			}else{
				goodsListView.onRefreshFooterComplete();
			}
		}
	}
}
