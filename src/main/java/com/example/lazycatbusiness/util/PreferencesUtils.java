/*
 * Every call reopens the same named preferences file through the given context. Reads fall back to
 * "" or false when a key is missing.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的偏好设置，全部保存在名为 "lazycatbusiness" 的私有文件中。
 * 写入用 commit()，返回时数据已经落盘。
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "lazycatbusiness";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，没有时返回 ""
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	/**
	 * 读取字符串，没有时返回 defaultValue
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * 保存字符串；value 为 null 时删除这个键
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit() writes to disk on the calling thread and blocks it. Its success result is
		// ignored.
		editor.commit();
	}

	/**
	 * 读取布尔值，没有时返回 false
	 */
	public static boolean getBoolean(Context context, String key) {
		// A missing key gives false. A key holding a non-boolean value makes getBoolean throw
		// ClassCastException.
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * 保存布尔值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
