/*
 * Tests PrintDataActivity, which is opened with a "deviceAddress" extra. It uses MAC, NORMAL, CUT,
 * printed() and socket() from BluetoothPrintTestBase. open builds the screen and polls until the
 * connection state text appears. The asserts then read the device name and state, and compare the
 * bytes written with the expected prefix, text and cut command. Destroying the screen must leave
 * the socket disconnected.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PrintDataActivityTest extends BluetoothPrintTestBase {

	/** Opens the screen for an address and waits for the connection state to show. */
	private static ActivityController<PrintDataActivity> open(String address) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintDataActivity.class)
				.putExtra("deviceAddress", address);
		ActivityController<PrintDataActivity> screen = Robolectric.buildActivity(PrintDataActivity.class, intent).setup();
		// Runs at most 200 rounds, each idling the main looper and sleeping 10 ms, so it waits up
		// to about 2 s for connect_state to become non-empty. If the state never appears, the
		// screen is returned anyway and the asserts that follow fail.
		for (int i = 0; i < 200 && text(screen, R.id.connect_state).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return screen;
	}

	private static String text(ActivityController<PrintDataActivity> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	@Test
	public void printsTypedTextAndCutsOnTheConnectedPrinterUntilLeft() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setName("票据打印机");
		ActivityController<PrintDataActivity> screen = open(MAC);
		assertEquals("票据打印机", text(screen, R.id.device_name));
		assertEquals("已连接", text(screen, R.id.connect_state));
		((EditText) screen.get().findViewById(R.id.print_data)).setText("今日特价：苹果");
		screen.get().findViewById(R.id.send).performClick();
		// send writes the NORMAL prefix, then the typed text with one trailing newline.
		assertEquals(NORMAL + "今日特价：苹果\n", printed());
		screen.get().findViewById(R.id.command).performClick();
		assertEquals(CUT, printed());

		screen.pause().stop().destroy();
		// Destroying the screen must close the connection it opened.
		assertFalse(socket().isConnected());
	}

	@Test
	public void anUnnamedDeviceShowsItsAddressAndABadAddressFails() throws Exception {
		ActivityController<PrintDataActivity> screen = open(MAC);
		// A device with no name shows its address in device_name.
		assertEquals(MAC, text(screen, R.id.device_name));
		screen.pause().stop().destroy();

		// Connecting to this address fails. The screen shows 未知设备 and 连接失败, and the command button
		// then writes nothing.
		screen = open("00:11:22:aa:bb:cc");
		assertEquals("未知设备", text(screen, R.id.device_name));
		assertEquals("连接失败", text(screen, R.id.connect_state));
		screen.get().findViewById(R.id.command).performClick();
		assertEquals("", printed());
		screen.pause().stop().destroy();
	}
}
