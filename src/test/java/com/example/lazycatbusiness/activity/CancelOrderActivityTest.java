/*
 * Tests the order cancel screen against the server data, signing in first in each test. Preset
 * reason buttons fill the reason box, and a blank reason is refused with a toast. A typed reason
 * cancels the order, and cancelling the same order again is refused with the server's message.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.lazycatbusiness.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CancelOrderActivityTest extends AppTestBase {

	/** Opens the cancel screen the way the order list does, with the reason typed in. */
	private CancelOrderActivity cancel(String reason) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class);
		// Order number and reason type, as the order list passes them in the intent.
		intent.putExtra("Orderno", "LC2026121500001").putExtra("type_reason", "1");
		CancelOrderActivity screen = start(CancelOrderActivity.class, intent);
		((EditText) screen.findViewById(R.id.reason_detail)).setText(reason);
		return screen;
	}

	@Test
	public void reasonButtonsFillInTheirReason() throws Exception {
		signIn();
		CancelOrderActivity screen = cancel("");
		int[] buttons = { R.id.cancel_order_reason_first, R.id.cancel_order_reason_second, R.id.cancel_order_reason_third };
		int[] reasons = { R.string.cancel_order_nostore, R.string.cancel_order_sofar, R.string.cancel_order_weather };
		for (int i = 0; i < 3; i++) {
			screen.findViewById(buttons[i]).performClick();
			settle();
			// Compared with equals, so each press must replace the box text rather than append to
			// it.
			assertEquals(screen.getString(reasons[i]), ((EditText) screen.findViewById(R.id.reason_detail)).getText().toString());
		}
	}

	@Test
	public void aTypedReasonCancelsTheOrderAndAnEmptyOneSendsNothing() throws Exception {
		signIn();
		// A single space counts as an empty reason, so the toast asks for a reason and the screen
		// stays open.
		CancelOrderActivity screen = cancel(" ");
		screen.findViewById(R.id.bt_cancel).performClick();
		settle();
		assertEquals("理由为空，请填写对应的理由", toast());
		assertFalse(screen.isFinishing());

		// A new screen for the same order; a reason with an inner space is accepted and the screen
		// finishes.
		screen = cancel("买家 不要了");
		screen.findViewById(R.id.bt_cancel).performClick();
		settle();
		assertEquals("取消订单成功", toast());
		assertTrue(screen.isFinishing());

		// The order is already cancelled, so this third attempt gets the refusal message as a
		// toast.
		cancel("又取消一次").findViewById(R.id.bt_cancel).performClick();
		settle();
		assertEquals("该订单当前状态不能取消", toast());
	}
}
