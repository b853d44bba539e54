/*
 * Creates a popup window for the given activity; the constructor only passes the activity to the
 * base class, and a click on the window performs no action.
 */
package com.valdelor.applockandhider.AppLock.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class UnLockMenuPopWindow extends PopupWindow implements View.OnClickListener {

    public UnLockMenuPopWindow(final Activity context, String pkgName, boolean isShowCheckboxPattern) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }
}
