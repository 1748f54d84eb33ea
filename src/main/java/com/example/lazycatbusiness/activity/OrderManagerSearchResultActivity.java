/*
 * Shows the orders matching a keyword passed in the intent, loaded page by page from the
 * order-list service. getData builds the request URL and starts a GetDataThread that reports back
 * to mHandler. mHandler appends each page to allOrders, pushes the list into OrderManagerAdapter
 * and switches between the list and the empty-result layout. Pulling up past the last row requests
 * the next page, while a pull down only closes the spinner. mHandler also takes print requests
 * (what 1000), and thisHandler takes ship results and drops the shipped row from allOrders.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.OrderManagerAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrderListData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderManagerSearchResultActivity extends BaseActivity {
	private OrderManagerAdapter managerAdapter;

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.refresh_head)
	private View refresh_head;

	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.order_manager_container)
	private PullableListView order_manager_container;
	/**
	 * pagesize and pageindex are kept as strings because they are appended straight into the
	 * request URL; pageindex starts at "1".
	 */
	private String pagesize = "10"; // 每页显示多少条
	private String pageindex = "1"; // 显示第几页

	private String orderstatus = ""; // 订单状态

	private boolean isRefresh; // 是否刷新

	private boolean successTag = false; // 请求成功标志 ， 默认为没有请求到数据

	/** 获取网络请求的数据 */
	private OrderListData orderListData;

	/**
	 * allOrders is the list the adapter shows: every successful page is added to it, and
	 * thisHandler removes rows from it by index.
	 */
	private List<OrdersData> allOrders = new ArrayList<OrdersData>();

	private GetDataThread mGetDataThread;

	/** 总页数 */
	private String totalpage = "";

	/** 关键字 */
	private String keyWords = "";

	/** 搜索关键字没有订单时显示的布局 */
	@ViewInject(R.id.order_no_search_layout)
	private RelativeLayout order_no_search_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearchresult);
		ViewUtils.inject(this);

		// The adapter is created before initView, so the first page requested there already has an
		// adapter to update.
		managerAdapter = new OrderManagerAdapter(this, allOrders, mHandler,
				thisHandler);
		order_manager_container.setAdapter(managerAdapter);

		initView();
	}

	private void initView() {
		refresh_head.setVisibility(View.GONE);
		head_right.setVisibility(View.GONE);
		head_title.setText("订单搜索结果");
		keyWords = getIntent().getStringExtra("OrderkeyWords");
		getData(orderstatus, pageindex, keyWords);

		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						case 13: // 上拉加载更多
							// totalpage stays "" until a page succeeds, so before then this test
							// never matches. With totalpage "3" and pageindex "3",
							// loadmoreFinish(1) ends the pull and the toast is shown instead of a
							// request.
							if (pageindex.equals(totalpage)) { // 已经是最后一页数据了
								refresh_layout
										.loadmoreFinish(1);
								Toast.makeText(OrderManagerSearchResultActivity.this,
										"已经是最后一页数据了！", Toast.LENGTH_SHORT)
										.show();
							} else {
								isRefresh = false;
								// The page counter is advanced before the request comes back, so a
								// failed page is not retried: the next pull asks for the page
								// after it. While a page is still loading, the pull asks nothing.
								if (mGetDataThread == null || !mGetDataThread.isRunning()) {
									pageindex = StringUtil.addString(pageindex, "1");
									getData(orderstatus, pageindex,keyWords);
								}
								refresh_layout
										.loadmoreFinish(0);
							}
							break;
						// A pull down does not reload anything; it only closes the refresh header.
						case 12: // 下拉刷新
							refresh_layout
									.refreshFinish(0);
							break;
						}
					}
				});

	}

	@OnClick({ R.id.head_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}

	}

	/*** 获取订单信息 *** */
	private void getData(String orderstatus, String pageindex,
			String keyWords) {
		BaseData mData = new OrderListData();
		String Username = PreferencesUtils.getString(this, "Username");
		String getOrderListUrl = Config.getOrderListMethod(this, Username,
				orderstatus);
		// The keyword is percent-encoded so spaces or & in it cannot split the query; page and
		// size come from the fields, e.g. "&Pageindex=2&Pagesize=10".
		getOrderListUrl += "&Pageindex=" + pageindex + // 当前页数据
		"&Pagesize=" + pagesize + // 多少条数据
		"&Keywords=" + Uri.encode(keyWords); // 关键字
		// Only one request runs at a time. A new page request made while one is still loading is
		// dropped, not queued.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			// A thread that is still alive but no longer running is interrupted and dropped before
			// a new one takes its place.
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(this, mHandler, getOrderListUrl,
					mData, "");
			mGetDataThread.start();
		}

	}

	/** 接收网络请求结果 */
	private Handler mHandler = new Handler() {
		// The what codes are split by meaning: 1001 carries parsed order data, while 2 and 1002
		// carry an error text in obj, and 1000 the position of the row whose receipt is to print.
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				/** 订单信息 */
				orderListData = (OrderListData) msg.obj;
				// isRefresh starts false and is only ever set to false in this class, so each
				// page, the first included, is appended to allOrders.
				if (orderListData != null) {
					if (orderListData.isSuccess()) { // 判断数据是否请求成功
						if (isRefresh) { // 刷新
							allOrders.clear();
							allOrders = orderListData.getOrders();
							managerAdapter.updateList(allOrders);
						} else { // 加载更多
							allOrders.addAll(orderListData.getOrders());
							managerAdapter.updateList(allOrders);
						}
						// totalpage is taken from each successful reply and feeds the last-page
						// check in the pull-up listener.
						totalpage = orderListData.getTotalpage();
						successTag = true;
						
						order_no_search_layout.setVisibility(View.GONE);
						refresh_layout.setVisibility(View.VISIBLE);
						
						// 如果筛选到的订单为null，则显示无订单布局！ 
						if(orderListData.getOrders() == null || orderListData.getOrders().size() == 0){
							releaseLayout();
						}else{
							order_no_search_layout.setVisibility(View.GONE);
							refresh_layout.setVisibility(View.VISIBLE);
						}
						
					}
				}

				break;
			case 2:
				releaseLayout();
				Toast.makeText(OrderManagerSearchResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				successTag = false;
				break;
			case 1002:
				releaseLayout();
				Toast.makeText(OrderManagerSearchResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				successTag = false;
				break;
			// Both EventBus tags are the same ones the print button in OrderWebActivity uses,
			// which posts index 0 with a one-order list.
			case 1000:
				int position = (int) msg.obj;
				EventBus.getDefault().post(position, "POS_posetn.example.lazycatbusiness.tuichudenglu");
				EventBus.getDefault().post(allOrders, "poscom.example.lazycatbusiness.tuichudenglu");
				break;
			}

		}
	};
	private void releaseLayout(){
		// Orders already shown stay when a further page fails or comes back empty.
		if (allOrders.isEmpty()) {
			order_no_search_layout.setVisibility(View.VISIBLE);
			refresh_layout.setVisibility(View.GONE);
		}
	}
	private Handler thisHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:

				BaseData mBaseData = (BaseData) msg.obj;
				// A null result changes nothing; a failure flag leaves allOrders as it is and
				// shows the server message from getM.
				if (mBaseData != null) {
					if (mBaseData.isSuccess()) {
						CustomToast.createToast().showSuccess(
								OrderManagerSearchResultActivity.this, "发货成功");
						
						// 发货成功之后当前条目移除
						int position = msg.arg1;
						if (allOrders.size() > 1) {
							allOrders.remove(position);
							initData();
						} else if (allOrders.size() == 1) {
							allOrders.remove(position);
							initData();
						} 

					} else {
						CustomToast.createToast().showFaild(
								OrderManagerSearchResultActivity.this,
								mBaseData.getM());
					}
				}

				break;

			case 2:
			case 1002:
				CustomToast.createToast().showFaild(
						OrderManagerSearchResultActivity.this,
						msg.obj.toString());
				break;

			default:
				break;
			}
		}

		private void initData() {
			managerAdapter.updateList(allOrders);
		}
	};
	
	/**
	 * Closes this screen when a String is posted on the close-all tag.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String string) {
		finish();
	}

}
