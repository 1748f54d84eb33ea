/*
 * Exercises the start-up screen's two jobs: signing in again from saved credentials and checking
 * for a newer app version. dataFile picks the shop data for each test by method name, and
 * newerVersion builds the altered copy, which SetUpTheActivityTest also uses. Without a newer
 * version the screen goes on to LoginActivity, or to MainActivity after a saved login succeeds.
 * With one, it shows a dialog whose answers either download the package and open the installer,
 * move on, or close the screen when the update is needed.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeActivityTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public TestName name = new TestName();

	/** Tests named newer* run against a shop whose update is 9.9.0; *Forced ones make it needed. */
	@Override
	protected String dataFile() throws Exception {
		String test = name.getMethodName();
		// newerVersionRefusedClosesTheAppWhenForced is the only test whose name ends in Forced, so
		// only it gets need set to true.
		return test.startsWith("newer") ? newerVersion(folder.getRoot(), test.endsWith("Forced")) : null;
	}

	/** A copy of the shop data (with its download) announcing version 9.9.0. */
	static String newerVersion(File dir, boolean need) throws Exception {
		// This is plain text replacement, so it only matches while the data file has exactly these
		// spacings. If a pattern is absent, the copy silently keeps the old value.
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/shop.json")), StandardCharsets.UTF_8)
				.replace("\"version\": \"2.1.0\"", "\"version\": \"9.9.0\"")
				.replace("\"need\": \"false\"", "\"need\": \"" + need + "\"");
		// Files.copy throws if lazycat.apk already exists. That cannot happen here, because
		// TemporaryFolder gives each test a new empty folder.
		Files.copy(Paths.get("stubs/server/lazycat.apk"), dir.toPath().resolve("lazycat.apk"));
		File file = new File(dir, "shop.json");
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void sameVersionGoesToLogin() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void savedLoginSignsInAgainThroughTheServer() throws Exception {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "loginName", "lazycat");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", "123456");
		// The saved flag together with a name and password makes the screen sign in through the
		// server instead of stopping at LoginActivity.
		start(WelcomeActivity.class);
		// the update check after the login is signed with the key the login saved
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("a148faa8d76b100a", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "privatekey"));

		// Changing only the saved password makes the same path fail. The server's error shows as a
		// toast, and the screen falls back to LoginActivity.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", "changed");
		start(WelcomeActivity.class);
		assertEquals("用户名或密码错误", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionYesDownloadsAndOpensTheInstaller() throws Exception {
		start(WelcomeActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 优化订单管理\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		dialog.findViewById(R.id.btn_sure).performClick();
		Intent install = null;
		// Polls up to 200 times at 50 ms each, about ten seconds in all. Each pass idles the main
		// looper so that work the download posts there can start the installer intent.
		for (int i = 0; i < 200 && install == null; i++) { // the download runs on its own thread
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = nextStarted();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the install intent's URI must match the source package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/lazycat.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void newerVersionRefusedGoesOn() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		settle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void newerVersionRefusedClosesTheAppWhenForced() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// The dialog waits for an answer, so the screen must still be open before cancel is
		// pressed.
		assertFalse(welcome.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		settle();
		// When the update is needed, refusing it starts no next screen and only finishes the
		// welcome screen.
		assertNull(nextStarted());
		assertTrue(welcome.isFinishing());
	}
}
