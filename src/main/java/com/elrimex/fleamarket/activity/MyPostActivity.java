/*
 * Shows a paged list of goods fetched with a my-post request, with refresh at the top and
 * load-more at the bottom, and three tab buttons swap to sibling screens through mActivityGroup.
 * GetMyPostListTask fetches one page in the background, then on the UI thread replaces or extends
 * goodsResponseDatas, toggles the empty-list image and advances pageoffset. Tapping a row opens
 * GoodsDetailActivity for that item, and an OK result from it reloads the list.
 */
package com.elrimex.fleamarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetMyPostRequestData;
import com.elrimex.fleamarket.communication.data.GetMyPostResponseData;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;
import com.elrimex.fleamarket.view.GoodsListViewAdapter;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：com.elrimex.fleamarket.activity.MyPostActivity<br>
 * 内容摘要：显示我发布的闲置<br>
 */
public class MyPostActivity extends BaseActivity {

	private ImageButton btnMyMessage;
	private ImageButton btnMyNotice;
	private ImageButton btnMyFavorite;
	private ImageButton btnMyPost;
	/**
	 * The next page to request on a load-more. It starts at 1 and becomes 2 after each successful
	 * refresh.
	 */
	private int pageoffset = 1;
	private RefreshListView mypostListView;
	/** 用户发布闲置列表的数据适配器 */
	private GoodsListViewAdapter goodsListViewAdapter = null;
	/**
	 * Stays null until init runs, and init must create it before the adapter is built in onCreate.
	 */
	private List<GoodsResponseData> goodsResponseDatas = null;
	// 如果无贴子，则显示一个“更捡漏点”图标
	private ImageView mNoPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.mypost_layout);
		this.mTitleText.setText(R.string.my);
		// Must run before the listeners and the adapter below, since it finds the views they use
		// and creates goodsResponseDatas.
		init();
		btnMyMessage.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyPostActivity.this, MyMessageActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});
		btnMyNotice.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyPostActivity.this, MyNoticeActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});
		btnMyFavorite.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyPostActivity.this, MyFavoriteActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});

		// 如果无贴子，则显示一个“更捡漏点”图标
		mNoPost = (ImageView)findViewById(R.id.no_post_img);

		this.mypostListView.setRefreshHeaderViewInfo(
				new RefreshHeaderViewInfo(this));
		this.mypostListView.setOnRefreshHeaderListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always asks for page 1, and onPostExecute clears the list before
				// adding that page.
				new GetMyPostListTask(true).execute(1);
			}
		});
		this.mypostListView.setRefreshFooterViewInfo(
				new RefreshFooterViewInfo(this));
		this.mypostListView.setOnRefreshFooterListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Requests the page in pageoffset, for example page 2 right after a refresh.
				new GetMyPostListTask(false).execute(pageoffset);
			}
		});
		// Receives the list created in init; onPostExecute edits that same list and then notifies
		// this adapter.
		goodsListViewAdapter = new GoodsListViewAdapter(this, goodsResponseDatas);
		this.mypostListView.setAdapter(goodsListViewAdapter);
		this.mypostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Passes the item's sell flag, its goods id and this class name to the detail
				// screen as extras.
				bundle.putInt(
						"sellFlg",
						((GoodsResponseData) parent.getItemAtPosition(position)).getSellFlg());
				bundle.putLong(
						"INTENT_GOODS_ID",
						((GoodsResponseData) parent.getItemAtPosition(position)).getGid());
				bundle.putString("INTENT_FROM_ACTIVITY",
						MyPostActivity.class.getName());
				intent.putExtras(bundle);
				intent.setClass(MyPostActivity.this, GoodsDetailActivity.class);
				// Uses R.id.mypost_activity as the request code, so onActivityResult can recognise
				// this request.
				startActivityForResult(intent, R.id.mypost_activity);
			}
		});
	}

	private void init() {
		// 初始化切换到我的消息的按钮id
		this.btnMyMessage = (ImageButton) findViewById(R.id.btn_mymessage);
		this.btnMyNotice = (ImageButton) findViewById(R.id.btn_mynotice);
		// 初始化切换到收藏页面的按钮id
		this.btnMyFavorite = (ImageButton) findViewById(R.id.btn_myfavorite);
		// 初始化切换到我的闲置页面的按钮id
		this.btnMyPost = (ImageButton) findViewById(R.id.btn_mypost);
		this.btnMyPost.setBackgroundResource(R.drawable.tab2_ico2_old);
		// 初始化用户发布的闲置列表id
		this.mypostListView = (RefreshListView) findViewById(R.id.mypost_list);
		// 初始化用户发布闲置列表数据集
		goodsResponseDatas = new ArrayList<GoodsResponseData>();
	}

	@Override
	public void onAttachedToWindow() {
		this.mypostListView.instantLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the detail screen returns RESULT_OK for this request; any other result
		// leaves the list as it is.
		if (requestCode == R.id.mypost_activity
				&& resultCode == Activity.RESULT_OK) {
			this.mypostListView.instantLoad();
        }
	}

	/** 获取发布的闲置列表的异步任务 */
	private class GetMyPostListTask extends
			AsyncTask<Integer, Void, Long> {
		// true:刷新 false:打开下一页
		private boolean headerOrFooter;
		/**
		 * Set only on success, and onPostExecute reads it only when the result is non-null.
		 */
		private List<GoodsResponseData> goods;

		public GetMyPostListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		/**
		 * Requests page params[0] with LIST_PAGE_SIZE rows per page. Returns the server's total
		 * count, or null when the accessor returns null.
		 */
		@Override
		protected Long doInBackground(Integer... params) {
			GetMyPostRequestData getMyPostRequestData = new GetMyPostRequestData();
			getMyPostRequestData.setPageoffset(params[0]);
			getMyPostRequestData.setHitperpage(Setting.LIST_PAGE_SIZE);
			ApiAccessor accessor = new ApiAccessor(MyPostActivity.this);
			GetMyPostResponseData getMyPostResponseData = (GetMyPostResponseData) accessor.execute(getMyPostRequestData);
			if (getMyPostResponseData != null) {
				// 请求数据成功
				goods = getMyPostResponseData.getGoods();
				return getMyPostResponseData.getTotalNum();
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != null) {
				// changed on the UI thread that the adapter reads the list from
				if (headerOrFooter) {
					goodsResponseDatas.clear();
				}
				goodsResponseDatas.addAll(goods);
				// Follows the server total rather than the page size, so the image shows only when
				// the total is zero and is hidden again on any non-empty result.
				if (0 == result) {
					// 如果无贴子，则显示一个“更捡漏点”图标
					mNoPost.setVisibility(View.VISIBLE);
				} else {
					mNoPost.setVisibility(View.GONE);
				}
				goodsListViewAdapter.notifyDataSetChanged();
				// After a refresh pageoffset ends at 2; each next-page load then raises it by one.
				if (headerOrFooter) {
					pageoffset = 1;
				}
				pageoffset++;
			}
			// Removes the footer when the rows loaded equal the total. A failed request compares
			// 0, so the footer stays unless the list is empty.
			if ((result != null ? result.longValue() : 0) == goodsListViewAdapter.getCount()) {
				mypostListView.setRefreshFooterViewInfo(null);
			} else {
				mypostListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(MyPostActivity.this));
			}
			// Runs on success and failure alike, so whichever refresh started this task is always
			// marked complete.
			if (headerOrFooter) {
				mypostListView.onRefreshHeaderComplete();
			} else {
				mypostListView.onRefreshFooterComplete();
			}
		}
	}
}
