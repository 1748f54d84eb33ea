/*
 * Shows a web page whose title and URL come from intent extras, with JavaScript on and a bridge
 * object exposed to pages as lanmao_android. The WebViewClient cancels loads that hit certificate
 * errors. It passes link handling to BaseUtil.followLink along with the first page's host, and
 * hides the view on a load error. The back key walks the WebView history and closes the screen
 * only when there is no earlier page.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/** 
 * H5  web 
 * 
 */
public class WebActivity extends BaseActivity {

	@ViewInject(R.id.mWebView)
	private ProgressWebView pw_webview;

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareweb);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		head_right.setVisibility(View.GONE);
		String title = getIntent().getStringExtra(Constants.WEBTITLE);
		head_title.setText(title);
		String url = getIntent().getStringExtra(Constants.WEBURL);
		// Concatenating with "" makes the log print null instead of throwing when the extra is
		// missing.
		Log.e("TAG", url+"");
		initView(url);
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

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {
		WebSettings settings = pw_webview.getSettings();
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		pw_webview.addJavascriptInterface(new JavaScriptInterface(WebActivity.this),
						"lanmao_android");
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 使用软件层绘制
		// Links on the same host as the first page stay inside the WebView; other links go to an
		// external app, away from the bridge above.
		final String pageHost = Uri.parse(url).getHost();
		pw_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return BaseUtil.followLink(WebActivity.this, view, pageHost, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				// Hides the whole WebView on a load error; nothing on this screen makes it visible
				// again.
				pw_webview.setVisibility(View.GONE);
			}
			
		});
		pw_webview.setInitialScale(60);// 初始缩放比例 60%
		pw_webview.loadUrl(url);

	}

	private void onintercepttouchevent() {

	}
	 /*销毁全部界面
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
			finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the back key-down, so the default back handling does not also
		// run for it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 禁止默认的返回行为
			Log.i("TAG", pw_webview.canGoBack() + "***********************");
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
