/*
 * Stores locked package names as rows of a one-column SQLite table that uses the package name as
 * primary key, so each package appears at most once. Every method gets a database from the helper,
 * runs one query, insert or delete, and closes the helper again.
 */
package com.valdelor.applockandhider.AppLock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the package names of the locked apps in a small SQLite table. The database is opened for
 * each call and closed after it.
 */
public class CommLockInfoManager {

    private static final String DB_NAME = "lock_apps.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "locked_apps";
    private static final String COLUMN_PACKAGE = "package_name";

    /**
     * Built on the application context, so the manager does not hold on to the Activity that
     * created it.
     */
    private final LockDbHelper mHelper;

    public CommLockInfoManager(Context context) {
        mHelper = new LockDbHelper(context.getApplicationContext());
    }

    public boolean isLockedPackageName(String packageName) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKAGE},
                COLUMN_PACKAGE + " = ?", new String[]{packageName}, null, null, null);
        try {
            // True when a row matches, meaning the package is locked; the finally block closes the
            // cursor and the helper even if this throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
            mHelper.close();
        }
    }

    public void lockCommApplication(String packageName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE, packageName);
        // CONFLICT_IGNORE turns locking an already locked package into a no-op instead of a
        // primary-key error.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        mHelper.close();
    }

    public void unlockCommApplication(String packageName) {
        // Deleting a package that is not in the table removes zero rows and is not an error.
        mHelper.getWritableDatabase().delete(TABLE, COLUMN_PACKAGE + " = ?",
                new String[]{packageName});
        mHelper.close();
    }

    public List<String> getLockedPackageNames() {
        List<String> names = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKAGE},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Column 0 is package_name, the only column requested.
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            mHelper.close();
        }
        return names;
    }

    private static class LockDbHelper extends SQLiteOpenHelper {

        LockDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_PACKAGE + " TEXT PRIMARY KEY)");
        }

        /**
         * DB_VERSION is 1; raising it would call this empty method and keep the old table
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
