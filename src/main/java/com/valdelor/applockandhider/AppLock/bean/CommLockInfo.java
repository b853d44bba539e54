/*
 * Holds one app's package name, display label and lock flag. Only the flag can change, through
 * setLocked. Equality and hash use only the package name, so lookups treat two infos of one
 * package as the same whatever their label or lock state.
 */
package com.valdelor.applockandhider.AppLock.bean;

import java.io.Serializable;

/**
 * One installed app: package name, label and whether it is locked. Two infos are equal when they
 * name the same package.
 */
public class CommLockInfo implements Serializable {

    private String packageName;
    private String appName;
    private boolean isLocked;

    public CommLockInfo(String packageName, String appName, boolean isLocked) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommLockInfo)) return false;
        CommLockInfo other = (CommLockInfo) o;
        // A null package name equals only another null package name.
        return packageName == null ? other.packageName == null : packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
