/*
 * Lets the user choose between the POS terminal's built-in printer and a Bluetooth printer, kept
 * in the "persion_type" preference as "POS" or "print_blue_tooth", and print a test slip. onCreate
 * loads the saved device address, starts the Weipos SDK unless Bluetooth is saved, restores the
 * choice, registers a discovery receiver and binds listeners. Found devices fill the list; tapping
 * one pairs it or connects and saves it as "device". A Bluetooth print connects on a worker thread
 * and hands off to mHandler1, while a POS print reports through the SDK's event listener.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.Bluetooth.BluetoothUtil;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.adapter.BluetoothListAdapter;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToolsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 打印机设置：POS打印机或蓝牙打印机
 * 
 */
public class PrintSettingActivity extends BaseActivity {
	// 获取定义的控件
	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	
	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.bt_daying)
	private Button bt_daying;
	@ViewInject(R.id.cb_blue_isopen)
	private CheckBox cb_blue_isopen;
	// 使用蓝牙
	@ViewInject(R.id.rb_bluetooth)
	private RadioButton rb_bluetooth;
	// 使用新P0S
	@ViewInject(R.id.rb_pos)
	private RadioButton rb_pos;
	// 蓝牙 POS 选择类型
	@ViewInject(R.id.rb_printer_type)
	private RadioGroup rb_printer_type;
	// 获取打印机选项
	@ViewInject(R.id.ll_print_pos)
	private LinearLayout ll_print_pos;
	@ViewInject(R.id.ll_print_bluetooth)
	private LinearLayout ll_print_bluetooth;

	@ViewInject(R.id.ll_bluetoothlist)
	private LinearLayout ll_bluetoothlist;

	@ViewInject(R.id.ll_no_bluetoothtip)
	private LinearLayout ll_no_bluetoothtip;

	/**
	 * Mirrors whether "persion_type" is "print_blue_tooth". setUsePos and setUseBluetooth set it,
	 * and checkbluetooth recomputes it from the preference.
	 */
	private boolean bIsUserBluetooth = false;
	/**
	 * Adapter state as last read by checkbluetooth, which also copies it into the checkbox.
	 */
	private boolean bIsOpenBluetooth = false;
	@ViewInject(R.id.lv_bluetoothDevices)
	private ListView lv_bluetoothDevices;
	@ViewInject(R.id.progress_search)
	private ProgressBar progress_search;

	// 搜索结束提示
	private boolean bIsScanEnd = false;
	// 蓝牙列表
	private ArrayList<BluetoothDevice> bluetoothDevices;
	/**
	 * Null until the first device is found and rebuilt for every new device, so the item-click
	 * highlight only runs once a list exists.
	 */
	private BluetoothListAdapter ada = null;
	/**
	 * Printer address loaded from the "device" preference in onCreate and replaced when a bonded
	 * device is tapped. A new PrintDataService is built from it.
	 */
	private String device;
	private Thread th;
	/**
	 * True once printDataService.connect() returned true. While it stays true, Print reuses the
	 * existing printDataService instead of building a new one.
	 */
	private Boolean isBluetooth = false;
	private PrintDataService printDataService = null;
	private static BluetoothSocket btSocket;

	private Scanner scanner = null;
	private LatticePrinter latticePrinter;
	private Printer printer = null;
	private boolean is2s = false;// 是否是2s
	private Sonar sonar = null;
	private ServiceManager mServiceManager = null;
	/**
	 * Built on the first POS print and reused afterwards. The printer event hides it rather than
	 * dismissing it.
	 */
	private ProgressDialog pd = null;

	private String TAG = "bluetooth";

	static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";// 这个是SPP连接的UUID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printsetting);
		ViewUtils.inject(this);
		device = PreferencesUtils.getString(PrintSettingActivity.this, "device");
		// The SDK is only started when Bluetooth is not the saved type. After a Bluetooth start,
		// printer stays null, so switching to POS and printing shows the not-initialised toast.
		if (!PreferencesUtils.getString(PrintSettingActivity.this, "persion_type")
				.equals("print_blue_tooth")) {
			pos();
		}
		initView();

		// 注册广播接收者，用于接收设备还有扫描结果的消息
		registerReceiver();

		bindEvent();

	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String none){
		finish();
	}
	private void bindEvent() {
		// Each radio switch both saves the type and swaps the POS and Bluetooth panels.
		rb_printer_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// 选择监听事件
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if (id == rb_pos.getId()) {
					setUsePos();
				}
				if (id == rb_bluetooth.getId()) {
					setUseBluetooth();
				}
			}
		});

		lv_bluetoothDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					BluetoothDevice btDev = bluetoothDevices.get(position);
					// 如果不是已经配对的状态
					if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
						// createBond is called through reflection only to start pairing. The
						// device is neither connected nor saved here; a later tap, once the state
						// is BOND_BONDED, does that.
						Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
						Log.e("BlueToothTestActivity", "开始配对");
						createBondMethod.invoke(btDev);
					} else if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {// 如果已经是配对完成的
						device = btDev.getAddress();
						BluetoothUtil.getInstance().connect(btDev);
						PreferencesUtils.putString(PrintSettingActivity.this, "device", device);
					}
					// The highlight moves to the tapped address even when only pairing has
					// started.
					if (ada != null) {
						ada.setConnectAddress(btDev.getAddress());
						ada.notifyDataSetChanged();
					}
				} catch (Exception e1) {
					// Reflection or connect failures are only logged, and the list stays as it is.
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置使用pos机
	 */
	private void setUsePos() {
		// Only saves the type and swaps panels. A discovery already running is left alone.
		PreferencesUtils.putString(PrintSettingActivity.this, "persion_type", "POS");
		ll_print_pos.setVisibility(View.VISIBLE);
		ll_print_bluetooth.setVisibility(View.GONE);
		bIsUserBluetooth = false;
	}

	/**
	 * 设置使用蓝牙
	 */
	private void setUseBluetooth() {
		PreferencesUtils.putString(PrintSettingActivity.this, "persion_type", "print_blue_tooth");
		ll_print_pos.setVisibility(View.GONE);
		ll_print_bluetooth.setVisibility(View.VISIBLE);
		bIsUserBluetooth = true;
		// Re-reads the value just saved, so bIsUserBluetooth is true and a search starts if the
		// adapter is on.
		checkbluetooth();
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initView() {
		head_right.setVisibility(View.GONE);
		ll_no_bluetoothtip.setVisibility(View.GONE);
		head_title.setText("打印机机设置");
		bluetoothDevices = new ArrayList<BluetoothDevice>();
		// 获取数据
		String print_type = PreferencesUtils.getString(PrintSettingActivity.this, "persion_type");
		// 获取选择的打印机
		rb_pos.setChecked(true);
		// POS is forced first, so an unknown or empty saved type ends up on the POS panel with
		// "POS" written back. print_type was read before this call, which matters because
		// setUsePos overwrites the preference.
		setUsePos();
		if (print_type.equals("POS")) {
			rb_pos.setChecked(true);
			setUsePos();
		}
		if (print_type.equals("print_blue_tooth")) {
			rb_bluetooth.setChecked(true);
			setUseBluetooth();
		}
		// The list stays hidden until a search shows it. checkbluetooth may then start that search
		// for the Bluetooth type.
		ll_bluetoothlist.setVisibility(View.GONE);
		checkbluetooth();

	}

	/**
	 * 检查蓝牙是否被打开
	 */
	private void checkbluetooth() {
		bIsUserBluetooth = PreferencesUtils.getString(PrintSettingActivity.this, "persion_type")
				.equals("print_blue_tooth");
		if (bIsUserBluetooth) {
			// 检查蓝牙是否被打开
			bIsOpenBluetooth = BluetoothUtil.getInstance().isOpen();
			// The checkbox shows the real adapter state, not a saved value.
			cb_blue_isopen.setChecked(bIsOpenBluetooth);
			if (bIsOpenBluetooth) { // 打开后搜索蓝牙
				searchBuletooth();
			}
		}
	}

	/**
	 * 搜索蓝牙设备
	 */
	private void searchBuletooth() {
		ll_no_bluetoothtip.setVisibility(View.GONE);
		// Earlier results are dropped before each search, so re-found devices pass the duplicate
		// check again.
		bluetoothDevices.clear();
		ll_bluetoothlist.setVisibility(View.VISIBLE);
		progress_search.setVisibility(View.VISIBLE);
		// 搜索蓝牙设备
		th = new Thread(new Runnable() {
			@Override
			public void run() {
				// 等待蓝牙开启
				while (!BluetoothUtil.getInstance().isOpen()) {

				}
				// The polling loop above holds this back until isOpen reports true, so a search
				// started right after open() in openBluetooth waits for the adapter.
				BluetoothUtil.getInstance().searchDevice();
			}
		});
		th.start();

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.cb_blue_isopen, R.id.head_left, R.id.bt_daying })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_blue_isopen:// 是否开搜索
			// The checkbox already holds its new state on click, so checked means the user just
			// turned Bluetooth on.
			bIsScanEnd = false;
			if (cb_blue_isopen.isChecked()) {
				openBluetooth();
			} else {
				closeBluetooth();
			}
			break;
		case R.id.bt_daying:
			Print();
			break;
		case R.id.head_left:
			// Back cancels a running discovery before leaving.
			if (BluetoothUtil.getInstance().isDiscovering()) {
				BluetoothUtil.getInstance().cancelDiscovering();
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void closeBluetooth() {
		BluetoothUtil.getInstance().close();
		// Only the list is hidden. Its contents stay until the next search clears them.
		ll_bluetoothlist.setVisibility(View.GONE);
	}

	private void openBluetooth() {
		BluetoothUtil.getInstance().open();
		searchBuletooth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (th != null) {
			th = null;
		}
		// The SDK singleton is destroyed on every exit, even when pos() was skipped for a
		// Bluetooth start.
		WeiposImpl.as().destroy();
		unregisterReceiver(mReceiver);
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Handles both registered actions. ACTION_FOUND adds devices, and ACTION_DISCOVERY_FINISHED
	 * ends the spinner.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 找到蓝牙设备
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 避免重复显示
				if (!bluetoothDevices.contains(device)) {
					// The saved address lets the adapter mark the stored printer. A new adapter is
					// set for each new device, so the list always shows the whole array.
					String address = PreferencesUtils.getString(PrintSettingActivity.this, "device");
					bluetoothDevices.add(device);
					ada = new BluetoothListAdapter(PrintSettingActivity.this, bluetoothDevices, address);
					lv_bluetoothDevices.setAdapter(ada);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				bIsScanEnd = true;
				progress_search.setVisibility(View.GONE);
				// With zero devices found, the empty list is swapped for the no-device tip.
				if (bluetoothDevices.size() <= 0) {// 搜索结果为空
					ll_bluetoothlist.setVisibility(View.GONE);
					ll_no_bluetoothtip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered twice, one filter per action.
		registerReceiver(mReceiver, filter);
		// 注册广播，用于获取搜索结束消息
		IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter1);
	}

	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by Print's worker thread after a connect, so the sends run on the main
			// thread. The banner is sent twice.
			case 1:
				String sendTitle = "\n\n\n\n打印成功\n\n\n\n\n\n";
				printDataService.send(sendTitle + "\n", 6);
				printDataService.send(sendTitle + "\n", 6);
				new PrintDataService(5);
				break;
			default:
				break;
			}
		}
	};

	private void Print() {
		CustomToast.createToast().showMsg(PrintSettingActivity.this, "正在启动打印机");
		PrintSettingActivity context = PrintSettingActivity.this;
		if (PreferencesUtils.getString(PrintSettingActivity.this, "persion_type")
				.equals("print_blue_tooth")) {
			// Stops before any thread starts when the adapter is off.
			if (!BluetoothUtil.getInstance().isOpen()) {// 蓝牙没打开
				CustomToast.createToast().showFaild(PrintSettingActivity.this, "蓝牙未打开,请先打开蓝牙");
				return;
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The service is built the first time and after a failed connect. connect
						// runs on every print here, off the main thread, and keeps a live connection.
						if (isBluetooth == false) {
							printDataService = new PrintDataService(PrintSettingActivity.this, device);
						}
						isBluetooth = printDataService.connect();
						Message message = new Message();
						message.what = 1;
						mHandler1.sendMessage(message);
					} catch (Exception e) {
						// The failure toast is shown on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								CustomToast.createToast().showFaild(PrintSettingActivity.this, "未连接到蓝牙，请检查蓝牙是否开启或者重新连接蓝牙打印机。");
							}
						});
					}
				}
			});
			thread.start();

		} else {
			// printer is null until onInitOk opened it. It also stays null when openPrinter threw
			// or pos() never ran.
			if (printer == null) {
				CustomToast.createToast().showFaild(context, "尚未初始化打印，请稍后再试或者可以使用蓝牙打印机");
			} else {
				if (pd == null) {
					pd = new ProgressDialog(context);
				}
				pd.setMessage("正在打印小票...");
				pd.show();
				// A fresh listener is set on every print. Any event hides the dialog and shows a
				// result dialog only when getPrintErrorInfo returns non-empty text.
				printer.setOnEventListener(new IPrint.OnEventListener() {
					@Override
					public void onEvent(final int what, final String info) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null) {
									pd.hide();
								}
								String message = ToolsUtil.getPrintErrorInfo(what, info);
								if (message != null && message.length() >= 1) {
									showResultInfo("打印", "打印结果信息", message);
								}
							}
						});
					}
				});
				ToolsUtil.printNormal(printer);
			}
		}
	}

	public void pos() {
		// Init completes asynchronously. printer and the other handles are only set in onInitOk,
		// so a print before that hits the null-printer branch.
		WeiposImpl.as().init(this, new Weipos.OnInitListener() {
			@Override
			public void onInitOk() {
				final String deviceInfo = WeiposImpl.as().getDeviceInfo();
				System.out.println("deviceInfo ------------------ " + deviceInfo);
				if (deviceInfo != null) {
					try {
						JSONObject json = new JSONObject(deviceInfo);
						if (json.has("deviceType")) {
							String dev_type = json.getString("deviceType");
							// A deviceType of "2" sets is2s false and "2s" in any case sets it
							// true. A missing key also gives false, and other values leave it
							// unchanged.
							if (dev_type.equals("2")) {
								is2s = false;
							} else if (dev_type.equalsIgnoreCase("2s")) {
								is2s = true;
							}
						} else {
							is2s = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				scanner = WeiposImpl.as().openScanner();
				sonar = WeiposImpl.as().openSonar();
				mServiceManager = WeiposImpl.as().openServiceManager();
				// If openPrinter fails, printer stays null, and Print then shows the
				// not-initialised toast.
				try {
					printer = WeiposImpl.as().openPrinter();
				} catch (Exception e) {
					// 打印机不可用时保持为空
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

			}

			@Override
			public void onError(String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

			}
		});
	}

	/**
	 * Shows "title:info" as the message under the operInfo title. Both buttons only dismiss.
	 */
	private void showResultInfo(String operInfo, String title, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
