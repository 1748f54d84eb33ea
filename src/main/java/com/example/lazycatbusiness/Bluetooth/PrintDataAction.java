package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/**
 * Drives the Bluetooth print screen: shows the printer's name, connects to it on a worker thread
 * and shows the result, then prints the typed text (send button) or feeds and cuts the paper
 * (command button).
 */
public class PrintDataAction implements View.OnClickListener {
	private PrintDataService printDataService;
	private EditText printData;

	public PrintDataAction(Context context, String deviceAddress, TextView deviceName,
			final TextView connectState) {
		deviceName.setText(getDeviceName(deviceAddress));
		printDataService = new PrintDataService(context, deviceAddress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean connected = printDataService.connect();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						connectState.setText(connected ? "已连接" : "连接失败");
					}
				});
			}
		}).start();
	}

	private static String getDeviceName(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return "未知设备";
		}
		String name = adapter.getRemoteDevice(address).getName();
		return name == null ? address : name;
	}

	public void setPrintData(EditText printData) {
		this.printData = printData;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			printDataService.send(printData.getText().toString() + "\n", 3);
		} else if (v.getId() == R.id.command) {
			new PrintDataService(5);
		}
	}

}
