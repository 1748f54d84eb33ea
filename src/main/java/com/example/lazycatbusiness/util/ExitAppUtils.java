/*
 * Keeps a single, eagerly created list of open activities, guarded by the instance lock, which
 * exit() walks to finish them.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的界面（BaseActivity 创建时加入、销毁时移除），退出程序时全部关闭并结束进程。
 */
public class ExitAppUtils {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ExitAppUtils INSTANCE = new ExitAppUtils();

	private final List<Activity> mActivityList = new ArrayList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public synchronized void delActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有界面，然后结束进程
	 */
	public void exit() {
		List<Activity> activities;
		synchronized (this) {
			// finish() 会回调 delActivity，所以先复制一份再逐个关闭
			activities = new ArrayList<Activity>(mActivityList);
		}
		for (Activity activity : activities) {
			activity.finish();
		}
		// finish() only schedules closing. The process is killed right afterwards, without waiting
		// for the screens to be destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
