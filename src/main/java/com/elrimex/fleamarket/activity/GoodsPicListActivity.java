/*
 * Lists goods page by page for a category or a search condition, with a title-bar button that
 * opens SelectActivity. Whether the intent has a "categoryName" extra picks the mode, the title
 * text and which request GetGoodsListTask sends. Pull-down loads page 1 and replaces the rows;
 * pull-up loads the page in pageoffset and appends. Results reach goodsDataList, the list the
 * adapter reads, only in onPostExecute on the UI thread, which also moves pageoffset and shows or
 * removes the footer by comparing the server total with the row count. Returning OK from the
 * detail screen reloads the list.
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

public class GoodsPicListActivity extends BaseActivity {
	boolean categoryOrSearch;// true 分类，false 搜索
	private RefreshListView goodsListView;
	/**
	 * Page number for the next pull-up; pages start at 1, and each successful load moves it one
	 * past the page just shown.
	 */
	private int pageoffset = 1;
	
	private ImageButton btn_time;
	private ImageButton btn_price;
	private ImageButton btn_pic;
	
	private GoodsListViewAdapter myListViewAdapter = null;
	/**
	 * Shared by reference with myListViewAdapter, so it must be changed in place, never reassigned
	 * once the adapter exists.
	 */
	private List<GoodsResponseData> goodsDataList = new ArrayList<GoodsResponseData>();

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.setTitleRightButtonVisible(true);
		super.setContentView(R.layout.goodslist_layout);
		initUI();
		
		// 设置下拉刷新监听器
		goodsListView.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(this));
		goodsListView.setOnRefreshHeaderListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetGoodsListTask task = new GetGoodsListTask(true);
				// A pull-down always asks for page 1.
				task.execute(1);
			}
		});
		
		// 设置上拉加载监听器
		goodsListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(this));
		goodsListView.setOnRefreshFooterListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetGoodsListTask task = new GetGoodsListTask(false);
				// Reads pageoffset when the pull-up fires; a failed load does not advance it, so
				// the same page is asked for again.
				task.execute(pageoffset);
			}
		});
		// Must come after initUI, which swaps in a new goodsDataList; the adapter has to receive
		// that new list.
		myListViewAdapter = new GoodsListViewAdapter(this, goodsDataList);
		goodsListView.setAdapter(myListViewAdapter);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GoodsPicListActivity.this, GoodsDetailActivity.class);
				intent.putExtra("INTENT_GOODS_ID", ((GoodsResponseData) parent.getItemAtPosition(position)).getGid());
				// The caller name sent is CategoryActivity's in both the category and the search
				// modes.
				intent.putExtra("INTENT_FROM_ACTIVITY", CategoryActivity.class.getName());
				// R.id.goodslist_activity is the request code onActivityResult checks.
				startActivityForResult(intent, R.id.goodslist_activity);
			}
		});
		
        mTitleRightButton.setOnClickListener(new OnSingleClickListener() {   
           	          public void doOnClick(View v) {
           	        	  // Started without a result, so a choice made there does not reload this
           	        	  // list.
           	        	  Intent intent = new Intent(GoodsPicListActivity.this,SelectActivity.class);//更多跳转到更多选择页面
           	        	  startActivity(intent);
           	          }
	  			});	 
	}
	
	public void initUI(){
		goodsDataList = new ArrayList<GoodsResponseData>();
		
		// Presence of "categoryName" alone sets the mode; without it the "condition" extra
		// supplies both the title and the search query.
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
		// Loading is deferred until the window is attached, when onCreate has already wired the
		// listeners and adapter.
		goodsListView.instantLoad();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if(R.id.goodslist_activity == requestCode){
			if (RESULT_OK == resultCode) {
				// Only RESULT_OK for this request code triggers a reload.
				goodsListView.instantLoad();
			}
		}
	}
	
	/**
	 * Fetches one page off the UI thread and returns the server's total count, or null when no
	 * response came; headerOrFooter true means a pull-down that replaces rows, false a pull-up
	 * that appends.
	 */
	private class GetGoodsListTask extends AsyncTask<Integer, Void, Long> {

		private boolean headerOrFooter;
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
		 * thread.
		 */
		private List<GoodsResponseData> goods;
		
		public GetGoodsListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected Long doInBackground(Integer... args) {
			ApiAccessor apiAccessor = new ApiAccessor(GoodsPicListActivity.this);
			if(categoryOrSearch){
				GetSubCategoryRequestData requestData = new GetSubCategoryRequestData();
				// The id falls back to -1 when the intent lacks "categoryId".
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
			// With a null result the rows and pageoffset stay as they were.
			if (result != null) {
				// Only a header refresh discards the items already shown. A footer load keeps them
				// and appends. The list changes here, on the UI thread that the adapter reads it
				// from.
				if (headerOrFooter) {
					goodsDataList.clear();
				}
				goodsDataList.addAll(goods);
				// A zero total shows info_no_goods for a category and err_search_fail for a
				// search.
				if (result == 0) {
					Toast.makeText(GoodsPicListActivity.this, categoryOrSearch?R.string.info_no_goods:R.string.err_search_fail, Toast.LENGTH_SHORT).show();
				}
				myListViewAdapter.notifyDataSetChanged();
				if (headerOrFooter) {
					// Setting 1 then adding 1 leaves 2 after a header load, so the next pull-up
					// fetches page 2.
					pageoffset = 1;
				}
				pageoffset++;
			}
			
			// Footer removed once all counted items are shown, e.g. total 5 and 5 rows; a failed
			// load counts as total 0, so it is removed then only if no rows exist.
			if ((result == null ? 0L : result.longValue()) == myListViewAdapter.getCount()) {
				goodsListView.setRefreshFooterViewInfo(null);
			}else{
				goodsListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(GoodsPicListActivity.this));
			}
			// Completion runs on success and failure alike, so the header or footer indicator
			// always ends.
			if (headerOrFooter) {
				goodsListView.onRefreshHeaderComplete();
			}else{
				goodsListView.onRefreshFooterComplete();
			}
		}
	}
}
