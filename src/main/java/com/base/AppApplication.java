/*
 * At process start, gives BaseGameDevice the Application it needs for device queries, then
 * initializes SDKUtils with it.
 */
package com.base;

import android.app.Application;

import com.utils.core.SDKUtils;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseGameDevice.initApplication(this);
        SDKUtils.initApp(this);
    }
}
