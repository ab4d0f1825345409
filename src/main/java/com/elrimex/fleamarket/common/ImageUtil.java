/*
 * Bitmap helpers that all go through redrawBitmap, which copies a region of the source through a
 * Matrix; rotateBitmap and scaleBitmap are whole-image shortcuts with scale 1 or 0 degrees.
 */
package com.elrimex.fleamarket.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		return redrawBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), degrees, 1f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		return redrawBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, scale);
	}

	/**
	 * 截取(x, y, width, height)的部分，旋转degrees度并按scale缩放
	 */
	public static Bitmap redrawBitmap(Bitmap bitmap, int x, int y, int width, int height, int degrees, float scale) {
		Matrix matrix = new Matrix();
		// Post-concatenation rotates first and then scales, so 100x50 at 90 degrees and scale 0.5
		// comes out 25x50.
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
	}
}
