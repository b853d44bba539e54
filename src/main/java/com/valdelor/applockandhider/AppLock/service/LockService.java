package com.valdelor.applockandhider.AppLock.service;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.AppLock.utils.SpUtil;

/**
 * While running, checks the app in front every half second and opens the unlock screen when a
 * locked app comes to the front. An app unlocked there is not asked for again when it comes back
 * within the lock time chosen in the settings tab ("immediately": as soon as another app, not
 * this one, has come to the front; "After screen off": until the screen turns off). With the
 * "Lock screen" row on, the screen turning off locks it again.
 */
public class LockService extends Service {

    private static final long CHECK_INTERVAL = 500L;
    private static final long EVENT_WINDOW = 10000L;

    private static String sUnlockedPackage;
    /** When (elapsed realtime) the unlocked app was seen leaving the front, or 0 while it has not left. */
    private static long sLeftTime;

    private Handler mHandler;
    private CommLockInfoManager mLockInfoManager;
    private UsageStatsManager mUsageStatsManager;
    private String mLastPackage;
    private long mLastEventTime;

    public static void setUnlockedPackage(String packageName) {
        sUnlockedPackage = packageName;
        sLeftTime = 0;
    }

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SpUtil sp = SpUtil.getInstance();
            if (sp.getBoolean("lock_auto_screen", false) || !sp.getBoolean("lock_auto_screen_time", true)) {
                sUnlockedPackage = null;
            }
        }
    };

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
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                    != AppOpsManager.MODE_ALLOWED) {
                // UsageStatsManager sees nothing until the user grants usage access.
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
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
        unregisterReceiver(mScreenOffReceiver);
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
            if (sLeftTime == 0) {
                sLeftTime = SystemClock.elapsedRealtime();
            }
        } else if (sUnlockedPackage != null) {
            SpUtil sp = SpUtil.getInstance();
            if (sLeftTime == 0 || !sp.getBoolean("lock_auto_screen_time", true)
                    || SystemClock.elapsedRealtime() - sLeftTime < sp.getLong("lock_apart_milliseconds", 0L)) {
                sLeftTime = 0;
                return;
            }
            sUnlockedPackage = null;
        }
        if (mLockInfoManager.isLockedPackageName(packageName)) {
            Intent intent = new Intent(this, UnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", packageName);
            startActivity(intent);
        }
    }
}
