/*
 * Robolectric tests for the order detail screen OrderWebActivity, which is opened the way a user
 * opens it: tap the first row of the first pager page of OrderManagerActivity and start the intent
 * that tap gives. The tests check the button visibility set from intent extras, the intents the
 * buttons start, and the toasts after dialogs are confirmed. They also check the order list handed
 * over EventBus for printing, and how the WebView hides and shows around a failed load. Two fields
 * carry state between a helper and the asserts. toShip is filled by detailOfFirstOrderToShip, and
 * posted is filled by the EventBus subscriber.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.data.OrdersData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderWebActivityTest extends AppTestBase {

	/**
	 * The ListView of pager page 0 in the order manager, which stays open beneath the detail. It
	 * is set only by detailOfFirstOrderToShip, so it must be called first. The first test reads
	 * its row count after shipping to see that the list refreshed.
	 */
	private ListView toShip;

	/** Opens the order list and taps the first order to ship, as the user does; gives its detail intent. */
	private Intent detailOfFirstOrderToShip() throws Exception {
		signIn();
		OrderManagerActivity orders = start(OrderManagerActivity.class);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.scroll_fragment_view);
		// The adapter's item 0 is a fragment, and its view has to exist before the list can be
		// found. That is why OrderManagerActivity is started before this lookup.
		toShip = (ListView) ((ChangePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.order_manager_container);
		// getChildAt(0) is a row that has been laid out, so this needs at least one order to ship.
		// With an empty list it returns null and the click throws.
		toShip.getChildAt(0).performClick();
		return nextStarted();
	}

	/**
	 * Returns the raw visibility constant, so callers compare it with View.VISIBLE, INVISIBLE or
	 * GONE.
	 */
	private static int shown(OrderWebActivity detail, int id) {
		return detail.findViewById(id).getVisibility();
	}

	@Test
	public void shippingFromTheDetailHidesItsButtonsAndUpdatesTheList() throws Exception {
		OrderWebActivity detail = start(OrderWebActivity.class, detailOfFirstOrderToShip());
		assertEquals(View.VISIBLE, shown(detail, R.id.web_order_dingdanfahuo));
		assertEquals(View.VISIBLE, shown(detail, R.id.web_order_tuihuo));

		detail.findViewById(R.id.web_order_lianximaijia).performClick();
		// The call intent is started only after the dialog is confirmed, so nextStarted is read
		// after answerDialog(true).
		answerDialog(true);
		assertEquals("tel:13800000001", nextStarted().getDataString());

		detail.findViewById(R.id.web_order_tuihuo).performClick();
		Intent cancel = nextStarted();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals("LC2026121500001", cancel.getStringExtra("Orderno"));
		assertEquals("1", cancel.getStringExtra("type_reason"));

		// 打印交给仍开着的订单管理界面
		detail.findViewById(R.id.web_order_dayinxiaopiao).performClick();
		// Printing runs through the order manager screen, so the queued work is settled before the
		// toast is read.
		settle();
		assertEquals("正在启动打印机", toast());

		detail.findViewById(R.id.web_order_dingdanfahuo).performClick();
		answerDialog(true);
		assertEquals("发货成功", toast());
		// Shipping makes both buttons INVISIBLE, not GONE, so they keep their place in the layout.
		assertEquals(View.INVISIBLE, shown(detail, R.id.web_order_dingdanfahuo));
		assertEquals(View.INVISIBLE, shown(detail, R.id.web_order_tuihuo));
		// Shipping from the detail changes the list behind it; the list now counts 3 rows.
		assertEquals(3, toShip.getAdapter().getCount());
	}

	/** The order list the detail's 打印小票 hands to the printing screen. */
	public List<OrdersData> posted;

	/**
	 * EventBus calls this only while the test is registered, and only for lists posted under
	 * exactly this tag. The method is public so the bus can reach it.
	 */
	@Subscriber(tag = "poscom.example.lazycatbusiness.tuichudenglu")
	public void posted(List<OrdersData> orders) {
		posted = orders;
	}

	@Test
	public void aDetailShownAgainPrintsItsOrderOnceAndAFailedPageShowsOnReload() throws Exception {
		ActivityController<OrderWebActivity> controller = Robolectric.buildActivity(OrderWebActivity.class,
				detailOfFirstOrderToShip()).setup();
		// Takes the detail through pause, stop, restart and resume, so it is shown a second time
		// before printing. The size check below then shows the order is posted once, not added
		// again on the second show.
		OrderWebActivity detail = controller.pause().stop().restart().resume().get();
		// Registering only around the click means posted reflects this one tap.
		EventBus.getDefault().register(this);
		detail.findViewById(R.id.web_order_dayinxiaopiao).performClick();
		EventBus.getDefault().unregister(this);
		assertEquals(1, posted.size());

		WebView page = (WebView) detail.findViewById(R.id.mWebView);
		// Calls the WebViewClient the activity installed, simulating a connect failure with
		// "offline" as the description and an empty failing URL; the page then goes GONE.
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "offline", "");
		assertEquals(View.GONE, page.getVisibility());
		detail.findViewById(R.id.web_order_dingdanfahuo).performClick();
		answerDialog(true);
		assertEquals("发货成功", toast());
		// A successful ship reloads the page, which makes the WebView VISIBLE again.
		assertEquals(View.VISIBLE, page.getVisibility());
		// Ends the lifecycle this test built itself with buildActivity.
		controller.pause().stop().destroy();
	}

	@Test
	public void buttonTypesChooseTheButtons() throws Exception {
		Intent intent = detailOfFirstOrderToShip();
		// With both extras set to "0", neither the ship button nor the cancel button is shown.
		intent.putExtra("faHuoButtonType", "0").putExtra("quxiaoButtonType", "0");
		OrderWebActivity detail = start(OrderWebActivity.class, intent);
		assertEquals(View.INVISIBLE, shown(detail, R.id.web_order_dingdanfahuo));
		assertEquals(View.INVISIBLE, shown(detail, R.id.web_order_tuihuo));

		// The same intent is reused with only quxiaoButtonType changed to "1". The ship button is
		// then shown with the text 取消订单 and opens CancelOrderActivity, while web_order_tuihuo
		// stays INVISIBLE.
		intent.putExtra("quxiaoButtonType", "1");
		detail = start(OrderWebActivity.class, intent);
		TextView action = (TextView) detail.findViewById(R.id.web_order_dingdanfahuo);
		assertEquals(View.VISIBLE, action.getVisibility());
		assertEquals(View.INVISIBLE, shown(detail, R.id.web_order_tuihuo));
		assertEquals("取消订单", action.getText().toString());
		action.performClick();
		assertEquals(CancelOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
