/*
 * Binds refund orders to list rows. Each row shows four server strings as they arrive, with a
 * label only in front of the refund number. updateList swaps in a new page of data.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.RefundOrdersData;

import java.util.List;

/**
 * Rows of the refund order list: refund number, product, time and status text.
 */
public class RefundAdapter extends BaseAdapter {
	private Context context;
	private List<RefundOrdersData.orders> orders;

	public RefundAdapter(Context context, List<RefundOrdersData.orders> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * A null list is ignored, keeping the current rows. A non-null list replaces the reference,
	 * not the contents, and triggers a redraw.
	 */
	public void updateList(List<RefundOrdersData.orders> orders) {
		if (orders != null) {
			this.orders = orders;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created only for a freshly inflated row and kept in its tag, so recycled
		// rows skip the four lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.itme_refund, null);
			holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_shijian);
			holder.tv_anniu = (TextView) convertView.findViewById(R.id.tv_anniu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RefundOrdersData.orders order = orders.get(position);
		// For example, refund number 123 is shown as 退货单号:123. A null number shows as 退货单号:null.
		holder.tv_dingdan.setText("退货单号:" + order.getRefundorderno());
		holder.tv_name.setText(order.getProductname());
		holder.tv_shijian.setText(order.getCreatetime());
		// The status text is shown exactly as the server sent it. No status code is mapped here.
		holder.tv_anniu.setText(order.getOrderstatusstr());
		return convertView;
	}

	class ViewHolder {
		TextView tv_dingdan, tv_name, tv_shijian, tv_anniu;
	}

}
