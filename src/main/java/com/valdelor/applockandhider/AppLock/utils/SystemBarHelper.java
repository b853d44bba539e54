package com.valdelor.applockandhider.AppLock.utils;

import android.content.Context;

public class SystemBarHelper {

    /**
     * The height of the system status bar in pixels, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
