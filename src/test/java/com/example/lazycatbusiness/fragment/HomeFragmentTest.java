/*
 * Checks the home tab of the main screen against the signed-in shop's data. It covers the counts,
 * amounts and shop name the tab shows, the screens its tiles open, and whether a pull-to-refresh
 * gesture reloads the figures. click returns whatever intent the tap started. drag sends one raw
 * touch event at x 100, so a down, a move and an up form the pull.
 */
package com.example.lazycatbusiness.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;

import org.junit.Test;

public class HomeFragmentTest extends AppTestBase {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return nextStarted();
	}

	private static void drag(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same instant for each event, and the meta state is
		// left at zero.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void showsTheServersFiguresAndOpensTheTiles() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		// three orders are today's and four wait to ship in the data file
		assertEquals("3", text(main, R.id.tv_Today_Order));
		assertEquals("4", text(main, R.id.tv_dai_fahuo));
		assertEquals("1268.50", text(main, R.id.tv_account));
		assertEquals("35820.00", text(main, R.id.tv_cumulative));
		assertEquals("6", text(main, R.id.tv_increase));
		assertEquals("懒猫便利店", text(main, R.id.tv_shop_name));

		Intent today = click(main, R.id.ll_Today_Order);
		assertEquals(OrderManagerActivity.class.getName(), today.getComponent().getClassName());
		// The today tile passes the int extra id as 1; 0 is only the fallback used if the extra
		// were missing.
		assertEquals(1, today.getIntExtra("id", 0));
		assertEquals(OrderManagerActivity.class.getName(), click(main, R.id.ll_dai_fahuo).getComponent().getClassName());
		assertEquals(OrderManagerActivity.class.getName(), click(main, R.id.ll_order).getComponent().getClassName());
		assertEquals(RefundActivity.class.getName(), click(main, R.id.ll_product).getComponent().getClassName());

		((TextView) main.findViewById(R.id.tv_Today_Order)).setText("");
		View pull = main.findViewById(R.id.ll_PullToRefreshLayout);
		drag(pull, MotionEvent.ACTION_DOWN, 100);
		drag(pull, MotionEvent.ACTION_MOVE, 300);
		drag(pull, MotionEvent.ACTION_UP, 300);
		settle();
		assertEquals("3", text(main, R.id.tv_Today_Order));
	}
}
