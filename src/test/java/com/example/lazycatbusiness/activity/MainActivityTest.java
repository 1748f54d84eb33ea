/*
 * Tests the home screen. Tab clicks switch the pager page and swap each tab icon, and two back
 * presses within 800 ms exit. The push notice that the account signed in on another phone finishes
 * other open screens and shows a two-button dialog. Confirm opens WelcomeActivity; cancel clears
 * the "login" flag; both finish the home screen. An EV_order broadcast sent with sendBroadcast
 * shows no dialog.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.getui.PushReceiver;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

	private static int icon(MainActivity main, int id) {
		// Returns the drawable resource id the ImageView was set from, so icons can be compared by
		// id.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks the pager page and all three tab icons together.
	 */
	private static void assertTab(MainActivity main, int page, int home, int mesgeel, int my) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.vp_mian)).getCurrentItem());
		assertEquals(home, icon(main, R.id.im_home));
		assertEquals(mesgeel, icon(main, R.id.im_mesgeel));
		assertEquals(my, icon(main, R.id.im_my));
	}

	/** Presses and releases back; true when the screen is then finishing. */
	private static boolean back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return main.isFinishing();
	}

	@Test
	public void tabsSwitchPagesAndIcons() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ll_mesgeel).performClick();
		// The chosen tab shows home1, mesgeel or mypng, while the other tabs show home, mesgeel1
		// and my1.
		assertTab(main, 1, R.drawable.home, R.drawable.mesgeel, R.drawable.my1);
		main.findViewById(R.id.ll_my).performClick();
		assertTab(main, 2, R.drawable.home, R.drawable.mesgeel1, R.drawable.mypng);
		main.findViewById(R.id.ll_home).performClick();
		assertTab(main, 0, R.drawable.home1, R.drawable.mesgeel1, R.drawable.my1);
	}

	@Test
	public void backTwiceWithin800msLeaves() throws Exception {
		// Built here rather than through start, so the test itself destroys it and then checks
		// that it no longer reacts.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The first press only shows the toast.
		assertFalse(back(main));
		assertEquals("再按一次  退出程序", toast());
		// More than 800 ms has passed, so this press counts as a first press again; the next one,
		// right after it, exits.
		Thread.sleep(900); // the app reads the wall clock
		assertFalse(back(main));
		assertTrue(back(main));
		// After destroy, the notice sent next must leave the latest dialog unchanged.
		controller.pause().stop().destroy();
		// a closed home screen no longer answers the notice
		Dialog shown = ShadowDialog.getLatestDialog();
		loggedInElsewhere();
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	/** The push notice that the account signed in on another phone, as the push service hands it in. */
	private static void loggedInElsewhere() throws Exception {
		Bundle extras = new Bundle();
		// The receiver reads the action code and a UTF-8 JSON payload from the extras; the type
		// field marks the sign-in-elsewhere notice.
		extras.putInt("action", 10001);
		extras.putByteArray("payload", "{\"type\":\"ChangeMobilephoneToSeller\"}".getBytes(StandardCharsets.UTF_8));
		new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtras(extras));
		settle();
	}

	@Test
	public void loggedInElsewhereAsksToSignInAgainOrLeave() throws Exception {
		MainActivity main = start(MainActivity.class);
		ShopManagementActivity other = start(ShopManagementActivity.class);
		// the same broadcast sent by another app is not taken
		Dialog shown = ShadowDialog.getLatestDialog();
		// An EV_order broadcast sent through sendBroadcast must neither finish a screen nor show a
		// dialog.
		main.sendBroadcast(new Intent("EV_order").putExtra("EV_ORDER", "1"));
		settle();
		assertFalse(other.isFinishing());
		assertSame(shown, ShadowDialog.getLatestDialog());
		loggedInElsewhere();
		// The notice finishes the other open screen too, not only the home screen.
		assertTrue(other.isFinishing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_desc)).getText().toString()
				.contains("你的账户在另一台手机上登录"));
		answerDialog(true);
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// Marks the user as logged in again, so the cancel branch can be seen clearing the flag.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
		main = start(MainActivity.class);
		loggedInElsewhere();
		answerDialog(false);
		// Cancel opens no new screen.
		assertNull(nextStarted());
		assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "login"));
		assertTrue(main.isFinishing());
	}
}
