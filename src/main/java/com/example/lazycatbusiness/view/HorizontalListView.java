/*
 * Horizontally scrolling row that holds one child view per adapter item inside a single
 * LinearLayout. setAdapter and each notifyDataSetChanged clear the row and rebuild every item.
 * getView always receives a null convertView, so each rebuild creates every item view again.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项排成一行，可左右滑动；适配器数据变化时重新排列。
 */
public class HorizontalListView extends HorizontalScrollView {

	/** 放各项的横向行 */
	private LinearLayout mRow;
	private ListAdapter mAdapter;

	/**
	 * Registered only on the current adapter; onChanged rebuilds the whole row.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes one direct child; mRow is that child and wraps its content
		// width so it can scroll.
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the old adapter's later changes from rebuilding this row.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Also runs when adapter is null, which leaves the row empty.
		fillRow();
	}

	private void fillRow() {
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
