/*
 * One tab of the order list, filtered by an order status derived from the tab type: "0", "1", "2"
 * and "3" map to "1", "2", "3" and "" in initData. Pages of 10 are fetched on a GetDataThread that
 * reports to mHandler. Pull-down reloads page 1, pull-up raises the string pageindex, and a failed
 * next page steps it back. The adapter receives both handlers. thisHandler gets the results of
 * per-order actions and removes the affected row. The fragment listens on EventBus between
 * onCreateView and onDestroy, redrawing on "EV_" and reloading on "event_change_scroll". It loads
 * only once it first becomes visible.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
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
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderManagerFragment extends Fragment {

    /**
     * Pull-to-refresh list. The adapter is attached to it only in fillAda, after data exists.
     */
    @ViewInject(R.id.order_manager_container)
    private PullableListView order_manager_container;
    @ViewInject(R.id.loading_foot)
    private View loading_foot;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout refresh_layout;
    /**
     * Parent into which the no-data placeholder is swapped while refresh_layout is hidden.
     */
    @ViewInject(R.id.layout_change)
    private RelativeLayout layout_change;
    //没有数据时代替界面
    private View noDataview;

    /**
     * Last successful response, set on what 1001.
     */
    private OrderListData orderListData;
    /**
     * 加载数据线程
     */
    private GetDataThread mGetDataThread;

    /**
     * 适配器
     */
    private OrderManagerAdapter managerAdapter = null;
    /**
     * 每页显示个数
     */
    private String pagesize = "10";
    /**
     * 要显示第几页
     */
    private String pageindex = "1";
    /**
     * 要显示的订单状态
     */
    private String orderstatus = "";
    /**
     * 加载数据成功的标示
     */
    private boolean successTag = false;
    /**
     * 总页数
     */
    private String totalpage = "";
    /**
     * Tab key "0" to "3". It is kept in the arguments so it survives when the system rebuilds the
     * fragment.
     */
    private String type;

    /**
     * 刷新加载更多数据标识
     */
    private boolean isRefresh = true;

    /**
     * 所有数据
     */
    private List<OrdersData> allOrders = new ArrayList<>();
    /**
     * When false, GetDataThread receives "false" as its last argument. Pull-up sets it false, and
     * initData and every result set it back to true.
     */
    private boolean progressTag = true;

    private Context mContext;

    /**
     * Lets setUserVisibleHint trigger initData only the first time the tab is shown.
     */
    protected boolean isFirstReload = true;

    /**
     * Public no-argument constructor needed by the framework to rebuild the fragment.
     */
    public OrderManagerFragment() {
    }

    /**
     * The arguments bundle is what onCreate reads the type back from.
     */
    public OrderManagerFragment(String type, Context context) {
        this.type = type;
        this.mContext = context;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system rebuilds comes back through the empty constructor, with its arguments.
        type = getArguments().getString("type");
        // Uses the attached activity, replacing the constructor's context.
        mContext = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordermanager, null);
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        initView();
        // On the first view, the adapter is created over allOrders with both handlers. When the
        // view is recreated, the retained adapter is reattached through fillAda, or the
        // placeholder is shown if there are no orders.
        if (managerAdapter == null) {
            managerAdapter = new OrderManagerAdapter(getActivity(), allOrders, mHandler, thisHandler);
        } else {
            fillAda();
        }
        return view;
    }
    private void fillAda(){
        // An empty list shows the placeholder instead of the list. For example, a first page with
        // 0 orders hides refresh_layout.
        if (allOrders.size() > 0) {
            managerAdapter.updateList(allOrders);
            order_manager_container.setAdapter(managerAdapter);
        } else {
            showNoDataView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstReload) {
            initData();
            isFirstReload = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            // Redraws on resume so changes made while away, such as rows removed by thisHandler,
            // appear.
            managerAdapter.updateList(allOrders);
    }

    @Subscriber(tag = "EV_")
    public void tag(int tag) {
        managerAdapter.updateList(allOrders);
    }

    /**
     * A broadcast on this tag restarts the tab from page 1 with the current filter.
     */
    @Subscriber(tag = "event_change_scroll")
    public void reloadingData(String tag) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订单列表数据
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Result of the list request. Codes 2 and 1002 carry an error string, and 1001 carries
            // the filled OrderListData.
            switch (msg.what) {
                case 2:
                case 1002:
                    String faild = (String) msg.obj;
                    CustomToast.createToast().showFaild(mContext,faild);
                    // A failed next page keeps the list and is asked for again on the next pull.
                    if (isRefresh) {
                        // A failed page 1 replaces the list with the placeholder.
                        showNoDataView();
                    } else {
                        refresh_layout.loadmoreFinish(1);
                        pageindex = StringUtil.addString(pageindex, "-1");
                    }
                    successTag = false;
                    progressTag = true;
                    break;
                case 1001:

                    // The placeholder from an earlier failure or empty result is removed before
                    // the list is shown again.
                    if (noDataview != null) {
                        layout_change.removeView(noDataview);
                    }
                    refresh_layout.setVisibility(View.VISIBLE);
                    orderListData = (OrderListData) msg.obj;
                    if (orderListData != null){
                        if (isRefresh) {
                            allOrders.clear();
                            // The field now holds the response's own list. fillAda then shows it,
                            // or the placeholder if it is empty.
                            allOrders = orderListData.getOrders();
                            fillAda();
                        } else {
                            allOrders.addAll(orderListData.getOrders());
                            fillAda();
                            if (refresh_layout != null) {
                                refresh_layout.loadmoreFinish(0);
                            }
                        }
                        // Compared with pageindex on the next pull-up to detect the last page.
                        totalpage = orderListData.getTotalpage();
                        successTag = true;
                        progressTag = true;
                        managerAdapter.notifyDataSetChanged();
                    } else {
                        showNoDataView();
                    }
                    break;
                // The adapter sends a position. Both the position and the whole list are posted on
                // two EventBus tags for other subscribers, then control falls into default.
                case 1000:
                    int position = (int) msg.obj;
                    EventBus.getDefault().post(position ,"POS_posetn.example.lazycatbusiness.tuichudenglu");
                    EventBus.getDefault().post(allOrders ,"poscom.example.lazycatbusiness.tuichudenglu");
                default:
                    break;
            }
        }
    };
    /**
     * Result of an order action started from the adapter. arg1 is the row position, and arg2 is 1
     * for cancel or 0 for ship.
     */
    private Handler thisHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                case 1002:
                    CustomToast.createToast().showFaild(getActivity(),msg.obj.toString());
                    break;
                case 1001:
                    BaseData baseData=(BaseData)msg.obj;
                    if (baseData!=null){
                        if (baseData.isSuccess()){
                            int position = msg.arg1;//订单位置
                            int type = msg.arg2;
                            if (type==1){
                                CustomToast.createToast().showSuccess(getActivity(),"取消订单成功");
                            }else if (type==0){
                                CustomToast.createToast().showSuccess(getActivity(),"发货成功");
                            }
                            // When more than one order remains, only the row is removed. Removing
                            // the last one reloads page 1 instead, so the tab shows either fresh
                            // orders or the placeholder.
                            if (allOrders.size() > 1) {
                                allOrders.remove(position);
                                managerAdapter.updateList(allOrders);
                            } else if (allOrders.size() == 1) {
                                allOrders.remove(position);
                                initData();
                            }
                        }else{
                            CustomToast.createToast().showFaild(getActivity(),baseData.getM());
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        // For example, type "1" gives orderstatus "2", and a null type gives "1". Any other value
        // keeps the previous orderstatus.
        if (type != null) {
            if ("0".equals(type)) {
                orderstatus = "1";
            } else if ("1".equals(type)) {
                orderstatus = "2";
            } else if ("2".equals(type)) {
                orderstatus = "3";
            } else if ("3".equals(type)) {
                orderstatus = "";
            }
        } else {
            orderstatus = "1";
        }
        // Resets paging to a full reload of page 1, with the request's last argument as "".
        isRefresh = true;
        pageindex = "1";
        progressTag = true;
        getData(orderstatus, pageindex);
    }

    private void initView() {
        refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
            @Override
            public void refreshed(int refreshType) {
                switch (refreshType) {
                    // 下拉刷新
                    case 12:
                        isRefresh = true;
                        pageindex = "1";
                        getData(orderstatus, pageindex);
                        // getData only starts a thread, so successTag here still describes the
                        // previous completed request.
                        if (successTag) {
                            refresh_layout.refreshFinish(0);
                        } else {
                            refresh_layout.refreshFinish(1);
                        }
                        break;
                    // 上拉加载更多
                    case 13:
                        progressTag = false;
                        // Plain string comparison. Page "5" with totalpage "5" stops. totalpage is
                        // "" until a load succeeds, so this never matches before then.
                        if (pageindex.equals(totalpage)) {
                            refresh_layout.loadmoreFinish(1);
                            Toast.makeText(getActivity(), "已经是最后一页数据了！", Toast.LENGTH_SHORT).show();
                        } else if (mGetDataThread != null && mGetDataThread.isRunning()) {
                            refresh_layout.loadmoreFinish(1);
                        } else {
                            isRefresh = false;
                            pageindex=StringUtil.addString(pageindex,"1");
                            getData(orderstatus, pageindex);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 获取数据
     *
     * @param orderStatus 订单状态
     * @param pageIndex   第几页数据
     */
    private void getData(String orderStatus, String pageIndex) {
        // Empty OrderListData passed to GetDataThread, which later hands the result back on what
        // 1001.
        BaseData mData = new OrderListData();
        String shopUser = PreferencesUtils.getString(mContext,"Username");
        String url = Config.getOrderListMethod(mContext,shopUser, orderStatus);
        // Paging parameters are appended to the status URL, with an empty keyword.
        url += "&Pageindex=" + pageIndex + "&Pagesize=" + pagesize + "&Keywords=";
        // If a request is still running, the call does nothing. A thread that is alive but not
        // running is interrupted and replaced before the new one starts.
        if (mGetDataThread == null || !mGetDataThread.isRunning()) {
            if (mGetDataThread != null && mGetDataThread.isAlive()) {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            mGetDataThread = new GetDataThread(mContext, mHandler, url, mData, progressTag ? "" : "false");
            mGetDataThread.start();
        }
    }

    /**
     * 没有数据时显示的界面
     */
    private void showNoDataView() {
        // The old placeholder is removed before a fresh one is inflated, so layout_change holds at
        // most one placeholder.
        refresh_layout.setVisibility(View.GONE);
        layout_change.removeView(noDataview);
        noDataview = View.inflate(mContext, R.layout.no_data_layout, null);
        layout_change.addView(noDataview);
    }

}
