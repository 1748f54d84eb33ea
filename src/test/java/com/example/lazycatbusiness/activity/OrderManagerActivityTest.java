/*
 * Tests printing a receipt from the first tab of the order list. With no printer type saved, each
 * receipt block is logged under tag "Printer". With Bluetooth chosen, the receipt goes as ESC/POS
 * text to the socket for MAC and nothing is logged. A refused connection is retried on the next
 * tap.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.lazycatbusiness.util.PreferencesUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;

public class OrderManagerActivityTest extends BluetoothPrintTestBase {

	/**
	 * 27 dashes separate the sections of the receipt.
	 */
	private static final String LINE = "---------------------------";

	private OrderManagerActivity open() throws Exception {
		signIn();
		return start(OrderManagerActivity.class);
	}

	/** Taps 打印小票 on a row of the first tab (待发货). */
	private static void tapPrint(OrderManagerActivity screen, int row) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.order_manager_container);
		// getChildAt counts only rows laid out on screen, so the tapped row must be visible.
		list.getChildAt(row).findViewById(R.id.order_dayinxiaopiao).performClick();
		settle();
	}

	/**
	 * Each "Printer" log entry is one block sent to the terminal printer, in order.
	 */
	private static List<String> terminalPrinted() {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Printer")) {
			texts.add(item.msg);
		}
		return texts;
	}

	private static void chooseBluetooth() {
		// persion_type "print_blue_tooth" together with the device address selects the Bluetooth
		// printer.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", "print_blue_tooth");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "device", MAC);
	}

	@Test
	public void printsTheTappedOrderOnThePosTerminal() throws Exception {
		tapPrint(open(), 1);
		// The order time is expected on today's date; every other field comes fixed from the data.
		assertEquals(Arrays.asList("\n\n\n懒猫便利店", "营业时间：08:00-22:00\n" + LINE,
				"[客户联]\n[订单号]\nLC2026121500002\n支付方式：货到付款\n下单时间：" + LocalDate.now()
						+ " 10:05:11\n配送日期：2026-12-20\n配送时间：14:00-16:00\n联系电话：13800000002\n地址：和平街8号",
				LINE + "\n商品名称        数量   金额\n" + LINE + "\n东北大米5kg     1     ￥39.90\n" + LINE
						+ "\n商品总数量：1件\n消费总金额：44.90元\n" + LINE,
				"懒猫社长\n\n\n"), terminalPrinted());
		assertPrintDialogGone();
	}

	@Test
	public void printsTheOrderOnTheChosenBluetoothPrinter() throws Exception {
		chooseBluetooth();
		tapPrint(open(), 0);
		String sent = printed();
		assertTrue(sent, sent.startsWith(LARGE + "懒猫便利店\n" + RESET + NORMAL + "营业时间：08:00-22:00\n" + LINE
				+ "\n[客户联]\n[订单号]\nLC2026121500001\n"));
		assertTrue(sent, sent.contains("配送日期：立即配送\n配送时间：立即配送\n"));
		// One line per item: name, quantity and price with ￥.
		assertTrue(sent, sent.contains("\n红富士苹果      2     ￥12.50\n香蕉            1     ￥6.80\n"));
		assertTrue(sent, sent.endsWith("消费总金额：36.80元\n" + LINE + "\n" + LARGE + "懒猫社长\n" + CUT));
		// Bluetooth printing writes nothing to the terminal log.
		assertTrue(terminalPrinted().isEmpty());
	}

	@Test
	public void aRefusedConnectionIsRetriedAndWithoutBluetoothAtStartThereIsNoTerminalPrinter() throws Exception {
		chooseBluetooth();
		// Closing the shared socket makes the first connection fail, so nothing is printed.
		socket().close();
		OrderManagerActivity screen = open();
		tapPrint(screen, 0);
		assertEquals("", printed());
		// The reset gives a working socket again, and the next tap connects and prints.
		ShadowBluetoothDevice.reset();
		tapPrint(screen, 0);
		assertTrue(printed().contains("LC2026121500001"));

		// The type changes to "POS" after the screen opened with Bluetooth chosen; the tap then
		// gets the Bluetooth toast and logs nothing.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", "POS");
		tapPrint(screen, 0);
		assertEquals("未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。", toast());
		assertTrue(terminalPrinted().isEmpty());
	}
}
