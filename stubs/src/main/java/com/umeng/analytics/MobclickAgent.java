/* Stand-in for Umeng analytics: error reports and page events are only logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Nothing is sent anywhere.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }
}
