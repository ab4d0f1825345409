/*
 * Lists the user's advice with its replies and sends new advice. onCreate wires the send button
 * and loads the list once. After a successful send, the input is cleared and loadAdvice fetches
 * the whole list again, replacing the adapter each time. Both requests go through ApiAccessor, and
 * a null result counts as failure and leaves the screen as it was.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.AdviseRequestData;
import com.elrimex.fleamarket.communication.data.GetAdviseDetailRequestData;
import com.elrimex.fleamarket.communication.data.GetAdviseDetailResponseData;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's advice with the replies to it, and an input bar that sends new advice.
 */
public class AdviceActivity extends BaseActivity {
	private ListView mListView;
	private EditText mInputText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.advice_layout);
		mTitleText.setText(R.string.advice);
		mListView = (ListView) findViewById(R.id.advice_list_view);
		mInputText = (EditText) findViewById(R.id.input_text);
		findViewById(R.id.input_button).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Trimmed so that input of only spaces counts as empty and gets the missing-advice
				// toast instead of a request.
				String content = mInputText.getText().toString().trim();
				if (content.length() == 0) {
					Toast.makeText(AdviceActivity.this, R.string.err_advice_miss, Toast.LENGTH_SHORT).show();
					return;
				}
				AdviseRequestData requestData = new AdviseRequestData();
				requestData.setContent(content);
				// The input is cleared only on success, so a failed send keeps the user's text for
				// another try.
				if (new ApiAccessor(AdviceActivity.this, true).execute(requestData) != null) {
					mInputText.setText("");
					loadAdvice();
				}
			}
		});
		loadAdvice();
	}

	private void loadAdvice() {
		GetAdviseDetailRequestData requestData = new GetAdviseDetailRequestData();
		requestData.setUid(mApplication.mAppContent.getUserId());
		GetAdviseDetailResponseData result = (GetAdviseDetailResponseData) new ApiAccessor(this).execute(requestData);
		if (result == null) {
			return;
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each advice becomes a two-line row: text1 shows the advise_prefix string followed by the
		// advice, and text2 shows the reply.
		for (GetAdviseDetailResponseData.AdviseDetailResponseData advise : result.getAdvise()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("content", getString(R.string.advise_prefix) + advise.getContent());
			item.put("reply", advise.getReply());
			data.add(item);
		}
		mListView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "content", "reply" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
