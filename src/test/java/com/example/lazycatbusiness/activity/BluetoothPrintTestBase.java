package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.Bluetooth.BluetoothUtil;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the printing tests: each test starts unconnected, and what the app sends to a Bluetooth
 * printer is read from Robolectric's socket (one socket stands for every device).
 */
public abstract class BluetoothPrintTestBase extends AppTestBase {

	protected static final String MAC = "00:11:22:AA:BB:CC";
	/** The ESC/POS commands as GBK text: reset, large centred, normal left, feed and cut. */
	protected static final String RESET = "\u001B@", LARGE = "\u001Ba\u0001\u001D!\u0011",
			NORMAL = "\u001Ba\u0000\u001D!\u0000", CUT = "\n\n\n\u001DVB\u0000";

	@Before
	public void unconnected() throws Exception {
		PrintDataService.disconnect();
		ShadowBluetoothDevice.reset();
		// BluetoothUtil keeps the first adapter it sees, Robolectric makes a new one for each test.
		Field adapter = BluetoothUtil.class.getDeclaredField("blueadapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
	}

	protected static BluetoothSocket socket() throws Exception {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	/** Runs the main looper until the printer gets bytes (at most 2 s) and gives them as GBK text. */
	protected static String printed() throws Exception {
		InputStream sink = shadowOf(socket()).getOutputStreamSink();
		for (int i = 0; i < 200 && sink.available() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes, "GBK");
	}

	/** The printer reported the job: 正在打印小票... is hidden and no fault message followed it. */
	protected static void assertPrintDialogGone() {
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ProgressDialog);
		assertFalse(shown.isShowing());
	}
}
