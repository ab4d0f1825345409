/*
 * Shows the user's favorite goods in a pull-to-refresh list with paging, plus tab buttons that
 * switch to sibling screens through mActivityGroup. A header refresh fetches page 1 and replaces
 * the list, while a footer refresh fetches the page held in pageoffset and appends it. Both run
 * GetMyFavoriteListTask, whose background step calls the API and whose post step changes
 * goodsResponseDatas, the same list the adapter was built on. Tapping an item opens its detail
 * screen for a result. A long press confirms, deletes the favorite and reloads. The list view's
 * instantLoad is called on attach, after a deletion and after an OK result from the detail screen.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elrimex.fleamarket.communication.data.DeleteFavoriteRequestData;
import com.elrimex.fleamarket.communication.data.DeleteFavoriteResponseData;
import com.elrimex.fleamarket.communication.data.GetFavoritesRequestData;
import com.elrimex.fleamarket.communication.data.GetFavoritesResponseData;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;
import com.elrimex.fleamarket.view.GoodsListViewAdapter;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity {

	private ImageButton btnMyMessage;
	private ImageButton btnMyNotice;
	private ImageButton btnMyPost;
	private ImageButton btnMyFavorite;
	private RefreshListView myfavoriteListView;
	/**
	 * Next page to request on a footer load. A successful header refresh resets it to 1 and then
	 * increments it to 2, and each successful footer load increments it again, so after refreshing
	 * and loading one more page it holds 3.
	 */
	private int pageoffset = 1;

	private GoodsListViewAdapter goodsListViewAdapter = null;
	/**
	 * Created in init() before the adapter is built, so the adapter wraps this list rather than
	 * null; the task later mutates it in place.
	 */
	private List<GoodsResponseData> goodsResponseDatas = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.myfavorite_layout);
		mTitleText.setText(R.string.my);
		// Must run before the listeners below, because it looks up every view they attach to and
		// creates the list the adapter receives.
		init();

		btnMyMessage
				.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent(MyFavoriteActivity.this,
								MyMessageActivity.class);
						mActivityGroup.switchActivity(intent);
					}
				});

		btnMyPost
				.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent(MyFavoriteActivity.this,
								MyPostActivity.class);
						mActivityGroup.switchActivity(intent);
					}
				});

		btnMyNotice.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyFavoriteActivity.this, MyNoticeActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});

		myfavoriteListView.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(
				this));
		myfavoriteListView
				.setOnRefreshHeaderListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A header refresh always asks for page 1, and the true flag makes the
						// task clear the list before adding the results.
						new GetMyFavoriteListTask(true).execute(1);
					}
				});

		myfavoriteListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(
				this));
		myfavoriteListView
				.setOnRefreshFooterListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A footer refresh asks for the current pageoffset, and the task appends
						// its results.
						new GetMyFavoriteListTask(false).execute(pageoffset);
					}
				});
		goodsListViewAdapter = new GoodsListViewAdapter(this,
				goodsResponseDatas);
		myfavoriteListView.setAdapter(goodsListViewAdapter);

		myfavoriteListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(MyFavoriteActivity.this,
								GoodsDetailActivity.class);
						intent.putExtra(
								"INTENT_GOODS_ID",
								((GoodsResponseData)parent.getItemAtPosition(position)).getGid());
						// This request code is the one onActivityResult checks before reloading.
						startActivityForResult(intent, R.id.myfavorite_activity);
					}
				});
		myfavoriteListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							View view, final int position, long id) {
						new AlertDialog.Builder(MyFavoriteActivity.this)
								.setTitle(R.string.app_name)
								.setMessage(
										getResources().getText(
												R.string.dialog_del_favorite_msg))
								.setPositiveButton(
										R.string.dialog_confirm,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												DeleteFavoriteRequestData deleteFavoriteRequestData = new DeleteFavoriteRequestData();
												deleteFavoriteRequestData.setGid(((GoodsResponseData)parent.getItemAtPosition(position)).getGid());
												ApiAccessor jsonAccessor = new ApiAccessor(MyFavoriteActivity.this);
												// The delete call runs inside the dialog's click
												// handler and waits for its response there.
												DeleteFavoriteResponseData deleteFavoriteResponseData = (DeleteFavoriteResponseData)jsonAccessor.execute(deleteFavoriteRequestData);
												// A null response leaves the list untouched.
												// Otherwise the local items are dropped and the list
												// view is asked to load again.
												if (deleteFavoriteResponseData != null) {
													goodsResponseDatas.clear();
													myfavoriteListView.instantLoad();
												}
											}
										})
								.setNegativeButton(
										R.string.dialog_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
						// consumed, so the row's click does not follow the long press
						return true;
					}
				});
	}

	private void init() {
		btnMyMessage = (ImageButton) findViewById(R.id.btn_mymessage);
		btnMyNotice = (ImageButton) findViewById(R.id.btn_mynotice);
		btnMyPost = (ImageButton) findViewById(R.id.btn_mypost);
		btnMyFavorite = (ImageButton) findViewById(R.id.btn_myfavorite);
		// Gives the favorite tab its own background; each sibling screen does the same for its own
		// tab button.
		btnMyFavorite.setBackgroundResource(R.drawable.tab2_ico3_old);

		myfavoriteListView = (RefreshListView) findViewById(R.id.myfavorite_list);
		goodsResponseDatas = new ArrayList<GoodsResponseData>();
	}

	@Override
	public void onAttachedToWindow() {
		// The first load of the list starts here, once the window is attached.
		myfavoriteListView.instantLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the detail screen opened at the item click causes a reload.
		if (R.id.myfavorite_activity == requestCode && RESULT_OK == resultCode) {
			myfavoriteListView.instantLoad();
		}
	}

	/**
	 * Fetches one page of favorites off the UI thread. headerOrFooter chooses between replacing
	 * and appending, and it also chooses which refresh indicator is completed.
	 */
	private class GetMyFavoriteListTask extends AsyncTask<Integer, Void, Long> {

		// true: pull-down refresh from the first page, false: load the next page
		private boolean headerOrFooter;
		private List<GoodsResponseData> goods;

		public GetMyFavoriteListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected Long doInBackground(Integer... params) {
			// Stays null when the API call returns nothing, which tells onPostExecute to leave the
			// list and pageoffset unchanged.
			Long result = null;
			GetFavoritesRequestData getFavoritesRequestData = new GetFavoritesRequestData();
			getFavoritesRequestData.setPageoffset(params[0]);
			getFavoritesRequestData
					.setHitperpage(Setting.LIST_PAGE_SIZE);
			ApiAccessor jsonAccessor = new ApiAccessor(MyFavoriteActivity.this);
			GetFavoritesResponseData getFavoritesResponseData = (GetFavoritesResponseData) jsonAccessor
					.execute(getFavoritesRequestData);
			if (getFavoritesResponseData != null) {
				goods = getFavoritesResponseData.getGoods();
				// This count is what onPostExecute compares with the adapter's item count to
				// decide whether the footer stays.
				result = getFavoritesResponseData.getTotalNum();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (null != result) {
				// A header refresh replaces the list; a footer load appends to it, on the UI
				// thread that the adapter reads it from.
				if (headerOrFooter) {
					goodsResponseDatas.clear();
				}
				goodsResponseDatas.addAll(goods);
				// The message is shown only when the reported count is 0, not when a single page
				// comes back empty.
				if (0 == result) {
					Toast.makeText(MyFavoriteActivity.this,
							R.string.info_myfav_miss, Toast.LENGTH_SHORT)
							.show();
				}
				goodsListViewAdapter.notifyDataSetChanged();

				// A header refresh resets paging so the increment below yields 2, the page after
				// the one just loaded.
				if (headerOrFooter) {
					pageoffset = 1;
				}
				pageoffset++;
			}
			// hide the footer once every item has been loaded
			if ((null != result ? result.longValue() : 0) == goodsListViewAdapter
					.getCount()) {
				// A null result counts as 0 here, so after a failed call the footer is removed
				// only if the adapter is empty. For example, a count of 25 with 20 items loaded
				// keeps the footer, and 25 loaded removes it.
				myfavoriteListView.setRefreshFooterViewInfo(null);
			} else {
				myfavoriteListView
						.setRefreshFooterViewInfo(new RefreshFooterViewInfo(
								MyFavoriteActivity.this));
			}

			// The refresh that started this task is always completed, even when the API call
			// failed.
			if (headerOrFooter) {
				myfavoriteListView.onRefreshHeaderComplete();
			} else {
				myfavoriteListView.onRefreshFooterComplete();
			}
		}
	}
}
