package com.example.lazycatbusiness.util;

import android.os.Environment;

/**
 * SD 卡（外部存储）工具
 */
public class SDCardUtils {

	/**
	 * 外部存储已挂载、可读写时返回 true
	 */
	public static boolean isSDCardEnable() {
		// Only MEDIA_MOUNTED counts. A read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
