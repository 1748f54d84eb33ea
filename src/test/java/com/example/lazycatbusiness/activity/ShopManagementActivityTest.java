/*
 * Follows the store tile on the main screen into shop management and then into shop settings. It
 * checks that the settings screen shows the shop name, owner and phone from the signed-in shop's
 * data.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;

import org.junit.Test;

public class ShopManagementActivityTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void shopScreensShowTheSavedShop() throws Exception {
		signIn();
		start(MainActivity.class).findViewById(R.id.ll_store).performClick();
		Intent tile = nextStarted();
		assertEquals(ShopManagementActivity.class.getName(), tile.getComponent().getClassName());
		// Each screen is started with the intent the previous click produced, so extras pass along
		// as they would in the app.
		ShopManagementActivity management = start(ShopManagementActivity.class, tile);
		management.findViewById(R.id.ll_shop_shezhi).performClick();
		ShopSetUpActivity shop = start(ShopSetUpActivity.class, nextStarted());
		assertEquals("懒猫便利店", text(shop, R.id.tv_dianming));
		assertEquals("林小猫", text(shop, R.id.tv_username));
		assertEquals("13912345678", text(shop, R.id.tv_phone));
	}
}
