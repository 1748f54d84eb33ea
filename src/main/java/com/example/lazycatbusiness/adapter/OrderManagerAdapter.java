/*
 * List adapter that renders one order per row and wires the row's actions. getView recycles rows
 * through ViewHolder, fills the text in initView, shows or hides the ship and cancel buttons from
 * the order's flags, and nests a horizontal list of the order's product images. Row taps open
 * OrderWebActivity with the button flags; print taps hand code 1000 to mHandler; cancel opens
 * CancelOrderActivity; ship asks for confirmation and sends the request through sendToFaHuo, whose
 * reply goes to thisHandler; contact asks before dialing the buyer's number.
 */
package com.example.lazycatbusiness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.activity.OrderWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.HorizontalListView;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter{
	private Context context;
	private List<OrdersData> orders;
	/**
	 * mHandler receives print requests from the rows; thisHandler is given to BaseUtil as the
	 * target for ship-request replies.
	 */
	private Handler mHandler,thisHandler;
	/**
	 * Scratch values rewritten for each row in getView and copied into locals there, so each click
	 * listener keeps its own row's flag.
	 */
	private String faHuoButtonType = "0";
	private String quxiaoButtonType = "0";
	/**
	 * Fixed codes sent with requests: cancelType travels as the string "1" in type_reason,
	 * sendType as the type of every ship request.
	 */
	private int cancelType = 1;
	private int sendType = 0;

	public OrderManagerAdapter(Context context,List<OrdersData> orders,Handler mHandler,Handler thisHandler) {
		this.context = context;
		this.orders = orders;
		this.mHandler = mHandler;
		this.thisHandler = thisHandler;
	}

	/**
	 * A null list is ignored, so the rows already shown stay displayed.
	 */
	public void updateList(List<OrdersData> orders) {
		if (orders != null) {
			this.orders = orders;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrdersData ordersData = orders.get(position);
		ViewHolder holder = null;
		// Inflates only when no recycled view is given; a reused view carries its ViewHolder in
		// its tag, so every text, visibility and listener below must be set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_manager, null);
			holder.order_daifahuo = (TextView) convertView
					.findViewById(R.id.order_daifahuo);
			holder.order_dayinxiaopiao = (TextView) convertView
					.findViewById(R.id.order_dayinxiaopiao);
			holder.order_lianximaijia = (TextView) convertView
					.findViewById(R.id.order_lianximaijia);
			holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
			holder.order_pro_numbuy = (TextView) convertView
					.findViewById(R.id.order_pro_numbuy);
			holder.order_pro_sale_count = (TextView) convertView
					.findViewById(R.id.order_pro_sale_count);
			holder.order_pro_sale_price = (TextView) convertView
					.findViewById(R.id.order_pro_sale_price);
			holder.order_pro_total_pay = (TextView) convertView
					.findViewById(R.id.order_pro_total_pay);
			holder.order_pro_yunfei = (TextView) convertView
					.findViewById(R.id.order_pro_yunfei);
			holder.order_product_label = (TextView) convertView
					.findViewById(R.id.order_product_label);
			holder.changeLayout = (ViewGroup) convertView
					.findViewById(R.id.change_showView);
			holder.peisong_time =(TextView)convertView.findViewById(R.id.peisong_time);
			holder.iscod =(TextView)convertView.findViewById(R.id.iscod);
			holder.orderstatus =(TextView)convertView.findViewById(R.id.orderstatus);
			holder.hx_listview =(HorizontalListView)convertView.findViewById(R.id.hx_listview);
			holder.ordercreatetime =(TextView)convertView.findViewById(R.id.order_create_time);
			holder.order_tuihuo =(TextView)convertView.findViewById(R.id.order_tuihuo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initView(holder, ordersData, position);
		/** 判断待发货是否呈现 */
		if ("1".equals(ordersData.getIsdisplayfahuobutton())) {
			holder.order_daifahuo.setVisibility(View.VISIBLE);
			faHuoButtonType = "1";
		} else if ("0".equals(ordersData.getIsdisplayfahuobutton())) {
			holder.order_daifahuo.setVisibility(View.GONE);
			faHuoButtonType = "0";
		}
		if ("1".equals(ordersData.getIsdisplaycancelorderbutton())) {
			quxiaoButtonType = "1";
			holder.order_tuihuo.setVisibility(View.VISIBLE);
		}else if("0".equals(ordersData.getIsdisplaycancelorderbutton())){
			holder.order_tuihuo.setVisibility(View.GONE);
			quxiaoButtonType = "0";
		}
		// A new image adapter is built on every bind, so a recycled row's nested list always shows
		// this order's products.
		changPingAdatpet changPingAdatpet = new changPingAdatpet(this.context, orders.get(position).getProducts());
		holder.hx_listview.setAdapter(changPingAdatpet);
		// These locals shadow the fields so the listener captures this row's values; reading the
		// fields at click time would give whichever row was bound last.
		final String faHuoButtonType = this.faHuoButtonType, quxiaoButtonType = this.quxiaoButtonType;
		/** item 查看订单详情 */
		convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String orderno = ordersData.getOrderno();
					Intent intent = new Intent(context,
							OrderWebActivity.class);
					intent.putExtra("faHuoButtonType", faHuoButtonType);
					intent.putExtra("quxiaoButtonType",quxiaoButtonType);
					intent.putExtra("orderno", orderno);
					intent.putExtra("position", position);
					intent.putExtra("orderData", ordersData);
					context.startActivity(intent);
				}
			});
		/** item 打印订单 */
		holder.order_dayinxiaopiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling handleMessage directly runs mHandler's code at once on the click's
				// thread instead of queuing the message; obj holds the row position boxed as an
				// Integer.
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = position;
				Log.e("TAG", position+"位置");
				mHandler.handleMessage(msg);
			}
		});
		return convertView;
	}
	
	/** 初始化布局数据 */
	private void initView(ViewHolder holder, final OrdersData ordersData,final int position) {
		// Read once into finals because the click listeners set below outlive this call and need
		// these values.
		final String addservicefee = ordersData.getAddservicefee();
		final String itemsnum = ordersData.getItemsnum();
		final String orderno = ordersData.getOrderno();
		final String productsnum = ordersData.getProductsnum();
		final String sendtime = ordersData.getSendtime();
		final String sendtimerang = ordersData.getSendtimerang();
		final String totalmoney = ordersData.getTotalmoney();
		final String shopuser = ordersData.getSupplieruser();
		final String createtime = ordersData.getCreatetime();
		final String linkman = ordersData.getLinkman();
		Integer.parseInt(itemsnum);
		holder.order_no.setText("订单号:" + orderno);
		holder.order_pro_numbuy.setText("共"+productsnum+"件商品");
		/** 下单时间*/
		if(TextUtils.isEmpty(createtime)){
			holder.ordercreatetime.setText("");
		}else{
			holder.ordercreatetime.setText("下单时间:"+createtime);
		}
		/**	合计*/
		holder.order_pro_total_pay.setText("合计"+context.getResources().getString(R.string.rmb)+totalmoney);
		holder.order_pro_yunfei.setText("(含运费"+context.getResources().getString(R.string.rmb)+addservicefee+")");
		/** 配送时间*/
		if(TextUtils.isEmpty(sendtime)&&TextUtils.isEmpty(sendtimerang)){
			holder.peisong_time.setText("配送时间:"+"立即配送");
		}else{
			holder.peisong_time.setText("配送时间:"+sendtime+"  "+sendtimerang);
		}
		
		// 为layout设置订单号
		holder.changeLayout.setTag(ordersData.getOrderno());
		/** 要退货 */
		holder.order_tuihuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CancelOrderActivity.class);
				intent.putExtra("Orderno", orderno);
				intent.putExtra("type_reason",cancelType+"");
				context.startActivity(intent);
			}
		});
		/** item 待发货*/
		holder.order_daifahuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; only BUTTON_POSITIVE sends the ship request, the
				// negative button just closes the dialog.
				Tools.commonDialogTwoBtn(context, "", "是否发货", "是",
						"否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									// shopuser and orderno build the request URL; position and
									// sendType are passed on to BaseUtil.startDataFromWeb with
									// thisHandler.
									sendToFaHuo(shopuser,
											orderno,position,sendType);
									dialog.dismiss();
									break;
								}
							}
						});
			}
		});
		
		/** 联系买家 */
		holder.order_lianximaijia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog lists the buyer's name and phone; the positive button dials that
				// number through Tools.cellPhone.
				Tools.commonDialogTwoBtn(context, "", "买家姓名："+linkman
						+"\n联系电话："+ordersData.getMobile()+"\n是否通话?", "是",
						"否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									Tools.cellPhone(ordersData.getMobile(),context);
									dialog.dismiss();
									break;
								}
							}
						});
			}
		});
		
		// Only "1" shows the cash-on-delivery label; empty and all other values hide it with
		// INVISIBLE, which keeps its space in the layout.
		if("1".equals(ordersData.getIscod())){
			holder.iscod.setText("货到付款");
			holder.iscod.setVisibility(View.VISIBLE);
		}else if(TextUtils.isEmpty(ordersData.getIscod())){
			holder.iscod.setVisibility(View.INVISIBLE);
		}else{
			holder.iscod.setVisibility(View.INVISIBLE);
		}
		// An empty status text hides the view so a recycled row does not keep another order's
		// status.
		if(TextUtils.isEmpty(ordersData.getOrderstatustext())){
			holder.orderstatus.setVisibility(View.INVISIBLE);
		}else{
			holder.orderstatus.setText(ordersData.getOrderstatustext());
			holder.orderstatus.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Caches each row's child views so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class ViewHolder {
		TextView order_pro_sale_count;// 销售数量
		TextView order_pro_sale_price;// 销售总额
		TextView order_product_label;// 订单的那些商品
		TextView order_pro_numbuy;// 共有 件商品
		TextView order_daifahuo;// 待发货
		TextView order_peisongzhong;// 配送中
		TextView order_dayinxiaopiao;// 打印小票
		TextView order_lianximaijia;// 联系买家
		TextView order_no;// 订单号
		ViewGroup changeLayout;
		TextView order_pro_yunfei;//运费
		TextView order_pro_total_pay;//总支付
		TextView peisong_time;//配送时间
		TextView orderstatus;//订单状态
		TextView iscod;
		HorizontalListView hx_listview;
		TextView ordercreatetime;//创建时间
		TextView order_tuihuo;//退货
	}
	
	
	/**
	 *滑动效果 
	 */
	class changPingAdatpet extends BaseAdapter{

		/**
		 * Nested adapter for one order's product images in the row's HorizontalListView; products
		 * must be non-null because getCount reads its size.
		 */
		private List<ProductsData> products;
		private Context mcContext;
		public changPingAdatpet(Context mcContext,List<ProductsData>products) {
			this.mcContext = mcContext;
			this.products = products;
		}
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView== null){
				viewHolder = new ViewHolder();
				convertView =LayoutInflater.from(mcContext).inflate(R.layout.itme_imageciew, null);
				viewHolder.order_product_img = (ImageView)convertView.findViewById(R.id.order_product_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The image value becomes the view's tag and the placeholder is drawn first, so a
			// recycled view never keeps another product's picture; the check then passes whenever
			// the image value is non-null and ImageLoaderUtil.display loads it.
			viewHolder.order_product_img.setTag(products.get(position).getImg());
			viewHolder.order_product_img.setImageResource(R.drawable.product_no_pic);
			if(viewHolder.order_product_img.getTag()!=null&&viewHolder.order_product_img.getTag().equals(products.get(position).getImg())){
				ImageLoaderUtil.display(products.get(position).getImg(),viewHolder.order_product_img);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView order_product_img;
		}
	}
	
	
	/**
	 * Builds the ship URL from the order number and shop user, then hands it with a fresh
	 * BaseData, the row position and the type to BaseUtil.startDataFromWeb, with thisHandler as
	 * the reply target.
	 */
	private void sendToFaHuo(String shopuser,String orderno,int position ,int type) {
		String url = Config.getfahuoUri(context, orderno, shopuser);
		BaseData mData = new BaseData();
		BaseUtil.startDataFromWeb(context, thisHandler, url, mData, position, type);
	}
}
