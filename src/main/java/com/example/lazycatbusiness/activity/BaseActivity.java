/*
 * Gives every screen that extends it the event bus registration and the exit list entry, so a
 * subclass gets both as long as it calls super in onCreate and onDestroy.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.lazycatbusiness.util.ExitAppUtils;

import org.simple.eventbus.EventBus;

/**
 * 所有界面的基类：创建时在 EventBus 上注册（接收“通知所有界面全部关闭”等消息），
 * 并登记到 ExitAppUtils 以便退出程序时统一关闭；销毁时两处都注销。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Both steps are undone before super.onDestroy(), in the same order they were set up in
		// onCreate.
		EventBus.getDefault().unregister(this);
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
