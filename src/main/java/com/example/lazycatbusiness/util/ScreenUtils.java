package com.example.lazycatbusiness.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		// Follows the current orientation, so the value changes after rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
