/*
 * Tests the message tab of the main screen: its list of notices with unread marks, what tapping a
 * row does, how the opened web page handles links, and pull to refresh and load more. messages
 * signs in, opens the tab and keeps the MainActivity in main, which the first test needs to build
 * the expected message URL. rows renders each adapter row to text so the list can be compared as
 * strings.
 */
package com.example.lazycatbusiness.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MesgeelFragmengTest extends AppTestBase {

	private MainActivity main;

	/** Each row as "title time" with "*" after an unread one. */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < adapter.getCount(); r++) {
			// Passing a null convertView makes the adapter build a fresh row, so the text reflects
			// the adapter's data rather than a recycled view.
			View row = adapter.getView(r, null, list);
			ImageView mark = (ImageView) row.findViewById(R.id.im_isTag);
			// A row counts as unread when its marker was created from R.drawable.weidu; any other
			// drawable counts as read.
			boolean unread = shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.weidu;
			rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_time)).getText() + (unread ? "*" : ""));
		}
		return rows;
	}

	/** Signs in, opens the main screen's message tab and gives that tab's view. */
	private View messages() throws Exception {
		signIn();
		main = start(MainActivity.class);
		main.findViewById(R.id.ll_mesgeel).performClick();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mian);
		// Page 1 of the pager adapter is the message tab. The click and settle above come first so
		// that its fragment has a view to return.
		return ((ChangePagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	/** Drags a finger dy pixels down (up when negative) over the view and lets the app answer. */
	private static void pull(View view, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// The move and up events land 100 and 200 ms after the down, at y 300 + dy. A dy of -200
		// thus moves the finger from 300 up to 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
		settle();
	}


	@Test
	public void listShowsReadMarksAndTappingOneMarksItReadAndOpensIt() throws Exception {
		ListView list = (ListView) messages().findViewById(R.id.ls_mesgeel);
		List<String> rows = rows(list);
		assertEquals(Arrays.asList("您有新订单 2026-12-15 10:05:12*", "您有新订单 2026-12-15 09:12:31*",
				"退货申请 2026-12-13 10:20:01*", "系统升级通知 2026-12-12 18:00:00"), rows.subList(0, 4));
		assertEquals(8, rows.size());

		// Tapping the third row, which is unread, must open WebActivity with the URL that
		// Config.getMesgeel gives for "3", and it must drop that row's unread mark.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = nextStarted();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Config.getMesgeel(main, "3"), intent.getStringExtra(Constants.WEBURL));
		assertEquals("退货申请 2026-12-13 10:20:01", rows(list).get(2));
		WebActivity web = start(WebActivity.class, intent);
		assertEquals("消息中心", ((TextView) web.findViewById(R.id.head_title)).getText().toString());
		// a link on the notice to another site opens outside the page and its app bridge
		WebView page = (WebView) web.findViewById(R.id.mWebView);
		// A URL outside Config.DOMAIN is handed on by an intent while the WebView keeps the page
		// it had loaded. A URL under Config.DOMAIN is loaded in the same WebView.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/x");
		assertEquals("http://other.example/x", nextStarted().getDataString());
		assertEquals(Config.getMesgeel(main, "3"), shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Config.DOMAIN + "/y");
		assertEquals(Config.DOMAIN + "/y", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pullingDownReloadsTheListAndPullingUpOnTheLastPageSaysSo() throws Exception {
		View page = messages();
		ListView list = (ListView) page.findViewById(R.id.ls_mesgeel);
		View layout = page.findViewById(R.id.pull_layout);
		pull(layout, 200);
		assertEquals(8, list.getAdapter().getCount());
		// Selecting the last of the 8 rows turns the upward pull into a load-more request. That
		// request finds no further page, shows the toast and leaves the count at 8.
		list.setSelection(7);
		settle();
		pull(layout, -200);
		assertEquals("已经是最后一页了", toast());
		assertEquals(8, list.getAdapter().getCount());
	}
}
