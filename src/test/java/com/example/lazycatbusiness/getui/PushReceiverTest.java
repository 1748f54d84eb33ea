package com.example.lazycatbusiness.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.MessageToRemindActivity;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushReceiverTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private void push(String type) {
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", ("{\"type\":\"" + type + "\",\"title\":\"懒猫\",\"content\":\"新消息\"}")
				.getBytes(StandardCharsets.UTF_8));
		new PushReceiver().onReceive(app, new Intent().putExtras(extras));
	}

	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** The EV_ORDER values of the EV_order broadcasts sent so far. */
	private String broadcasts() {
		StringBuilder sb = new StringBuilder();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent) {
			if ("EV_order".equals(intent.getAction())) {
				sb.append(intent.getStringExtra("EV_ORDER"));
			}
		}
		return sb.toString();
	}

	@Test
	public void noticesOpenTheirScreensAndTellTheApp() throws Exception {
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertEquals(OrderManagerActivity.class.getName(), opens(notification(10123)));
		assertNotNull(notification(10123).sound);
		assertTrue((notification(10123).defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertEquals("0", broadcasts());

		push("ApplyReturnProductToSeller");
		assertEquals(RefundActivity.class.getName(), opens(notification(10124)));

		push("ChangeMobilephoneToSeller");
		assertEquals("01", broadcasts());
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		Bundle extras = new Bundle();
		extras.putInt("action", 10002);
		extras.putString("clientid", "cid-42");
		new PushReceiver().onReceive(app, new Intent().putExtras(extras));
		assertEquals("cid-42", PreferencesUtils.getString(app, "CID"));
	}

	@Test
	public void reminderSwitchesSilenceTheNotice() throws Exception {
		MessageToRemindActivity remind = start(MessageToRemindActivity.class);
		remind.findViewById(R.id.im_zhendong).performClick(); // vibration off
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertEquals(0, notification(10123).defaults & Notification.DEFAULT_VIBRATE);
		assertNotNull(notification(10123).sound);
		remind.findViewById(R.id.im_linshen).performClick(); // sound off
		push("OrderPaySuccessOrPayReceiveToSeller");
		assertNull(notification(10123).sound);
	}
}
