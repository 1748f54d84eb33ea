/*
 * Downloads an update package on a worker thread while a progress dialog shows the percentage,
 * then opens the system installer. showDownloadDialog must be called first: it builds the dialog
 * and the views that mHandler later updates, then starts the thread. The thread streams the
 * response into mApkFile and reports to mHandler on the main looper with DOWNLOAD, DOWNLOAD_FINISH
 * or DOWNLOAD_FAIL. The cancel button sets cancelUpdate, which the copy loop checks before each
 * read.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示下载进度框，在后台线程下载新版本安装包，下载完成后打开系统安装界面。
 * 点“取消”停止下载；下载出错时关闭进度框并提示失败。
 */
public class UpdateManage {

	private static final String TAG = "UpdateManage";

	/** 下载中，arg1 为进度百分比 */
	private static final int DOWNLOAD = 1;
	/** 下载完成 */
	private static final int DOWNLOAD_FINISH = 2;
	/** 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	/** 安装包地址 */
	private String mUrl;
	/** 安装包保存位置 */
	private File mApkFile;

	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;

	/** 用户点了取消 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper so messages from the worker update the views on the UI thread. It
	 * reads mProgress, mProgressText and mDownloadDialog, which stay null until showDownloadDialog
	 * runs.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// arg1 carries the 0–100 percentage computed in the download loop.
				mProgress.setProgress(msg.arg1);
				mProgressText.setText(msg.arg1 + "%");
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// installApk reads mApkFile, which the worker sets before it sends
				// DOWNLOAD_FINISH.
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				CustomToast.createToast().showFaild(mContext, "下载更新失败");
				break;
			default:
				break;
			}
		}
	};

	public UpdateManage(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	/**
	 * 显示下载进度框并开始下载
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		// Inflated with a null parent, so the dialog decides how the layout is sized.
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.tv_Progresstext);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only raises the flag; the worker sees it before its next read, then deletes the
				// partial file and sends no message.
				cancelUpdate = true;
			}
		});
		// 只能用“取消”按钮关闭，避免进度框消失后仍在下载
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();

		// Started after the views are assigned, so the first progress message finds them set.
		new DownloadApkThread().start();
	}

	/**
	 * 下载安装包的线程
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				// 15 s timeouts; a connect or read that stalls longer throws and ends up in the
				// failure branch.
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				conn.connect();
				// Any status other than 200, such as 404, is turned into an IOException and
				// reported as a failed download.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("服务器错误:" + conn.getResponseCode());
				}
				// -1 when the server sends no Content-Length; progress then stays at 0 until the
				// download finishes.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				// getExternalFilesDir returns null when shared storage is unavailable; the
				// internal cache dir is used instead.
				File dir = mContext.getExternalFilesDir(null);
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = Uri.parse(mUrl).getLastPathSegment();
				// The file is named after the URL's last path segment, so ".../app/shop.apk" is
				// saved as shop.apk; a URL with no path gives update.apk.
				mApkFile = new File(dir, (name == null || name.length() == 0) ? "update.apk" : name);
				fos = new FileOutputStream(mApkFile);

				byte[] buf = new byte[1024];
				long count = 0;
				int lastProgress = -1;
				int numread;
				while (!cancelUpdate && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// Receiving 512000 of 1024000 bytes gives 50. count is a long, so count * 100
					// does not overflow on large files.
					int progress = length > 0 ? (int) (count * 100 / length) : 0;
					// A message is sent only when the percentage changes, so there are at most
					// about 101 messages instead of one per 1 KB chunk.
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.obtainMessage(DOWNLOAD, progress, 0).sendToTarget();
					}
				}
				// Closed before the delete or the finish message, so the file is complete when the
				// installer opens it.
				fos.close();
				// Set to null so the finally block does not close it a second time.
				fos = null;
				if (cancelUpdate) {
					// 取消时删掉下了一半的文件
					mApkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				Log.e(TAG, "下载更新失败", e);
				// After a cancel the dialog is already dismissed, so an exception raised then
				// shows no failure toast.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 打开系统安装界面安装下载好的安装包
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from mContext even when it is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no activity can open the package, a failure toast is shown instead of letting
			// the exception escape.
			CustomToast.createToast().showFaild(mContext, "无法打开安装包");
		}
	}
}
