/*
 * Stand-in for the phone (the app's host here is Robolectric): the README's start command runs
 * this. It starts the shop server stand-in, points the app at it through the http.proxyHost and
 * http.proxyPort settings, launches WelcomeActivity and prints each screen the app reaches with
 * its visible text. Given the settings lazycat.user and lazycat.password it signs in through the
 * login screen, so the home screen is printed next. It plays the device, nothing more.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WelcomeActivity;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.PostDataThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {

	@Test
	public void run() throws Exception {
		ShopServer server = ShopServer.start(null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		String user = System.getProperty("lazycat.user");
		String password = System.getProperty("lazycat.password");
		try {
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			for (int step = 0; step < 8; step++) {
				settle();
				print(screen);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null && screen instanceof LoginActivity && user != null) {
					((EditText) screen.findViewById(R.id.et_tel)).setText(user);
					((EditText) screen.findViewById(R.id.et_psw)).setText(password);
					System.out.println("-- signing in as " + user);
					screen.findViewById(R.id.iv_login).performClick();
					user = null;
					continue;
				}
				if (next == null) {
					break;
				}
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the app's network threads answer and runs what they hand to the main thread. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				busy |= (t instanceof GetDataThread || t instanceof PostDataThread) && t.isAlive();
			}
			if (!busy && i > 2) {
				break;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		StringBuilder sb = new StringBuilder();
		collect(screen.getWindow().getDecorView(), sb);
		System.out.print(sb);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() == 0 && v instanceof EditText) {
				text = "[" + ((EditText) v).getHint() + "]";
			}
			if (text != null && text.length() > 0) {
				sb.append("   ").append(text.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
