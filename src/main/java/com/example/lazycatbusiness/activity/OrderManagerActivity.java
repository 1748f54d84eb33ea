/*
 * Shows orders in four pages, one OrderManagerFragment per status "0" to "3", with four header
 * tabs kept in step with the ViewPager, and prints a chosen order as a receipt. Printing is driven
 * by two event-bus subscribers: posDate(int) stores the index, and posDate(List) stores the orders
 * and prints the one at that index, so the index event has to come first (the index starts at 0).
 * The stored "persion_type" chooses the path: "print_blue_tooth" connects a PrintDataService on a
 * worker thread and hands the writing to mHandler1 on the main thread; any other value uses the
 * Weipos SDK printer opened by pos() during onCreate.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.fragment.OrderManagerFragment;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToolsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 订单管理
 */
public class OrderManagerActivity extends BaseActivity {
	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.order_tv_daifahuo)
	private TextView order_tv_daifahuo;// 待发货

	@ViewInject(R.id.order_tv_peisongzhong)
	private TextView order_tv_peisongzhong;// 配送中

	@ViewInject(R.id.order_tv_yipeisong)
	private TextView order_tv_yipeisong;// 已配送完成

	@ViewInject(R.id.order_tv_yiwancheng)
	private TextView order_tv_yiwancheng;// 已完成

	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;

	@ViewInject(R.id.order_contain_layout)
	private LinearLayout order_contain_layout;// 订单界面

	@ViewInject(R.id.order_no_get_layout)
	private RelativeLayout order_no_get_layout;// 无订单界面

	/**
	 * Orders last received by posDate(List); printing reads the entry at position.
	 */
	private List<OrdersData> allOrders = new ArrayList<OrdersData>();

	/**
	 * Index into allOrders of the order to print, set only by posDate(int) and starting at 0.
	 */
	private int position;

	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanager);
		ViewUtils.inject(this);
		// The Weipos SDK is set up only when the Bluetooth path is not selected; posDate makes the
		// same check to choose how to print.
		if (!(PreferencesUtils.getString(OrderManagerActivity.this, "persion_type").equals("print_blue_tooth"))) {
			pos();
		}
		initData();
		// Launch extra "id": 1 opens the fourth page, and any other value, including the default
		// 0, leaves the first page showing.
		id = getIntent().getIntExtra("id", 0);
		switch (id) {
		case 1:
			changeTextViewPress(order_tv_yiwancheng);
			scroll_fragment_view.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	private void initData() {
		head_title.setText("订单管理");
		changeTextViewPress(order_tv_daifahuo);
		// Keeps the tabs in step with swipes: pages 0 to 3 highlight the matching tab, and other
		// indices are ignored.
		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					changeTextViewPress(order_tv_daifahuo);
					break;
				case 1:
					changeTextViewPress(order_tv_peisongzhong);
					break;
				case 2:
					changeTextViewPress(order_tv_yipeisong);
					break;
				case 3:
					changeTextViewPress(order_tv_yiwancheng);
					break;
				default:
					break;
				}

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The list order fixes the page indices that the tab clicks and the launch extra rely on.
		List<Fragment> list = setFragments();
		// Keeps one page on each side of the current one alive.
		scroll_fragment_view.setOffscreenPageLimit(1);
		ChangePagerAdapter cAdapter = new ChangePagerAdapter(getSupportFragmentManager(), list);
		scroll_fragment_view.setAdapter(cAdapter);

	}

	@OnClick(value = { R.id.head_right, R.id.head_left, R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
			R.id.order_tv_yipeisong, R.id.order_tv_yiwancheng })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_tv_daifahuo:
			changeTextViewPress(order_tv_daifahuo);
			scroll_fragment_view.setCurrentItem(0);
			break;
		case R.id.order_tv_peisongzhong:
			changeTextViewPress(order_tv_peisongzhong);
			scroll_fragment_view.setCurrentItem(1);
			break;
		case R.id.order_tv_yipeisong:
			changeTextViewPress(order_tv_yipeisong);
			scroll_fragment_view.setCurrentItem(2);
			break;
		case R.id.order_tv_yiwancheng:
			changeTextViewPress(order_tv_yiwancheng);
			scroll_fragment_view.setCurrentItem(3);
			break;
		case R.id.head_right:
			BaseUtil.moveToSearchActivity(OrderManagerActivity.this, "orderManager");
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all four tabs to a transparent background and font_black text, then marks only the
	 * given one, so exactly one tab is highlighted after each call.
	 */
	private void changeTextViewPress(TextView view) {
		order_tv_daifahuo.setBackgroundColor(Color.TRANSPARENT);
		order_tv_peisongzhong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yipeisong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yiwancheng.setBackgroundColor(Color.TRANSPARENT);
		order_tv_daifahuo.setTextColor(getResources().getColor(R.color.font_black));
		order_tv_peisongzhong.setTextColor(getResources().getColor(R.color.font_black));
		order_tv_yipeisong.setTextColor(getResources().getColor(R.color.font_black));
		order_tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_black));
		view.setBackgroundResource(R.drawable.layer_choose);
		view.setTextColor(getResources().getColor(R.color.change_press));
	}

	/**
	 * Page i gets status string "i", so page 0 is "0" and page 3 is "3"; each fragment also
	 * receives this activity.
	 */
	private List<Fragment> setFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		OrderManagerFragment daifahuoFragment = new OrderManagerFragment("0", OrderManagerActivity.this);
		OrderManagerFragment peisongzhongFragment = new OrderManagerFragment("1", OrderManagerActivity.this);
		OrderManagerFragment yipeisongFragment = new OrderManagerFragment("2", OrderManagerActivity.this);
		OrderManagerFragment yiwanchengFragment = new OrderManagerFragment("3", OrderManagerActivity.this);
		fragments.add(daifahuoFragment);
		fragments.add(peisongzhongFragment);
		fragments.add(yipeisongFragment);
		fragments.add(yiwanchengFragment);
		return fragments;
	}

	private Scanner scanner = null;

	private Printer printer = null;

	private boolean is2s = false;

	private Sonar sonar = null;

	private ServiceManager mServiceManager = null;

	private ProgressDialog pd = null;

	/**
	 * Releases the Weipos SDK and dismisses the progress dialog if one was ever created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeiposImpl.as().destroy();
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Starts the Weipos SDK; onInitOk reads the device type and opens the scanner, sonar, service
	 * manager and printer. A deviceType of "2" or a missing key sets is2s to false, "2s" in any
	 * case sets it to true, and a JSON error leaves it unchanged. If openPrinter throws, the
	 * exception is dropped and printer stays null, which posDate reports with a failure toast.
	 */
	public void pos() {
		WeiposImpl.as().init(OrderManagerActivity.this, new Weipos.OnInitListener() {

			public void onInitOk() {
				String deviceInfo = WeiposImpl.as().getDeviceInfo();
				System.out.println("deviceInfo ------------------ " + deviceInfo);
				if (deviceInfo != null) {
					try {
						JSONObject jobj = new JSONObject(deviceInfo);
						if (jobj.has("deviceType")) {
							String type = jobj.getString("deviceType");
							if (type.equals("2")) {
								// T2标准点
								is2s = false;
							} else if (type.equalsIgnoreCase("2s")) {
								// T2升级
								is2s = true;
							}
						} else {
							// 默认标准点
							is2s = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				initData();

				scanner = WeiposImpl.as().openScanner();

				sonar = WeiposImpl.as().openSonar();

				mServiceManager = WeiposImpl.as().openServiceManager();

				try {

					printer = WeiposImpl.as().openPrinter();

				} catch (Exception e) {
				}

				OrderManagerActivity.this.runOnUiThread(new Runnable() {

					public void run() {
					}
				});
			}

			public void onError(String message) {

				OrderManagerActivity.this.runOnUiThread(new Runnable() {

					public void run() {
					}
				});
			}
		});
	}

	/**
	 * For what 1000, msg.obj must be an Integer; every other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				int scanStatus = (Integer) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finishes this screen when the close-all event is posted.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {

		finish();

	}

	private PrintDataService printDataService = null;

	/**
	 * Stores the orders, then prints allOrders.get(position) by the path that the stored
	 * "persion_type" selects.
	 */
	@Subscriber(tag = "poscom.example.lazycatbusiness.tuichudenglu")
	public void posDate(List<OrdersData> allOrder) {
		this.allOrders = allOrder;
		CustomToast.createToast().showMsg(OrderManagerActivity.this, "正在启动打印机");
		if (PreferencesUtils.getString(OrderManagerActivity.this, "persion_type").equals("print_blue_tooth")) {

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String device = PreferencesUtils.getString(OrderManagerActivity.this, "device");
						// Connects only while no connect has returned true, so a working link is
						// reused by later prints and a failed one is tried again next time.
						if (!isBluetooth) {
							printDataService = new PrintDataService(OrderManagerActivity.this, device);
							isBluetooth = printDataService.connect();

						}
						// The writing is posted to mHandler1 rather than done here; an exception
						// thrown in this block ends in the failure toast instead.
						Message message = new Message();
						message.what = 1;
						mHandler1.sendMessage(message);
					} catch (Exception e) {
						// This is a worker thread, so the toast is shown on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								CustomToast.createToast().showFaild(OrderManagerActivity.this, "未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
							}
						});
					}
				}
			});
			thread.start();
		} else {
			// printer is null when pos() never ran, its init did not complete or openPrinter
			// threw.
			if (printer == null) {
				CustomToast.createToast().showFaild(this, "未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
			} else {
				// One ProgressDialog is created lazily and reused for every print.
				if (pd == null) {
					pd = new ProgressDialog(OrderManagerActivity.this);
				}

				pd.setMessage("正在打印小票...");
				pd.show();
				// Printer events are moved onto the UI thread, where they hide the dialog and are
				// turned into text by ToolsUtil.getPrintErrorInfo. A null or empty text shows
				// nothing, and any other text appears in a dialog.
				printer.setOnEventListener(new IPrint.OnEventListener() {

					@Override
					public void onEvent(final int what, final String in) {
						OrderManagerActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pd != null) {
									pd.hide();
								}
								String msg = ToolsUtil.getPrintErrorInfo(what, in);
								if (msg == null || msg.length() < 1) {
									return;
								}
								showResultInfo("打印", "打印结果信息", msg);
							}
						});
					}
				});
				// position must be a valid index into allOrders, or get throws.
				ToolsUtil.printNormal(this, printer, allOrders.get(position));
			}

		}
	}

	/**
	 * Holds the result of printDataService.connect(); it is read and written on the worker thread
	 * started in posDate.
	 */
	private Boolean isBluetooth = false;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. For what 1 it writes the title, the order at position and then the logo, each
	 * followed by a newline. The int arguments to send and to the PrintDataService(int)
	 * constructor are read by PrintDataService.
	 */
	public Handler mHandler1 = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String title = PrintDataService.getTitle(OrderManagerActivity.this);
				printDataService.send(title + "\n", 6);
				new PrintDataService(0);
				String datas = PrintDataService.getData(allOrders, position, OrderManagerActivity.this);
				printDataService.send(datas + "\n", 3);

				String logo = PrintDataService.getLogo(allOrders, position);
				printDataService.send(logo + "\n", 6);

				new PrintDataService(5);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only sets the index; it must be posted before the matching list event for the intended order
	 * to print.
	 */
	@Subscriber(tag = "POS_posetn.example.lazycatbusiness.tuichudenglu")
	public void posDate(int position) {
		this.position = position;
	}

	/**
	 * Shows "titleHeader:info" with operInfo as the title; both buttons only dismiss the dialog.
	 */
	private void showResultInfo(String operInfo, String titleHeader, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(titleHeader + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
