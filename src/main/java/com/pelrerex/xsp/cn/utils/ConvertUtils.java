/*
 * One static helper that scales dp by the screen density.
 */
package com.pelrerex.xsp.cn.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class ConvertUtils {

	/** dp to whole pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: 3 dp at density 1.5 gives 4.5 + 0.5, which is cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
