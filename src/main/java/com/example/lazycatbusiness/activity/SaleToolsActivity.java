/*
 * Shows coupons in three pages, each a SaleToolsFragment built with "0", "1" or "2", under three
 * text tabs. onCreate injects the views, highlights the first tab in init, then attaches the
 * adapter and page listener in initView. A swipe highlights the matching tab through
 * onPageSelected, a tab tap highlights itself and moves the pager, and the header's "添加" text
 * opens AddOrEditCouponsActivity.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.SaleToolsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/* * 描述:营销工具界面 */

public class SaleToolsActivity extends BaseActivity{
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right_tv)
	private TextView head_right_tv;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	//优惠券未开始
	@ViewInject(R.id.coupons_no_start)
	private TextView coupons_no_start;
	//优惠券进行中
	@ViewInject(R.id.coupons_doing)
	private TextView coupons_doing;
	//优惠券已结束
	@ViewInject(R.id.coupons_done)
	private TextView coupons_done;
	// viewpager子界面主容器
	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;
	// 中间内容区域
	@ViewInject(R.id.sale_contain_layout)
	private LinearLayout sale_contain_layout;
	// 暂无优惠券提示
	@ViewInject(R.id.coupons_no_get_layout)
	private RelativeLayout coupons_no_get_layout;

	/**
	 * Created once in initView from the list built by setFragments.
	 */
	private ChangePagerAdapter changePagerAdapter;//子界面适配器

	/**
	 * init must run after inject because it dereferences the injected fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saletools);
		ViewUtils.inject(this);
		init();
		initView();
	}

	private void init() {
		
		head_title.setText("优惠券");
		head_right.setVisibility(View.GONE);
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setText("添加");
		changeTextViewPress(coupons_no_start);
	}

	private void initView() {

		changePagerAdapter = new ChangePagerAdapter(getSupportFragmentManager(),
				setFragments());
		scroll_fragment_view.setAdapter(changePagerAdapter);
		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position i is the i-th fragment from setFragments, so 0, 1 and 2 pick the three
				// tabs in that order; other positions change nothing.
				switch (position) {
				case 0:
					changeTextViewPress(coupons_no_start);
					break;
				case 1:
					changeTextViewPress(coupons_doing);
					break;
				case 2:
					changeTextViewPress(coupons_done);
					break;
				default:
					break;
				}
			}
		});
	}
	@OnClick({R.id.coupons_no_start, R.id.coupons_doing,
		R.id.coupons_done, R.id.head_right_tv,
		R.id.head_left})
	public void OnClick(View v){
		// A tab tap highlights itself and sets the same page index that onPageSelected uses for
		// it.
		switch (v.getId()) {
		case R.id.coupons_no_start:
			changeTextViewPress(coupons_no_start);
			scroll_fragment_view.setCurrentItem(0);
			break;
		case R.id.coupons_doing:
			changeTextViewPress(coupons_doing);
			scroll_fragment_view.setCurrentItem(1);
			break;
		case R.id.coupons_done:
			changeTextViewPress(coupons_done);
			scroll_fragment_view.setCurrentItem(2);
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_tv:
			// Opens the coupon editor with "persion_type" set to "1".
			Intent intent =new Intent(this,AddOrEditCouponsActivity.class);
			intent.putExtra("persion_type","1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 底部按钮状态切换
	private void changeTextViewPress(TextView textView) {
		// Resets all three tabs before styling the chosen one, so only it looks selected; the
		// argument is expected to be one of the three.
		coupons_no_start.setBackgroundColor(Color.TRANSPARENT);
		coupons_doing.setBackgroundColor(Color.TRANSPARENT);
		coupons_done.setBackgroundColor(Color.TRANSPARENT);
		coupons_no_start.setTextColor(getResources().getColor(
				R.color.font_black));
		coupons_doing.setTextColor(getResources().getColor(
				R.color.font_black));
		coupons_done.setTextColor(getResources().getColor(
				R.color.font_black));
		textView.setBackgroundResource(R.drawable.layer_choose);
		textView.setTextColor(getResources().getColor(R.color.change_press));
	}
	/**
	 * List order is page order, which the tab mapping relies on.
	 */
	private List<Fragment> setFragments() {
		List<Fragment> fragmentViews = new ArrayList<Fragment>();
		SaleToolsFragment daifahuoFragment =new SaleToolsFragment("0");
		SaleToolsFragment  peisongzhongFragment= new SaleToolsFragment("1");
		SaleToolsFragment   yipeisongFragment= new SaleToolsFragment("2");
		fragmentViews.add(daifahuoFragment);
		fragmentViews.add(peisongzhongFragment);
		fragmentViews.add(yipeisongFragment);
		// With a limit of 2, every page stays in memory: from page 0, pages 1 and 2 are both
		// within two, and likewise from any other page.
		scroll_fragment_view.setOffscreenPageLimit(2);
		return fragmentViews;
	}
}
