/*
 * Read-only shop details screen. initView loads the shop name, contact, mobile number and logo URL
 * from preferences and shows them, with the logo loaded by ImageLoaderUtil. Only the back button
 * is handled, and the close-all event also finishes the screen.
 */
package com.example.lazycatbusiness.activity;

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

public class ShopSetUpActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.iv_head_img)
	private ImageView iv_head_img;
	@ViewInject(R.id.tv_dianming)
	private TextView tv_dianming;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	private String Shopname;
	private String contactName;
	private String phone;
	private String Shoplogo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_set_up);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		// Values are read once from preferences when the screen is created, so it shows what was
		// stored earlier under these keys and does not refresh while open.
		Shopname = PreferencesUtils.getString(this, "Shopname");
		contactName = PreferencesUtils.getString(this, "Contacter");
		phone = PreferencesUtils.getString(this, "Mobile");
		Shoplogo = PreferencesUtils.getString(this , "Shoplogo");
		ImageLoaderUtil.display(Shoplogo, iv_head_img);
		head_right.setImageResource(R.drawable.yan);
		head_title.setText("店铺设置");
		tv_dianming.setText(Shopname);
		tv_username.setText(contactName);
		tv_phone.setText(phone);
	}
	
	/**
	 * 销毁全部界面
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
	
	@OnClick({R.id.head_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
