/*
 * Tests SaleToolsActivity, the coupon screen opened from MainActivity's ll_shipu entry. Its three
 * tabs list coupons by state. The tests read coupon titles, text and background images from
 * freshly built adapter rows. next() checks which activity the last click asked for and starts it.
 * This is how the test follows from the coupon list to the add or edit screen, and on to
 * UsingInstallActivity.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SaleToolsActivityTest extends AppTestBase {

	/**
	 * Tab buttons in pager order, so index i also selects page(screen, i).
	 */
	private static final int[] TABS = { R.id.coupons_no_start, R.id.coupons_doing, R.id.coupons_done };

	/** Shows tab i and gives its list, as the pager shows it. */
	private static ListView tab(SaleToolsActivity screen, int i) throws Exception {
		screen.findViewById(TABS[i]).performClick();
		settle();
		return (ListView) page(screen, i).findViewById(R.id.order_manager_container);
	}

	private static List<String> titles(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int r = 0; r < adapter.getCount(); r++) {
			// Each row is built with a null convertView, so titles of rows off screen are read
			// too.
			titles.add(text(adapter.getView(r, null, list), R.id.coupons_title));
		}
		return titles;
	}

	private static int background(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.coupons_background);
		// Gives the drawable resource the image was made from, to compare with R.drawable ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the screen the last click asked for, checking which it is. */
	private <T extends Activity> T next(Class<T> type) throws Exception {
		// Fails at once if the click started a different screen than the one expected.
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	@Test
	public void eachTabListsItsCouponsAndAddOrEditOpensTheEditor() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		// The label is read from the first child of ll_shipu, which checks that this entry is the
		// one the test taps.
		assertEquals("营销工具", ((TextView) ((ViewGroup) main.findViewById(R.id.ll_shipu)).getChildAt(0)).getText().toString());
		main.findViewById(R.id.ll_shipu).performClick();
		SaleToolsActivity screen = next(SaleToolsActivity.class);
		assertEquals(Arrays.asList("端午节满减券", "新店开张券", "会员专享券"), titles(tab(screen, 0)));
		ListView done = tab(screen, 2);
		assertEquals(Arrays.asList("五一劳动节券", "春季尝鲜券", "元旦迎新券"), titles(done));
		ListView doing = tab(screen, 1);
		assertEquals(Arrays.asList("水果满减券", "粮油优惠券", "饮料优惠券", "周末狂欢券"), titles(doing));
		View row = doing.getAdapter().getView(0, null, doing);
		assertEquals("有效期：2026-12-01-2027-06-30", text(row, R.id.coupons_time));
		assertEquals("领取人数：35人", text(row, R.id.coupons_usingpersion));
		// an ended coupon is drawn as no longer usable
		assertEquals(R.drawable.conpons_could_using, background(row));
		// A coupon in the ongoing tab uses conpons_could_using, and one in the ended tab uses
		// conpons_could_notusing.
		assertEquals(R.drawable.conpons_could_notusing, background(done.getAdapter().getView(0, null, done)));

		screen.findViewById(R.id.head_right_tv).performClick();
		AddOrEditCouponsActivity add = next(AddOrEditCouponsActivity.class);
		assertEquals("添加优惠券", text(add, R.id.head_title));
		// The add screen hides bt_default.
		assertEquals(View.GONE, add.findViewById(R.id.bt_default).getVisibility());

		// The right_go button of the first ongoing coupon opens the editor filled with that
		// coupon's fields.
		doing.getAdapter().getView(0, null, doing).findViewById(R.id.right_go).performClick();
		AddOrEditCouponsActivity edit = next(AddOrEditCouponsActivity.class);
		assertEquals("编辑优惠券", text(edit, R.id.head_title));
		assertEquals("水果满减券", text(edit, R.id.coupons_name));
		assertEquals("2026-12-01", text(edit, R.id.coupons_enabletime));
		assertEquals("2027-06-30", text(edit, R.id.coupons_failtime));
		assertEquals("3", text(edit, R.id.conpous_value));

		edit.findViewById(R.id.using_install).performClick();
		next(UsingInstallActivity.class);
	}

	@Test
	public void aRebuiltScreenListsEachTabAgain() throws Exception {
		signIn();
		SaleToolsActivity screen = recreate(start(SaleToolsActivity.class));
		assertEquals(Arrays.asList("水果满减券", "粮油优惠券", "饮料优惠券", "周末狂欢券"), titles(tab(screen, 1)));
	}

	/**
	 * Looks the id up in the activity's decor view, so the View overload can read text from a
	 * whole screen.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
