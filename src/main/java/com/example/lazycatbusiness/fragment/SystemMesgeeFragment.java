/*
 * Builds a two-tab message screen: a ViewPager holds two MesgeelFragmeng pages, and two header
 * text views act as tabs. Clicking a tab selects its page. Selecting a page, by swipe or by click,
 * calls changeTab to recolour the tab texts and the two bar views. onCreateView injects the views
 * before initView runs, because setData already needs viewpager.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SystemMesgeeFragment extends Fragment {

	// ---------------------------控件---------------
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;

	@ViewInject(R.id.tv_zhuti)
	private TextView tv_zhuti;

	@ViewInject(R.id.tv_xitong)
	private TextView tv_xitong;
	@ViewInject(R.id.view1)
	private View view1;

	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.head_right)
	private ImageView head_right;

	/**
	 * Pages in tab order: index 0 belongs to tv_zhuti and index 1 to tv_xitong.
	 */
	private List<Fragment> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_system_mesgeel, container,
				false);

		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		data = setData();
		viewpager.setCurrentItem(0);
		// The adapter is given the activity's fragment manager, so the activity's manager holds
		// the page fragments.
		ChangePagerAdapter adapter = new ChangePagerAdapter(getActivity()
				.getSupportFragmentManager(), data);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// onPageSelected fires for swipes and for setCurrentItem calls from the tab
				// clicks, keeping the header in step with the page.
				changeTab(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Position 0 paints the first tab and view1 in change_press and greys the second tab; position
	 * 1 does the reverse. Any other position leaves the colours unchanged.
	 */
	protected void changeTab(int pos) {
		switch (pos) {
		case 0:
			tv_zhuti.setTextColor(getResources().getColor(R.color.change_press));
			tv_xitong
					.setTextColor(getResources().getColor(R.color.contain_huise));
			view1.setBackgroundResource(R.color.change_press);
			view2.setBackgroundResource(R.color.bg_white);
			break;

		case 1:
			tv_zhuti.setTextColor(getResources()
					.getColor(R.color.contain_huise));
			tv_xitong.setTextColor(getResources().getColor(R.color.change_press));
			view1.setBackgroundResource(R.color.bg_white);
			view2.setBackgroundResource(R.color.change_press);
			break;

		default:
			break;
		}
	}

	// --------------------数据
	private List<Fragment> setData() {
		List<Fragment> list = new ArrayList<Fragment>();
		// Both pages are the same class sharing one empty Bundle, so their arguments do not tell
		// them apart.
		MesgeelFragmeng fragment1 = new MesgeelFragmeng();
		Bundle arg = new Bundle();
		fragment1.setArguments(arg);

		MesgeelFragmeng fragment2 = new MesgeelFragmeng();
		fragment2.setArguments(arg);

		list.add(fragment1);
		list.add(fragment2);
		// A limit of 1 keeps the neighbouring page alive, so with two pages both stay created.
		viewpager.setOffscreenPageLimit(1);

		return list;
	}

	/**
	 * ViewUtils.inject binds this handler to both tab ids.
	 */
	@OnClick({ R.id.tv_zhuti, R.id.tv_xitong })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zhuti:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_xitong:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}
}
