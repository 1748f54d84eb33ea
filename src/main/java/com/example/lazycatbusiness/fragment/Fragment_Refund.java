/*
 * Shows the refund orders for one status as a paged list with pull-to-refresh. The first page is
 * requested only when the page first becomes visible; a pull-down and the refund agree/refuse
 * broadcast reload page one, and a pull-up asks for the next page. Each request runs on a
 * GetDataThread that posts its result to mHandler, which replaces or extends orders according to
 * isRefresh and hands them to the adapter through fillAda. Pageindex, totalpage, isRefresh and
 * successTag are shared between the pull listener, the receiver and the handler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundOrdersWebActivity;
import com.example.lazycatbusiness.adapter.RefundAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.RefundOrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种订单状态
 */
@SuppressLint({ "InflateParams", "ValidFragment" })
public class Fragment_Refund extends Fragment {
	@ViewInject(R.id.layout_changess)private LinearLayout layout_changess;
	@ViewInject(R.id.lv_content)private PullableListView lv_content;
	@ViewInject(R.id.refresh_layout)private PullToRefreshLayout refresh_layout;

	private GetDataThread mGetDataThread;
	// Page size and 1-based page index sent in the request URL; Pageindex goes back to 1 on every
	// reload of page one.
	private String Pagesize = "20";
	private int Pageindex = 1;
	private boolean successTag = false;
	private boolean progressTag = true;
	// True for a reload of page one, where the response replaces orders; false for load-more,
	// where the response is appended and a failure rolls Pageindex back.
	private boolean isRefresh = true;
	private RefundAdapter refundAdapter;
	private String Status = "";
	// Lets setUserVisibleHint start a fetch only the first time the page is shown.
	private boolean isFirstReload = true;
	private RefundOrdersData refundOrdersData;
	// Page count from the last response. While it is still "0", load-more stops at once, since
	// Pageindex 1 >= 0. It must hold a whole number for Integer.parseInt.
	private String totalpage = "0";
	private List<RefundOrdersData.orders> orders = new ArrayList<RefundOrdersData.orders>();
	private View noDataview;

	public Fragment_Refund() {
	}

	@SuppressLint("ValidFragment")
	public Fragment_Refund(String Status) {
		this.Status = Status;
		Bundle args = new Bundle();
		args.putString("Status", Status);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page the system rebuilds comes back through the empty constructor, with its arguments.
		Status = getArguments().getString("Status");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The fetch waits for the page to become visible, so a page that is not shown makes no
		// request here.
		if (isVisibleToUser && isFirstReload) {
			setData();
			isFirstReload = false;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refunds, null);
		ViewUtils.inject(this, view);
		// initView needs the fields injected on the line above. The adapter is built once; when
		// the view is rebuilt, the orders kept in the field are shown again through fillAda.
		initView();
		registerBoradcastReceiver();
		if (refundAdapter == null)
			refundAdapter = new RefundAdapter(getActivity(), orders);
		else
			fillAda();
		return view;
	}

	private void fillAda() {
		// An empty list, including an empty reload response, hides the list and shows the no-data
		// layout in its place.
		if (orders.size() > 0) {
			refundAdapter.updateList(orders);
			lv_content.setAdapter(refundAdapter);
		} else {
			showNoDataView();
		}
	}

	private void showNoDataView() {
		refresh_layout.setVisibility(View.GONE);
		// The empty-state view shown before is replaced, so one is shown at most.
		layout_changess.removeView(noDataview);
		noDataview = View.inflate(getActivity(), R.layout.no_data_layout, null);
		layout_changess.addView(noDataview);
	}

	private void initView() {
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						case 12://下拉刷新
							isRefresh = true;
							Pageindex = 1;
							setData();
							// successTag is set only by the handler when a response arrives, so
							// here it tells whether an earlier load succeeded; refreshFinish gets
							// 0 in that case and 1 otherwise.
							if (successTag) {
								refresh_layout.refreshFinish(0);
							} else {
								refresh_layout.refreshFinish(1);
							}
							break;
						// Load-more stops when the current page is already the last one, e.g.
						// Pageindex 3 with totalpage "3", or when no orders are loaded yet.
						case 13:
							// 上拉加载更多
							if (Pageindex >= Integer.parseInt(totalpage)
									|| orders.size() <= 0) {
								refresh_layout.loadmoreFinish(1);
								BaseUtil.showToast(getActivity(),
										"已经是最后一页数据了！");
								return;
							}
							// The page index goes up before the request and back down if it fails; a
							// pull made while a load is running asks nothing.
							if (mGetDataThread == null || !mGetDataThread.isRunning()) {
								isRefresh = false;
								Pageindex += 1;
								setData();
							}
							// The footer closes at once; the new rows arrive later through the
							// handler.
							refresh_layout.loadmoreFinish(0);
							break;
						default:
							break;
						}

					}
				});

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes straight into orders. The detail URL is the web detail address
				// with the refund order number appended as a query parameter.
				if (orders.size() > 0) {
					Intent intent = new Intent(getActivity(),
							RefundOrdersWebActivity.class);
					String url = Config.webGetRefundOrders(getActivity());
					url += "&refundorderno="+ orders.get(position).getRefundorderno();
					intent.putExtra(Constants.WEBURL, url);
					intent.putExtra(Constants.WEBID, orders.get(position).getOrderstatusstr());
					intent.putExtra(Constants.WEBTITLE, "订单详情");
					intent.putExtra("Refundorderno",orders.get(position).getRefundorderno());
					startActivity(intent);
				}
			}
		});
	}

	private void setData() {
		BaseData mData = new RefundOrdersData();
		String shopUser = PreferencesUtils.getString(getActivity(), "Username");
		String url = Config.GetRefundOrders(getActivity(), Pagesize, Pageindex+"", Status, shopUser);
		// A new request starts only if there is no thread or the last one has stopped running; a
		// thread still alive but no longer running is interrupted and dropped first. While a load
		// runs, further calls do nothing.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(getActivity(), mHandler, url,
					mData,progressTag?"":"false");
			mGetDataThread.start();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1001 carries the parsed RefundOrdersData. The empty-state view is removed and the
			// list is shown again before the new rows are applied. A null payload leaves orders
			// and totalpage unchanged.
			case 1001:
				refundOrdersData = (RefundOrdersData) msg.obj;
				if (noDataview != null)
					layout_changess.removeView(noDataview);
				refresh_layout.setVisibility(View.VISIBLE);
				if (refundOrdersData != null) {
					if (isRefresh) {
						// The old list is emptied, and the response's list then becomes orders.
						orders.clear();
						orders = refundOrdersData.getOrders();
						fillAda();
					} else {
						orders.addAll(refundOrdersData.getOrders());
						fillAda();
					}
					totalpage = refundOrdersData.getTotalpage();
					successTag = true;
					progressTag = true;
				}
				break;
			// 2 and 1002 carry an error text in msg.obj. A failed load-more undoes its page
			// increment, so the next pull asks for the same page.
			case 2:
			case 1002:
				CustomToast.createToast().showFaild(getActivity(),
						msg.obj.toString());
				if (!isRefresh)
					Pageindex -= 1;
				break;
			default:
				break;
			}
		}
	};
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("同意退款或拒绝退款通知界面更新")) {
				isRefresh = true;
				Pageindex = 1;
				setData();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered on the activity in onCreateView, so it is removed from the
		// same activity here.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("同意退款或拒绝退款通知界面更新");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
