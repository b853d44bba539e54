/*
 * A display title paired with a duration in milliseconds that can be written to and rebuilt from a
 * Parcel. Both directions handle the fields in the same order, title then time.
 */
package com.valdelor.applockandhider.AppLock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lock-time choice: its title and its time in milliseconds.
 */
public class LockAutoTime implements Parcelable {

    private String title;
    private long time;

    public LockAutoTime(String title, long time) {
        this.title = title;
        this.time = time;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other
     * corrupts the rebuilt value.
     */
    protected LockAutoTime(Parcel in) {
        title = in.readString();
        time = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(time);
    }

    /**
     * Android needs this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };
}
