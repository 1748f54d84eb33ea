/*
 * Shows refund orders as four swipeable pages, each a Fragment_Refund built with its own string,
 * under a row of four text tabs. onCreate inflates the layout, injects the views with xUtils and
 * then builds the pager in initData. The pager and the tabs stay in step: a swipe highlights the
 * matching tab through onPageSelected, and a tab tap highlights itself and moves the pager. Both
 * paths go through changeTextViewPress, which needs the four tab fields injected before its first
 * call.
 */
package com.example.lazycatbusiness.activity;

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
import com.example.lazycatbusiness.fragment.Fragment_Refund;
import com.example.lazycatbusiness.util.BaseUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 描述:退货订单列表
 */
public class RefundActivity extends BaseActivity{


	// 待发货
	@ViewInject(R.id.order_tv_daifahuo)
	private TextView order_tv_daifahuo;

	// 配送中
	@ViewInject(R.id.order_tv_peisongzhong)
	private TextView order_tv_peisongzhong;
	// 已配送
	@ViewInject(R.id.order_tv_yipeisong)
	private TextView order_tv_yipeisong;
	// 已完成
	@ViewInject(R.id.order_tv_yiwancheng)
	private TextView order_tv_yiwancheng;

	// viewpager子界面主容器
	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;

	// 暂无订单提示
	@ViewInject(R.id.order_no_get_layout)
	private RelativeLayout order_no_get_layout;

	// 中间内容区域
	@ViewInject(R.id.order_contain_layout)
	private LinearLayout order_contain_layout;

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	/**
	 * Hidden in initData; when tapped, onClick opens the search screen with the string
	 * "orderManager".
	 */
	@ViewInject(R.id.head_right)
	private ImageView head_right;

	private int id;



	/**
	 * Order matters: inject looks up the annotated views in the layout set just before, and
	 * initData dereferences those fields, so it has to run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);
		initData();

	}




	private void initData() {
		head_right.setVisibility(View.GONE);
		head_title.setText("退货管理");

		// The pager opens on page 0, so its tab is highlighted up front.
		changeTextViewPress(order_tv_daifahuo);

		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				// Positions follow the list from setFragments, so 0 to 3 pick the four tabs in
				// field order; any other position leaves the highlight unchanged.
				switch (position) {
				case 0:
					changeTextViewPress(order_tv_daifahuo);
					break;
				case 1:
					changeTextViewPress(order_tv_peisongzhong);
					break;
				case 2:
					changeTextViewPress(order_tv_yipeisong);
					break;
				case 3:
					changeTextViewPress(order_tv_yiwancheng);
					break;
				default:
					break;
				}
			}
		});

		List<Fragment> list = setFragments();
		// Keeps one page on each side of the current one alive; it runs after setFragments, so
		// this is the limit that holds.
		scroll_fragment_view.setOffscreenPageLimit(1);
		// Given the fragments in tab order; onPageSelected and onClick both rely on page i being
		// the i-th entry.
		ChangePagerAdapter orderPagerAdapter = new ChangePagerAdapter(
				getSupportFragmentManager(), list);
		scroll_fragment_view.setAdapter(orderPagerAdapter);

	}

	@OnClick({R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
		R.id.order_tv_yipeisong, R.id.order_tv_yiwancheng, R.id.head_right,
		R.id.head_left })
	public  void onClick(View v) {

		// Each tab tap highlights its own tab at once and jumps the pager to the index
		// onPageSelected uses for it; for example, the third tab selects page 2.
		switch (v.getId()) {
		case R.id.order_tv_daifahuo:
			changeTextViewPress(order_tv_daifahuo);

			scroll_fragment_view.setCurrentItem(0);
			break;

		case R.id.order_tv_peisongzhong:
			changeTextViewPress(order_tv_peisongzhong);
			scroll_fragment_view.setCurrentItem(1);
			break;
		case R.id.order_tv_yipeisong:
			changeTextViewPress(order_tv_yipeisong);
			scroll_fragment_view.setCurrentItem(2);
			break;
		case R.id.order_tv_yiwancheng:
			changeTextViewPress(order_tv_yiwancheng);
			scroll_fragment_view.setCurrentItem(3);
			break;
		case R.id.head_right:

			BaseUtil.moveToSearchActivity(RefundActivity.this, "orderManager");
			break;
			case R.id.head_left:
				finish();
				break;
		default:
			break;
		}
	}


	// 底部按钮状态切换
	private void changeTextViewPress(TextView textView) {
		// All four tabs are reset to a transparent background and black text before the chosen one
		// is styled, so only one tab looks selected; styling first would be undone by the reset
		// whenever the argument is one of the four.
		order_tv_daifahuo.setBackgroundColor(Color.TRANSPARENT);
		order_tv_peisongzhong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yipeisong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yiwancheng.setBackgroundColor(Color.TRANSPARENT);

		order_tv_daifahuo.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_peisongzhong.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_yipeisong.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_yiwancheng.setTextColor(getResources().getColor(
				R.color.font_black));

		textView.setBackgroundResource(R.drawable.layer_choose);
		textView.setTextColor(getResources().getColor(R.color.change_press));
	}



	/**
	 * List position is the page index, so reordering these adds also changes which page each tab
	 * shows.
	 */
	private List<Fragment> setFragments() {
		List<Fragment> fragmentViews = new ArrayList<Fragment>();

		Fragment_Refund daifahuoFragment =new Fragment_Refund("0");
		Fragment_Refund  peisongzhongFragment= new Fragment_Refund("1");
		Fragment_Refund   yipeisongFragment= new Fragment_Refund("6");
		Fragment_Refund   yiwanchengFragment= new Fragment_Refund("");


		fragmentViews.add(daifahuoFragment);
		fragmentViews.add(peisongzhongFragment);
		fragmentViews.add(yipeisongFragment);
		fragmentViews.add(yiwanchengFragment);

		scroll_fragment_view.setOffscreenPageLimit(3);

		return fragmentViews;
	}
	/**
	 * Finishes this screen when an event with this tag arrives on the simple EventBus; the message
	 * text is ignored.
	 */
	@Subscriber(tag="通知所有界面全部关闭")
	public void finishs(String massage){

		finish();
	}

	

}
