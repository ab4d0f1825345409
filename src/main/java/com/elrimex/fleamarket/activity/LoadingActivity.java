/*
 * Runs the version check off the main thread and always moves on to MenuActivity when it ends,
 * then finishes so that back does not return here. When the server's version string differs in any
 * way from the app's version_name, the update URL travels as INTENT_UPDATE. A failed check (null)
 * opens the menu without it.
 */
package com.elrimex.fleamarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.UpdateVersionRequestData;
import com.elrimex.fleamarket.communication.data.UpdateVersionResponseData;

/**
 * The launcher: asks the server's version, then opens the market tab, handing on the update URL
 * where the server offers another version.
 */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AsyncTask<Void, Void, UpdateVersionResponseData>() {
			@Override
			protected UpdateVersionResponseData doInBackground(Void... params) {
				return (UpdateVersionResponseData) new ApiAccessor(LoadingActivity.this).execute(new UpdateVersionRequestData());
			}

			@Override
			protected void onPostExecute(UpdateVersionResponseData result) {
				Intent intent = new Intent(LoadingActivity.this, MenuActivity.class);
				if (result != null && !getString(R.string.version_name).equals(result.getVersion())) {
					intent.putExtra("INTENT_UPDATE", result.getUpdateUrl());
				}
				startActivity(intent);
				finish();
			}
		}.execute();
	}
}
