/*
 * List adapter for coupons: each row shows the validity dates, amount text, title, received count
 * and a used count, over a background picked by the adapter-wide type. Rows are recycled through
 * ViewHolder, and the arrow on each row opens AddOrEditCouponsActivity for that row's coupon.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.AddOrEditCouponsActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.CouponsData;

import java.util.List;

public class SaleToolAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsData> couponsDatas;
	/**
	 * Applies to every row: "2" selects the not-usable background, any other value, including
	 * null, the usable one.
	 */
	private String type;
	public SaleToolAdapter(Context context, List<CouponsData> couponsDatas,String type) {
		this.context = context;
		this.couponsDatas = couponsDatas;
		this.type = type;
	}
	
	/**
	 * A null list is ignored, so the coupons already shown stay displayed.
	 */
	public void updateList(List<CouponsData> coupousData){
		if(coupousData!=null){
			this.couponsDatas = coupousData;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return couponsDatas == null ? 0 : couponsDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return couponsDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_coupons, null);
			holder.coupons_time = (TextView) convertView.findViewById(R.id.coupons_time);
			holder.coupons_money = (TextView) convertView.findViewById(R.id.coupons_money);
			holder.coupons_title = (TextView) convertView.findViewById(R.id.coupons_title);
			holder.coupons_usingnum = (TextView) convertView.findViewById(R.id.coupons_usingnum);
			holder.coupons_usingpersion = (TextView) convertView.findViewById(R.id.coupons_usingpersion);
			holder.right_go = (ImageView) convertView.findViewById(R.id.right_go);
			holder.coupons_background = (ImageView) convertView.findViewById(R.id.coupons_background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Captured as final so the arrow's listener opens this row's coupon; each bind replaces
		// the listener, so a recycled view never opens the coupon it showed before.
		final CouponsData couponsData = couponsDatas.get(position);
		// Example: start date A and expiry date B give 有效期：A-B.
		holder.coupons_time.setText("有效期："+couponsData.getStartdate()+"-"+couponsData.getExpiredate());
		holder.coupons_money.setText(couponsData.getStrc());
		holder.coupons_title.setText(couponsData.getTitle());
		holder.coupons_usingpersion.setText("领取人数："+couponsData.getHadreceived()+"人");
		holder.coupons_usingnum.setText("已使用："+couponsData.getCouponxpostrecordid()+"张");
		if("2".equals(type)){
			holder.coupons_background.setImageResource(R.drawable.conpons_could_notusing);
		}else{
			holder.coupons_background.setImageResource(R.drawable.conpons_could_using);
		}
		holder.right_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddOrEditCouponsActivity.class);
				// persion_type "0" and the coupon object are the extras the edit screen receives.
				intent.putExtra("persion_type", "0");
				intent.putExtra("couponsData",couponsData);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView coupons_time,coupons_money,coupons_title,coupons_usingpersion,coupons_usingnum;
		ImageView right_go,coupons_background;
	}

}
