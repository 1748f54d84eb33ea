/*
 * The result is truncated to an int, for example 10dp at density 1.5 gives 15px.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class DensityUtils {

	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
