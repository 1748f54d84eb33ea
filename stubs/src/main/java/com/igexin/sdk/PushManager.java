/* Stand-in for the Getui push SDK: initialize only logs, since the push service is not rebuilt. */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * One instance; no push messages ever arrive.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "push service is not available here; initialize does nothing");
    }
}
