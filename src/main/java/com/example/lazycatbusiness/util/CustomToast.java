/*
 * Every kind of message goes through one private show method, so all three look the same.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：失败、成功和普通提示都以短时间的文字 Toast 显示。
 */
public class CustomToast {

	public static CustomToast createToast() {
		return new CustomToast();
	}

	/** 失败提示 */
	public void showFaild(Context context, String msg) {
		show(context, msg);
	}

	/** 成功提示 */
	public void showSuccess(Context context, String msg) {
		show(context, msg);
	}

	/** 普通提示 */
	public void showMsg(Context context, String msg) {
		show(context, msg);
	}

	private void show(Context context, String msg) {
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
