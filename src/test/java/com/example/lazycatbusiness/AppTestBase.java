package com.example.lazycatbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.ShopServer;

/**
 * Starts the server stand-in for each test and points the app at it, the way the start command
 * does; screens started here are destroyed afterwards so none stays registered on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer server;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(dataFile());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() throws Exception {
		Device.settle();
		for (ActivityController<?> controller : started) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		server.stop();
	}

	/** The data file the server loads; null is the default shop. */
	protected String dataFile() throws Exception {
		return null;
	}

	protected <T extends Activity> T start(Class<T> type) throws Exception {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		Device.settle();
		return controller.get();
	}

	/** Rebuilds a started screen the way the system does after a rotation, and gives the new one. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T screen) throws Exception {
		for (ActivityController<?> controller : started) {
			if (controller.get() == screen) {
				controller.recreate();
				Device.settle();
				return (T) controller.get();
			}
		}
		throw new IllegalArgumentException("not started here");
	}

	/** Cuts the app off from the server (nothing listens on port 1), or joins it again. */
	protected void offline(boolean off) {
		System.setProperty("http.proxyPort", off ? "1" : String.valueOf(server.port()));
	}

	/** The view of the page a screen's pager shows at index (the pager adapter tags each page by pager id and index). */
	protected static View page(FragmentActivity screen, int index) {
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.scroll_fragment_view + ":" + index).getView();
	}

	/** Drags up on a pull-to-refresh layout far enough to load the next page. */
	protected static void pullUp(View layout) throws Exception {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		settle();
	}

	/** Signs in through the login screen with the data file's account. */
	protected void signIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_tel)).setText("lazycat");
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.iv_login).performClick();
		Device.settle();
		nextStarted();
	}

	protected static void settle() throws Exception {
		Device.settle();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a button of the two-button dialog on screen (Tools.commonDialogTwoBtn). */
	protected static void answerDialog(boolean yes) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(yes ? R.id.confirm_btn : R.id.cancle_btn).performClick();
		Device.settle();
	}
}
