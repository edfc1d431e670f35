/*
 * Initialises xUtils once at process start, before any activity injects views or sends requests.
 * It also holds static longitude and latitude.
 */
package com.dordanor.huaihailive.app;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {

    /** 经度、纬度 */
    public static double longitude;
    public static double latitude;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
