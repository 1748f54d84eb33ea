/*
 * Shows the Bluetooth print screen for one device, whose address comes from the launching intent's
 * "deviceAddress" extra. onCreate sets the layout and then hands the device name and state labels,
 * the text field and the clicks of both the send and command buttons to one PrintDataAction.
 * Leaving the screen always calls PrintDataService.disconnect(). A bus event with the close-all
 * tag finishes it.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.Bluetooth.PrintDataAction;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;

import org.simple.eventbus.Subscriber;

public class PrintDataActivity extends BaseActivity {

	private  Context context = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("蓝牙打印");
		setContentView(R.layout.printdata_layout);
		// context must be set before initListener runs, because PrintDataAction is built from it.
		context = this;
		initListener();
	}

	/**
	 * 取得设备地址
	 */
	private String getDeviceAddress() {
		// Stays null when there is no intent or the extra is absent, and that null goes straight
		// into PrintDataAction.
		String address = null;
		Intent intent = getIntent();
		if (intent != null) {
			address =  intent.getStringExtra("deviceAddress");
		}
		return address;
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		TextView device_name = (TextView)findViewById(R.id.device_name);
		TextView connect_state = (TextView)findViewById(R.id.connect_state);
		PrintDataAction printDataAction = new PrintDataAction(context,getDeviceAddress(),device_name,connect_state);
		EditText editText = (EditText)findViewById(R.id.print_data);
		Button send = (Button)findViewById(R.id.send);
		Button command = (Button)findViewById(R.id.command);
		printDataAction.setPrintData(editText);
		send.setOnClickListener(printDataAction);
		command.setOnClickListener(printDataAction);
	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String none){
		finish();
	}

	@Override
	protected void onDestroy() {
		PrintDataService.disconnect();
		super.onDestroy();
	}
}
