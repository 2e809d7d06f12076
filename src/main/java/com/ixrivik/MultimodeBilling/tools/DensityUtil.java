/*
 * Converts dp to pixels using one static scale: constructing any instance sets it for every
 * caller, and until then dip2px uses 1.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;

/**
 * dip 转 px, 屏幕密度在构造时取得
 */
public class DensityUtil {
	private static float scale = 1f;

	public DensityUtil(Context context) {
		scale = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
		// 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
