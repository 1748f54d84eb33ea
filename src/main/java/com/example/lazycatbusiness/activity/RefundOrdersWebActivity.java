/*
 * Shows one refund order as a web page and lets the user handle it with native buttons below the
 * page. init reads the title, page URL, refund status and refund number from the launching Intent,
 * chooses the bottom buttons from the status and loads the page; onCreate then requests the refund
 * amount. Taps update the shared fields Dealtstatus, Refundamount and Remark, which agree puts
 * into the request URL, and each request runs on mGetDataThread. Replies reach mHandler keyed by
 * request mark, where they swap buttons, reload the page and broadcast the change to other
 * screens.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * refund退货跳转退货网页
 */

public class RefundOrdersWebActivity extends BaseActivity {

	private String refundorderno = "";            //退货单号，退货申请中用
	private String Dealtstatus = "0";                     //处理状态（0：未处理1：拒绝处理2：同意处理并退款）
	private String Refundamount = "";                             //退款金额
	private String Remark = "";                              //拒绝处理原因
	/**
	 * True after the agree button and false after refuse; bt_queding reads it to decide whether
	 * the box holds an amount or a reason.
	 */
	private boolean isTAG;
	/**
	 * Maximum refund amount from the mark 1 reply; the agree button prefills the box with it, and
	 * it stays null until that reply arrives.
	 */
	private String Refundamounts;

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.mWebView)
	private ProgressWebView pw_webview;
	@ViewInject(R.id.head_right)
	private ImageView head_right;  //头部右边隐藏按钮
	@ViewInject(R.id.head_title)
	private TextView head_title; //头部Title
	//同意拒绝退款界面---------------------------
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_jujue_tishi)
	private TextView tv_jujue_tishi;  //输入框提示
	@ViewInject(R.id.et_text)
	private EditText et_text;        //金额或原因输入框


	@ViewInject(R.id.bt_queding)
	private Button bt_queding; //确定按钮
	@ViewInject(R.id.bt_quxiao)
	private Button bt_quxiao; //取消按钮
	@ViewInject(R.id.ll_tiankuang)
	private LinearLayout ll_tiankuang;
	//退货中界面
	@ViewInject(R.id.ll_dibu)
	private LinearLayout ll_dibu;
	@ViewInject(R.id.bt_tuihuozhong)
	private Button bt_tuihuozhong; //退货中
	@ViewInject(R.id.bt_jujue)
	private Button bt_jujue; //拒绝
	@ViewInject(R.id.bt_tongyi)
	private Button bt_tongyi; //同意

	/**
	 * A single thread serves both refund and agree, so a new request starts only when none is
	 * running.
	 */
	private GetDataThread mGetDataThread;
	/**
	 * Kept so the mark 3 and 4 replies can reload the same page.
	 */
	private String urlWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareweb);
		ViewUtils.inject(this);
		init();
		// Runs after init because it needs refundorderno, which init reads from the Intent.
		refund();
	}

	private void init() {
		head_right.setVisibility(View.GONE);
		String title = getIntent().getStringExtra(Constants.WEBTITLE);
		head_title.setText(title);
		//网页地址
		urlWeb = getIntent().getStringExtra(Constants.WEBURL);
		Log.e("TAG",urlWeb+"");
		//退货状态
		String status = getIntent().getStringExtra(Constants.WEBID);
		//退款单号
		refundorderno = getIntent().getStringExtra("Refundorderno");

		// "申请退货" shows the bar with only bt_tuihuozhong, "退货处理中" shows only refuse and agree, and
		// any other status hides it; status is dereferenced, so the Intent must carry
		// Constants.WEBID.
		if (status.equals("申请退货")) {
			ll_dibu.setVisibility(View.VISIBLE);
			bt_jujue.setVisibility(View.GONE);
			bt_tongyi.setVisibility(View.GONE);

		} else if ("退货处理中".equals(status)) {
			ll_dibu.setVisibility(View.VISIBLE);
			bt_tuihuozhong.setVisibility(View.GONE);
		} else {
			ll_dibu.setVisibility(View.GONE);
		}

		initView(urlWeb);

	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String massage) {


		finish();
	}

	@OnClick({R.id.head_left, R.id.bt_jujue, R.id.bt_tongyi, R.id.bt_queding, R.id.bt_quxiao, R.id.bt_tuihuozhong})
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bt_tongyi:
				ll_tiankuang.setVisibility(View.VISIBLE);
				tv_jujue_tishi.setText("退款金额");
				// setHeight takes pixels: 150 for the amount box, 200 for the reason box.
				et_text.setHeight(150);
				et_text.setText(Refundamounts);
				// Copies the prefilled amount, but bt_queding reads the box again, so an edit made
				// before confirming wins.
				Refundamount = et_text.getText().toString();

				isTAG = true;

				break;
			case R.id.bt_tuihuozhong:
				agree(2);
				break;
			case R.id.bt_jujue:
				ll_tiankuang.setVisibility(View.VISIBLE);
				et_text.setHeight(200);
				tv_jujue_tishi.setText("拒绝原因");
				isTAG = false;

				et_text.setText("");


				break;
			case R.id.bt_queding:

				// Example: agree with "12.5" in the box sets Dealtstatus to "2" and calls
				// agree(3); refuse with an empty box only shows a toast. Both paths send
				// Refundamount and Remark together, each holding whatever it was last set to.
				if (isTAG) {

					Refundamount = et_text.getText().toString();
					if (TextUtils.isEmpty(Refundamount)) {
						CustomToast.createToast().showFaild(RefundOrdersWebActivity.this, "请输入金额");
					} else {
						Dealtstatus = "2";
						agree(3);
					}
				} else {

					Remark = et_text.getText().toString();
					if (TextUtils.isEmpty(et_text.getText().toString())) {
						CustomToast.createToast().showFaild(RefundOrdersWebActivity.this, "请输入原因");
					} else {
						Dealtstatus = "1";
						agree(4);
					}

				}


				break;
			case R.id.bt_quxiao:
				ll_tiankuang.setVisibility(View.GONE);

				break;
			case R.id.head_left:
				finish();
				break;
		}
	}

	/**
	 * Created on the main thread with no looper argument, so messages are handled on the main
	 * thread and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001：请求成功，arg1 为请求标记；2、1002：请求失败
			switch (msg.what) {

				case 1001:
					// Once the in-progress step succeeds, the refuse and agree buttons replace
					// bt_tuihuozhong and other screens are told by broadcast with EV_ORDER "1".
					if (msg.arg1 == 2) {
						//退货中处理的返回值
						CustomToast.createToast().showSuccess(RefundOrdersWebActivity.this, "处理成功");
						bt_jujue.setVisibility(View.VISIBLE);
						bt_tongyi.setVisibility(View.VISIBLE);
						bt_tuihuozhong.setVisibility(View.GONE);
						Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
						intent.putExtra("EV_ORDER", "1");
						sendBroadcast(intent);

					} else if (msg.arg1 == 1) {
						//退款金额计算的返回值
						BaseData refundData = (BaseData) msg.obj;
						// Stored as well as shown so a later agree tap can prefill the box again.
						Refundamounts = refundData.getMaxrefundamount();

						et_text.setText(Refundamounts);
					}else if(msg.arg1==3){
						//同意申请退货的返回值
						initView(urlWeb);

						// After the reload, both the input panel and the button bar are hidden so
						// no further action is offered here; unlike mark 4, this branch also posts
						// an EventBus event.
						ll_tiankuang.setVisibility(View.GONE);
						ll_dibu.setVisibility(View.GONE);
						EventBus.getDefault().post("", "同意退款或拒绝退款通知界面更新");
						CustomToast.createToast().showSuccess(RefundOrdersWebActivity.this, "处理成功");
						Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
						intent.putExtra("EV_ORDER", "1");
						sendBroadcast(intent);

					}else if(msg.arg1==4){
						//拒绝申请退货的返回值
						initView(urlWeb);

						ll_tiankuang.setVisibility(View.GONE);
						ll_dibu.setVisibility(View.GONE);
						CustomToast.createToast().showSuccess(RefundOrdersWebActivity.this, "处理成功");
						Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
						intent.putExtra("EV_ORDER", "1");
						sendBroadcast(intent);

					}


					break;
				case 2:
				case 1002:
					// Failure replies show msg.obj as text, so they must carry a non-null obj.
					CustomToast.createToast().showFaild(RefundOrdersWebActivity.this, msg.obj.toString());

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Called at start and after each successful decision; every call reapplies the settings, adds
	 * the "lanmao_android" JavaScript bridge and installs a new WebViewClient bound to the host of
	 * the URL passed in.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public void initView(String url) {

		WebSettings webSetting = pw_webview.getSettings();
		webSetting.setSupportZoom(false);
		webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		pw_webview.addJavascriptInterface(new JavaScriptInterface(RefundOrdersWebActivity.this), "lanmao_android");
		pw_webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// Links on the same host as the first page stay inside the WebView; other links go to an
		// external app, away from the bridge above.
		final String pageHost = Uri.parse(url).getHost();

		//覆盖webview中的加载方式
		pw_webview.setWebViewClient(new WebViewClient() {

			/**
			 * 页面在WebView中加载时使用
			 * return true;
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true means the WebView does not load the link itself;
				// BaseUtil.followLink decides, given the first page's host.
				return BaseUtil.followLink(RefundOrdersWebActivity.this, view, pageHost, url);
			}

			//ssl证书
			@Override
			public void onReceivedSslError(WebView view,
			                               SslErrorHandler handler, SslError error) {
				// Cancelling stops any page whose certificate check fails from loading.
				handler.cancel();

			}

			/**
			 * 获取网页处理连接失败
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {

				pw_webview.setVisibility(View.GONE);

			}
		});

		// The argument is a percentage, so the page opens at 60% scale.
		pw_webview.setInitialScale(60);
		// A reload after a failed load shows the WebView again.
		pw_webview.setVisibility(View.VISIBLE);
		pw_webview.loadUrl(url);
	}

	private void onintercepttouchevent() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down walks back through the WebView history and finishes only when there is
		// none, and it is consumed by returning true; other key events get the default handling.
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("TAG", pw_webview.canGoBack() + "***********************");
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
			} else {
				finish();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * 请求退货退款金额计算，标记为 1
	 */
	private void refund() {

		BaseData mData = new BaseData();
		String url = Config.GetCalcaluteRefundAmount(RefundOrdersWebActivity.this, refundorderno);

		Log.e("TAG", url + "");

		// A request starts only when there is no thread or isRunning reports false, and a thread
		// still alive is interrupted and dropped first; otherwise the call does nothing. The 1
		// passed below is the mark handleMessage finds in arg1.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(RefundOrdersWebActivity.this, mHandler, url,
					mData, "", 1, 0);
			mGetDataThread.start();
		}
	}

	/**
	 * 请求处理退货单，mark 为请求标记
	 */
	private void agree(int mark) {

		// The stored login name is sent as the handling user.
		String Dealtuser = PreferencesUtils.getString(RefundOrdersWebActivity.this,
				"loginName");
		BaseData mData = new BaseData();
		// For mark 2, Dealtstatus is still "0" unless an earlier confirm changed it.
		String url = Config
				.GetDealtRefundOrder(RefundOrdersWebActivity.this, refundorderno, Dealtstatus,
						Dealtuser, Refundamount,Remark);

		Log.e("TAG", url + "");


		// Same guard as in refund: a tap while a request is running is dropped.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(RefundOrdersWebActivity.this, mHandler, url,
					mData, "", mark, 0);
			mGetDataThread.start();
		}
	}
}
