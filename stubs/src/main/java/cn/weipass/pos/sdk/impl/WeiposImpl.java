/* Stand-in for the Weipass POS SDK: the one Weipos of this stand-in terminal (a standard T2, deviceType "2"). */
package cn.weipass.pos.sdk.impl;

import android.content.Context;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;

/**
 * init reports success at once, on the calling thread.
 */
public class WeiposImpl implements Weipos {

    private static final WeiposImpl INSTANCE = new WeiposImpl();

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        listener.onInitOk();
    }

    @Override
    public String getDeviceInfo() {
        return "{\"deviceType\":\"2\"}";
    }

    @Override
    public Scanner openScanner() {
        return new Scanner();
    }

    @Override
    public Sonar openSonar() {
        return new Sonar();
    }

    @Override
    public ServiceManager openServiceManager() {
        return new ServiceManager();
    }

    @Override
    public Printer openPrinter() {
        return new Printer();
    }

    @Override
    public void destroy() {
    }
}
