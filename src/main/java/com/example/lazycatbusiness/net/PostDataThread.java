/*
 * Runs one HTTP POST on a background thread and reports the outcome to a Handler as Messages:
 * what=1001 with the parsed object and arg1 set to the request tag on success, 1002 with getM()
 * when the parsed object reports failure, and 2 for HTTP errors and exceptions. The caller's
 * BaseData serves only as the type template for Gson. An optional progress dialog is created in
 * the constructor and dismissed in finally, and isRunning exposes whether run() is in progress.
 */
package com.example.lazycatbusiness.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 数据请求类
 */
public class PostDataThread extends Thread {

	private static final boolean DEBUG = true;
	private static final String TAG = "GetDataThread";

	private Context mContext;// 得到Application对象
	private Handler mHandler;

	/**
	 * Request tag copied into arg1 of the success message; it stays -1 with the five-argument
	 * constructor.
	 */
	private int mWhat = -1;

	private String mUrl;
	private BaseData mData;

	private Boolean isRun;
	private ProgressDialog createProgressDialog;// 加载进度条

	/**
	 * isShow must be non-null; any value except "false" creates the dialog, built from the
	 * caller's context while mContext keeps the application context.
	 */
	public PostDataThread(Context context, Handler handler, String url, BaseData data, String isShow) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;
		mData = data;
		isRun = false;// 默认不在运行

		Log.e(TAG, "拉取数据的 URL：" + mUrl);
		if (!isShow.equals("false")) {
			createProgressDialog = Tools.createProgressDialog(context);// 加载进度条
		}
	}

	public PostDataThread(Context context, Handler handler, String url, BaseData data, String isShow, int what) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;
		mData = data;
		isRun = false;// 默认不在运行
		mWhat = what;

		if (DEBUG) {
			Log.d(TAG, "拉取数据的 URL：" + mUrl);
			Log.d(TAG, "mWhat：" + mWhat);
		}
		if (!isShow.equals("false")) {
			// 加载进度条
			createProgressDialog = Tools.createProgressDialog(context);
		}
	}

	/**
	 * 关闭进度条
	 */
	public void closeDialog() {
		if (null != createProgressDialog) {
			createProgressDialog.dismiss();
		}
	}

	public boolean isRunning() {
		return isRun;
	}

	@Override
	public void run() {
		super.run();

		// 当前线程正在运行
		isRun = true;

		// 设置线程优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);// 后台线程设置

		ProxyHttpClient httpClient = null;
		InputStream in = null;
		try {
			httpClient = new ProxyHttpClient(mContext);
			// The POST carries no body; everything sent is in mUrl.
			HttpPost httpPost = new HttpPost(mUrl);

			HttpResponse response = httpClient.executeSafely(httpPost);
			int stateCode = response.getStatusLine().getStatusCode();
			// Any non-200 status, e.g. 404, becomes what=2 with the text ending in that code, and
			// the body is not read.
			if (stateCode != HttpStatus.SC_OK) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = "服务器错误:" + stateCode;
				mHandler.sendMessage(msg);
			} else {

				in = response.getEntity().getContent();
				byte[] data = Tools.readStream(in);
				String res = new String(data, "utf-8");
				Log.d(TAG, res);

				// Parses into a fresh instance of the runtime class of the supplied data, so
				// subclasses of BaseData keep their own fields; the original object is replaced.
				mData = new Gson().fromJson(res, mData.getClass());

				Message msg = Message.obtain();
				if (mData.isSuccess()) {
					msg.what = 1001;
					msg.arg1 = mWhat;
					msg.obj = mData;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 1002;
					msg.obj = mData.getM();
					mHandler.sendMessage(msg);
				}
			}
		} catch (ClientProtocolException e) {

			// Unlike the other catches, this message has no obj.
			mHandler.sendEmptyMessage(2);

			closeDialog();

		} catch (ConnectTimeoutException e) {

			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.CONN_TIMEOUT;
			mHandler.sendMessage(msg);

		} catch (UnknownHostException e) {

			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.UNKNOWN_HOST;
			mHandler.sendMessage(msg);

		} catch (IOException e) {

			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.IO_ERR;
			mHandler.sendMessage(msg);

		} catch (Exception e) {

			Message msg = Message.obtain();
			e.printStackTrace();
			msg.what = 2;
			msg.obj = Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);

		} finally {

			// Runs on every path, so the dialog closes and isRunning turns false even after an
			// exception.
			closeDialog();

			isRun = false;

			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != httpClient) {
				httpClient.close();
			}
		}
	}
}
