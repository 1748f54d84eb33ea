/*
 * Hosts GuideFragment pages in a bare FragmentActivity, without the app's test base. It checks
 * which page number shows the enter button, and that a recreated activity restores the page with
 * its number intact.
 */
package com.example.lazycatbusiness.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.lazycatbusiness.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

	private static int enterButton(FragmentActivity host, int page) {
		GuideFragment guide = new GuideFragment(page);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commit();
		// Runs the commit at once so the view exists, then marks the page visible before reading
		// the button's visibility. Page 1 gives GONE and page 2 gives VISIBLE.
		host.getSupportFragmentManager().executePendingTransactions();
		guide.setUserVisibleHint(true);
		return guide.getView().findViewById(R.id.bt_come_in).getVisibility();
	}

	@Test
	public void onlyTheLastPageShowsTheEnterButton() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		assertEquals(View.GONE, enterButton(host, 1));
		assertEquals(View.VISIBLE, enterButton(host, 2));
	}

	@Test
	public void aRebuiltPageKeepsItsPosition() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		enterButton(controller.get(), 2);
		// Recreation rebuilds the fragment through the framework, not through the page
		// constructor. VISIBLE afterwards therefore shows that page 2 survived.
		controller.recreate();
		Fragment guide = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		guide.setUserVisibleHint(true);
		assertEquals(View.VISIBLE, guide.getView().findViewById(R.id.bt_come_in).getVisibility());
	}
}
