/*
 * Converts dp to whole pixels, rounding half up: at density 1.5, 3dp gives 4.5 + 0.5, which
 * truncates to 5.
 */
package com.elrimex.fleamarket.common;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp转px，四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
