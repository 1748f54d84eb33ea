/*
 * Shows a paged list of coupons of one type in a pull-to-refresh list. The first load starts at
 * page 1 the first time the page becomes visible. Pulling down reloads from page 1, and pulling up
 * asks for the next page until pageindex equals totalpage. getData builds the request URL and
 * hands it to BaseUtil.startDataFromWeb together with mHandler, which gets the result back as a
 * message: code 1001 carries parsed CouponsShowData, and codes 2 and 1002 carry an error text.
 * isRefresh tells the handler whether to replace or append the list, and dataSuccessful records
 * whether the last response arrived.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.SaleToolAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.data.CouponsShowData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券信息展示Fragment
 */
public class SaleToolsFragment extends Fragment {

	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;

	@ViewInject(R.id.order_manager_container)
	private PullableListView SaleTollsContainer;

	private SaleToolAdapter mAdapter;

	@ViewInject(R.id.loading_foot)
	private View loading_foot;
	@ViewInject(R.id.coupons_no_get_layout)
	private RelativeLayout coupons_no_get_layout;

	private boolean dataSuccessful; // 数据成功的加载完成 后才能进行刷新数据
	/**
	 * True after a pull-down, so the next successful response replaces the list; false for a
	 * load-more, so the response is appended and a failure rolls pageindex back by one.
	 */
	private boolean isRefresh;
	/**
	 * Page size and page indexes are kept as strings because they go straight into the query URL;
	 * StringUtil.addString steps pageindex up or down.
	 */
	private String pagesize = "10";
	private String pageindex;
	/**
	 * Page count last reported by the server, compared as a string against pageindex to stop
	 * loading more.
	 */
	private String totalpage;
	/**
	 * Coupon category passed both to the URL builder and to the adapter.
	 */
	private String type;
	private boolean isFirstReload = true;// 是否第一次加载
	private CouponsShowData couponsShowData;
	private List<CouponsData> conponsData;

	public SaleToolsFragment() {
		conponsData = new ArrayList<CouponsData>();
	}

	/**
	 * 
	 * 创建一个新的实例 SaleToolsFragment.
	 * 
	 * @param type
	 */
	public SaleToolsFragment(String type) {
		this.type = type;
		conponsData = new ArrayList<CouponsData>();
		// Putting type into the arguments bundle is what lets onCreate read it back.
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page the system rebuilds comes back through the empty constructor, with its arguments.
		type = getArguments().getString("type");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading waits until the page is actually shown, so pages the user never opens make no
		// request; isFirstReload stops later visibility changes from reloading.
		if (isVisibleToUser && isFirstReload) {
			initData();
			isFirstReload = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_saletools, null);
		ViewUtils.inject(this, v);
		// The adapter is built over conponsData, the list the handler fills.
		mAdapter = new SaleToolAdapter(getActivity(), conponsData,type);
		SaleTollsContainer.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		init();
	}

	/**
	 * 填充容器 updateList Date
	 */
	private void fillAda() {
		// An empty result hides the list and shows the empty-state layout instead.
		if (conponsData.size() > 0) {
			mAdapter.updateList(conponsData);
			SaleTollsContainer.setAdapter(mAdapter);
		} else {
			showNodataView();
		}
	}

	/**
	 * 
	 * init() 设置刷新的事件
	 */
	private void init() {
		// 刷新数据和加载更多的实现
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						// 下拉刷新
						case 12:

							// Case 12 is a pull-down. refreshFinish is called before the new
							// request starts, so the indicator reports the previous request: 0
							// when dataSuccessful, else 1.
							isRefresh = true;
							// 如果数据请求完成了 才能进行刷新
							if (dataSuccessful) {
								refresh_layout
										.refreshFinish(0);
							} else {
								refresh_layout
										.refreshFinish(1);
							}
							initData();
							break;

						// 加载更多
						case 13:

							// Case 13 is a pull-up. With totalpage "3", pages 1, 2 and 3 load;
							// once pageindex is "3", a pull-up only shows the last-page toast.
							if (pageindex.equals(totalpage)) {
								refresh_layout
										.loadmoreFinish(1);
								Toast.makeText(getActivity(), "已经是最后一页数据了！", Toast.LENGTH_SHORT)
										.show();

							} else {
								isRefresh = false;
								// Incremented before the request, and back down if it fails.
								pageindex = StringUtil.addString(pageindex, "1");
								getData(pageindex);
								// The load-more indicator is closed right after the request
								// starts, not when its response comes in.
								refresh_layout
										.loadmoreFinish(0);
							}
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		// Every full load restarts at page 1.
		pageindex = "1";
		getData(pageindex);
	}

	/**
	 * @param pageindex
	 * 
	 *            getData() 请求优惠券列表
	 */
	private void getData(String pageindex) {
		// Example: for page "2" the URL is the Config base followed by
		// &Pagesize=10&Pageindex=2&Supplieruser= and the name stored under "loginName".
		String getUrl = Config.createCoupons(getActivity(), type);
		String username = PreferencesUtils.getString(
				getActivity(), "loginName");
		String url = getUrl + "&Pagesize=" + pagesize + "&Pageindex="
				+ pageindex + "&Supplieruser=" + username;
		// An empty CouponsShowData is the parse target; it comes back as msg.obj with code 1001.
		BaseData mData = new CouponsShowData();
		BaseUtil.startDataFromWeb(getActivity(), mHandler, url, mData);
	}
	private void showNodataView() {
		refresh_layout.setVisibility(View.GONE);
		coupons_no_get_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
	 * and updates views from there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 服务器链接 超时 失败 */
			case 2:
			/* 服务器链接失败 */
			case 1002:

				String errorString = (String) msg.obj;
				// A null or empty error text falls back to a generic network-failure toast.
				if (TextUtils.isEmpty(errorString)) {
					BaseUtil.showToast(getActivity(),
							"网络连接失败");
				} else {
					BaseUtil.showToast(getActivity(), errorString);
				}

				dataSuccessful = false;
				// Only a load-more rolls back, undoing its increment; for example, a failed
				// request for page 3 sets pageindex back to "2". A refresh already set it to "1".
				if (!isRefresh)
					pageindex = StringUtil.addString(pageindex, "-1");
				break;
			/* 优惠券 */
			case 1001:
				couponsShowData = (CouponsShowData) msg.obj;
				if (couponsShowData.isSuccess()) {
				
					// A refresh replaces the list with the server's list, and a load-more appends
					// the new page to it.
					if (isRefresh) {
						conponsData.clear();
						conponsData = couponsShowData.getCoupons();
						fillAda();
					} else {
						conponsData.addAll(couponsShowData.getCoupons());
						fillAda();
					}
					// Updated after every successful response, so the last-page check uses the
					// latest count.
					totalpage = couponsShowData.getTotalpage();
				} else {
					CustomToast.createToast().showFaild(getActivity(), couponsShowData.getM());
				}
				// Set even when the server marked the response unsuccessful, because a response
				// did arrive.
				dataSuccessful = true;
				break;

			default:
				break;

			}
		}
	};
}
