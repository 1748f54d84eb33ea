/*
 * Shows the order search history as a list, one keyword per row, read from a fixed array.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/**
 * Rows of the order search history, one keyword each; a null history shows no rows.
 */
public class OrderSearchAdapter extends BaseAdapter {
	private Context context;
	private String[] history;

	public OrderSearchAdapter(Context context, String[] history) {
		this.context = context;
		this.history = history;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so the array is never indexed.
		return history == null ? 0 : history.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the keyword itself; getItemId is just the position.
		return history[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The row layout is inflated only when there is nothing to recycle. Its single text view
		// is kept in the holder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_normal_history, null);
			holder.search_history = (TextView) convertView.findViewById(R.id.search_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind overwrites the text, so a recycled row never shows a stale keyword.
		holder.search_history.setText(history[position]);
		return convertView;
	}

	class ViewHolder {
		TextView search_history;
	}

}
