package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToolsUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Prints on a Bluetooth (ESC/POS) receipt printer over SPP. The app keeps one printer
 * connection, held in static fields and shared by every instance: connect() opens it, send()
 * writes a printer command and GBK text to it, new PrintDataService(command) writes a command
 * alone, disconnect() closes it. getTitle, getData and getLogo build the receipt of an order.
 */
public class PrintDataService {
	private static final String TAG = "PrintDataService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 27 dashes, the rule ToolsUtil.printNormal also uses. */
	private static final String LINE = "---------------------------";

	/** The shared connection: socket, its output stream and the printer's address. */
	private static BluetoothSocket socket = null;
	private static OutputStream outputStream = null;
	private static String connectedAddress = null;

	private String deviceAddress;

	/**
	 * A service for the printer at deviceAddress; nothing is opened until connect().
	 */
	public PrintDataService(Context context, String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/**
	 * Sends one printer command on the shared connection: 0 reset, 3 normal left-aligned text,
	 * 5 feed and cut, 6 large centred text. Nothing happens when not connected.
	 */
	public PrintDataService(int command) {
		write(command, null);
	}

	/**
	 * Connects to the device address, or keeps the connection when it already goes there.
	 * Never throws: any failure is logged and gives false.
	 */
	public boolean connect() {
		synchronized (PrintDataService.class) {
			if (socket != null && socket.isConnected() && deviceAddress != null
					&& deviceAddress.equals(connectedAddress)) {
				return true;
			}
			disconnect();
			try {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter == null) {
					Log.e(TAG, "no Bluetooth adapter");
					return false;
				}
				BluetoothSocket newSocket = adapter.getRemoteDevice(deviceAddress)
						.createRfcommSocketToServiceRecord(SPP_UUID);
				newSocket.connect();
				outputStream = newSocket.getOutputStream();
				socket = newSocket;
				connectedAddress = deviceAddress;
				return true;
			} catch (Exception e) {
				// bad or empty address, refused connection, missing permission
				Log.e(TAG, "connect to " + deviceAddress + " failed", e);
				return false;
			}
		}
	}

	/**
	 * Writes the command's bytes, then the text in GBK, to the printer.
	 */
	public void send(String text, int command) {
		write(command, text);
	}

	private static synchronized void write(int command, String text) {
		if (outputStream == null) {
			Log.e(TAG, "not connected, nothing sent");
			return;
		}
		try {
			outputStream.write(command(command));
			if (text != null) {
				outputStream.write(text.getBytes("GBK"));
			}
			outputStream.flush();
		} catch (IOException e) {
			Log.e(TAG, "send failed", e);
		}
	}

	/**
	 * ESC/POS bytes of a command number; an unknown number gives none.
	 */
	private static byte[] command(int command) {
		switch (command) {
		case 0:// 初始化打印机 ESC @
			return new byte[] { 0x1B, 0x40 };
		case 3:// 左对齐，正常字号 ESC a 0, GS ! 0
			return new byte[] { 0x1B, 0x61, 0x00, 0x1D, 0x21, 0x00 };
		case 5:// 走纸三行并切纸 LF LF LF, GS V 66 0
			return new byte[] { 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x42, 0x00 };
		case 6:// 居中，倍宽倍高 ESC a 1, GS ! 0x11
			return new byte[] { 0x1B, 0x61, 0x01, 0x1D, 0x21, 0x11 };
		default:
			return new byte[0];
		}
	}

	/**
	 * Closes the shared connection, if there is one.
	 */
	public static synchronized void disconnect() {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
		outputStream = null;
		socket = null;
		connectedAddress = null;
	}

	/**
	 * 小票标题：登录时保存的店铺名称
	 */
	public static String getTitle(Context context) {
		return PreferencesUtils.getString(context, "Shopname");
	}

	/**
	 * 小票主体：营业时间、订单信息、商品表格和合计，排法同 ToolsUtil.printNormal
	 */
	public static String getData(List<OrdersData> orders, int position, Context context) {
		OrdersData order = orders.get(position);
		String sendtime = order.getSendtime();// 配送日期
		String rangsendtime = order.getSendtimerang();// 配送时间
		if ("".equals(sendtime) && "".equals(rangsendtime)) {
			sendtime = "立即配送";
			rangsendtime = "立即配送";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("营业时间：" + PreferencesUtils.getString(context, "openingstart") + "-"
				+ PreferencesUtils.getString(context, "openingend") + "\n" + LINE + "\n");
		sb.append("[客户联]\n[订单号]\n" + order.getOrderno() + "\n支付方式：" + order.getPaytypestr()
				+ "\n下单时间：" + order.getCreatetime() + "\n配送日期：" + sendtime + "\n配送时间："
				+ rangsendtime + "\n联系电话：" + order.getMobile() + "\n地址：" + order.getAddress() + "\n");
		// 商品表格：名称 16，数量 6，然后是金额
		sb.append(LINE + "\n" + cell("商品名称", 16) + cell("数量", 6) + " 金额\n" + LINE + "\n");
		for (ProductsData product : order.getProducts()) {
			String name = product.getProductname();
			if (ToolsUtil.length(name) > 16) {
				// 名称过长时单独占一行，数量和金额换到下一行
				sb.append(name + "\n" + ToolsUtil.getBlankBySize(16));
			} else {
				sb.append(cell(name, 16));
			}
			sb.append(cell(product.getNumbuy(), 6) + "￥" + product.getPrice() + "\n");
		}
		sb.append(LINE + "\n商品总数量：" + order.getProductsnum() + "件\n消费总金额：" + order.getTotalmoney()
				+ "元\n" + LINE);
		return sb.toString();
	}

	/**
	 * The text padded with spaces to the given width in ToolsUtil.length units.
	 */
	private static String cell(String text, int width) {
		return text + ToolsUtil.getBlankBySize(width - ToolsUtil.length(text));
	}

	/**
	 * 小票结尾
	 */
	public static String getLogo(List<OrdersData> orders, int position) {
		return "懒猫社长";
	}

}
