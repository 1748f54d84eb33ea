/*
 * Tests PrintSettingActivity, where the user chooses Bluetooth or POS printing. The choice is
 * stored under "persion_type" and the chosen device under "device", both through PreferencesUtils.
 * Bluetooth discovery is simulated by broadcasting ACTION_FOUND with shadow devices and by sending
 * ACTION_DISCOVERY_FINISHED. The tests check the list rows, the saved values, the toasts, and what
 * reaches printed() or is logged under the tags "PrintDataService" and "Printer".
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PrintSettingActivityTest extends BluetoothPrintTestBase {

	private static String saved(String key) {
		return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
	}

	private static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	private static BluetoothDevice device(String address, int bondState) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// For "00:11:22:AA:BB:CC", substring(15) is "CC", which gives the name 票据打印机CC used in the
		// row asserts.
		shadowOf(device).setName("票据打印机" + address.substring(15));
		shadowOf(device).setBondState(bondState);
		return device;
	}

	private static void broadcast(String action, BluetoothDevice device) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Settling lets the activity's receiver handle the broadcast before the caller asserts on
		// the list.
		settle();
	}

	/** The row of a device in the found list: its name and whether it is marked. */
	private static String row(ListView list, int position) {
		// getChildAt reads only rows that are laid out, so position must be one that is on screen.
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.device_name)).getText()
				+ (row.findViewById(R.id.im_isTag).getVisibility() == View.VISIBLE ? " ✓" : "");
	}

	@Test
	public void choosingAFoundBluetoothPrinterAndPrintingTheTestSlip() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PrintSettingActivity screen = start(PrintSettingActivity.class);
		screen.findViewById(R.id.rb_bluetooth).performClick();
		assertEquals("print_blue_tooth", saved("persion_type"));
		assertEquals(View.GONE, shown(screen, R.id.ll_print_pos));
		assertEquals(View.VISIBLE, shown(screen, R.id.ll_print_bluetooth));
		// with no printer chosen yet the connect fails: it is tried once, off the main thread
		screen.findViewById(R.id.bt_daying).performClick();
		assertEquals("", printed());
		int tries = 0;
		// Counts the "PrintDataService" log entries that start with "connect to". A total of
		// exactly 1 shows the connect was attempted once.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintDataService")) {
			tries += item.msg.startsWith("connect to") ? 1 : 0;
		}
		assertEquals(1, tries);

		broadcast(BluetoothDevice.ACTION_FOUND, device(MAC, BluetoothDevice.BOND_BONDED));
		ListView list = (ListView) screen.findViewById(R.id.lv_bluetoothDevices);
		assertEquals("票据打印机CC", row(list, 0));
		// Tapping the found row saves its address and marks it with im_isTag, which row() shows as
		// " ✓".
		shadowOf(list).performItemClick(0);
		settle();
		assertEquals(MAC, saved("device"));
		assertEquals("票据打印机CC ✓", row(list, 0));

		screen.findViewById(R.id.bt_daying).performClick();
		// One test slip is LARGE, four newlines, 打印成功 and seven newlines. The printer gets the
		// slip twice and then CUT.
		String slip = LARGE + "\n\n\n\n打印成功\n\n\n\n\n\n\n";
		assertEquals(slip + slip + CUT, printed());
	}

	@Test
	public void choosingThePosTerminalAndPrintingTheTestSlip() throws Exception {
		PrintSettingActivity screen = start(PrintSettingActivity.class);
		screen.findViewById(R.id.rb_bluetooth).performClick();
		screen.findViewById(R.id.rb_pos).performClick();
		assertEquals("POS", saved("persion_type"));
		assertEquals(View.VISIBLE, shown(screen, R.id.ll_print_pos));
		assertEquals(View.GONE, shown(screen, R.id.ll_print_bluetooth));
		screen.findViewById(R.id.bt_daying).performClick();
		// The POS path logs the text it prints under the "Printer" tag, which is checked here.
		assertEquals("打印成功\n打印成功\n\n\n", ShadowLog.getLogsForTag("Printer").get(0).msg);
		settle();
		assertPrintDialogGone();
	}

	@Test
	public void aSavedChoiceIsRestoredAndPrintingNeedsTheAdapterOnOrTheTerminalStarted() throws Exception {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", "print_blue_tooth");
		PrintSettingActivity screen = start(PrintSettingActivity.class);
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_bluetooth)).isChecked());
		assertEquals(View.VISIBLE, shown(screen, R.id.ll_print_bluetooth));
		// The adapter is not set enabled in this test, so the checkbox starts unchecked and
		// printing gives the "turn Bluetooth on" toast.
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_blue_isopen)).isChecked());
		screen.findViewById(R.id.bt_daying).performClick();
		assertEquals("蓝牙未打开,请先打开蓝牙", toast());

		// the terminal's printer is only opened when the screen starts without Bluetooth
		screen.findViewById(R.id.rb_pos).performClick();
		screen.findViewById(R.id.bt_daying).performClick();
		assertEquals("尚未初始化打印，请稍后再试或者可以使用蓝牙打印机", toast());
		assertTrue(ShadowLog.getLogsForTag("Printer").isEmpty());

		// A saved value other than the two known ones falls back to "POS", and that value is
		// written back.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", "bogus");
		start(PrintSettingActivity.class);
		assertEquals("POS", saved("persion_type"));
	}

	@Test
	public void theSearchListsEachDeviceOnceMarksTheSavedOneAndSavesOnlyBondedOnes() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", "print_blue_tooth");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "device", MAC);
		PrintSettingActivity screen = start(PrintSettingActivity.class);
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_blue_isopen)).isChecked());
		String other = "00:11:22:AA:BB:DD";
		broadcast(BluetoothDevice.ACTION_FOUND, device(MAC, BluetoothDevice.BOND_BONDED));
		broadcast(BluetoothDevice.ACTION_FOUND, device(other, BluetoothDevice.BOND_NONE));
		// The same device is found twice, yet the list below holds 2 rows, not 3, so duplicates
		// are dropped.
		broadcast(BluetoothDevice.ACTION_FOUND, device(other, BluetoothDevice.BOND_NONE));
		ListView list = (ListView) screen.findViewById(R.id.lv_bluetoothDevices);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("票据打印机CC ✓", row(list, 0));
		// Tapping the unbonded device at row 1 leaves the saved device as MAC, so only bonded
		// devices are saved.
		shadowOf(list).performItemClick(1);
		assertEquals(MAC, saved("device"));

		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		// After a search that found devices, the progress and the no-device tip are both GONE.
		assertEquals(View.GONE, shown(screen, R.id.progress_search));
		assertEquals(View.GONE, shown(screen, R.id.ll_no_bluetoothtip));
		// a new search that finds nothing shows the tip
		screen.findViewById(R.id.cb_blue_isopen).performClick();
		screen.findViewById(R.id.cb_blue_isopen).performClick();
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		assertEquals(View.GONE, shown(screen, R.id.ll_bluetoothlist));
		assertEquals(View.VISIBLE, shown(screen, R.id.ll_no_bluetoothtip));
	}
}
