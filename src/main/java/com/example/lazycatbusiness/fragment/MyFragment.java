/*
 * Shows the merchant's profile summary and routes taps to web pages or activities. Shop name, user
 * name, cash balance and logo URL are read from preferences once, in ititView, when the view is
 * created, so they show the stored values as of that moment. onClick reads "loginName" on every
 * tap and uses it in the bank-card and QR-code URLs. Tapped views are bound to onClick through the
 * xUtils OnClick annotation after ViewUtils.inject.
 */
package com.example.lazycatbusiness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.PersonalInformationActivity;
import com.example.lazycatbusiness.activity.QrCordActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SetUpTheActivity;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心
 * 
 */
public class MyFragment extends Fragment {

	/**
	 * Copies of the preference values read in ititView. They are only used to fill the header
	 * views.
	 */
	private String Shopname;
	private String Username;
	private String Cashbalance;
	private String Shoplogo;
	// 提现
	@ViewInject(R.id.bt_withdrawal)
	private Button bt_withdrawal;
	// 名字
	@ViewInject(R.id.tv_userNames)
	private TextView tv_userNames;
	// 店名
	@ViewInject(R.id.tv_shop_names)
	private TextView tv_shop_names;
	// 金额
	@ViewInject(R.id.tv_accounts)
	private TextView tv_accounts;
	// 头像
	@ViewInject(R.id.iv_head_imgs)
	private CircleImageView iv_head_imgs;
	// 二维码
	@ViewInject(R.id.ll_er_weima)
	private LinearLayout ll_er_weima;
	// 银行卡
	@ViewInject(R.id.ll_ka)
	private LinearLayout ll_ka;
	// 收益
	@ViewInject(R.id.ll_shipus)
	private LinearLayout ll_shipus;
	// 修改密码
	@ViewInject(R.id.ll_password)
	private LinearLayout ll_password;
	// 修改实名
	@ViewInject(R.id.ll_shiming)
	private LinearLayout ll_shiming;
	@ViewInject(R.id.ll_shezhi)
	private LinearLayout ll_shezhi;

    @ViewInject(R.id.bt_top_pt)
    private Button bt_top_pt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The injected fields and the OnClick binding depend on this layout containing every
		// referenced id.
		View view = inflater.inflate(R.layout.activity_my, container, false);
		ViewUtils.inject(this, view);
		ititView();
		return view;
	}

	/**
	 * Fills the header from preferences and hands the logo URL to ImageLoaderUtil to load into the
	 * round image view.
	 */
	private void ititView() {
		Shopname = PreferencesUtils.getString(getActivity(), "Shopname");
		Username = PreferencesUtils.getString(getActivity(), "Username");
		Cashbalance = PreferencesUtils.getString(getActivity(), "Cashbalance");
		Shoplogo = PreferencesUtils.getString(getActivity(), "Shoplogo");
		tv_shop_names.setText(Shopname);
		tv_userNames.setText(Username);
		tv_accounts.setText(Cashbalance);
		ImageLoaderUtil.display(Shoplogo, iv_head_imgs);
	}

	/**
	 * Only the ids listed here reach onClick, where they are dispatched by id.
	 */
	@OnClick({ R.id.bt_withdrawal, R.id.ll_ka, R.id.ll_er_weima,
			R.id.ll_password, R.id.ll_shipus, R.id.ll_shiming,
			R.id.ll_shezhi, R.id.iv_head_imgs })
	public void onClick(View v) {
		// 用户账号
		String username = PreferencesUtils.getString(getActivity(), "loginName");
		// The login account, a separate preference from the displayed "Username", is used to build
		// the per-user URLs below.
		switch (v.getId()) {
		// 提现
		case R.id.bt_withdrawal:
			
			// 我的收益
			String incomeUrl = Config.getMyIncomeinfo(getActivity());
			// The income page opens in the shared web view with the title "提现".
			BaseUtil.moveToWebView(incomeUrl, "提现", getActivity());
			break;

		case R.id.ll_ka:
			// The bank-card page URL is built from the login name and opens in the same web view
			// helper.
			String url = Config.moveInBank(getActivity(), username);
			BaseUtil.moveToWebView(url, "我的银行卡", getActivity());
			break;

		// 二维码
		case R.id.ll_er_weima:
			String qrCodeUrl = Config.getErWeiMa(getActivity(), username);
			// The QR code opens in its own activity, which receives the URL under Constants.WEBURL
			// instead of through moveToWebView.
			Intent intent = new Intent(getActivity(), QrCordActivity.class);
			intent.putExtra(Constants.WEBURL, qrCodeUrl);
			startActivity(intent);
			break;

		case R.id.ll_shezhi:
			startActivity(new Intent(getActivity(), SetUpTheActivity.class));
			break;

		// 头像
		case R.id.iv_head_imgs:
			startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
			break;

		default:
			break;
		}
	}

}
