/*
 * Lists the user's message conversations in a list that refreshes from its header only, with no
 * paging. GetMessageListTask fetches every conversation in one API call and replaces the contents
 * of msgResData, which is the list both CustListAdapter's superclass and its getView read. Tapping
 * a row opens the conversation by its cid for a result. A long press confirms, deletes the
 * conversation and reloads. Tab buttons switch to the sibling screens through mActivityGroup. The
 * first load runs when the window attaches, and a reload runs after a deletion or an OK result.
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
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.DeleteMessageRequestData;
import com.elrimex.fleamarket.communication.data.DeleteMessageResponseData;
import com.elrimex.fleamarket.communication.data.GetMessageListRequestData;
import com.elrimex.fleamarket.communication.data.GetMessageListResponseData;
import com.elrimex.fleamarket.communication.data.GetMessageListResponseData.MessagesResponseData;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

	private ImageButton btnMyPost;
	private ImageButton btnMyFavorite;
	private ImageButton btnMyMessage;
	private ImageButton btnMyNotice;
	private RefreshListView listview;
	/**
	 * Initialized at declaration so the adapter built in init() wraps this exact list; the task
	 * only clears and refills it, never replaces it.
	 */
	List<MessagesResponseData> msgResData = new ArrayList<MessagesResponseData>();
	private CustListAdapter adpt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.mymessage_layout);
		mTitleText.setText(R.string.my);
		init();
		// Must come after init(), since it attaches listeners to the views found there.
		setOnClickListener();
	}

	@Override
	public void onAttachedToWindow() {
		listview.instantLoad();
	}

	private void init() {

		btnMyMessage = (ImageButton) findViewById(R.id.btn_mymessage);
		// Gives the message tab its own background; each sibling screen does the same for its own
		// tab button.
		btnMyMessage.setBackgroundResource(R.drawable.tab2_ico1_old);

		btnMyPost = (ImageButton) findViewById(R.id.btn_mypost);
		btnMyNotice = (ImageButton) findViewById(R.id.btn_mynotice);
		btnMyFavorite = (ImageButton) findViewById(R.id.btn_myfavorite);

		listview = (RefreshListView) findViewById(R.id.ListViewMyletter);
		// Only a header is installed, so this screen has no load-more footer and every refresh
		// fetches the whole list.
		listview.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(this));
		listview.setOnRefreshHeaderListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new GetMessageListTask().execute();
			}
		});

		adpt = new CustListAdapter(MyMessageActivity.this, msgResData);

		listview.setAdapter(adpt);

	}

	private void setOnClickListener() {

		btnMyPost.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyMessageActivity.this,
						MyPostActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});

		btnMyNotice.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyMessageActivity.this, MyNoticeActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});

		btnMyFavorite.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(MyMessageActivity.this,
						MyFavoriteActivity.class);
				mActivityGroup.switchActivity(intent);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Passes the tapped conversation's cid under the key "cid".
				intent.putExtra(
						"cid",
						((MessagesResponseData) parent
								.getItemAtPosition(position)).getCid());
				intent.setClass(MyMessageActivity.this, MessageActivity.class);
				// This request code is the one onActivityResult checks before reloading.
				MyMessageActivity.this.startActivityForResult(intent,
						R.id.mymessage_activity);
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(MyMessageActivity.this)
						.setCancelable(true)
						.setTitle(R.string.app_name)
						.setMessage(
								getResources().getText(
										R.string.dialog_del_mymsg_msg))
						.setPositiveButton(
								R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										DeleteMessageRequestData delMessageRequestData = new DeleteMessageRequestData();
										delMessageRequestData
												.setCid(((MessagesResponseData) parent
														.getItemAtPosition(position))
														.getCid());
										ApiAccessor jsonAccessor = new ApiAccessor(
												MyMessageActivity.this);
										// The delete call runs inside the dialog's click handler
										// and waits for its response there. The list is not
										// cleared first, because the reload replaces its contents
										// anyway.
										DeleteMessageResponseData delMsgResponseData = (DeleteMessageResponseData) jsonAccessor
												.execute(delMessageRequestData);
										if (delMsgResponseData != null) {
											listview.instantLoad();
										}
									}
								})
						.setNegativeButton(
								R.string.dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
				// consumed, so the row's click does not follow the long press
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (R.id.mymessage_activity == requestCode
				&& RESULT_OK == resultCode) {
			listview.instantLoad();
		}
	}

	/**
	 * Loads all conversations off the UI thread and swaps them into msgResData on the UI thread.
	 */
	private class GetMessageListTask extends AsyncTask<Void, Void, Integer> {
		private List<MessagesResponseData> messages;

		public GetMessageListTask() {
			super();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays null when the API call returns nothing, so onPostExecute leaves the current
			// rows in place.
			Integer result = null;
			GetMessageListRequestData getMsgLstReqData = new GetMessageListRequestData();
			ApiAccessor jsonAccessor = new ApiAccessor(MyMessageActivity.this);
			GetMessageListResponseData getMsgLstResData = (GetMessageListResponseData) jsonAccessor
					.execute(getMsgLstReqData);
			if (getMsgLstResData != null) {
				messages = getMsgLstResData.getMessages();
				// The size serves only as a non-null success flag; the empty check in
				// onPostExecute looks at msgResData itself.
				result = messages.size();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// Every load replaces the whole list rather than appending to it, on the UI thread
				// that the adapter reads it from.
				msgResData.clear();
				msgResData.addAll(messages);
				if (msgResData.size() == 0) {
					Toast.makeText(MyMessageActivity.this, R.string.info_mymsg_miss,
							Toast.LENGTH_SHORT).show();
				}
				adpt.notifyDataSetChanged();
			}

			// The header refresh is completed whether or not the call succeeded.
			listview.onRefreshHeaderComplete();
		}
	}

	/**
	 * Resource 0 is passed because getView inflates its own row layout. Giving the superclass
	 * msgResData makes getCount and getItem follow that list.
	 */
	public class CustListAdapter extends
			ArrayAdapter<MessagesResponseData> {

		public CustListAdapter(Context context,
				List<MessagesResponseData> msgResData) {
			super(context, 0, msgResData);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = (MyMessageActivity.this).getLayoutInflater().inflate(
						R.layout.mymessagelist_item, parent, false);
			}

			// A recycled row already carries its holder in the tag, so the view lookups happen
			// only once per inflated row.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.txtMyMessage = (TextView) view
						.findViewById(R.id.txtMyMessage);
				viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
				viewHolder.imgNew = (ImageView) view.findViewById(R.id.new_img);
				view.setTag(viewHolder);
			}

			// The row text is the conversation's cname, a colon, then its newMsg, for example
			// "Ann: hello". It is read straight from msgResData, the same list getItem uses.
			viewHolder.txtMyMessage.setText(msgResData.get(position).getCname()
					+ ": " + msgResData.get(position).getNewMsg());

			viewHolder.txtTime.setText(msgResData.get(position).getDiffTime());

			// marks conversations with unread messages
			viewHolder.imgNew
					.setVisibility(((MessagesResponseData) getItem(position))
							.getNewFlg() == 1 ? View.VISIBLE : View.GONE);

			return view;
		}

		/**
		 * Caches a row's three child views so that rebinding a recycled row skips findViewById.
		 */
		class ViewHolder {
			public TextView txtMyMessage;
			public TextView txtTime;
			public ImageView imgNew;
		}
	}
}
