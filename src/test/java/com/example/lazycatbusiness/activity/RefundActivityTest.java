/*
 * Tests RefundActivity, whose four tabs each show a pager page with a list of refunds. They check
 * the rows of each tab, the intent a row opens, paging past 20 rows, recovery from a failed page,
 * recreation and a stopped server. tab() and open() are package-level statics so that
 * RefundOrdersWebActivityTest can reuse them on its own list screen. dataFile swaps in a larger
 * copy of the stub data for the paging test only.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.util.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

public class RefundActivityTest extends AppTestBase {

	/**
	 * Tab buttons in pager order: index i here is also the page index passed to page(screen, i).
	 */
	private static final int[] TABS = { R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
			R.id.order_tv_yipeisong, R.id.order_tv_yiwancheng };

	@Rule
	public TestName name = new TestName();

	/** The paging test runs on a copy of the shop with 25 refunds. */
	@Override
	protected String dataFile() throws Exception {
		// Only tests whose names begin with "many" get the padded data; every other test gets
		// null.
		if (!name.getMethodName().startsWith("many")) {
			return null;
		}
		JsonObject shop = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/shop.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray refunds = shop.getAsJsonArray("refunds");
		// Pads the refunds array to 25 by deep-copying entry 0 under a new refundorderno. For
		// example, a file with 6 refunds gets copies for i = 6 to 24, which is 19 copies.
		for (int i = refunds.size(); i < 25; i++) {
			JsonObject copy = refunds.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("refundorderno", "RF20261101000" + i);
			refunds.add(copy);
		}
		File file = File.createTempFile("shop", ".json");
		// The padded copy is a temp file removed when the JVM exits, so the stub file itself is
		// never changed.
		file.deleteOnExit();
		Files.write(file.toPath(), shop.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static ListView list(RefundActivity screen, int tab) {
		return (ListView) page(screen, tab).findViewById(R.id.lv_content);
	}

	/** Shows tab i and reads its rows as "refund no. product status"; none while the list is hidden. */
	static List<String> tab(RefundActivity screen, int i) throws Exception {
		screen.findViewById(TABS[i]).performClick();
		settle();
		ListView list = list(screen, i);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// The list must be shown and have an adapter; otherwise the result is an empty list, which
		// the stopped-server test relies on.
		for (int r = 0; list.isShown() && adapter != null && r < adapter.getCount(); r++) {
			// Building each row with a null convertView reads every row the adapter has, including
			// rows scrolled off screen.
			View row = adapter.getView(r, null, list);
			rows.add(text(row, R.id.tv_dingdan) + " " + text(row, R.id.tv_name) + " " + text(row, R.id.tv_anniu));
		}
		return rows;
	}

	/** Taps row r of tab i (shown by tab()) and gives the screen it starts. */
	static Intent open(RefundActivity screen, int i, int r) {
		ListView list = list(screen, i);
		// Passes r as both the position and the id, matching what a real tap on row r gives.
		list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
		return nextStarted();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsItsRefundsAndARowOpensTheRequest() throws Exception {
		signIn();
		RefundActivity screen = start(RefundActivity.class);
		assertEquals(Arrays.asList("退货单号:RF2026121300001 红富士苹果 申请退货",
				"退货单号:RF2026121300002 鸡蛋30枚 申请退货"), tab(screen, 0));
		assertEquals(Arrays.asList("退货单号:RF2026121200003 蒙牛纯牛奶 退货处理中",
				"退货单号:RF2026120600004 金龙鱼食用油5L 退货处理中"), tab(screen, 1));
		assertEquals(Arrays.asList("退货单号:RF2026120100006 香蕉 退货关闭"), tab(screen, 2));
		List<String> all = tab(screen, 3);
		assertEquals(6, all.size());
		assertTrue(all.contains("退货单号:RF2026120200005 青岛啤酒 已退款"));

		tab(screen, 1);
		Intent intent = open(screen, 1, 1);
		assertEquals(RefundOrdersWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("RF2026120600004", intent.getStringExtra("Refundorderno"));
		assertEquals("退货处理中", intent.getStringExtra(Constants.WEBID));
	}

	@Test
	public void manyRefundsPageOnAndAFailedPageIsAskedAgain() throws Exception {
		signIn();
		RefundActivity screen = start(RefundActivity.class);
		// The first page holds 20 rows. Selecting row 19 scrolls to the end so that pulling up
		// asks for the next page.
		assertEquals(20, tab(screen, 3).size());
		list(screen, 3).setSelection(19);
		settle();
		offline(true);
		pullUp(page(screen, 3).findViewById(R.id.refresh_layout));
		// While offline, the next page fails with IO_ERR and the 20 rows stay. After going back
		// online, the same pull-up loads the remaining 5.
		assertEquals(Constants.IO_ERR, toast());
		offline(false);
		pullUp(page(screen, 3).findViewById(R.id.refresh_layout));
		assertEquals(25, tab(screen, 3).size());
		list(screen, 3).setSelection(24);
		settle();
		pullUp(page(screen, 3).findViewById(R.id.refresh_layout));
		// At 25 rows, another pull-up only toasts that this is the last page, and the count stays
		// 25.
		assertEquals("已经是最后一页数据了！", toast());
		assertEquals(25, tab(screen, 3).size());
	}

	@Test
	public void aRebuiltScreenListsEachTabAgain() throws Exception {
		signIn();
		RefundActivity screen = recreate(start(RefundActivity.class));
		assertEquals(Arrays.asList("退货单号:RF2026121200003 蒙牛纯牛奶 退货处理中",
				"退货单号:RF2026120600004 金龙鱼食用油5L 退货处理中"), tab(screen, 1));
	}

	@Test
	public void aListTheServerCannotGiveSaysWhy() throws Exception {
		// With the server stopped before the screen starts, loading toasts IO_ERR and tab 0 reads
		// as empty.
		server.stop();
		RefundActivity screen = start(RefundActivity.class);
		assertEquals(Constants.IO_ERR, toast());
		assertTrue(tab(screen, 0).isEmpty());
	}
}
