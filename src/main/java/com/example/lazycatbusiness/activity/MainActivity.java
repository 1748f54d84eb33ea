/*
 * Hosts the three main tabs in a ViewPager and reacts to session events. onCreate builds the home,
 * message and "my" fragments into a ChangePagerAdapter and registers a local receiver for the
 * "EV_order" action, which onDestroy unregisters. When that broadcast carries "1", the screen
 * posts an EventBus close event and asks whether to log in again or quit. isTag decides how the
 * back key behaves: while true, back must be pressed twice within 800 ms to exit; once the dialog
 * is answered it is false and back closes at once.
 */
package com.example.lazycatbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.HomeFragment;
import com.example.lazycatbusiness.fragment.MesgeelFragmeng;
import com.example.lazycatbusiness.fragment.MyFragment;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *类描述：MainActivity
 */

public class MainActivity extends BaseActivity {

	@ViewInject(R.id.vp_mian)
	private ViewPager viewPager;
	@ViewInject(R.id.ll_home)
	private LinearLayout ll_home;
	@ViewInject(R.id.ll_mesgeel)
	private RelativeLayout ll_mesgeel;
	@ViewInject(R.id.ll_my)
	private LinearLayout ll_my;
	@ViewInject(R.id.im_home)
	private ImageView im_home;
	@ViewInject(R.id.im_mesgeel)
	private ImageView im_mesgeel;
	@ViewInject(R.id.im_my)
	private ImageView im_my;
	private List<Fragment> data;
	private HomeFragment homeFragment;
	private HomeFragment homeFragment2;

	private boolean login = false;

	/**
	 * Static, so the last back-press time is shared by every MainActivity instance and lasts as
	 * long as the process.
	 */
	public static long firstTime = 0;

	/**
	 * Cleared by either dialog button; while true the back key needs a double press.
	 */
	private boolean isTag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initView();
		registerBoradcastReceiver();

	}

	private void isLogin() {
		login = PreferencesUtils.getBoolean(MainActivity.this, "login");
		if (!login) {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 *方法描述：注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The receiver reacts only to this action.
		myIntentFilter.addAction("EV_order");
		// 注册广播（只收本应用内发出的）
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the receiver does not outlive the activity it
		// refers to.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		data = setData();
		ChangePagerAdapter adapter = new ChangePagerAdapter(getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("EV_order")) {
				String status = intent.getStringExtra("EV_ORDER");
				// Any other EV_ORDER value, or a missing one, is ignored.
				if ("1".equals(status)) {
					// Posted before the dialog appears so subscribers on this tag can close their
					// screens first.
					EventBus.getDefault().post("", "通知所有界面全部关闭");
					Tools.commonDialogTwoBtn(MainActivity.this, "",
							"懒猫掌柜用户你好，你的账户在另一台手机上登录,是否重新登录？", "重新登录", "退出登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:

										// Positive button: opens WelcomeActivity and closes this
										// screen; the saved "login" flag is left as it is.
										BaseUtil.moveToTagActivity(
												MainActivity.this,
												WelcomeActivity.class);
										isTag = false;
										finish();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// Negative button: clears the saved "login" flag, then
										// closes this screen.
										PreferencesUtils.putBoolean(
												MainActivity.this, "login",
												false);
										finish();
										isTag = false;
										dialog.dismiss();
									}
								}
							});

				}
			}
		}

	};

	/**
	 * 退出登录后关闭主界面
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "退出登录com.example.lazycatbusiness.tuichudenglu")
	public void finishs(String tag) {
		// Invoked when EventBus delivers an event with this tag to this instance, closing the main
		// screen after logout.
		finish();
	}

	@OnClick({ R.id.ll_home, R.id.ll_mesgeel,
	R.id.ll_my })
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets page index 0, 1 or 2 and swaps the three icons to show which tab is
		// selected.
		case R.id.ll_home:
			viewPager.setCurrentItem(0);
			im_home.setImageResource(R.drawable.home1);
			im_mesgeel.setImageResource(R.drawable.mesgeel1);
			im_my.setImageResource(R.drawable.my1);
			break;
		case R.id.ll_mesgeel:

			viewPager.setCurrentItem(1);
			im_home.setImageResource(R.drawable.home);
			im_mesgeel.setImageResource(R.drawable.mesgeel);
			im_my.setImageResource(R.drawable.my1);
			break;

		case R.id.ll_my:
			viewPager.setCurrentItem(2);
			im_home.setImageResource(R.drawable.home);
			im_mesgeel.setImageResource(R.drawable.mesgeel1);
			im_my.setImageResource(R.drawable.mypng);
			break;

		}
	}

	private List<Fragment> setData() {
		List<Fragment> list = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		Bundle bundle = new Bundle();
		// All three fragments receive the same empty Bundle as their arguments.
		homeFragment.setArguments(bundle);
		MesgeelFragmeng mesgeelFragmeng = new MesgeelFragmeng();
		mesgeelFragmeng.setArguments(bundle);
		MyFragment myFragment = new MyFragment();
		myFragment.setArguments(bundle);
		list.add(homeFragment);
		list.add(mesgeelFragmeng);
		list.add(myFragment);
		// A limit of 2 with three pages keeps every fragment alive while moving between tabs.
		viewPager.setOffscreenPageLimit(2);

		return list;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			if (isTag) {
				// Example: firstTime starts at 0, so the first press shows the toast, records the
				// time and consumes the key; a second press 500 ms later gives 500, not over 800,
				// and falls through to the default back handling.
				if (secondTime - firstTime > 800) {
					Toast.makeText(MainActivity.this, "再按一次  退出程序",
							Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				}
			} else {
				// After the dialog has set isTag false, back finishes directly and the key still
				// goes on to the default handling.
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
