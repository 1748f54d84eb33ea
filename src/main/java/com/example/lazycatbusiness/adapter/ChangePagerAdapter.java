package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter that shows a fixed list of fragments, one page each, in the order given.
 */
public class ChangePagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ChangePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	/**
	 * The pages load their data when told they are visible, so the pending page transaction is
	 * run first: a page is attached to its activity before it hears it is visible.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}

}
