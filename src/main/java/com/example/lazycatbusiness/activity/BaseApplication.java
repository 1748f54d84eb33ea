/*
 * Runs once per process, before any activity is created, so the image loader and crash handling
 * are ready before the first screen starts.
 */
package com.example.lazycatbusiness.activity;

import android.app.Application;

import com.example.lazycatbusiness.crash.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：启动时配置 ImageLoader（ImageLoaderUtil 显示图片前必须先配置），
 * 并安装 CrashHandler 捕获未处理的异常。
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses the default configuration built from the application context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().init(this);
	}
}
