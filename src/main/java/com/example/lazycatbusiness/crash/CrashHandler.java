/*
 * Turns any uncaught exception in the process into a saved crash report, an analytics error report
 * and an app exit. init must run first, because it installs the singleton as the default handler
 * and sets the context and log paths that the crash path reads. On a crash, uncaughtException
 * builds the report through saveCrashInfoToFile. That method writes it through saveLog to the
 * external server and local folders, or to the internal folder when the SD card is unavailable. It
 * then reports to Umeng, shows a toast and exits after two seconds.
 */
package com.example.lazycatbusiness.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.example.lazycatbusiness.util.ExitAppUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.SDCardUtils;
import com.example.lazycatbusiness.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来捕获未捕捉异常的，当有未捕捉的异常时，我们可以将错误日志写入SDCard，同时将错误日志发送到服务器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** CrashHandler实例 **/
	private static CrashHandler INSTANCE;
	/** 程序的Context对象 **/
	private Context mContext;
	/** 系统默认的UncaughtException处理类 **/
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** 外部存储路径 **/
	private String externalPath;
	/** 内部存储路径 **/
	private String internalPath;
	/** 本地测试存放路径  **/
	private String debugPath;
	private File[] logs;
	private Map<String, File> logsMap = new HashMap<String, File>();
	/** 文件根路径 **/
	public static final String FILE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/lazyCatBusinessAndroid/loginName";
	/** 登录账户的key */
	public static final String LOGIN_USER_NAME = "loginName";

	/**
	 * 保证只有一个实例
	 */
	private CrashHandler() {
	}
	
 	public static final String TAG = "CrashHandler";
	private static final boolean DEBUG = true;
	
	/** 获取CrashHandler实例 **/
	public static CrashHandler getInstance() {
		// Created lazily on the first call, and every later call returns that same instance, so
		// the registration and paths set by init live on it.
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}
	
	/**
	 * 初始化
	 */
	public void init(Context context) {
		mContext = context;
		// Read before the replacement below, so the handler installed earlier is kept in
		// mDefaultHandler and not lost.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		// 外部存储路径
		externalPath = FILE_DIRECTORY + "/log/server/";
		// 本地测试存放路径
		debugPath = FILE_DIRECTORY + "/log/local/";
		// 内部存储路径
		internalPath = mContext.getFilesDir().getPath() + "/mysteel/log/server/";
		if (DEBUG) {
			Log.d(TAG, "内部路径： " + internalPath);
		}
	}

	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 收集错误信息并保存本地
		saveCrashInfoToFile(ex);
		// 发送错误信息到服务器
		MobclickAgent.reportError(mContext, ex);
		
		// A Toast needs a Looper on the thread that shows it, and the crashed thread may have none
		// or a stalled one, so a fresh thread prepares its own and loops. loop() does not return,
		// so this thread runs until the process exits.
		new Thread() {
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出！", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		try {
			// Gives the toast about two seconds on screen. The finally block makes the exit happen
			// even if the sleep is interrupted.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// 退出程序
			ExitAppUtils.getInstance().exit();
		}

	}

	/** 把错误信息写入文件 */
	private void saveCrashInfoToFile(Throwable ex) {
		// Report layout is five device lines, then the crash time followed by a blank line, then
		// the full stack trace.
		StringBuffer sb = new StringBuffer();
		sb.append("BRAND(品牌)=" + Build.BRAND + "\n");// 品牌
		sb.append("MODEL(手机型号)=" + Build.MODEL + "\n");// 手机型号
		sb.append("DISPLAY(显示屏参数)=" + Build.DISPLAY + "\n");// 显示屏参数
		sb.append("SDK_INT(SDK版本)=" + Build.VERSION.SDK_INT + "\n");// SDK版本
		sb.append("RELEASE(系统版本)=" + Build.VERSION.RELEASE + "\n");// 系统版本
		sb.append("发生时间=" + TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss") + "\n\n");// 发生时间
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// Any failure while naming or writing the file is only logged, so the crash flow still
		// goes on to reporting and exit.
		try {
			// 以当前时间+登录账户创建文件名
			String fileName = TimeUtils.getCurrentDate("yyyyMMdd_HHmmss") + "_" + PreferencesUtils.getString(mContext,LOGIN_USER_NAME) + ".log";
			
			// SD卡可写入使用外部存储路径
			if (SDCardUtils.isSDCardEnable()) {
				// The same report goes to both external folders. If the first write throws, the
				// second is skipped, because the exception jumps to the catch below.
				saveLog(sb, fileName, externalPath);
				saveLog(sb, fileName, debugPath);
			} else {
				// SD卡不可写入使用内部存储路径
				saveLog(sb, fileName, internalPath);
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}

	}
	
	/**
	 * 保存文件日志
	 * @param sb Error记录字符
	 * @param fileName 文件名
	 * @param logPath 文件路径
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void saveLog(StringBuffer sb, String fileName, String logPath) throws FileNotFoundException, IOException {
		File dir = new File(logPath);
		// mkdirs creates every missing parent. Its result is not checked, so a directory that
		// cannot be made shows up as FileNotFoundException from the stream below.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each path ends with '/', so concatenation gives the full file path. FileOutputStream
		// truncates an existing file, so a second crash for the same account in the same second
		// replaces the earlier report.
		FileOutputStream fos = new FileOutputStream(logPath + fileName);
		try {
			fos.write(sb.toString().getBytes());
		} finally {
			fos.close();
		}
		if (DEBUG) {
			Log.d(TAG, "文件已保存: " + logPath + fileName);
		}
	}

}
