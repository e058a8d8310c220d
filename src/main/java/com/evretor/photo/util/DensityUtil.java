/*
 * Turns dp into whole pixels, rounding to nearest: 3dp at density 1.5 gives 5.
 */
package com.evretor.photo.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
