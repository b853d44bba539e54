/*
 * Initialises the preference and toast helpers with the application context in onCreate, before
 * any activity or service of the process is created.
 */
package com.valdelor.applockandhider;

import android.app.Application;

import com.valdelor.applockandhider.AppLock.utils.SpUtil;
import com.valdelor.applockandhider.AppLock.utils.ToastUtil;

public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.getInstance().init(this);
        ToastUtil.init(this);
    }
}
