/*
 * Same flow as ApiAccessor, but for NearJSON request and response types. The base URL is put in
 * front of the request path, JSONAccessor parses the reply, the server message is toasted and the
 * result is filtered by its code.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.widget.Toast;

import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.data.IRequestData;
import com.elrimex.fleamarket.communication.data.IResponseData;
import com.elrimex.fleamarket.communication.data.NearJSONRequestData;
import com.elrimex.fleamarket.communication.data.NearJSONResponseData;

import java.util.Arrays;

public class NearApiAccessor extends JSONAccessor {
	/**
	 * Unlike ApiAccessor's list, code 2 is not included, so a code 2 reply yields null here. The
	 * array must stay in ascending order for Arrays.binarySearch.
	 */
	public static final long[] mFilterCode = { 1, 1052680 };

	private boolean mShowSuccessMessage;

	public NearApiAccessor(Context context) {
		super(context);
	}

	public NearApiAccessor(Context context, boolean showSuccessMessage) {
		super(context);

		this.mShowSuccessMessage = showSuccessMessage;
	}

	public void setShowSuccessMessage(boolean showSuccessMessage) {
		this.mShowSuccessMessage = showSuccessMessage;
	}

	@Override
	protected IResponseData access(IRequestData requestData) throws Exception {
		final NearJSONRequestData nearJsonRequestData = (NearJSONRequestData) requestData;
		
		nearJsonRequestData.setRequestUrl(Setting.REQUEST_URL + nearJsonRequestData.getRequestUrl());
		
		final NearJSONResponseData nearJsonResponseData = (NearJSONResponseData) super.access(requestData);

		// With success messages off, code 1 passes silently. With them on, code 1 toasts its
		// message and, because it is listed, is still returned.
		if (nearJsonResponseData != null && (nearJsonResponseData.getCode() != 1
				|| this.mShowSuccessMessage)) {
			final String message = nearJsonResponseData.getMessage();
			
			// getMessage must not be null here, since length() is called on it.
			if (message.length() > 0) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, message,Toast.LENGTH_SHORT).show();
					}
				});
			}

			if (Arrays.binarySearch(mFilterCode, nearJsonResponseData.getCode()) < 0) {
				return null;
			}
		}

		return nearJsonResponseData;
	}

	@Override
	protected void onException(Exception exception) {
		super.onException(exception);
	}
}
