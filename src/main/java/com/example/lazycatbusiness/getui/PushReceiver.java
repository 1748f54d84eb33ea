/*
 * Handles broadcasts from the push service, keyed by the integer "action" extra. Action 10001
 * carries a byte payload that becomes a custom-layout notification; action 10002 carries the
 * client id, stored under "CID". The payload is turned into a string and parsed by
 * GTMessageEntity.getResult, and the parsed type picks what happens next. Order payments open
 * OrderManagerActivity and also announce "EV_order" through a local broadcast and EventBus; return
 * requests open RefundActivity; phone-change messages only send a local broadcast. Every exception
 * is caught and printed, so a failing message shows no notification.
 */
package com.example.lazycatbusiness.getui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.data.GTMessageEntity;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.simple.eventbus.EventBus;

/**
 * 个推信息get 获取到推送的原始消息
 */

public class PushReceiver extends BroadcastReceiver {
	private String TAG = "GetuiSdk";
	/**
	 * Both flags are read again from preferences for each message.
	 */
	private boolean isBell = false;
	private boolean isVibration = false;

	/**
	 * 在EventBus中注册本对象
	 */
	private void onlifecycle() {
		EventBus.getDefault().register(this);
	}

	private Context mContext;

	@SuppressLint("SdCardPath")
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			Bundle bundle = intent.getExtras();
			// Kept so the sound URI and the notification intents can use it.
			mContext = context;
			Log.e(TAG, "onReceive() action=" + bundle.getInt("action"));

			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据

				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// Decoded with the platform's default charset.
					String data = new String(payload);
					Log.e(TAG, data);
					GTMessageEntity getuiMessage = new GTMessageEntity();
					getuiMessage = getuiMessage.getResult(data);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					// 创建通知

					Notification myNotify = new Notification();

					// 设置显示在手机最上边的状态栏的图标

					myNotify.icon = R.drawable.app_logo;

					// 当当前的notification被放到状态栏上的时候，提示内容

					myNotify.tickerText = "懒猫掌柜";

					// 设置通知的发生时间

					myNotify.when = System.currentTimeMillis();

					// 获取振动或者声音开关状态
					isBell = PreferencesUtils.getBoolean(context, "isBell");
					isVibration = PreferencesUtils.getBoolean(context, "isVibration");
					// 若在声音关闭的状态下，在推送消息的时候，应该在此处做声音的处理即可
					if (!isVibration) {
						myNotify.sound = Uri.parse("android.resource://"
								+ mContext.getPackageName() + "/"
								+ R.raw.circlenotification);
					}
					if (!isBell)
						myNotify.defaults |= Notification.DEFAULT_VIBRATE;
					// Plain assignment replaces any earlier flags; auto-cancel removes the
					// notification once it is tapped.
					myNotify.flags = Notification.FLAG_AUTO_CANCEL;

					RemoteViews rv = new RemoteViews(
							context.getPackageName(), R.layout.my_notification);

					// The body is a custom layout: the message content goes into text_content and
					// the title into text_content1.
					rv.setTextViewText(R.id.text_content,getuiMessage.getContent());

					rv.setTextViewText(R.id.text_content1, getuiMessage.getTitle());

					myNotify.contentView = rv;

					// 由服务端的的type判断指向哪个activity


					if ("OrderPaySuccessOrPayReceiveToSeller".equals(getuiMessage.getType())) {
						// 正常情况下 都启动订单界面 但是个人中心点击进去的订单界面不是这个
						Intent orderBroadcast = new Intent("EV_order");
						// Order events send "0" in EV_ORDER and phone-change events send "1", so
						// receivers of the shared "EV_order" action tell them apart by this extra.
						orderBroadcast.putExtra("EV_ORDER", "0");

						LocalBroadcastManager.getInstance(context).sendBroadcast(orderBroadcast);

						// Also posts an empty string tagged "EV_order" for EventBus subscribers.
						EventBus.getDefault().post("", "EV_order");

						Intent notificationIntent = new Intent(mContext,
								OrderManagerActivity.class);

						notificationIntent.putExtra("nopara", 1);

						// Request code 0 with flags 0: an equal intent from an earlier message
						// gets the existing PendingIntent back, because extras do not count when
						// intents are compared.
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, 0, notificationIntent, 0);

						// 把Intent对象赋于通知，当用户点击通知的时候，在这里会把需要跳转的意图注册给通知

						myNotify.contentIntent = contentIntent;

						// 显示通知
						notificationManager.notify(10123, myNotify);

					} else if ("ApplyReturnProductToSeller".equals(getuiMessage.getType())) {
						// 这种情况下 都启动退款界面 通过个人中心进入的退款界面不是这个
						Intent notificationIntent = new Intent(mContext,
								RefundActivity.class);

						notificationIntent.putExtra("nopara", 1);

						PendingIntent contentIntent = PendingIntent
								.getActivity(context, 0, notificationIntent, 0);

						// 把Intent对象赋于通知，当用户点击通知的时候，在这里会把需要跳转的意图注册给通知

						myNotify.contentIntent = contentIntent;

						// 显示通知
						notificationManager.notify(10124, myNotify);
					} else if ("ChangeMobilephoneToSeller".equals(getuiMessage
							.getType())) {
						// Phone-change messages send only this local broadcast and show no
						// notification.
						Intent phoneBroadcast = new Intent("EV_order");
						phoneBroadcast.putExtra("EV_ORDER",
								"1");
						LocalBroadcastManager.getInstance(context).sendBroadcast(phoneBroadcast);

					}
				}
				break;

			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				Log.e(TAG, "clientid=================" + cid);
				// Each new client id overwrites the stored one.
				PreferencesUtils.putString(mContext, "CID", cid);
				break;

			default:

				break;

			}

		} catch (Exception e) {
			// Exceptions from reading the extras, parsing the payload or building the notification
			// end here, so that broadcast is dropped.
			e.printStackTrace();
		}

	}

}
