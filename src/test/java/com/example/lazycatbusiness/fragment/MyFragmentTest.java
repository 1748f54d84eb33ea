/*
 * Checks the account tab of the main screen: the shop name, user name and balance it shows, and
 * where each entry leads. click asserts the class of the screen a tap started and returns its
 * intent. That lets web pages be checked by title and URL, the QR screen be started, and the
 * personal information screen be opened from the head image with the same extras.
 */
package com.example.lazycatbusiness.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.PersonalInformationActivity;
import com.example.lazycatbusiness.activity.QrCordActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SetUpTheActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.util.Constants;

import org.junit.Test;

public class MyFragmentTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Intent click(MainActivity main, int id, Class<?> screen) {
		main.findViewById(id).performClick();
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsTheShopAndOpensItsPages() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		// The tab's labels are read from the main screen's view tree once the tab has been
		// switched to.
		main.findViewById(R.id.ll_my).performClick();
		assertEquals("懒猫便利店", text(main, R.id.tv_shop_names));
		assertEquals("lazycat", text(main, R.id.tv_userNames));
		assertEquals("1268.50", text(main, R.id.tv_accounts));

		Intent income = click(main, R.id.bt_withdrawal, WebActivity.class);
		assertEquals("提现", income.getStringExtra(Constants.WEBTITLE));
		// The withdrawal URL must begin with the myincomeinfo auto-login action and end with the
		// username parameter, so any other query parameters lie between the two.
		assertTrue(income.getStringExtra(Constants.WEBURL).startsWith("http://m.shopapp.example/AppAutoLogin?action=myincomeinfo&"));
		assertTrue(income.getStringExtra(Constants.WEBURL).endsWith("&username=lazycat"));
		Intent cards = click(main, R.id.ll_ka, WebActivity.class);
		assertEquals("我的银行卡", cards.getStringExtra(Constants.WEBTITLE));
		assertTrue(cards.getStringExtra(Constants.WEBURL).contains("action=BankCards&"));

		Intent qr = click(main, R.id.ll_er_weima, QrCordActivity.class);
		String url = qr.getStringExtra(Constants.WEBURL);
		// The QR URL carries the share link for the signed-in user as its last parameter, data.
		assertTrue(url.startsWith("http://m.shopapp.example/WPT-OpenAPI?action=MakeLCatQRCode&"));
		assertTrue(url.endsWith("&data=http://m.shopapp.example/LCat/PreRegister?sharedUser=lazycat"));
		assertFalse(start(QrCordActivity.class, qr).isFinishing());

		click(main, R.id.ll_shezhi, SetUpTheActivity.class);

		PersonalInformationActivity me = start(PersonalInformationActivity.class, click(main, R.id.iv_head_imgs, PersonalInformationActivity.class));
		assertEquals("lazycat", text(me, R.id.tv_login_naem));
		assertEquals("lazycat", text(me, R.id.tv_user_name));
		assertEquals("13912345678", text(me, R.id.tv_phone));
	}
}
