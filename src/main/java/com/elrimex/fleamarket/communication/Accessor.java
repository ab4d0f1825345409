/*
 * Base for background data access: execute runs the subclass's access, passes any Exception to
 * onException and then returns null, so callers see a failure only as a null result.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Accessor<Param, Result> {
	/**
	 * 是否已停止
	 */
	protected volatile boolean mStopped = false;
	
	/**
	 * 上下文
	 */
	protected Context mContext;
	
	/**
	 * UI线程用的Handler
	 */
	protected Handler mHandler;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public Accessor(Context context) {
		this.mContext = context;
		// Bound to the main looper so that subclasses running on a worker thread can post toasts
		// and other UI work.
		this.mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 接入数据
	 * @param param 请求数据
	 * @return 响应数据
	 */
	public final Result execute(Param param) {
		Result response = null;
		
		try {
			response = access(param);
		} catch (Exception ex) {
			onException(ex);
		}
		
		return response;
	}
	
	/**
	 * 接入数据
	 * @param param 请求数据
	 * @return 响应数据
	 * @throws Exception
	 */
	protected abstract Result access(Param param) throws Exception;
	
	/**
	 * 异常处理
	 * @param exception 异常
	 */
	protected abstract void onException(Exception exception);
	
	/**
	 * 停止访问
	 */
	public void stop() {
		this.mStopped = true;
	}
}
