/*
 * Shows one order's detail page in a WebView, with buttons to cancel or return it, ship it, call
 * the buyer and print its receipt. On each onStart, init reads the order and button flags from the
 * intent, sets which buttons show and loads the detail URL through initView. Shipping goes through
 * a confirm dialog and BaseUtil.startDataFromWeb, whose result lands in mHandler; cancel and
 * return open CancelOrderActivity. Once the order has been handled, through mHandler or an
 * "event_finish" post, isShown is set so onResume keeps the action buttons hidden on later visits.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderWebActivity extends BaseActivity {
	@ViewInject(R.id.mWebView)
	private ProgressWebView pw_webview;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.ll_depart)
	private LinearLayout ll_depart;
	@ViewInject(R.id.web_order_tuihuo)
	private TextView web_quxiaodingdan;
	@ViewInject(R.id.web_order_lianximaijia)
	private TextView web_order_lianximaijia;
	@ViewInject(R.id.web_order_dayinxiaopiao)
	private TextView web_order_dayinxiaopiao;
	@ViewInject(R.id.web_order_dingdanfahuo)
	private TextView web_order_dingdanfahuo;
	@ViewInject(R.id.web_order_yanchi)
	private TextView web_order_yanchi;

	/**
	 * order is the serialized order from the intent; it supplies the buyer's name and phone, the
	 * supplier user for shipping, and the single row for printing.
	 */
	private OrdersData order;

	private String username = "";
	/**
	 * position is the row index passed in by the caller, posted back on "EV_" after a ship or
	 * cancel success.
	 */
	private int position = 0;
	/**
	 * isShown becomes true once the order has been handled and then stays true for the life of
	 * this activity.
	 */
	private boolean isShown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(OrderWebActivity.this);
		web_order_yanchi.setVisibility(View.GONE);
	}


	/**
	 * onStart runs init before onResume, so any buttons init showed are hidden again here when
	 * isShown is true; the delay button is set GONE on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isShown){
			web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
		}
		web_order_yanchi.setVisibility(View.GONE);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every onStart, so the intent is read again and the page is rebuilt each
		// time the activity becomes visible; printOrders is refilled with the one order each time.
		init();
	}

	/**
	 * 拼接订单详情URL
	 * */
	private String makeUrl(String orderno) {
		// The base comes from Config; the added parameters name the app, platform, user and order,
		// with an empty sign value.
		String url_temp = Config.getURL_web("OrderDetail", OrderWebActivity.this);
		if (orderno != null || "".equals(orderno)) {
			url_temp += "&appname=lanmao&plat=android&username="
					+ username + "&sign=" + "&orderno=" + orderno;
		}

		return url_temp;
	}

	/**
	 * The orderData extra must be present, since order is dereferenced without a null check.
	 */
	private void init() {
		username = PreferencesUtils.getString(this, "loginName");
		orderno = getIntent().getStringExtra("orderno");
		String quxiaoButtonType = getIntent().getStringExtra("quxiaoButtonType");
		String faHuoButtonType = getIntent().getStringExtra("faHuoButtonType");
		order = (OrdersData) getIntent().getSerializableExtra("orderData");
		mobile = order.getMobile();
		linkman = order.getLinkman();
		printOrders.clear();
		printOrders.add(order);
		Log.e("TAG", order.getMobile() + "");
		position = getIntent().getIntExtra("position", position);
		Log.e("TAG", position + "");

		// Flags: "0"/"0" hides all, "1"/"1" shows cancel and ship, and ship "0" with cancel "1"
		// shows only the ship button relabeled as return. Any other pair leaves the buttons as
		// they were.
		if ("0".equals(quxiaoButtonType) && "0".equals(faHuoButtonType)) { // 都不显示
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
		} else if ("1".equals(quxiaoButtonType)
				&& "1".equals(faHuoButtonType)) {
			web_quxiaodingdan.setVisibility(View.VISIBLE);
			web_order_dingdanfahuo.setVisibility(View.VISIBLE);
			web_order_yanchi.setVisibility(View.GONE);
		}else if("0".equals(faHuoButtonType) && "1".equals(quxiaoButtonType)){
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
			web_order_dingdanfahuo.setVisibility(View.VISIBLE);
			web_order_dingdanfahuo.setText(getResources().getString(R.string.order_tuihuocaozuo));
		}
		
		// 加载WEB页面
			String url = makeUrl(orderno);
			initView(url);
			
			head_right.setVisibility(View.GONE);
			head_title.setText("订单详情");

	}
	private String orderno;
	private List<OrdersData> printOrders = new ArrayList<OrdersData>();
	private String linkman;
	private String mobile;

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.head_left, R.id.web_order_dingdanfahuo, R.id.web_order_dayinxiaopiao, R.id.web_order_lianximaijia,
			R.id.web_order_tuihuo, R.id.ll_depart, R.id.web_order_yanchi })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.web_order_tuihuo: // 退货 （ 取消订单）
			cancelOrderManager();
			break;
		case R.id.web_order_lianximaijia:
			Tools.commonDialogTwoBtn(OrderWebActivity.this, "", "买家姓名：" + linkman
					+ "\n" + "联系电话：" + mobile + "\n" + "是否通话?", "是", "否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								Tools.cellPhone(order.getMobile(),
										OrderWebActivity.this);
								dialog.dismiss();
								break;
							}
						}
					});
			break;
		// Position 0 is sent with printOrders, which holds only this order, so the receiver prints
		// index 0 of a one-element list.
		case R.id.web_order_dayinxiaopiao:
			EventBus.getDefault().post(0,
					"POS_posetn.example.lazycatbusiness.tuichudenglu");
			EventBus.getDefault().post(printOrders,
					"poscom.example.lazycatbusiness.tuichudenglu");
			
			break;
		case R.id.web_order_dingdanfahuo:
			// The ship button doubles as the return button: its label, set in init, decides which
			// action a tap runs.
			if(getResources().getString(R.string.order_tuihuocaozuo).equals(web_order_dingdanfahuo.getText().toString())){
				cancelOrderManager();
			}else{
				Tools.commonDialogTwoBtn(OrderWebActivity.this, "", "是否发货",
						"是", "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									// The ship URL names the order and its supplier user; the
									// reply reaches mHandler as what 1001, 1002 or 2.
									String uri = Config.getfahuoUri(
											OrderWebActivity.this, orderno, order.getSupplieruser());
									BaseData mData = new BaseData();
									BaseUtil.startDataFromWeb(
											OrderWebActivity.this, mHandler, uri,
											mData, 0, 0);
									dialog.dismiss();
									break;
								}
							}
						});
			}
			break;
		case R.id.head_left:
			finish();
			break;
		}

	}
	
	/**
	 * 
	 *     订单处理完成后隐藏操作按钮
	 *     
	 * */
	@Subscriber(tag = "event_finish")
	public void changeType(String s) {
		web_quxiaodingdan.setVisibility(View.INVISIBLE);
		web_order_yanchi.setVisibility(View.INVISIBLE);
		web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
		isShown = true;
	}
	/**
	 * 初始化webView
	 * @param url
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {
		// initView runs from every onStart, so the settings, the JavaScript interface and the
		// WebViewClient are set again on each visit.
		WebSettings settings = pw_webview.getSettings();
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// Page scripts reach JavaScriptInterface under the name lanmao_android.
		pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "lanmao_android");
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Host of the first URL, handed to BaseUtil.followLink for every link the page follows so
		// the target can be judged against the starting host.
		final String pageHost = Uri.parse(url).getHost();
		pw_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {// 证书校验失败时取消加载
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return BaseUtil.followLink(OrderWebActivity.this, view, pageHost, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error hides the WebView until the next load or reload shows it again.
				pw_webview.setVisibility(View.GONE);
			}
			
			
		});

		// The value is a percentage: the page opens at 60% scale.
		pw_webview.setInitialScale(60);
		pw_webview.setVisibility(View.VISIBLE);
		pw_webview.loadUrl(url);

	}
	
	/** 接收网络请求结果 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				EventBus.getDefault().post("", "event_change_scroll");
				// arg1 tells which action succeeded, 1 for cancel and 0 for ship; other values
				// show no toast but still hide the buttons and reload.
				int type = msg.arg1;
				web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
				web_quxiaodingdan.setVisibility(View.INVISIBLE);
				web_order_yanchi.setVisibility(View.INVISIBLE);
				if(type == 1){
					CustomToast.createToast().showSuccess(OrderWebActivity.this,"取消订单成功");
				}else if(type == 0){
					CustomToast.createToast().showSuccess(OrderWebActivity.this,"发货成功");
				}
				EventBus.getDefault().post(position, "EV_");
				isShown = true;
				// Showing the WebView again undoes a hide from onReceivedError before the reload
				// brings in the order's new state.
				if(pw_webview != null){
					pw_webview.setVisibility(View.VISIBLE);
					pw_webview.reload();
				}
				break;

			case 1002:
			case 2:
				String msg_temp = (String) msg.obj;
				CustomToast.createToast().showFaild(OrderWebActivity.this,msg_temp);
				break;
			}
		}
	};
	/**
	 * 关闭消息
	 * @param s
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String s) {
		finish();
	}

	/**
	 * A back key down is consumed: it steps back in the WebView history or closes the screen.
	 * Other keys, and the back key's up event, go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("TAG", pw_webview.canGoBack() + "***********************");
			// 如果webView能够后退，就执行WEBVIEW.BACK()方法，否则关闭页面
			if (pw_webview.canGoBack()) {
				pw_webview.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);

		}

		return b;

	}
	
	/**
	 * The intent carries the order number and a fixed type_reason of "1"; both the cancel button
	 * and the relabeled return button come here.
	 */
	private void cancelOrderManager(){
		Intent intent = new Intent(this, CancelOrderActivity.class);
		intent.putExtra("Orderno", orderno);
		intent.putExtra("type_reason", "1");
		startActivity(intent);
		
	}
}
