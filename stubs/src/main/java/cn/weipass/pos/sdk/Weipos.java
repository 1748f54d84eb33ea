/* Stand-in for the Weipass POS SDK: the terminal entry point (see WeiposImpl.as()). */
package cn.weipass.pos.sdk;

import android.content.Context;

/**
 * POS terminal services.
 */
public interface Weipos {

    interface OnInitListener {
        void onInitOk();

        void onError(String message);
    }

    void init(Context context, OnInitListener listener);

    String getDeviceInfo();

    Scanner openScanner();

    Sonar openSonar();

    ServiceManager openServiceManager();

    Printer openPrinter();

    void destroy();
}
