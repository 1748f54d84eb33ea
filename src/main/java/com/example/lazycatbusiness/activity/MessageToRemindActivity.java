/*
 * Lets the user toggle two notification switches, each stored as a boolean preference and shown as
 * one of two images. initView reads the "isBell" and "isVibration" flags into fields and picks
 * each image. Each click flips a field, swaps its image and writes the field back, so the field,
 * the image and the stored value stay matched.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 声音震动设置
 */
public class MessageToRemindActivity extends BaseActivity {
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	
	@ViewInject(R.id.head_title)
	private TextView head_title;
	
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	
	@ViewInject(R.id.im_zhendong)
	private ImageView im_zhendong;
	
	@ViewInject(R.id.im_linshen)
	private ImageView im_linshen;

	/**
	 * Mirror of the "isBell" preference; it drives the im_zhendong image, where true shows lm_guan
	 * and false shows lm_kai.
	 */
	private boolean isBell = false;

	/**
	 * Mirror of the "isVibration" preference; it drives the im_linshen image with the same
	 * true/false image mapping.
	 */
	private boolean isVibration = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_remind);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		head_title.setText("消息提醒");
		isBell = PreferencesUtils.getBoolean(MessageToRemindActivity.this, "isBell");
		isVibration = PreferencesUtils.getBoolean(MessageToRemindActivity.this, "isVibration");
		if (isBell) {
			im_zhendong.setImageResource(R.drawable.lm_guan);
		} else {
			im_zhendong.setImageResource(R.drawable.lm_kai);
		}
		if (isVibration) {
			im_linshen.setImageResource(R.drawable.lm_guan);
		} else {
			im_linshen.setImageResource(R.drawable.lm_kai);
		}

	}

	/**
	 * Finishes this screen when an event with this tag is posted, so one broadcast can close every
	 * screen that subscribes to it.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {

		finish();

	}

	@OnClick(value = { R.id.head_left, R.id.im_zhendong, R.id.im_linshen })
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.im_zhendong:
			// Flips the flag and the image together, then persists the flag at once; e.g. a stored
			// false shows lm_kai, and one tap shows lm_guan and saves true.
			if (isBell == false) {
				im_zhendong.setImageResource(R.drawable.lm_guan);
				isBell = true;
			} else {
				im_zhendong.setImageResource(R.drawable.lm_kai);
				isBell = false;
			}
			PreferencesUtils.putBoolean(MessageToRemindActivity.this, "isBell",isBell);

			break;
		case R.id.im_linshen:
			if (isVibration == false) {
				im_linshen.setImageResource(R.drawable.lm_guan);
				isVibration = true;
			} else {
				im_linshen.setImageResource(R.drawable.lm_kai);
				isVibration = false;
			}
			PreferencesUtils.putBoolean(MessageToRemindActivity.this, "isVibration",isVibration);
			break;

		default:
			break;
		}

	}
}
