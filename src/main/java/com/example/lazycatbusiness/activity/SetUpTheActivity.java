/*
 * Settings screen that opens the reminder, print and about pages, checks for an app update and
 * logs out. Update checks and logout each run on a GetDataThread held in one field. A new thread
 * starts only when none exists or the last has stopped running. Logout results go to mHandler,
 * which on success opens the login screen, posts the logout event, clears the login flag and
 * finishes. Update results go to mHandler1, which compares versions and may offer a download.
 */
package com.example.lazycatbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.util.UpdateManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SetUpTheActivity extends BaseActivity {

	@ViewInject(R.id.ll_shezhi)
	private LinearLayout ll_shezhi;
	@ViewInject(R.id.ll_pos_shezhi)
	private LinearLayout ll_pos_shezhi;
	@ViewInject(R.id.about_us)
	private LinearLayout about_us;
	@ViewInject(R.id.ll_banben)
	private LinearLayout ll_banben;
	@ViewInject(R.id.ll_tch_login)
	private LinearLayout ll_tch_login;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.tv_banben_hao)
	private TextView tv_banben_hao;
	
	private GetDataThread mGetDataThread;
	/**
	 * Result holder handed to the thread; replaced by a new BaseData or UpdateData before each
	 * request.
	 */
	private BaseData mData;
	private UpdateData updateData;
	/**
	 * Set by a successful update result (1001); the download on message -7 reads its URL from
	 * here.
	 */
	private UpdateData.Android Android;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				//退出成功跳到登录界面
					Intent intent = new Intent(SetUpTheActivity.this ,LoginActivity.class);
					startActivity(intent);
					EventBus.getDefault().post("", "退出登录com.example.lazycatbusiness.tuichudenglu");
					PreferencesUtils.putBoolean(SetUpTheActivity.this, "login" , false);
					finish();
				break;
			// Case 2 has no break and falls through to 1002, so both show the text in msg.obj as a
			// failure toast.
			case 2:
				// 数据提交异常
			case 1002:
				// 数据提交失败
				CustomToast.createToast().showFaild(SetUpTheActivity.this,(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private Handler mHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -7:
				UpdateManage update = new UpdateManage(
						SetUpTheActivity.this, Android.getUrl());
				update.showDownloadDialog();
				break;
			case 1001:
				updateData = (UpdateData) msg.obj;
				Android = updateData.getAndroid();
				tv_banben_hao.setText(Android.getVersion()+"");
				
				// The server version gets the prefix "android" before the comparison, e.g. server
				// version 2.1 is compared as "android2.1" against Tools.getAppVersion. A match
				// shows the up-to-date toast; otherwise the update note is shown in a yes/no
				// dialog.
				if (("android" + Android.getVersion()).equals(Tools.getAppVersion(SetUpTheActivity.this))) {
					CustomToast.createToast().showMsg(SetUpTheActivity.this, "已经是最新的版本了");
				} else {
					DialogUtil.showDilogBytwoBtn(SetUpTheActivity.this, this, Android.getNote(), "否", "是", false);
				}
				break;
			// Unlike mHandler, a failed update check shows the error, then opens the login screen
			// and finishes this one.
			case 2:
			case 1002:
				// 数据提交失败
				CustomToast.createToast().showFaild(SetUpTheActivity.this,(String) msg.obj);
				Intent intent1 = new Intent(SetUpTheActivity.this ,LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupthe);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		String version = PreferencesUtils.getString(this, Constants.VERSION);
		head_right.setVisibility(View.GONE);
		head_title.setText("设置");
		// Shows the stored version until an update result replaces it with the server's version.
		tv_banben_hao.setText(version);
	}
	
	@OnClick({R.id.ll_shezhi,R.id.ll_pos_shezhi,R.id.about_us,R.id.ll_banben,R.id.ll_tch_login,R.id.head_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_shezhi:
			Intent intent1 = new Intent(SetUpTheActivity.this, MessageToRemindActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_pos_shezhi:
			Intent intent = new Intent(SetUpTheActivity.this,PrintSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.about_us:
			String url = Config.getAboutUs(this);
			BaseUtil.moveToWebView(url, "关于我们", this);
			break;
		case R.id.ll_banben:
			initData();
			break;
		case R.id.ll_tch_login:
			confirmLogout();
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void confirmLogout(){
	Tools.commonDialogTwoBtn(this, "", "是否确定退出！", "是", "否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					isTuiCHuLogin();
					break;
					
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		 /*销毁全部界面
		 * @param tag
		 */
		@Subscriber(tag = "通知所有界面全部关闭")
		public void finishs(String tag) {
				finish();
		}
		private void isTuiCHuLogin(){
		mData = new BaseData();
		String url = Config.getSignOut(SetUpTheActivity.this);
		// A tap while a request is still running starts nothing. A thread that has stopped running
		// but is still alive is interrupted before it is replaced.
		if (mGetDataThread == null
				|| !mGetDataThread.isRunning()) {
			if (mGetDataThread != null
					&& mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(
					SetUpTheActivity.this, mHandler, url, mData,
					"");
			mGetDataThread.start();
		}
			
		}
	});
	}
	private void  initData(){
		 mData = new UpdateData();
		 String url = Config.getBanUpdate(SetUpTheActivity.this);
		if (mGetDataThread == null
				|| !mGetDataThread.isRunning()) {
			if (mGetDataThread != null
					&& mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(
					SetUpTheActivity.this, mHandler1, url, mData,
					"false");
			mGetDataThread.start();
		}
	}

}
