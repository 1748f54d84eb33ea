/*
 * Tests the order screen's four status tabs against the shop data file; each tab is a pager page
 * whose list holds OrdersData rows. open signs in and keeps OrderManagerActivity in screen. page
 * then clicks a tab title and returns that page view through the base class's page(screen, index).
 * For the noOrders test only, dataFile rewrites every orderstatus 0 to 3, which leaves the first
 * tab empty. The tests cover listing by status, paging up through failures to the last-page toast,
 * reloads posted through EventBus, rebuilding the screen, shipping, row buttons and the empty
 * view.
 */
package com.example.lazycatbusiness.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.OrderWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.OrdersData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

/** The order list's status tabs: OrderManagerActivity's pages with OrderManagerAdapter rows. */
public class OrderManagerFragmentTest extends AppTestBase {

	@Rule
	public TestName name = new TestName();

	private OrderManagerActivity screen;

	/** The no-data test runs on a copy of the shop without orders to ship. */
	@Override
	protected String dataFile() throws Exception {
		if (!name.getMethodName().startsWith("noOrders")) {
			return null;
		}
		File copy = File.createTempFile("shop", ".json");
		// The temp file is removed only when the JVM exits. String.replace changes every
		// occurrence of the status-0 text, so no order keeps that status.
		copy.deleteOnExit();
		String shop = new String(Files.readAllBytes(new File("stubs/server/shop.json").toPath()), StandardCharsets.UTF_8);
		Files.write(copy.toPath(), shop.replace("\"orderstatus\": \"0\"", "\"orderstatus\": \"3\"").getBytes(StandardCharsets.UTF_8));
		return copy.getPath();
	}

	private void open() throws Exception {
		signIn();
		screen = start(OrderManagerActivity.class);
	}

	/** The page view of tab index, as the pager shows it; tabs are opened by clicking their title. */
	private View page(int index) throws Exception {
		// Index 0 to 3 picks a tab in this order; any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] tabs = { R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong, R.id.order_tv_yipeisong, R.id.order_tv_yiwancheng };
		screen.findViewById(tabs[index]).performClick();
		settle();
		return page(screen, index);
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.order_manager_container);
	}

	private static List<String> orders(View page) {
		List<String> nos = new ArrayList<String>();
		ListView list = list(page);
		// A list with no adapter yet gives an empty result instead of a NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			nos.add(((OrdersData) list.getAdapter().getItem(i)).getOrderno());
		}
		return nos;
	}

	@Test
	public void tabsListOrdersByStatusAndAllPagesUp() throws Exception {
		open();
		assertEquals(Arrays.asList("LC2026121500001", "LC2026121500002", "LC2026121400003", "LC2026121400004"), orders(page(0)));
		assertEquals(Arrays.asList("LC2026121500005", "LC2026121300006", "LC2026121300007"), orders(page(1)));
		assertEquals(Arrays.asList("LC2026121200008", "LC2026121100009", "LC2026121000010"), orders(page(2)));
		View all = page(3);
		// The all tab's first page holds 10 orders. Selecting the last row makes the next upward
		// pull ask for page two.
		assertEquals(10, orders(all).size());
		ListView list = list(all);
		list.setSelection(9);
		settle();
		// a next page that fails keeps the list and is asked for again by the next pull
		offline(true);
		pullUp(all.findViewById(R.id.refresh_layout));
		// While offline, the failed load must keep the 10 rows and the refresh layout visible.
		// Back online, the same pull fetches the 2 remaining orders, which gives 12.
		assertEquals(View.VISIBLE, all.findViewById(R.id.refresh_layout).getVisibility());
		assertEquals(10, orders(all).size());
		offline(false);
		pullUp(all.findViewById(R.id.refresh_layout));
		assertEquals(12, orders(all).size());
		assertEquals("LC2026120800012", orders(all).get(11));
		list.setSelection(11);
		settle();
		// With the last of the 12 rows selected, a further pull finds nothing more, shows the
		// last-page toast and leaves 12 rows.
		pullUp(all.findViewById(R.id.refresh_layout));
		assertEquals("已经是最后一页数据了！", toast());
		assertEquals(12, orders(all).size());
		// a change elsewhere (a cancelled order) reloads from the first page
		EventBus.getDefault().post("", "event_change_scroll");
		settle();
		assertEquals(10, orders(all).size());
		assertEquals("LC2026121500001", orders(all).get(0));
	}

	@Test
	public void failedReloadsShowOneNoDataViewUntilTheListComesBack() throws Exception {
		open();
		ViewGroup toShip = (ViewGroup) page(0).findViewById(R.id.layout_change);
		offline(true);
		EventBus.getDefault().post("", "event_change_scroll");
		settle();
		EventBus.getDefault().post("", "event_change_scroll");
		settle();
		// Two failed reloads in a row must leave exactly two children: the refresh layout and a
		// single no-data view, so a repeated failure adds no second view. A successful reload then
		// takes the page back to one child and shows the 4 orders again.
		assertEquals(2, toShip.getChildCount());
		offline(false);
		EventBus.getDefault().post("", "event_change_scroll");
		settle();
		assertEquals(1, toShip.getChildCount());
		assertEquals(View.VISIBLE, toShip.findViewById(R.id.refresh_layout).getVisibility());
		assertEquals(4, orders(toShip).size());
	}

	@Test
	public void aRebuiltScreenListsEachTabAgain() throws Exception {
		open();
		page(0);
		// recreate returns the new activity instance. It must replace screen, because page clicks
		// on that field.
		screen = recreate(screen);
		assertEquals(Arrays.asList("LC2026121500005", "LC2026121300006", "LC2026121300007"), orders(page(1)));
		assertEquals(10, orders(page(3)).size());
	}

	@Test
	public void shippingAsksFirstAndMovesTheOrderToDelivery() throws Exception {
		open();
		View toShip = page(0);
		// getChildAt counts only the rows on screen, so child 0 is the first visible order, which
		// here is the list's first order.
		list(toShip).getChildAt(0).findViewById(R.id.order_daifahuo).performClick();
		// Declining the ship confirmation shows no toast and keeps all 4 orders. Confirming
		// removes the first order from this tab and puts it at the top of the second tab.
		answerDialog(false);
		assertNull(toast());
		assertEquals(4, orders(toShip).size());
		list(toShip).getChildAt(0).findViewById(R.id.order_daifahuo).performClick();
		answerDialog(true);
		assertEquals("发货成功", toast());
		assertEquals(Arrays.asList("LC2026121500002", "LC2026121400003", "LC2026121400004"), orders(toShip));
		assertEquals("LC2026121500001", orders(page(1)).get(0));
	}

	@Test
	public void rowButtonsOpenCancelCallAndDetail() throws Exception {
		open();
		View row = list(page(0)).getChildAt(0);
		row.findViewById(R.id.order_tuihuo).performClick();
		Intent cancel = nextStarted();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals("LC2026121500001", cancel.getStringExtra("Orderno"));
		assertEquals("1", cancel.getStringExtra("type_reason"));

		row.findViewById(R.id.order_lianximaijia).performClick();
		// The call prompt lists the buyer's name and phone. Confirming starts ACTION_CALL with a
		// tel: URI for that phone.
		String ask = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_desc)).getText().toString();
		assertEquals("买家姓名：张伟\n联系电话：13800000001\n是否通话?", ask);
		answerDialog(true);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// 全部页：待发货的订单下面是配送中的订单，详情仍按所点订单显示按钮
		ListView all = list(page(3));
		// setSelection(3) scrolls row 3 to the top, so child 0 is that row. Its detail intent must
		// carry that order's number and button types.
		all.setSelection(3);
		settle();
		all.getChildAt(0).performClick();
		Intent detail = nextStarted();
		assertEquals(OrderWebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("LC2026121400004", detail.getStringExtra("orderno"));
		assertEquals("1", detail.getStringExtra("faHuoButtonType"));
		assertEquals("1", detail.getStringExtra("quxiaoButtonType"));
		// 货到付款 shows on a cash-on-delivery order in a row reused from one without it
		all.setSelection(6);
		settle();
		assertEquals("LC2026121300007", ((OrdersData) all.getItemAtPosition(6)).getOrderno());
		assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.iscod).getVisibility());
	}

	@Test
	public void noOrdersToShipShowsTheNoDataView() throws Exception {
		open();
		ViewGroup toShip = (ViewGroup) page(0).findViewById(R.id.layout_change);
		// With no orders to ship, the refresh layout is GONE, and the second child of
		// layout_change holds a TextView showing the no_data string.
		assertEquals(View.GONE, toShip.findViewById(R.id.refresh_layout).getVisibility());
		View noData = ((ViewGroup) toShip.getChildAt(1)).getChildAt(0);
		assertEquals(screen.getString(R.string.no_data), ((TextView) noData).getText().toString());
	}
}
