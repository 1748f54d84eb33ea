/*
 * Displays the signed-in merchant's login name, user name, phone and shop logo, all read from
 * saved preferences in initView, with a back button and a listener that closes the screen on the
 * close-all event.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class PersonalInformationActivity extends BaseActivity {
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title; 
	@ViewInject(R.id.tv_zhuce)
	private TextView tv_zhuce;
	@ViewInject(R.id.tv_login_sun)
	private TextView tv_login_sun;
	private Context context;
	@ViewInject(R.id.tv_login_naem)
	private TextView tv_login_naem;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_head_imgs)
	private ImageView iv_head_imgs;
	private String loginName;
	private String shoplogo;
	private String username;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		ViewUtils.inject(PersonalInformationActivity.this);
		context = PersonalInformationActivity.this;
		initView();
	}
	/**
	 * Values are read once from onCreate, so a change to the stored preferences shows only when
	 * the screen is opened again. Login name and user name come from different keys, "loginName"
	 * and "Username".
	 */
	private void initView() {
		head_right.setVisibility(View.GONE);
		head_title.setText("我的信息");
		loginName = PreferencesUtils.getString(context, "loginName");
		shoplogo = PreferencesUtils.getString(context, "Shoplogo");
		username = PreferencesUtils.getString(context, "Username");
		mobile = PreferencesUtils.getString(context, "Mobile");
		tv_login_naem.setText(loginName);
		tv_user_name.setText(username);
		tv_phone.setText(mobile);
		// The stored logo string is handed to ImageLoaderUtil together with the header ImageView
		// to display.
		ImageLoaderUtil.display(shoplogo, iv_head_imgs);
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String s) {
		finish();
	}
	@OnClick({ R.id.head_left})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}

	}
}
