/*
 * Static Android helpers for the screens of the app: a two-button confirmation dialog sized to the
 * screen, a transparent animated loading dialog, a network check, opening the dialer or placing a
 * call, the app's version label, and reading an InputStream into a byte array. Each method stands
 * alone and takes the Context it needs. The dialog helpers show windows, so they must run on the
 * UI thread with a Context that can still show them.
 */
package com.example.lazycatbusiness.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.view.TwoButtonDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Tools
{
    private static final String TAG    = "Tools";

    private static final boolean DEBUG = true;

    private static Toast mToast        = null;

    /**
     * 显示辅助确认对话框
     * 
     * @param context
     * @param title
     * @param content
     * @param positiveStr
     * @param negativeStr
     * @param onClickListener
     * 
     * @return Dialog
     */
    public static Dialog commonDialogTwoBtn(final Context context, String title, String content,
            String positiveStr, String negativeStr, DialogInterface.OnClickListener onClickListener)
    {
        TwoButtonDialog dialog = null;
        // A null content skips building entirely and returns null without showing anything, so
        // callers must check the result before using it.
        if (null != content)
        {
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(content);
            // Both buttons get the same listener, so the listener has to tell them apart from the
            // arguments it is called with.
            builder.setPositiveButton(positiveStr, onClickListener);
            builder.setNegativeButton(negativeStr, onClickListener);

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = builder.create(layoutInflater.inflate(R.layout.two_button_dialog, null));
            // The window size is changed only after show(); the width becomes the screen width
            // minus 50dp converted to pixels, so if 50dp is 150px on a 1080px-wide screen, the
            // dialog is 930px wide.
            dialog.show();

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

            layoutParams.width = ScreenUtils.getScreenWidth(context)
                    - DensityUtils.dp2px(context, 50f);
            dialog.getWindow().setAttributes(layoutParams);
        }

        return dialog;
    }

    /**
     * 将InputStream转换成byte数组
     * 
     * @param inputStream
     * 
     * @return byte[]
     */
    public static byte[] readStream(InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The stream is copied in chunks of up to 1024 bytes; read returns -1 only at end of
        // stream, and an empty stream gives an empty array.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
        {
            bout.write(buffer, 0, len);
        }

        bout.close();
        // The caller's stream is closed here, so it cannot be read again after this returns.
        inputStream.close();
        return bout.toByteArray();
    }



    /**
     * 创建ProgressDialog
     * 
     * @param mContext
     */
    public static ProgressDialog createProgressDialog(Context mContext)
    {
        final ProgressDialog dialog = new ProgressDialog(mContext, R.style.dialog);
        try
        {
            // Touches outside the dialog do nothing, but the back key still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();

            // The content view replaces the default progress layout after show(), and findViewById
            // depends on that layout containing animationIV.
            dialog.setContentView(R.layout.progress_dialog_contents);
            dialog.findViewById(R.id.animationIV).setBackgroundResource(R.anim.animation_loading);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.e(TAG, e.toString());
        }

        return dialog;
    }


    /**
     * 网络监测工具，判断网络功能是否正常
     * 
     * @param context
     * @return boolean(true:网络正常|false:网络不正常)
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context)
    {
        boolean isConnected = false;
        // A null Context, a missing ConnectivityManager or any exception leaves the result false.
        if (context != null)
        {
            try
            {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (mConnectivityManager != null)
                {
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    // The network counts as up only when there is an active network that also
                    // reports itself available.
                    if (mNetworkInfo != null && mNetworkInfo.isAvailable())
                    {
                        isConnected = true;
                    }
                    else
                    {
                        isConnected = false;
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        return isConnected;
    }


    /**
     * 打电话
     * 
     * @param context
     * @param cellPhone
     */
    public static void makeCall(Context context, String cellPhone)
    {
        try
        {
            // ACTION_DIAL opens the dialer with the number filled in and places no call; a null
            // number becomes the text "tel:null".
            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cellPhone));
            // NEW_TASK lets a non-Activity Context, such as the application context, start the
            // dialer.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Log.e(TAG, e.toString());
            CustomToast.createToast().showFaild(context, "未找到打电话的应用");
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * @return AppVersion
     */
    public static String getAppVersion(Context context)
    {
        String label = "android";
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        try
        {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // The label is "android" followed by versionName, for example "android1.2.0"; if the
            // package lookup fails it stays just "android".
            label = label + version;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return label;
    }

    public static void cellPhone(String phoneNum, Context context)
    {

        // ACTION_CALL dials at once and needs the CALL_PHONE permission; nothing is caught here,
        // so any failure reaches the caller.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    /**
     * Utf8解码
     * 
     * @param Utf8
     * @return
     */
    public static String Utf8ToChinese(String Utf8)
    {
        String Chinese = null;
        try
        {
            // The string is encoded to UTF-8 and decoded with the same charset, so the result has
            // the same characters as the input; a null input throws NullPointerException.
            Chinese = new String(Utf8.getBytes("UTF-8"), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            Chinese = "decode error";
        }
        System.out.println(Chinese);
        return Chinese;

    }
}
