package com.valdelor.applockandhider.AppLock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * The way back in while the launcher icon is hidden: dialling the hide code that HideAppActivity
 * keeps cancels the call and opens the unlock screen (SplashActivity is disabled then). Any other
 * call, or any call while the icon shows, goes through untouched.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (SharedPreferenceHelper.getSharedPrefStartHideIcon(context, false)
                && SharedPreferenceHelper.getSharedPrefHideCode(context, "1234").equals(number)) {
            setResultData(null);
            Intent unlock = new Intent(context, UnlockActivity.class);
            unlock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(unlock);
        }
    }
}
