/*
 * Runs one HTTP GET on a worker thread and reports the outcome to the caller's Handler. run
 * fetches the URL through ProxyHttpClient, decodes the body as UTF-8 and parses it with Gson into
 * the runtime class of the BaseData passed in. It posts what=1001 with the parsed object and
 * args1/args2 when isSuccess() holds, what=1002 with getM() when it does not, and what=2 for a
 * non-200 status or any exception. The constructor may create a progress dialog; run dismisses it
 * and releases the stream and client in finally on every path.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class GetDataThread extends Thread {

    private static final boolean DEBUG = true;
    private static final String TAG = "GetDataThread";

    private String mUrl;

    private Context mContext;
    private Handler mHandler;

    /**
     * On input only its runtime class matters, as the Gson target type; run replaces it with the
     * parsed object.
     */
    private BaseData mData;
    private ProgressDialog createProgressDialog;
    /**
     * True only while run executes, and reset in finally.
     */
    private Boolean isRun;
    /**
     * Defaults to -1, so a thread built with the five-argument constructor posts arg1 -1 and arg2
     * 0 on success.
     */
    private int args1 = -1;

    public GetDataThread(Context context, Handler handler, String url,
                         BaseData data, String isStartProgress) {
        super();
        // The application context goes to the HTTP client; the dialog below is built from the
        // original context instead.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mUrl = url;
        mData = data;
        isRun = false;

        if (DEBUG)
            Log.e(TAG, "拉取数据的 URL：" + mUrl);

        // Any value other than the exact string "false" creates a dialog; a null value throws
        // here.
        if (!isStartProgress.equals("false")) {
            createProgressDialog = Tools
                    .createProgressDialog(context);
        }
    }

    private int args2;

    public GetDataThread(Context context, Handler handler, String url,
                         BaseData data, String isStartProgress, int args1, int args2) {
        super();
        mContext = context.getApplicationContext();
        mHandler = handler;
        mUrl = url;
        mData = data;
        isRun = false;
        this.args1 = args1;
        this.args2 = args2;

        if (DEBUG) {
            Log.d(TAG, "拉取数据的 URL：" + mUrl);
            Log.d(TAG, "args1：" + this.args1);
        }

        if (!isStartProgress.equals("false")) {
            createProgressDialog = Tools
                    .createProgressDialog(context);
        }
    }

    public void closeDialog() {
        if (createProgressDialog != null)
            createProgressDialog.dismiss();
    }

    public boolean isRunning() {
        return isRun;
    }

    @Override
    public void run() {

        super.run();
        isRun = true;
        // Lowers priority so the download competes less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        InputStream is = null;
        ProxyHttpClient client = null;

        try {

            client = new ProxyHttpClient(mContext);

            HttpGet request = new HttpGet(mUrl);
            HttpResponse res = client.executeSafely(request);

            int statusCode = res.getStatusLine().getStatusCode(); // 获取 request 请求的状态

            // Example: a 404 response posts what=2 with obj "服务器错误:404"; the return still passes
            // through finally, so the dialog is dismissed and the client closed.
            if (statusCode != HttpStatus.SC_OK) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = "服务器错误:" + statusCode;
                mHandler.sendMessage(msg);
                return;
            }


            is = res.getEntity().getContent();
            byte[] bytes = Tools.readStream(is);

            String json = new String(bytes, "utf-8");

            if (DEBUG)
                Log.d(TAG, json);

            // json 转换
            mData = new Gson().fromJson(json, mData.getClass());

            Message msg = Message.obtain();

            if (mData.isSuccess()) {
                msg.what = 1001;
                msg.arg1 = args1;
                msg.obj = mData;
                msg.arg2 = args2;
                mHandler.sendMessage(msg);
            } else {
                // Failure messages carry only the server text from getM(), not args1 or args2.
                msg.what = 1002;
                msg.obj = mData.getM();
                mHandler.sendMessage(msg);
            }


        }

        catch (ClientProtocolException e) {

            // Posts what=2 with a null obj, unlike the other error paths, so handlers must cope
            // with a missing message.
            mHandler.sendEmptyMessage(2);

            closeDialog();

        } catch (ConnectTimeoutException e) {

            // ClientProtocolException, ConnectTimeoutException and UnknownHostException all extend
            // IOException, so their clauses must stay above the IOException clause for each to get
            // its own message.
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
            // Runs on every path, including the early return for a bad status code.
            closeDialog();

            isRun = false;

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.close();
            }
        }

    }

}
