/*
 * Every getter and setter goes through mPreferences, which stays null until init runs. Any call
 * made before init throws NullPointerException. Writes use apply, so a value can be read back at
 * once while the disk write happens later.
 */
package com.valdelor.applockandhider.AppLock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-lock settings, all in one SharedPreferences file. LockApplication calls init once.
 */
public class SpUtil {

    private static final String PREF_FILE = "applock_settings";
    /**
     * Created when the class loads; every caller shares this one instance and its mPreferences.
     */
    private static final SpUtil instance = new SpUtil();
    private SharedPreferences mPreferences;

    public static SpUtil getInstance() {
        return instance;
    }

    /**
     * Takes the application context, so the instance does not hold an activity.
     */
    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
