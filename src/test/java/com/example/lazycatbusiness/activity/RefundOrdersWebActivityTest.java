/*
 * Tests RefundOrdersWebActivity, the screen that handles one refund request. It is opened through
 * RefundActivityTest's tab() and open(), the same way a row tap opens it. The list screen is kept
 * in the field list, so tab(list, …) afterwards shows how each action moved the request between
 * tabs on the server. Each action is a click followed by settle(), and its result is the toast it
 * leaves.
 */
package com.example.lazycatbusiness.activity;

import static com.example.lazycatbusiness.activity.RefundActivityTest.open;
import static com.example.lazycatbusiness.activity.RefundActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.example.lazycatbusiness.AppTestBase;

import java.util.Arrays;

import org.junit.Test;

public class RefundOrdersWebActivityTest extends AppTestBase {

	/**
	 * The refund list screen started by handle(); it stays alive so that it can reload after each
	 * action.
	 */
	private RefundActivity list;

	/** Opens row r of tab i of the refund list, as a tap there does. */
	private RefundOrdersWebActivity handle(int i, int r) throws Exception {
		signIn();
		list = start(RefundActivity.class);
		// open() reads adapter rows of the list, so the tab has to be shown first.
		tab(list, i);
		return start(RefundOrdersWebActivity.class, open(list, i, r));
	}

	private static String click(RefundOrdersWebActivity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		settle();
		return toast();
	}

	private static boolean shown(RefundOrdersWebActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static EditText box(RefundOrdersWebActivity screen) {
		return (EditText) screen.findViewById(R.id.et_text);
	}

	@Test
	public void takingInHandThenAgreeingRefundsTheRequest() throws Exception {
		RefundOrdersWebActivity screen = handle(0, 0); // RF2026121300001, 申请退货
		assertTrue(shown(screen, R.id.bt_tuihuozhong));
		assertTrue(!shown(screen, R.id.bt_tongyi) && !shown(screen, R.id.bt_jujue));

		// Taking the request in hand swaps bt_tuihuozhong for the agree and refuse buttons.
		assertEquals("处理成功", click(screen, R.id.bt_tuihuozhong));
		assertTrue(shown(screen, R.id.bt_tongyi) && shown(screen, R.id.bt_jujue));
		assertTrue(!shown(screen, R.id.bt_tuihuozhong));
		// the list screen reloads on the broadcast: the request is now in progress on the server
		assertEquals(Arrays.asList("退货单号:RF2026121300002 鸡蛋30枚 申请退货"), tab(list, 0));
		assertTrue(tab(list, 1).contains("退货单号:RF2026121300001 红富士苹果 退货处理中"));

		// a link to another site opens outside the page and its app bridge
		WebView page = (WebView) screen.findViewById(R.id.mWebView);
		WebViewClient client = shadowOf(page).getWebViewClient();
		String detail = shadowOf(page).getLastLoadedUrl();
		// A link to another site starts an outside intent with that URL, and the page's last
		// loaded URL stays the detail URL.
		client.shouldOverrideUrlLoading(page, "http://other.example/x");
		assertEquals("http://other.example/x", nextStarted().getDataString());
		assertEquals(detail, shadowOf(page).getLastLoadedUrl());
		// a failed load hides the page until the answer's reload shows it again
		client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "offline", detail);
		assertTrue(!shown(screen, R.id.mWebView));

		click(screen, R.id.bt_jujue);
		click(screen, R.id.bt_tongyi);
		// Agreeing pre-fills the amount box with the order total, 66.50 here.
		assertEquals("66.50", box(screen).getText().toString()); // its order's total
		assertEquals("处理成功", click(screen, R.id.bt_queding));
		assertTrue(!shown(screen, R.id.ll_dibu) && !shown(screen, R.id.ll_tiankuang));
		// A successful refund reloads the page, which shows the WebView again after the simulated
		// error hid it.
		assertTrue(shown(screen, R.id.mWebView));
		assertTrue(tab(list, 3).contains("退货单号:RF2026121300001 红富士苹果 已退款"));
	}

	@Test
	public void refusingWithAReasonClosesTheRequest() throws Exception {
		RefundOrdersWebActivity screen = handle(1, 0); // RF2026121200003, 退货处理中
		assertTrue(!shown(screen, R.id.bt_tuihuozhong) && shown(screen, R.id.bt_jujue));
		click(screen, R.id.bt_jujue);
		// Confirming with an empty reason is refused with a toast, and nothing is sent.
		assertEquals("请输入原因", click(screen, R.id.bt_queding));
		box(screen).setText("已拆封 & 影响二次销售");
		assertEquals("处理成功", click(screen, R.id.bt_queding));
		assertTrue(!shown(screen, R.id.ll_dibu));
		assertEquals("退货单号:RF2026121200003 蒙牛纯牛奶 退货关闭", tab(list, 2).get(0));
		// a closed request offers nothing more to do
		assertTrue(!shown(start(RefundOrdersWebActivity.class, open(list, 2, 0)), R.id.ll_dibu));
	}

	@Test
	public void emptyOrTooLargeAmountsAreRefused() throws Exception {
		RefundOrdersWebActivity screen = handle(1, 0); // RF2026121200003, order total 64.00
		click(screen, R.id.bt_tongyi);
		box(screen).setText("");
		assertEquals("请输入金额", click(screen, R.id.bt_queding));
		box(screen).setText("64.01");
		// The maximum is the order total: 64.01 is over 64.00, so it is refused and the message
		// names 64.00 as the most allowed.
		assertEquals("退款金额不正确，最多可退64.00元", click(screen, R.id.bt_queding));
		assertTrue(shown(screen, R.id.ll_dibu) && shown(screen, R.id.ll_tiankuang));
		// A fresh list screen still has the request in progress, so the refused amounts changed
		// nothing on the server.
		assertTrue(tab(start(RefundActivity.class), 1).contains("退货单号:RF2026121200003 蒙牛纯牛奶 退货处理中"));
	}
}
