/*
 * Subclasses put their click work in doOnClick, which onClick calls only for accepted clicks.
 */
package com.elrimex.fleamarket.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击监听器，距上次点击不足CLICK_INTERVAL毫秒的点击被忽略
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
	private static final long CLICK_INTERVAL = 500;

	/**
	 * Starting at -500 lets the first click through, since elapsedRealtime is never negative: now
	 * - (-500) >= 500.
	 */
	private long mLastClickTime = -CLICK_INTERVAL;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// A rejected click leaves mLastClickTime alone, so rapid tapping still gets one click
		// through every 500 ms.
		if (now - mLastClickTime >= CLICK_INTERVAL) {
			mLastClickTime = now;
			doOnClick(v);
		}
	}

	public abstract void doOnClick(View v);
}
