/*
 * Tests SearchActivity in its "orderManager" mode and the result screen its search starts. Keyword
 * history is kept across new instances of the screen. A repeated keyword is listed once, and the
 * list footer clears the whole history. The results screen shows matching orders or a no-result
 * layout. Printing from a result goes through the order list screen opened beneath. A failed
 * further page keeps the results already shown.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.data.OrdersData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SearchActivityTest extends AppTestBase {

	/** The order search, opened as the order list's search button opens it. */
	private SearchActivity openSearch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		// The "search_type" extra set to "orderManager" is what the order list's search button
		// sends, as the second test shows.
		return start(SearchActivity.class, intent.putExtra("search_type", "orderManager"));
	}

	/**
	 * Returns the intent the search button started, or null when it started none, as for a blank
	 * keyword.
	 */
	private static Intent search(SearchActivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.order_search_edit)).setText(keyword);
		screen.findViewById(R.id.search_right).performClick();
		return nextStarted();
	}

	private static List<Object> history(SearchActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.order_search_lv);
		List<Object> shown = new ArrayList<Object>();
		// Footer views are left out, so only keywords are listed; the clear entry is the last
		// position.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			shown.add(list.getItemAtPosition(i));
		}
		return shown;
	}

	@Test
	public void keywordsAreKeptOnceAndCanBeCleared() throws Exception {
		SearchActivity screen = openSearch();
		assertNull(search(screen, " "));
		assertEquals("请输入搜索的关键字", toast());

		Intent results = search(screen, "张伟");
		assertEquals(OrderManagerSearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("张伟", results.getStringExtra("OrderkeyWords"));
		search(screen, "李娜");
		search(screen, "张伟");

		screen = openSearch();
		// Searching 张伟, 李娜 and then 张伟 again keeps two entries with 李娜 first, so a repeat is
		// stored once, in the place of its latest use.
		assertEquals(Arrays.asList((Object) "李娜", "张伟"), history(screen));
		ListView list = (ListView) screen.findViewById(R.id.order_search_lv);
		// The footer row at getCount() - 1 clears the history.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		assertEquals(0, history(screen).size());
		// The cleared history stays empty in a new search screen.
		assertEquals(0, history(openSearch()).size());
	}

	@Test
	public void resultsListTheMatchingOrdersOrSayNoneFound() throws Exception {
		signIn();
		start(OrderManagerActivity.class).findViewById(R.id.head_right).performClick();
		SearchActivity screen = start(SearchActivity.class, nextStarted());
		OrderManagerSearchResultActivity found = start(OrderManagerSearchResultActivity.class, search(screen, "张伟"));
		ListView list = (ListView) found.findViewById(R.id.order_manager_container);
		assertEquals(1, list.getCount());
		assertEquals("LC2026121500001", ((OrdersData) list.getItemAtPosition(0)).getOrderno());
		assertEquals(View.GONE, found.findViewById(R.id.order_no_search_layout).getVisibility());
		// 打印小票 on a result prints it through the order list open beneath
		list.getChildAt(0).findViewById(R.id.order_dayinxiaopiao).performClick();
		settle();
		assertEquals("正在启动打印机", toast());
		// Printer log entry 2 contains the order number on a line of its own.
		assertTrue(ShadowLog.getLogsForTag("Printer").get(2).msg.contains("\nLC2026121500001\n"));

		// A product name that contains a space still matches its order.
		found = start(OrderManagerSearchResultActivity.class, search(screen, "农夫山泉 550ml"));
		list = (ListView) found.findViewById(R.id.order_manager_container);
		assertEquals(1, list.getCount());
		assertEquals("LC2026121200008", ((OrdersData) list.getItemAtPosition(0)).getOrderno());

		found = start(OrderManagerSearchResultActivity.class, search(screen, "没有这个"));
		assertEquals(View.VISIBLE, found.findViewById(R.id.order_no_search_layout).getVisibility());
		// With no match, the no-result layout is shown and the refresh layout is GONE.
		assertEquals(View.GONE, found.findViewById(R.id.refresh_layout).getVisibility());

		// a further page that can't be had leaves the orders found so far on screen
		found = start(OrderManagerSearchResultActivity.class, search(screen, "LC2026"));
		list = (ListView) found.findViewById(R.id.order_manager_container);
		// The first page holds 10 results. Selecting the last row puts the list at its end so that
		// pulling up asks for more.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		settle();
		server.stop();
		pullUp(found.findViewById(R.id.refresh_layout));
		// After the failed next page, the list stays visible and the no-result layout stays
		// hidden.
		assertEquals(View.VISIBLE, found.findViewById(R.id.refresh_layout).getVisibility());
		assertEquals(View.GONE, found.findViewById(R.id.order_no_search_layout).getVisibility());
	}
}
