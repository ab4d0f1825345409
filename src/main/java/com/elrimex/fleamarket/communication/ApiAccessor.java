/*
 * Calls the app's JSON API. It puts the server base URL in front of the request's path, lets
 * JSONAccessor post the request and parse the reply, then toasts the server message and filters
 * the result by its code.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.widget.Toast;

import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.data.IRequestData;
import com.elrimex.fleamarket.communication.data.IResponseData;
import com.elrimex.fleamarket.communication.data.JSONRequestData;
import com.elrimex.fleamarket.communication.data.JSONResponseData;

import java.util.Arrays;

public class ApiAccessor extends JSONAccessor {
	/**
	 * Codes whose responses are still returned; Arrays.binarySearch needs this array kept in
	 * ascending order.
	 */
	public static final long[] mFilterCode = {1, 2, 1052680};
	
	private boolean mShowSuccessMessage;
	
	public ApiAccessor(Context context) {
		super(context);
	}
	
	public ApiAccessor(Context context, boolean showSuccessMessage) {
		super(context);
		
		this.mShowSuccessMessage = showSuccessMessage;
	}
	
	public void setShowSuccessMessage(boolean showSuccessMessage) {
		this.mShowSuccessMessage = showSuccessMessage;
	}

	@Override
	protected IResponseData access(IRequestData requestData) throws Exception {
		final JSONRequestData jsonRequestData = (JSONRequestData)requestData;
		
		// Rewrites the request object in place, so passing the same object through twice puts the
		// base URL in front twice.
		jsonRequestData.setRequestUrl(Setting.REQUEST_URL + jsonRequestData.getRequestUrl());
		final JSONResponseData jsonResponseData = (JSONResponseData)super.access(requestData);
		
		// Code 1 skips this block unless success messages are on. Any other code shows the
		// message: for example, code 2 toasts and is still returned, while code 5 toasts and
		// yields null.
		if(jsonResponseData != null && (jsonResponseData.getCode() != 1 || this.mShowSuccessMessage)) {
			final String message = jsonResponseData.getMessage();
			
			if(message.length() > 0) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			if(Arrays.binarySearch(mFilterCode, jsonResponseData.getCode()) < 0) {
				return null;
			}
		}
		
		return jsonResponseData;
	}

	@Override
	protected void onException(Exception exception) {
		super.onException(exception);
	}
}
