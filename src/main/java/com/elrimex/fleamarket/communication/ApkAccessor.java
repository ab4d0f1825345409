/*
 * Download accessor that, on failure, toasts a network error for socket and I/O-timeout
 * exceptions, including the SocketException raised when no network is up, and a system error for
 * anything else.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.widget.Toast;

import com.elrimex.fleamarket.R;

import java.io.InterruptedIOException;
import java.net.SocketException;

public class ApkAccessor extends DownloadAccessor {

	public ApkAccessor(Context context) {
		super(context);
	}

	@Override
	protected void onException(Exception exception) {
		super.onException(exception);
		
		final int messageId = (exception instanceof SocketException || exception instanceof InterruptedIOException) ? R.string.err_network : R.string.err_system;
		
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
			}
		});
		
		exception.printStackTrace();
	}
}
