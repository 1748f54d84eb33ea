/*
 * Shows the shop's home dashboard: name, user, cash balance, total income, today's and unfilled
 * order counts, yesterday's new users and the shop logo, plus tiles that open other screens.
 * Values cached in preferences appear at once. initData then fetches fresh ones on a
 * GetDataThread, and mHandler copies the result into the string fields, redraws through initView
 * and saves back through sp. A pull-down, or a local "EV_order" broadcast whose EV_ORDER extra is
 * "0", repeats the fetch; tag records whether the last response succeeded.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.activity.SaleToolsActivity;
import com.example.lazycatbusiness.activity.ShopManagementActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.HomeData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
	@ViewInject(R.id.iv_head_img)private CircleImageView iv_head_img;
	@ViewInject(R.id.tv_shop_name)private TextView tv_shop_name;
	@ViewInject(R.id.tv_userName)private TextView tv_userName;
	@ViewInject(R.id.tv_account)private TextView tv_account;
	@ViewInject(R.id.tv_cumulative)private TextView tv_cumulative;
	@ViewInject(R.id.tv_Today_Order)private TextView tv_Today_Order;
	@ViewInject(R.id.tv_dai_fahuo)private TextView tv_dai_fahuo;
	@ViewInject(R.id.tv_increase)private TextView tv_increase;
	@ViewInject(R.id.ll_PullToRefreshLayout)private PullToRefreshLayout ll_PullToRefreshLayout;
	@ViewInject(R.id.ll_Today_Order)private LinearLayout ll_Today_Order;
	@ViewInject(R.id.ll_dai_fahuo)private LinearLayout ll_dai_fahuo;
	@ViewInject(R.id.ll_order)private LinearLayout ll_order;
	@ViewInject(R.id.ll_product)private LinearLayout ll_product;
	@ViewInject(R.id.ll_store)private LinearLayout ll_store;
	@ViewInject(R.id.ll_increase)private LinearLayout ll_increase;
	@ViewInject(R.id.ll_college)private LinearLayout ll_college;
	@ViewInject(R.id.ll_shipu)private LinearLayout ll_shipu;
	@ViewInject(R.id.ll_changping)private LinearLayout ll_changping;
	@ViewInject(R.id.ll_qita)private LinearLayout ll_qita;
	@ViewInject(R.id.ll_dixia)private View ll_dixia;
	private GetDataThread mGetDataThread;
	private HomeData homeData;
	/**
	 * Display values, read from preferences before the first response and from homeData after it;
	 * sp writes each one back under a key of the same name.
	 */
	private String Shopname = "";
	private String Username = "";
	private String Cashbalance = "0.00";
	private String Totalincome = "0.00";
	private String Todayorderscount = "0";
	private String Unfilledorderscount = "0";
	private String Yesterdaynewuserscount = "0";
	private String Shoplogo = "";
	/**
	 * True after a successful response and false after a failed one; the pull-down reads it to
	 * choose how it finishes.
	 */
	private boolean tag = false;
	/** bluetooth Service */
	private PrintDataService printDataService = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are injected before initView writes to them, and the receiver is registered after
		// the first fetch has started.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtils.inject(this, view);
		Log.e("TAG", BaseUtil.getSystemInfo()+"");
		initView();
		initData();
		registerBoradcastReceiver();
		return view;
	}
	
	private void initView() {
		// Until a response has arrived, the fields come from the values sp saved last time; after
		// that they keep what dataProcessing set. Only Unfilledorderscount passes an explicit
		// default, "0".
		if(homeData == null){
			Shopname = PreferencesUtils.getString(getActivity(), "Shopname");
			Username = PreferencesUtils.getString(getActivity(), "Username");
			Cashbalance = PreferencesUtils.getString(getActivity(), "Cashbalance");
			Totalincome = PreferencesUtils.getString(getActivity(), "Totalincome");
			Todayorderscount = PreferencesUtils.getString(getActivity(), "Todayorderscount");
			Unfilledorderscount = PreferencesUtils.getString(getActivity(), "Unfilledorderscount","0");
			Yesterdaynewuserscount = PreferencesUtils.getString(getActivity(), "Yesterdaynewuserscount");
			Shoplogo = PreferencesUtils.getString(getActivity(), "Shoplogo");
		}
		// initView also runs after every response, so the texts, the logo and the refresh listener
		// are set again each time.
		tv_shop_name.setText(Shopname);
		tv_userName.setText(Username);
		tv_account.setText(Cashbalance);
		tv_cumulative.setText(Totalincome);
		tv_Today_Order.setText(Todayorderscount);
		tv_dai_fahuo.setText(Unfilledorderscount);
		tv_increase.setText(Yesterdaynewuserscount);
		ImageLoaderUtil.display(Shoplogo, iv_head_img);
		ll_dixia.setVisibility(View.GONE);
		ll_PullToRefreshLayout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
			@Override
			public void refreshed(int refreshType) {
				switch (refreshType) {
					case 12://下拉刷新
						initData();//加载数据
						// The fetch is asynchronous, so tag still holds the outcome of the
						// previous load when the pull finishes: 0 after a success, 1 after a
						// failure.
						if (tag) {
							ll_PullToRefreshLayout.refreshFinish(0);
						} else {
							ll_PullToRefreshLayout.refreshFinish(1);
						}
						break;
					// The page has nothing to page through, so a pull-up is closed straight away.
					case 13:
						ll_PullToRefreshLayout.loadmoreFinish(0);
			        break;
			    default:
			        break;
				}
			}
		});
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
              if (intent.getAction().equals("EV_order")) {
            	  String EV_ORDER = intent.getStringExtra("EV_ORDER");
            	  // Only an EV_ORDER extra of "0" triggers a reload. Any other value, or a missing
            	  // extra, is ignored.
            	  if("0".equals(EV_ORDER)){
            		  initData();
            	  }
              }
        }
   };
   
   public void registerBoradcastReceiver() {
         IntentFilter myIntentFilter = new IntentFilter();
         myIntentFilter.addAction("EV_order");
         // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
         // that manager in this app reach it; onDestroy removes it from the same manager.
         LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	
	/**
	 * Needs homeData set by the handler. Copies each field out of it, then redraws and saves.
	 */
	private void dataProcessing(){
		Shopname = homeData.getShopname();
		Username = homeData.getUsername();
		Cashbalance = homeData.getCashbalance();
		Totalincome = homeData.getTotalincome();
		Todayorderscount = homeData.getTodayorderscount();
		Unfilledorderscount = homeData.getUnfilledorderscount();
		Yesterdaynewuserscount = homeData.getYesterdaynewuserscount();
		Shoplogo = homeData.getShoplogo();
		initView();
		sp();
	}
	
	private void sp(){
		PreferencesUtils.putString(getActivity(), "Shopname", Shopname);
		PreferencesUtils.putString(getActivity(), "Username", Username);
		PreferencesUtils.putString(getActivity(), "Cashbalance", Cashbalance);
		PreferencesUtils.putString(getActivity(), "Totalincome", Totalincome);
		PreferencesUtils.putString(getActivity(), "Todayorderscount", Todayorderscount);
		PreferencesUtils.putString(getActivity(), "Unfilledorderscount", Unfilledorderscount);
		PreferencesUtils.putString(getActivity(), "Yesterdaynewuserscount", Yesterdaynewuserscount);
		PreferencesUtils.putString(getActivity(), "Shoplogo", Shoplogo);
	}

	@OnClick({ R.id.ll_Today_Order,R.id.ll_dai_fahuo,R.id.ll_order,R.id.ll_product,R.id.ll_store,R.id.ll_increase,R.id.ll_college,R.id.ll_shipu,R.id.ll_changping,R.id.ll_qita})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_Today_Order:
	    		// The today's-orders tile opens order management with extra id 1. The unfilled and
	    		// order tiles below open the same screen through BaseUtil.moveToTagActivity
	    		// without that extra.
	    		Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
	    		intent.putExtra("id", 1);
	    		startActivity(intent);
				break;
			case R.id.ll_dai_fahuo:
	    		BaseUtil.moveToTagActivity(getActivity(),OrderManagerActivity.class);
				break;
			case R.id.ll_order:
				BaseUtil.moveToTagActivity(getActivity(),OrderManagerActivity.class);
				break;
			// The product tile opens the refund screen, the store tile the shop management
			// screen and the shipu tile the marketing tools. The increase, college, changping and
			// qita tiles are bound here but have no case, so they do nothing.
			case R.id.ll_product:
				BaseUtil.moveToTagActivity(getActivity(),RefundActivity.class);
				break;
			case R.id.ll_store:
				BaseUtil.moveToTagActivity(getActivity(),ShopManagementActivity.class);
				break;
			case R.id.ll_shipu:
				BaseUtil.moveToTagActivity(getActivity(),SaleToolsActivity.class);
				break;
		}
	}
	
	/**
	 * 初始化
	 */
	private void initData() {
		BaseData mData = new HomeData();
		// The request names the shop by the Username saved in preferences.
		String shopUser = PreferencesUtils.getString(getActivity(), "Username");
		String url = Config.getLCatBusinessHome(getActivity(),shopUser);
		// As in the refund list's setData, a fetch that is still running makes further calls do
		// nothing. An old thread that is alive but no longer running is interrupted before a new
		// one starts.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(getActivity(),mHandler ,url,mData,"");
			mGetDataThread.start();
		}
	}
	
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				// dataProcessing redraws and saves the values; tag is then set for the next
				// pull-down to read.
				homeData = (HomeData) msg.obj;
				dataProcessing();
				tag = true;
				sp();
				break;
			// 2 and 1002 carry an error text in msg.obj, shown as a toast; the values already on
			// screen stay.
			case 2:
			case 1002:
				Toast.makeText(getActivity(), (String) msg.obj, 2).show();
				tag = false;
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
	}
}
