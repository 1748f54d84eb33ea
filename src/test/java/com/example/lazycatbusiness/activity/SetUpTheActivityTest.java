/*
 * Drives the settings screen through Robolectric. Each test starts screens with the AppTestBase
 * helpers, clicks views, and then checks the intents started, the saved preferences, toasts and
 * dialogs. dataFile swaps in a shop data copy announcing version 9.9.0 only for tests whose names
 * begin with "newer", so that the version check sees an update; the other tests get null. The
 * first test keeps the MainActivity it started before the settings screen, so it can check that
 * signing out finishes that screen too.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SetUpTheActivityTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public TestName name = new TestName();

	@Override
	protected String dataFile() throws Exception {
		// The TestName rule supplies the running method's name. newerVersionShowsTheUpdateDialog
		// matches and gets the non-forced copy (false); every other test returns null.
		return name.getMethodName().startsWith("newer") ? WelcomeActivityTest.newerVersion(folder.getRoot(), false) : null;
	}

	/**
	 * Clicks a view on the settings screen and takes the intent that the click started. It fails
	 * unless that intent targets screen, and it returns the intent so the caller can start it or
	 * read its extras.
	 */
	private static Intent click(SetUpTheActivity setUp, int id, Class<?> screen) {
		setUp.findViewById(id).performClick();
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int icon(MessageToRemindActivity remind, int id) {
		// Reads, through Robolectric's shadow, which drawable resource the ImageView was created
		// from, so toggled icons can be compared with R.drawable ids.
		return shadowOf(((ImageView) remind.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean saved(String key) {
		return PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void remindersAboutUsVersionAndSignOut() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		SetUpTheActivity setUp = start(SetUpTheActivity.class);

		// The reminders screen is started with the very intent the settings row produced, so it
		// opens with whatever extras that row put in.
		MessageToRemindActivity remind = start(MessageToRemindActivity.class,
				click(setUp, R.id.ll_shezhi, MessageToRemindActivity.class));
		// Each click flips one stored flag. The first click on im_zhendong sets isBell to true and
		// the second sets it back to false; one click on im_linshen sets isVibration.
		remind.findViewById(R.id.im_zhendong).performClick();
		assertTrue(saved("isBell"));
		assertEquals(R.drawable.lm_guan, icon(remind, R.id.im_zhendong));
		remind.findViewById(R.id.im_zhendong).performClick();
		assertFalse(saved("isBell"));
		remind.findViewById(R.id.im_linshen).performClick();
		assertTrue(saved("isVibration"));
		// A new instance must rebuild its icons from the saved flags: isBell false shows lm_kai
		// and isVibration true shows lm_guan.
		remind = start(MessageToRemindActivity.class);
		assertEquals(R.drawable.lm_kai, icon(remind, R.id.im_zhendong));
		assertEquals(R.drawable.lm_guan, icon(remind, R.id.im_linshen));

		Intent about = click(setUp, R.id.about_us, WebActivity.class);
		assertEquals("关于我们", about.getStringExtra(Constants.WEBTITLE));
		assertTrue(about.getStringExtra(Constants.WEBURL).contains("action=LCatBusinessAboutUS&"));

		// With the default data the reported version is 2.1.0. The check therefore ends in the
		// up-to-date toast, and the version label shows 2.1.0.
		setUp.findViewById(R.id.ll_banben).performClick();
		settle();
		assertEquals("已经是最新的版本了", toast());
		assertEquals("2.1.0", ((TextView) setUp.findViewById(R.id.tv_banben_hao)).getText().toString());

		// Sign-out asks first. Declining starts nothing and leaves both the login flag and
		// MainActivity alone. Confirming clears the flag, starts LoginActivity and finishes both
		// screens.
		setUp.findViewById(R.id.ll_tch_login).performClick();
		answerDialog(false);
		assertNull(nextStarted());
		assertTrue(saved("login"));
		assertFalse(main.isFinishing());
		setUp.findViewById(R.id.ll_tch_login).performClick();
		answerDialog(true);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(saved("login"));
		assertTrue(setUp.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		signIn();
		SetUpTheActivity setUp = start(SetUpTheActivity.class);
		setUp.findViewById(R.id.ll_banben).performClick();
		settle();
		assertEquals("1. 优化订单管理\n2. 修复已知问题",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("9.9.0", ((TextView) setUp.findViewById(R.id.tv_banben_hao)).getText().toString());
	}

	@Test
	public void failedCheckSendsBackToLogin() throws Exception {
		SetUpTheActivity setUp = start(SetUpTheActivity.class);
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		setUp.findViewById(R.id.ll_banben).performClick();
		settle();
		// No signIn runs in this test. The failed request is reported as the Constants.IO_ERR
		// toast, followed by a start of LoginActivity.
		assertEquals(Constants.IO_ERR, toast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
