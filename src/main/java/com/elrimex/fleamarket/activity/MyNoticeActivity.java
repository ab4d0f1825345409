/*
 * Shows notices fetched from the server as a paged list that can refresh from the top and load
 * more from the bottom, and three tab buttons swap to sibling screens through mActivityGroup. The
 * header listener starts GetMyNoticeListTask for page 1 and the footer listener starts it for the
 * page held in pageoffset. The task fetches in the background, then on the UI thread rewrites
 * mNoticeList, which NoticeAdapter wraps, advances pageoffset and shows or hides the footer. A
 * long press asks for confirmation, sends a delete request for that notice and reloads the list
 * when a response comes back.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.DeleteNoticeRequestData;
import com.elrimex.fleamarket.communication.data.DeleteNoticeResponseData;
import com.elrimex.fleamarket.communication.data.GetNoticeListRequestData;
import com.elrimex.fleamarket.communication.data.GetNoticeListResponseData;
import com.elrimex.fleamarket.communication.data.GetNoticeListResponseData.NoticeDetailResponseData;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：com.elrimex.fleamarket.activity.MyNoticeActivity<br>
 * 内容摘要：显示用户接收的公告<br>
 */
public class MyNoticeActivity extends BaseActivity {

	// define tab button
	private ImageButton btnMyMessage;
	private ImageButton btnMyPost;
	private ImageButton btnMyNotice;
	private ImageButton btnMyFavorite;
	// page offset
	private int pageoffset = 1;
	// notice list
	private RefreshListView mListView;
	// adapter
	private NoticeAdapter mAdapter;
	// notice response list
	private List<NoticeDetailResponseData> mNoticeList = new ArrayList<NoticeDetailResponseData>();

	/**
	 * The layout must be set before init and setOnClickListener, because both look up views by id
	 * in it and findViewById would return null views before setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.mynotice_layout);
		this.mTitleText.setText(R.string.my);
		init();
		setOnClickListener();
	}

	/**
	 * Asks the list for an immediate load once the window is attached, so the first page appears
	 * without the user pulling.
	 */
	@Override
	public void onAttachedToWindow() {
		this.mListView.instantLoad();
	}

	private void init() {
		// initialization tab button
		this.btnMyMessage = (ImageButton) findViewById(R.id.btn_mymessage);
		this.btnMyPost = (ImageButton) findViewById(R.id.btn_mypost);
		this.btnMyNotice = (ImageButton) findViewById(R.id.btn_mynotice);
		// Gives this screen's own tab a distinct background, marking it as the current tab.
		this.btnMyNotice.setBackgroundResource(R.drawable.tab2_ico2);
		this.btnMyFavorite = (ImageButton) findViewById(R.id.btn_myfavorite);
		// initialize notice list
		this.mListView = (RefreshListView) findViewById(R.id.notice_list);
		this.mListView.setRefreshHeaderViewInfo(
				new RefreshHeaderViewInfo(this));
		this.mListView.setOnRefreshHeaderListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always asks for page 1, and onPostExecute clears the list before
				// adding that page.
				new GetMyNoticeListTask(true).execute(1);
			}
		});
		this.mListView.setRefreshFooterViewInfo(
				new RefreshFooterViewInfo(this));
		this.mListView.setOnRefreshFooterListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requests the page in pageoffset, which onPostExecute has already moved past the
				// last loaded page; for example, it is 2 right after a refresh.
				new GetMyNoticeListTask(false).execute(pageoffset);
			}
		});
		// set adapter
		this.mAdapter = new NoticeAdapter(this, mNoticeList);
		this.mListView.setAdapter(mAdapter);
	}

	private void setOnClickListener() {
		this.btnMyMessage.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyNoticeActivity.this,
						MyMessageActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});
		this.btnMyPost.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyNoticeActivity.this,
						MyPostActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});
		this.btnMyFavorite.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyNoticeActivity.this,
						MyFavoriteActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});
		this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					View view, final int position, long id) {
				// 确认是否删除公告
				new AlertDialog.Builder(MyNoticeActivity.this)
				.setCancelable(true)
				.setTitle(R.string.app_name)
				.setMessage(R.string.dialog_del_notice_msg)
				.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteNoticeRequestData requestData = new DeleteNoticeRequestData();
						// Reads the notice id from the item at the long-pressed position when the
						// user confirms.
						requestData.setNid(((NoticeDetailResponseData) parent
								.getItemAtPosition(position)).getNid());
						ApiAccessor accessor = new ApiAccessor(MyNoticeActivity.this);
						DeleteNoticeResponseData responseData = (DeleteNoticeResponseData) accessor.execute(requestData);
						// A null response counts as failure and leaves the list as it is; any
						// other response reloads the list so the deleted notice drops out.
						if (null != responseData) {
							mListView.instantLoad();
						}
					}
		        })
		        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface dialog, int which) {
		        		dialog.dismiss();
		        	}
		        }).show();
				return false;
			}
		});
	}

	/** 获取公告列表的异步任务 */
	private class GetMyNoticeListTask extends AsyncTask<Integer, Void, Long> {

		// true:刷新 false:打开下一页
		private boolean headerOrFooter;
		/**
		 * Set in doInBackground only on success and read in onPostExecute only when the result is
		 * non-null, so it is never read unset.
		 */
		private List<NoticeDetailResponseData> notices;

		/**
		 * 构造函数<br>
		 */
		public GetMyNoticeListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		/**
		 * params[0] is the page number. Returns the total count reported by the server, or null
		 * when the accessor returns null, which onPostExecute treats as failure.
		 */
		@Override
		protected Long doInBackground(Integer... params) {
			GetNoticeListRequestData requestData = new GetNoticeListRequestData();
			requestData.setPageoffset(params[0]);
			requestData.setHitperpage(Setting.MSG_PAGE_SIZE);
			ApiAccessor accessor = new ApiAccessor(MyNoticeActivity.this);
			GetNoticeListResponseData responseData = (GetNoticeListResponseData) accessor
					.execute(requestData);
			if (responseData != null) {
				// 请求数据成功
				notices = responseData.getNotice();
				return responseData.getTotalNum();
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result != null) {
				if (this.headerOrFooter) {
					// A refresh replaces the list; a next-page load appends to it, on the UI
					// thread that the adapter reads it from.
					mNoticeList.clear();
				}
				mNoticeList.addAll(notices);
				// Checks the server total rather than the size of this page, so the toast shows
				// only when there are no notices at all.
				if (0 == result) {
					// 列表不包含信息
					Toast.makeText(MyNoticeActivity.this, R.string.info_mynotice_miss,
							Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
				// After a refresh pageoffset goes to 1 and then to 2 by the increment below; after
				// each next-page load it rises by one, for example from 2 to 3.
				if (this.headerOrFooter) {
					pageoffset = 1;
				}
				pageoffset++;
			}
			// Removes the footer once the loaded row count equals the server total, for example 25
			// of 25. A failed request compares 0, so it removes the footer only when the list is
			// empty.
			if ((result != null ? result.longValue() : 0) == mAdapter.getCount()) {
				mListView.setRefreshFooterViewInfo(null);
			} else {
				mListView.setRefreshFooterViewInfo(new RefreshFooterViewInfo(MyNoticeActivity.this));
			}
			// Runs on success and on failure alike, so whichever refresh started this task is
			// always marked complete.
			if (this.headerOrFooter) {
				mListView.onRefreshHeaderComplete();
			} else {
				mListView.onRefreshFooterComplete();
			}
		}
	}
	
	/** notice list adapter */
	public class NoticeAdapter extends ArrayAdapter<NoticeDetailResponseData> {
		/**
		 * 构造函数<br>
		 */
		public NoticeAdapter(Context context, List<NoticeDetailResponseData> mNoticeList) {
			// Passes 0 as the layout resource because getView inflates noticelist_item itself.
			super(context, 0, mNoticeList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and caches its child views only for a new row; a recycled row
			// reuses the ViewHolder stored in its tag.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.noticelist_item, parent,
						false);
				holder = new ViewHolder();
				holder.txtCname = (TextView) convertView
						.findViewById(R.id.cname);
				holder.txtAddTime = (TextView) convertView
						.findViewById(R.id.addTime);
				holder.imgNew = (ImageView) convertView
						.findViewById(R.id.new_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtCname.setText(getItem(position).getCname());
			holder.txtAddTime.setText(getItem(position).getDiffTime());
			// Sets visibility on every bind, so a recycled row never keeps the previous item's
			// new-notice icon; GONE also frees the icon's space.
			holder.imgNew.setVisibility(getItem(position).getNewFlg() ? View.VISIBLE : View.GONE);
			return convertView;

		}

		class ViewHolder {
			public TextView txtCname;
			public TextView txtAddTime;
			public ImageView imgNew;
		}
	}
}
