/*
 * Static helpers for activity navigation, toasts, device info, array/list conversion, a
 * loading-view timer, link routing for a WebView, and starting background GET requests. The
 * request helpers share one static GetDataThread, so a call made while the tracked thread reports
 * running is ignored rather than queued.
 */
package com.example.lazycatbusiness.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.BaseActivity;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.net.GetDataThread;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseUtil {


	/**
	 * Last thread started by startDataFromWeb, shared by all callers.
	 */
	private static GetDataThread mGetDataThread;
	/**
	 * 计时器
	 * @param ll_cate_product_loading
	 * @param handler
	 */
	public static void startTimer(final View ll_cate_product_loading,final Handler handler) {
		ll_cate_product_loading.setVisibility(View.VISIBLE);
		final Timer timer=new Timer();
		TimerTask timerTask=new TimerTask() {
			// 每个计时器各自倒数
			private volatile int time=10*1000;
			@Override
			public void run() {
				time-=1000;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(time<=0){
							ll_cate_product_loading.setVisibility(View.GONE);
							time=10*1000;
							// Stops the timer so no more ticks run.
							timer.cancel();
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	
	
	/**
	 * 跳转到指定的Activity
	 * @param context
	 * @param activityClass
	 */
	public static void moveToTagActivity(Context context, Class<? extends BaseActivity> activityClass) {
		Intent intent=new Intent(context, activityClass);
		context.startActivity(intent);
	}
	

	public static <T> List<T> arrayToList(T[] ts) {
		// Returns a fixed-size list backed by ts, so writes show through to the array and add or
		// remove throws.
		return Arrays.asList(ts);
	}
	
	/**
	 * Returns Object[], not T[], so callers must cast each element.
	 */
	public static <T> Object[] listToArray(List<T> list) {
		Object[] chuliArray = new Object[list.size()];
		list.toArray(chuliArray);
		return chuliArray;
	}
	
	/**
	 * 获取手机型号,版本型号
	 * @return
	 */
	public static String getSystemInfo(){
		// E.g. brand "abc", release "4.4.2", model "X 1" gives "abc442X1".
		String mobileInfo = (Build.BRAND.trim() + Build.VERSION.RELEASE.trim() 
				+ Build.MODEL.trim()).replace(".", "").replace(" ", "");//处理空格和.
		return mobileInfo;//MI4W4.44.2KTU84Q
	}
	
	/**
	 * 跳转到高级搜索界面
	 */
	public static void moveToSearchActivity(Context activity,String type) {
		Intent intent=new Intent(activity, SearchActivity.class);
		intent.putExtra("search_type", type);//用来区分搜索的是什么类型的数据
		activity.startActivity(intent);
	}

	/**
	 * 发送请求从后台获取数据
	 * 
	 * @param context
	 * @param handler
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url){
		BaseData mData=new BaseData();
		// Uses a plain BaseData as the parse target.
		startDataFromWeb(context, handler, url, mData);
	}
	
	
	/**
	 * 发送请求从后台获取数据
	 * 
	 * @param context
	 * @param handler
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url,
			BaseData mData) {
		// Both extra arguments default to 0.
		startDataFromWeb(context, handler, url, mData, 0, 0);
	}
	
	/**
	 * 发送请求从后台获取数据
	 * 
	 * @param context
	 * @param handler
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url,
			BaseData mData, int arg1, int arg2) {
		// A tracked thread that is alive but not flagged running is interrupted and dropped before
		// a new one starts.
		if(mGetDataThread==null ||!mGetDataThread.isRunning()){//当线程为空或不在运行
			if(mGetDataThread!=null&&mGetDataThread.isAlive()){//或者线程处于激活
				mGetDataThread.interrupt();//中断线程
				mGetDataThread=null;
			}
			mGetDataThread=new GetDataThread(context, handler, url, mData,"",arg1,arg2);
			mGetDataThread.start();
		}
	}
	
  
	/**
	 * 显示Toast
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 跳转至WebView
	 * @param url
	 * @param title
	 * @param context
	 */
	public static void moveToWebView(String url,String title,Context context) {
		
		Intent intent=new Intent(context, WebActivity.class);
		intent.putExtra(Constants.WEBTITLE, title);
		intent.putExtra(Constants.WEBURL, url);
		
		context.startActivity(intent);
	}

	/**
	 * 网页里点开的链接：与首页同一主机的留在 WebView 里打开，其他的（或没有主机的）交给外部应用，
	 * 不让它们接触网页的 Java 接口。总是返回 true（链接已处理）。
	 */
	public static boolean followLink(Context context, WebView view, String pageHost, String url) {
		Uri target = Uri.parse(url);
		// getHost() is null for URLs without a host, and equalsIgnoreCase(null) is false, so those
		// go outside.
		if (pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
			view.loadUrl(url);
		} else {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, target));
			} catch (ActivityNotFoundException e) {
				Log.e("TAG", "no activity for " + url);
			}
		}
		return true;
	}

	
}
