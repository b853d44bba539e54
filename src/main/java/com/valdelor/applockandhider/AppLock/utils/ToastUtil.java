package com.valdelor.applockandhider.AppLock.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context that LockApplication hands in.
 */
public class ToastUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showToast(String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }
}
