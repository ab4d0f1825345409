/*
 * Downloads a URL to a file. After checking that the mobile or Wi-Fi network is connected or
 * connecting, it streams the body into a temporary file, reports progress to an optional listener
 * at a set interval, and renames the temporary file to the save path when the download completes.
 * stop(), called from another thread, sets the shared flag that ends the read loop, after which
 * access returns false without renaming. Failures reach the empty onException, so execute then
 * returns null.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.elrimex.fleamarket.communication.data.DownloadRequestData;
import com.elrimex.fleamarket.communication.data.IRequestData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAccessor extends Accessor<IRequestData, Boolean> {
	public interface OnProgressListener {
		void onProgress(DownloadProgress progress);
	}
	
	/**
	 * 进度
	 */
	public class DownloadProgress {
		/**
		 * 已经下载的进度
		 */
		public long progress;
		/**
		 * 总大小
		 */
		public long total;
	}
	
	/**
	 * 进度监听器
	 */
	private OnProgressListener mOnProgressListener;
	/**
	 * 进度间隔
	 */
	private int mInterval;
	
	public DownloadAccessor(Context context) {
		super(context);
	}

	@Override
	protected Boolean access(IRequestData requestData) throws Exception {
		Boolean success = null;
		
		DownloadRequestData downloadRequestData = (DownloadRequestData)requestData;
		File saveFile = new File(downloadRequestData.getSaveFilePath());
		File tempFile = new File(downloadRequestData.getTempFilePath());
		
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try {
			ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			State gprsState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? State.UNKNOWN : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
			if(!gprsState.equals(State.CONNECTED) && !gprsState.equals(State.CONNECTING) &&
					!wifiState.equals(State.CONNECTED) && !wifiState.equals(State.CONNECTING)) {
				throw new SocketException();
			}
			
			long interval = System.currentTimeMillis();
			URL url = new URL(downloadRequestData.getRequestUrl());
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(downloadRequestData.getConnectTimeout());
			// The connect timeout is also used as the read timeout.
			connection.setReadTimeout(downloadRequestData.getConnectTimeout());
			connection.connect();
			
			// The same instance is changed and passed to every callback, so listeners should copy
			// any values they keep. Callbacks run on this worker thread, not through mHandler.
			DownloadProgress progress = new DownloadProgress();
			progress.progress = 0;
			// getContentLength gives -1 when the server sends no length, so listeners must not
			// treat total as always known.
			progress.total = connection.getContentLength();
			// Reports the zero starting point once before reading. Progress reporting stays off
			// unless a listener is set and mInterval is above zero.
			if(mOnProgressListener != null && mInterval > 0) mOnProgressListener.onProgress(progress);
			bis = new BufferedInputStream(connection.getInputStream());
			tempFile.getParentFile().mkdirs();
			tempFile.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			
			byte tempBytes[] = new byte[1024];
			for(int size = 0; (size = bis.read(tempBytes, 0, tempBytes.length)) != -1 && !this.mStopped; ) {
				bos.write(tempBytes, 0, size);
				progress.progress += size;
				progress.total = connection.getContentLength();
				
				if(mOnProgressListener != null && mInterval > 0) {
					long current = System.currentTimeMillis();
					// Limits how often callbacks run: with mInterval at 500, a chunk read 300 ms
					// after the last report is silent, while one read at 520 ms reports and resets
					// the clock.
					if((current - interval) >= mInterval) {
						mOnProgressListener.onProgress(progress);
						interval = current;
					}
				}
			}
			bos.flush();
			bos.close();
			bos = null;
			
			// A stopped download leaves only the temporary file and returns false.
			if(this.mStopped) return false;
			
			saveFile.getParentFile().mkdirs();
			// success is the result of the rename, so false also means the move to the save path
			// failed.
			boolean result = tempFile.renameTo(saveFile);
			success = result;
		} finally {
			if(bos != null) {
				try {
					bos.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
			
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		
		return success;
	}

	@Override
	protected void onException(Exception exception) {
	}
	
	/**
	 * 设置OnProgressListener属性
	 * @param onProgressListener onProgressListener属性
	 */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.mOnProgressListener = onProgressListener;
	}

	/**
	 * 获取OnProgressListener属性
	 * @return onProgressListener属性
	 */
	public OnProgressListener getOnProgressListener() {
		return mOnProgressListener;
	}
	
	/**
	 * 设置Interval属性
	 * @param interval Interval属性
	 */
	public void setInterval(int interval) {
		this.mInterval = interval;
	}

	/**
	 * 获取Interval属性
	 * @return Interval属性
	 */
	public int getInterval() {
		return mInterval;
	}
}
