/*
 * Startup screen that decides where the user lands. With the stored login flag it replays the
 * saved user name and password through a background GetDataThread, saves the returned shop and
 * score fields, then checks for an update; without the flag it goes straight to the update check.
 * The update reply is compared with the installed version: a match leads to MainActivity or
 * LoginActivity through judge(), a mismatch shows a two-button dialog that is handed mHandler. An
 * error reply on either request shows a toast and opens LoginActivity.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.util.UpdateManage;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面 (1 判断是否需要更新 2 是否登录
 */
public class WelcomeActivity extends BaseActivity {
	private final Timer timer = new Timer();
	private TimerTask timerTask;
	private int time = 10;
	private boolean isLogin = false;
	private UpdateData updateData;
	private LoginData loginData;
	private UpdateData.Android Android;
	private BaseData mData;
	private GetDataThread mGetDataThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// dataProcessing() sets this flag true after a successful login reply; here it picks which
		// request runs first.
		isLogin = PreferencesUtils.getBoolean(this, "login");
		PushManager.getInstance().initialize(
				getApplicationContext());// 集成推送
		if (isLogin) {
			initLogin();// 以登陆的话执行初始化登陆
		} else {
			initData();
		}
	}

	private void initData() {
		mData = new UpdateData();
		 String url = Config.getBanUpdate(this);
		// A request starts only when no thread exists or the previous one reports not running; a
		// thread that is still alive is then interrupted and dropped before the replacement
		// starts, so one request thread is held at a time.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			// Replies come back on mHandler: 1001 carries the UpdateData, 1002 or 2 a failure
			// reason string.
			mGetDataThread = new GetDataThread(this, mHandler, url, mData, "false");
			mGetDataThread.start();
		}
	}

	private void initLogin() {
		String password = PreferencesUtils.getString(this, "password");
		String userName = PreferencesUtils.getString(this, "loginName");
		mData = new LoginData();
		String url = Config.getLCatBusiness(userName,password,this);
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			// Login replies go to loginHandler rather than mHandler, so a successful login can
			// chain into initData().
			mGetDataThread = new GetDataThread(this, loginHandler, url, mData, "false");
			mGetDataThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * Both branches finish this activity after starting the next screen, so Back does not return
	 * to the splash.
	 */
	public void judge() {
		if (isLogin) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -8:
				// When the saved update's need value is anything but "false" the activity just
				// finishes; only "false" lets startup continue through judge().
				if (!Android.getNeed().equals("false")) {
					finish();
				} else {
					judge();
				}
				break;
			case -7:
				// Opens the download dialog for the URL taken from the last 1001 reply, so Android
				// must already have been set there.
				UpdateManage update = new UpdateManage(
						WelcomeActivity.this,
						Android.getUrl());
				update.showDownloadDialog();
				break;
			case 1001: // 更新信息返回
				updateData = (UpdateData) msg.obj;
				Android = updateData.getAndroid();
				// The server version is saved under Constants.VERSION before the comparison,
				// whether or not it matches.
				PreferencesUtils.putString(WelcomeActivity.this, Constants.VERSION,
						Android.getVersion());
				// Example: server version "2.1" becomes "android2.1" and is accepted only if
				// Tools.getAppVersion returns exactly that string; any other result shows the
				// update note with the buttons 否 and 是.
				if (("android" + Android.getVersion()).equals(Tools
						.getAppVersion(WelcomeActivity.this))) {
					judge();
				} else {
					DialogUtil.showDilogBytwoBtn(WelcomeActivity.this, this,
							Android.getNote(), "否", "是", false);
				}
				break;
			case 1002:
			case 2: // 验证出现错误
				String reason = (String) msg.obj;
				CustomToast.createToast().showFaild(
						WelcomeActivity.this, reason);
				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				WelcomeActivity.this.startActivity(intent);
				finish();
				break;
			}
		}
	};
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				loginData =  (LoginData)msg.obj;
				// The login data is stored first, then the update check runs, so the saved shop
				// fields exist before judge() opens the next screen.
				dataProcessing();
				initData();
				break;
			case 1002:
			case 2: // 验证出现错误
				String reason = (String) msg.obj;
				CustomToast.createToast().showFaild(
						WelcomeActivity.this, reason);
				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				WelcomeActivity.this.startActivity(intent);
				finish();
				break;
			}
		}
	};
	// /////////////////////////////////---- 数据处理 ----//////////////////////////////
	/**
	 * 将数据进行保存
	 */
	private void dataProcessing() {
		// Marks the user as logged in for the next launch and copies shop and score fields into
		// preferences; loginData must hold non-null shop and score info, or these getter chains
		// throw.
		PreferencesUtils.putBoolean(this, "login", true);
		PreferencesUtils.putString(this, "Shoplogo", loginData.getShopinfo()
				.getShoplogo());
		PreferencesUtils.putString(this, "Shopname", loginData.getShopinfo()
				.getShopname());
		PreferencesUtils.putString(this, "Totalincome", loginData.getScoreinfo()
				.getTotalincome());
		PreferencesUtils.putString(this, "Username", loginData.getShopinfo()
				.getUsername());
		PreferencesUtils.putString(this, "Cashbalance", loginData.getScoreinfo()
				.getCashbalance());
		PreferencesUtils.putString(this, "Contacter", loginData.getShopinfo()
				.getContacter());
		PreferencesUtils.putString(this, "Mobile", loginData.getShopinfo().getMobile());
		PreferencesUtils.putString(this, "privatekey", loginData.getShopinfo()
				.getPrivatekey());
	}
}
