/*
 * Checks receipt text through the stub printers, which log what they are given. printLattice must
 * produce one fixed voucher slip, logged once on submit. printNormal must lay an order out the
 * same way PrintDataService.getData does for the Bluetooth receipt.
 */
package com.example.lazycatbusiness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.data.OrdersData;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Printer;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilTest {

	private static final String DASHES = "--------------------------------";

	@Test
	public void printsTheLatticeVoucherSlip() {
		ToolsUtil.printLattice(RuntimeEnvironment.getApplication(), new LatticePrinter());
		assertEquals("        大众点评\n        www.dianping.com\n\n" + DASHES + "\n\n      验证消费成功\n\n"
				+ "套餐名：肯德基100元代金券\n售价：90元\n商户名：KFC（中山公园站）\n消费时间：2015-06-07 09:27\n\n"
				+ DASHES + "\n\n验券张数：5张\n总额：450元\n序列号：1234 4567 4565\n        2345 3454 4546\n"
				+ "        2344 2343 3545\n        3445 2345 4576\n        5353 2343 7552\n\n\n\n\n\n",
				ShadowLog.getLogsForTag("LatticePrinter").get(0).msg);
	}

	@Test
	public void longNamesGetTheirOwnLineAndAHalfSetDeliveryTimeIsPrintedAsIs() throws Exception {
		// sendtime is empty while sendtimerang is set, so the delivery date prints blank and the
		// range prints unchanged; the second name is long enough to need a line of its own.
		OrdersData order = new Gson().fromJson("{sendtime:'',sendtimerang:'14:00-16:00',products:["
				+ "{productname:'康师傅红烧牛肉面',numbuy:'1',price:'4.50'},"
				+ "{productname:'金龙鱼食用油5L大桶装',numbuy:'12',price:'59.90'}]}", OrdersData.class);
		ToolsUtil.printNormal(RuntimeEnvironment.getApplication(), new Printer(), order);
		// The short name keeps quantity 1 and price on its line; the long one moves quantity 12
		// and ￥59.90 to an indented line beneath.
		String table = "康师傅红烧牛肉面1     ￥4.50\n金龙鱼食用油5L大桶装\n                12    ￥59.90\n";
		// Indexes 2 and 3 are the third and fourth printText calls, since the Printer stub logs
		// once per call.
		assertTrue(ShadowLog.getLogsForTag("Printer").get(2).msg.contains("配送日期：\n配送时间：14:00-16:00\n"));
		assertTrue(ShadowLog.getLogsForTag("Printer").get(3).msg.contains(table));
		// the Bluetooth receipt lays the order out the same way
		String sent = PrintDataService.getData(Collections.singletonList(order), 0, RuntimeEnvironment.getApplication());
		assertTrue(sent.contains("配送日期：\n配送时间：14:00-16:00\n"));
		assertTrue(sent.contains(table));
	}
}
