/*
 * Drives PushReceiver.onReceive directly with hand-built intents and checks the results through
 * Robolectric shadows. It checks the notice posted under a given id, the screen its tap opens, its
 * sound and vibrate defaults, and the EV_ORDER values sent locally under the action EV_order. push
 * builds the payload intent, and the JSON type field selects the case. notification and opens read
 * back what the receiver posted. The second test flips the reminder screen's switches first, so
 * those switches must take effect on the next push.
 */
package com.example.lazycatbusiness.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.MessageToRemindActivity;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushReceiverTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Only the type varies; title and content stay fixed, and the JSON goes in as UTF-8 bytes
	 * under payload with action 10001.
	 */
	private void push(String type) {
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", ("{\"type\":\"" + type + "\",\"title\":\"懒猫\",\"content\":\"新消息\"}")
				.getBytes(StandardCharsets.UTF_8));
		new PushReceiver().onReceive(app, new Intent().putExtras(extras));
	}

	/**
	 * Returns the notice last posted under this id, or null; a later push with the same id
	 * replaces it, which the second test relies on.
	 */
	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Gives the class of the activity a tap would start, read from the intent saved inside the
	 * content PendingIntent.
	 */
	private static String opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** The EV_ORDER values of the EV_order broadcasts that reach the app's screens. */
	private final StringBuilder broadcasts = new StringBuilder();

	/**
	 * settle() runs before reading because LocalBroadcastManager delivers sendBroadcast through
	 * the main looper, so the receiver has not run right after a push.
	 */
	private String broadcasts() throws Exception {
		settle();
		return broadcasts.toString();
	}

	@Test
	public void noticesOpenTheirScreensAndTellTheApp() throws Exception {
		// Registered before the first push so each EV_order value is appended in arrival order;
		// "01" below means the first type sent 0 and the third sent 1.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.append(intent.getStringExtra("EV_ORDER"));
			}
		}, new IntentFilter("EV_order"));
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertEquals(OrderManagerActivity.class.getName(), opens(notification(10123)));
		assertNotNull(notification(10123).sound);
		assertTrue((notification(10123).defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertEquals("0", broadcasts());

		push("ApplyReturnProductToSeller");
		assertEquals(RefundActivity.class.getName(), opens(notification(10124)));

		push("ChangeMobilephoneToSeller");
		// The third type adds a broadcast but no notice, so the manager still holds exactly the
		// two posted above.
		assertEquals("01", broadcasts());
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		Bundle extras = new Bundle();
		// Action 10002 carries a client id instead of a payload, and the receiver must store it
		// under the CID preference.
		extras.putInt("action", 10002);
		extras.putString("clientid", "cid-42");
		new PushReceiver().onReceive(app, new Intent().putExtras(extras));
		assertEquals("cid-42", PreferencesUtils.getString(app, "CID"));
	}

	@Test
	public void reminderSwitchesSilenceTheNotice() throws Exception {
		MessageToRemindActivity remind = start(MessageToRemindActivity.class);
		// One click before any push turns vibration off while sound stays on, so only the vibrate
		// bit of defaults is cleared.
		remind.findViewById(R.id.im_zhendong).performClick(); // vibration off
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertEquals(0, notification(10123).defaults & Notification.DEFAULT_VIBRATE);
		assertNotNull(notification(10123).sound);
		remind.findViewById(R.id.im_linshen).performClick(); // sound off
		// This push replaces notice 10123, which now has no sound.
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertNull(notification(10123).sound);
	}
}
