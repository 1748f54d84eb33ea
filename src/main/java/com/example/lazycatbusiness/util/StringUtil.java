/*
 * Static helpers for blank checks, for a search history kept as one preference string (entries
 * joined by SEPARATOR, newest first), and for adding two integer strings.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;

/**
 * 字符串工具：判空、搜索历史的读写（整份列表存成偏好设置中的一个字符串），以及两个数字字符串相加。
 */
public class StringUtil {

	/** 搜索历史各条之间的分隔符（U+2063 不可见分隔符，键盘上打不出来） */
	private static final String SEPARATOR = "\u2063";

	/**
	 * null、空串或只有空白时返回 true
	 */
	public static boolean isEmpty(String str) {
		// trim() makes a string of only spaces or tabs count as empty too.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 读取保存在 key 下的搜索历史，最近的在前；没有时返回空数组
	 */
	public static String[] getStringSp(String key, Context context) {
		String saved = PreferencesUtils.getString(context, key);
		if (isEmpty(saved)) {
			return new String[0];
		}
		// Saving "a" and then "b" stores b + SEPARATOR + a, which splits back into ["b", "a"].
		return saved.split(SEPARATOR);
	}

	/**
	 * 把 value 加到 key 下搜索历史的最前面并保存
	 */
	public static void setStringSp(String value, String key, Context context) {
		String saved = PreferencesUtils.getString(context, key);
		// The value is always prepended, even when it is already in the history, so a repeated
		// search appears twice.
		PreferencesUtils.putString(context, key, isEmpty(saved) ? value : value + SEPARATOR + saved);
	}

	/**
	 * 两个整数字符串相加，如 "1" + "1" 得 "2"
	 */
	public static String addString(String a, String b) {
		// " 3" and "4 " give "7"; text such as "1.5" or "a" makes parseInt throw
		// NumberFormatException.
		return String.valueOf(Integer.parseInt(a.trim()) + Integer.parseInt(b.trim()));
	}
}
