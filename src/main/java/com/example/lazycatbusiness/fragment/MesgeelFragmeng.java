/*
 * Shows a paged list of notices for the user name stored in preferences, loaded on a GetDataThread
 * that reports back through mHandler. Loading starts the first time the fragment becomes visible
 * in its pager. Pull-down reloads page 1, and pull-up asks for the next page unless the current
 * page already equals the total page. mHandler replaces or extends the shared notices list
 * depending on isRefresh, and records the paging values that the next pull-up checks. Tapping a
 * row marks it read locally and opens WebActivity on a URL built from the notice id.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.adapter.MesgeelAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class MesgeelFragmeng extends Fragment {

	// 头部返回按钮
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	// 头部右按钮
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	// 头部标题
	@ViewInject(R.id.head_title)
	private TextView head_title;
	// 消息中心列表
	@ViewInject(R.id.ls_mesgeel)
	private PullableListView ls_mesgeel;
	// 网络请求
	private BaseData mData;
	// 启动线程
	private GetDataThread mGetDataThread;
	/**
	 * Last successful response, set by mHandler on what 1001.
	 */
	private MesgeelData mesgeelData;
	// 适配
	private MesgeelAdapter mesgeelAdapter;
	@ViewInject(R.id.pull_layout)
	private PullToRefreshLayout pull_layout;
	/**
	 * Copied from the last response and compared with equals on pull-up. Both are null before the
	 * first response, and that case also counts as the last page.
	 */
	private String currentpage;
	private String totalpage;
	// 列表加载更多
	private int Pageindex = 1;
	// 用户名
	private String Username = "";
	/**
	 * Empty filter values and a page size of 20, passed unchanged to Config.GetNoticeList on every
	 * request.
	 */
	private String Noticetype = "";
	private String Pagesize = "20";
	private String Keyword = "";
	/**
	 * When true, the next result replaces the list; when false, it is appended. It starts false,
	 * so the first load appends to the empty list.
	 */
	private boolean isRefresh;
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();
	private boolean isTag = true;
	private boolean tag=false;
	/**
	 * Cleared by setData only once a thread really starts, so the visibility hook keeps retrying
	 * until one request has begun.
	 */
	private boolean isFristLoad=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mesgeels, container,
				false);
		ViewUtils.inject(this, view);
		ititView();
		return view;
	}
	
	
	//vpager自动初始化  需要设置这个在第一页调用
	public  void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Username is read again each time the fragment is shown, so a request made later uses the
		// current login.
		if(isVisibleToUser){
			Username = PreferencesUtils.getString(getActivity(), "Username");
			Log.e(" Mes setUserVisibleHint", "1");
			if(isFristLoad){
				setData();
			}
		}
		
	}

	/**
	 * Hides both header buttons, binds the adapter to the shared notices list, and installs the
	 * row-click and pull listeners.
	 */
	private void ititView() {
		head_left.setVisibility(View.GONE);
		head_right.setVisibility(View.GONE);
		head_title.setText("消息中心");
		ls_mesgeel.setVerticalScrollBarEnabled(false);
		Username = PreferencesUtils.getString(getActivity(), "Username");
		mesgeelAdapter = new MesgeelAdapter(getActivity(), notices);
		ls_mesgeel.setAdapter(mesgeelAdapter);
		ls_mesgeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// Only the local copy is flagged as read, and updateList below redraws the row.
				// The listener reads the notices field, so it sees whichever list mHandler last
				// assigned.
				notices.get(position).setUserread("1");
				String url = Config.getMesgeel(getActivity(), notices.get(position)
						.getId());
				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra(Constants.WEBTITLE, "消息中心");
				startActivity(intent);
				mesgeelAdapter.updateList(notices);

			}
		});
		pull_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						// 下拉刷新
						case 12:
							// The pull-down spinner is closed at once rather than when data
							// arrives. setData uses the Pageindex set just after this.
							pull_layout.refreshFinish(0);
							Pageindex = 1;
							setData();
							isRefresh = true;
							break;
						// 上拉加载更多
						case 13:
							// Null-safe string equality. For example, currentpage "3" and
							// totalpage "3" gives the toast, while "2" and "3" loads page 3.
							if (currentpage == null ? totalpage == null : currentpage.equals(totalpage)) {
								pull_layout.loadmoreFinish(0);
								Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT)
										.show();
							} else {
								pull_layout.loadmoreFinish(0);
								pull_layout.refreshFinish(1);
								// Pageindex is raised only when a request will really start, so a
								// pull during a running load does not skip a page.
								if (mGetDataThread == null || !mGetDataThread.isRunning()) {
									Pageindex++;
									isRefresh = false;
									setData();
								}
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Handles results from GetDataThread. Codes 2 and 1002 carry an error string, and 1001 carries
	 * the filled MesgeelData.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 1002:
				String mesgeel = (String) msg.obj;
				Toast.makeText(getActivity(), mesgeel, Toast.LENGTH_LONG).show();
				tag=false;
				break;

			case 1001:
				mesgeelData = (MesgeelData) msg.obj;
				if (isRefresh) {
					notices.clear();
					// The field now points at the response's own list, and later appends and
					// clicks work on that list.
					notices = mesgeelData.getNotices();
					mesgeelAdapter.updateList(notices);
				} else {
					notices.addAll(mesgeelData.getNotices());
					mesgeelAdapter.updateList(notices);
				}
				currentpage = mesgeelData.getCurrentpage();
				totalpage = mesgeelData.getTotalpage();
				tag=true;
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Builds the URL from the current Pageindex and filters, so callers set Pageindex first. If a
	 * thread is still running, the call does nothing. A thread that is alive but no longer running
	 * is interrupted and replaced.
	 */
	public void setData() {
		mData = new MesgeelData();
		String url = Config.GetNoticeList(getActivity(), Noticetype, Username,
				Pageindex + "", Pagesize, Keyword);
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(getActivity(), mHandler, url,
					mData, "");
			isFristLoad=false;
			mGetDataThread.start();
		}

	}

}
