/*
 * Checks that the crash handler is the default uncaught-exception handler, and what one crash
 * does: it finishes open screens and writes a log named after the signed-in account. The log
 * helper asserts that a folder holds exactly one file, so each crash is checked in a folder that
 * only it writes to. That folder is the app's files storage first, then
 * CrashHandler.FILE_DIRECTORY once external storage is mounted.
 */
package com.example.lazycatbusiness.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.ShopManagementActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class CrashHandlerTest extends AppTestBase {

	/** The only log written to dir by the crash, named for the signed-in account. */
	private static String log(File dir) throws Exception {
		File[] logs = dir.listFiles();
		// A second log or no log fails the test, and the file name must end with the account name
		// after an underscore.
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().endsWith("_lazycat.log"));
		return new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void crashIsLoggedAndOpenScreensClose() throws Exception {
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		signIn();
		ShopManagementActivity open = start(ShopManagementActivity.class);
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(open.isFinishing());
		String log = log(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mysteel/log/server"));
		// The log opens with device fields, one per line. After a blank line it holds the
		// exception and its stack trace.
		assertTrue(log.startsWith("BRAND(品牌)=" + Build.BRAND + "\nMODEL(手机型号)=" + Build.MODEL + "\n"));
		assertTrue(log.contains("SDK_INT(SDK版本)=" + Build.VERSION.SDK_INT + "\n"));
		assertTrue(log.contains("\n\njava.lang.IllegalStateException: boom\n\tat "));

		// with a writable SD card the log goes there, once for the server and once kept locally
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
		log = log(new File(CrashHandler.FILE_DIRECTORY + "/log/server/"));
		assertTrue(log.contains("IllegalStateException: again"));
		assertEquals(log, log(new File(CrashHandler.FILE_DIRECTORY + "/log/local/")));
	}
}
