/*
 * Full-screen view of a QR code image, loaded through ImageLoaderUtil from the URL in the intent's
 * Constants.WEBURL extra. It finishes on the close-all bus event.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.simple.eventbus.Subscriber;

public class QrCordActivity extends BaseActivity {

	@ViewInject(R.id.ic_scan_img)
	private ImageView ic_scan_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcord);
		ViewUtils.inject(this);
		String url = getIntent().getStringExtra(Constants.WEBURL);
		Log.e("TAG",url);
		ImageLoaderUtil.display(url, ic_scan_img);
	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String none){
		finish();
	}
}
