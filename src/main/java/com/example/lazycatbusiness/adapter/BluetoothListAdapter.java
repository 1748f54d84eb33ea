package com.example.lazycatbusiness.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;

/**
 * Rows of the found Bluetooth devices: name (the address when it has none), address, and a mark
 * on the device whose address is the connect address (at first the saved printer's).
 */
public class BluetoothListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BluetoothDevice> devices;
	private String connectAddress;

	public BluetoothListAdapter(Context context, ArrayList<BluetoothDevice> devices, String savedAddress) {
		this.context = context;
		this.devices = devices;
		this.connectAddress = savedAddress;
	}

	/**
	 * Moves the mark to the given address; the caller refreshes the list.
	 */
	public void setConnectAddress(String address) {
		this.connectAddress = address;
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.itme_lanya, null);
			holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
			holder.tv_dyj = (TextView) convertView.findViewById(R.id.tv_dyj);
			holder.im_isTag = (ImageView) convertView.findViewById(R.id.im_isTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BluetoothDevice device = devices.get(position);
		String name = device.getName();
		holder.device_name.setText(name == null ? device.getAddress() : name);
		holder.tv_dyj.setText(device.getAddress());
		holder.im_isTag.setVisibility(device.getAddress().equals(connectAddress) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView device_name, tv_dyj;
		ImageView im_isTag;
	}

}
