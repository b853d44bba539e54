package com.valdelor.applockandhider.AppLock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;

/**
 * While running, checks the app in front every half second and opens the unlock screen when a
 * locked app comes to the front. An app unlocked there is not asked for again until another app
 * (not this one) has come to the front.
 */
public class LockService extends Service {

    private static final long CHECK_INTERVAL = 500L;
    private static final long EVENT_WINDOW = 10000L;

    private static String sUnlockedPackage;

    private Handler mHandler;
    private CommLockInfoManager mLockInfoManager;
    private UsageStatsManager mUsageStatsManager;
    private String mLastPackage;
    private long mLastEventTime;

    public static void setUnlockedPackage(String packageName) {
        sUnlockedPackage = packageName;
    }

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLockInfoManager = new CommLockInfoManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        }
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mCheckRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForeground() {
        if (mUsageStatsManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The end time is exclusive, so one more millisecond takes in an event stamped now.
        UsageEvents events = mUsageStatsManager.queryEvents(now - EVENT_WINDOW, now + 1);
        if (events == null) {
            return;
        }
        String packageName = null;
        long eventTime = 0;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // MOVE_TO_FOREGROUND has the same value as ACTIVITY_RESUMED.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !getPackageName().equals(event.getPackageName())) {
                packageName = event.getPackageName();
                eventTime = event.getTimeStamp();
            }
        }
        if (packageName == null) {
            return;
        }
        if (packageName.equals(mLastPackage) && eventTime <= mLastEventTime) {
            return;
        }
        mLastPackage = packageName;
        mLastEventTime = eventTime;

        if (sUnlockedPackage != null && !sUnlockedPackage.equals(packageName)) {
            sUnlockedPackage = null;
        }
        if (packageName.equals(sUnlockedPackage)) {
            return;
        }
        if (mLockInfoManager.isLockedPackageName(packageName)) {
            Intent intent = new Intent(this, UnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", packageName);
            startActivity(intent);
        }
    }
}
