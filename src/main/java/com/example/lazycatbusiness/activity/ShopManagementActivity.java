/*
 * Shop management menu with a back button and three entries wired to the click handler. Only the
 * shop-settings entry opens a screen (ShopSetUpActivity). The other two fall to the default case.
 * finishs closes the screen when the shared close-all event arrives.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class ShopManagementActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.ll_shop_shezhi)
	private LinearLayout ll_shop_shezhi;
	@ViewInject(R.id.ll_shop_shijian)
	private LinearLayout ll_shop_shijian;
	@ViewInject(R.id.ll_shop_peisong)
	private LinearLayout ll_shop_peisong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_management);
		ViewUtils.inject(this);
		// Header icon and title are set after inject, because the annotated fields stay null until
		// then.
		head_right.setImageResource(R.drawable.yan);
		head_title.setText("店铺管理");
	}
	
	/**
	 * 销毁全部界面
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
	@OnClick({R.id.head_left,R.id.ll_shop_shezhi,R.id.ll_shop_shijian,R.id.ll_shop_peisong})
	public void onClick(View v){
			switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.ll_shop_shezhi:
				Intent intent = new Intent(ShopManagementActivity.this,ShopSetUpActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
	}
}
