/*
 * Shows one message thread in a pull-to-refresh list and lets the user post a reply to it. The
 * thread id comes from the launching intent's "cid" extra. GetMessageListTask fetches the thread
 * in the background and swaps it into msgListData, which the inner adapter reads on every call.
 * PostTask sends the typed text and, on success, asks the list to reload through instantLoad. Both
 * tasks add the local province and city to their request when the intent's "near" extra is true.
 */
package com.elrimex.fleamarket.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetMessageDetailRequestData;
import com.elrimex.fleamarket.communication.data.GetMessageDetailResponseData;
import com.elrimex.fleamarket.communication.data.SendMessageRequestData;
import com.elrimex.fleamarket.communication.data.SendMessageResponseData;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshHeaderViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	private RefreshListView list;
	/**
	 * Thread id read from the "cid" extra in init; it is -1 when the extra is absent and is sent
	 * as-is with both fetch and send requests.
	 */
	private Long cid_message;
	private RelativeLayout mInputBar;
	private Button mInputButton;
	private EditText mInputText;

	/**
	 * Current thread contents. The adapter's methods read this outer field directly rather than a
	 * copy of their own, so reassigning it in GetMessageListTask is enough to change what the list
	 * shows.
	 */
	List<GetMessageDetailResponseData.MessagesResponseData> msgListData = new ArrayList<GetMessageDetailResponseData.MessagesResponseData>();
	private CustListAdapter adpt = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.message_layout);
		mTitleText.setText(R.string.msg_detail);
		// init must run before setOnClickListener, because the listener is attached to
		// mInputButton, which init looks up.
		init();
		setOnClickListener();
	}

	private void setOnClickListener() {
		mInputButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				String send_msg = mInputText.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input sends nothing; a non-empty
				// message is sent off the UI thread by PostTask.
				if (!send_msg.equals("")) {
					new PostTask().execute(send_msg);
				}
			}
		});
	}

	private void init() {
		list = (RefreshListView) findViewById(R.id.ListViewMyletter);
		list.setRefreshHeaderViewInfo(new RefreshHeaderViewInfo(this));
		list.setOnRefreshHeaderListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetMessageListTask().execute();
			}
		});
		// The constructor arguments are not kept; every adapter method reads msgListData from the
		// activity instead.
		adpt = new CustListAdapter(this, msgListData);
		list.setAdapter(adpt);
		// Stays -1 when the launching intent carries no "cid" extra.
		cid_message = getIntent().getLongExtra("cid", -1L);
		mInputBar = (RelativeLayout) findViewById(R.id.input_bar);
		mInputButton = (Button) findViewById(R.id.input_button);
		mInputText = (EditText) findViewById(R.id.input_text);
	}

	@Override
	public void onAttachedToWindow() {
		// Starts the first load once the activity's window is attached; later reloads come from
		// the pull gesture or from a successful send.
		list.instantLoad();
	}

	/**
	 * A press above or below the input bar, judged by vertical position only, clears the text
	 * field's focus and hides the soft keyboard. The event is still passed on, so the tap reaches
	 * its target as usual. For example, with the bar spanning y 1700 to 1800, a press at y 400
	 * hides the keyboard, while a press at y 1750 leaves it open at any x.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			mInputBar.getGlobalVisibleRect(rect);
			if (ev.getY() < rect.top || ev.getY() > rect.bottom) {
				mInputText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public class CustListAdapter extends BaseAdapter {

		public CustListAdapter(Context context, List<GetMessageDetailResponseData.MessagesResponseData> msgListData) {
		}

		public int getCount() {
			return msgListData.size();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The sender flag doubles as the view type. ListView needs it in the range 0 to
		 * getViewTypeCount() - 1, so with a count of 2 the flag must be 0 or 1.
		 */
		public int getItemViewType(int position) {

			return msgListData.get(position).getSenderFlg();
		}

		public int getViewTypeCount() {
			return 2;
		}

		public Object getItem(int position) {
			return msgListData.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			int type = getItemViewType(position);
			if (convertView == null) {
				// A flag of 1 gets the post layout and any other value gets the reply layout.
				// Because the same value is the view type, a recycled convertView always comes
				// from the matching layout.
				convertView = getLayoutInflater().inflate(type == 1 ? R.layout.messagelist_post_item : R.layout.messagelist_reply_item, parent, false);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.txtTalk = (TextView) convertView.findViewById(R.id.txtTalk);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The name gets a trailing colon, and the message text is padded with one space on
			// each side.
			holder.txtName.setText(msgListData.get(position).getMessager() + ":");
			holder.txtTime.setText(msgListData.get(position).getSendTime());
			holder.txtTalk.setText(" " + msgListData.get(position).getMsg() + " ");
			return convertView;
		}

		class ViewHolder {
			public TextView txtName;
			public TextView txtTime;
			public TextView txtTalk;
		}
	}

	/**
	 * Returns the number of messages fetched, or null when the accessor gives no response, in
	 * which case the list shown is left unchanged.
	 */
	private class GetMessageListTask extends AsyncTask<Void, Void, Integer> {
		private List<GetMessageDetailResponseData.MessagesResponseData> messages;

		@Override
		protected Integer doInBackground(Void... params) {
			GetMessageDetailRequestData getMessageDetailRequestData = new GetMessageDetailRequestData();
			getMessageDetailRequestData.setCid(cid_message);

			Boolean near = getIntent().getBooleanExtra("near", false);
			if (near) {
				getMessageDetailRequestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
				getMessageDetailRequestData.setCity(mApplication.mAppContent.getLocalCityId());
			}
			ApiAccessor accessor = new ApiAccessor(MessageActivity.this);
			GetMessageDetailResponseData getMessageDetailResponseData = (GetMessageDetailResponseData) accessor.execute(getMessageDetailRequestData);
			Integer result = null;
			if (getMessageDetailResponseData != null) {
				messages = getMessageDetailResponseData.getMessages();
				result = messages.size();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if (result != null) {
				// This replaces the whole thread rather than appending to it, on the UI thread
				// that the adapter reads it from.
				msgListData = messages;
				adpt.notifyDataSetChanged();
			}
			// The refresh header is closed whether or not the fetch succeeded.
			list.onRefreshHeaderComplete();
		}

	}

	/**
	 * Shows a blocking progress dialog while the message is sent; the result is true only when the
	 * accessor returns a response object.
	 */
	private class PostTask extends AsyncTask<String, Void, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(MessageActivity.this, MessageActivity.this.getText(R.string.app_name), MessageActivity.this.getText(R.string.dialog_sending));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before the result is checked, so it also closes on failure.
			progressDialog.dismiss();
			if (result) {
				// On success the thread is reloaded so the sent message appears, then the input is
				// cleared and the keyboard hidden; on failure the typed text stays in the field.
				list.instantLoad();
				mInputText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0); // 强制隐藏键盘
			}
		}

		@Override
		protected Boolean doInBackground(String... paramsin) {
			SendMessageRequestData requestData = new SendMessageRequestData();
			requestData.setCid(cid_message);
			requestData.setMsg(paramsin[0]);

			Boolean near = getIntent().getBooleanExtra("near", false);
			if (near) {
				requestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
				requestData.setCity(mApplication.mAppContent.getLocalCityId());
			}
			ApiAccessor accessor = new ApiAccessor(MessageActivity.this, true);
			SendMessageResponseData sendMessageresponseData = (SendMessageResponseData) accessor.execute(requestData);
			if (sendMessageresponseData == null) {
				return false;
			}
			return true;
		}
	}

	protected void back() {
		// The caller sees success whenever this screen is left through back().
		setResult(RESULT_OK);
		super.back();
	}
}
