/*
 * Keeps records of hidden files in one SQLite table whose columns mirror the fields of HiddenData.
 * Rows are inserted from a HiddenData and read back filtered by type in insertion order. Deletion
 * goes by the row id SQLite assigned on insert, so a record has to be read back before it can be
 * deleted. The table is created the first time the database is opened.
 */
package com.valdelor.applockandhider.ImageAndVideoHide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of hidden files: one table, one row per hidden file. All values go in as parameters.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table and every stored row with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hidden_files.db";
    private static final String TABLE_HIDDEN = "hidden_files";

    private static final String KEY_ID = "id";
    private static final String KEY_OLD_NAME = "old_name";
    private static final String KEY_OLD_PATH = "old_path";
    private static final String KEY_NEW_NAME = "new_name";
    private static final String KEY_NEW_PATH = "new_path";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SIZE = "size";
    private static final String KEY_DATE = "date";
    private static final String KEY_EXTRA = "extra";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Size and date are TEXT columns, so they come back as the exact strings stored and
        // compare as text, not numbers.
        db.execSQL("CREATE TABLE " + TABLE_HIDDEN + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_OLD_NAME + " TEXT, "
                + KEY_OLD_PATH + " TEXT, "
                + KEY_NEW_NAME + " TEXT, "
                + KEY_NEW_PATH + " TEXT, "
                + KEY_TYPE + " TEXT, "
                + KEY_SIZE + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_EXTRA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIDDEN);
        onCreate(db);
    }

    /**
     * Stores one hidden file. The id of the given object is ignored; SQLite assigns it.
     */
    public void addContact(HiddenData data) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OLD_NAME, data.getFileOldName());
        values.put(KEY_OLD_PATH, data.getFileOldPath());
        values.put(KEY_NEW_NAME, data.getFileNewName());
        values.put(KEY_NEW_PATH, data.getFileNewPath());
        values.put(KEY_TYPE, data.getFileType());
        values.put(KEY_SIZE, data.getFileSize());
        values.put(KEY_DATE, data.getFileDate());
        values.put(KEY_EXTRA, data.getExtra());
        // A null value is stored as SQL NULL, and the row id comes from AUTOINCREMENT.
        db.insert(TABLE_HIDDEN, null, values);
    }

    /**
     * All rows of the given type, in the order they were stored.
     */
    public List<HiddenData> getAllContacts(String type) {
        List<HiddenData> list = new ArrayList<HiddenData>();
        SQLiteDatabase db = getReadableDatabase();
        // The projection order matches the order of the HiddenData constructor's parameters, and
        // the index-based reads below depend on it, so changing either means changing both.
        Cursor cursor = db.query(TABLE_HIDDEN,
                new String[]{KEY_ID, KEY_OLD_NAME, KEY_OLD_PATH, KEY_NEW_NAME, KEY_NEW_PATH,
                        KEY_TYPE, KEY_SIZE, KEY_DATE, KEY_EXTRA},
                KEY_TYPE + " = ?", new String[]{type}, null, null, KEY_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                // getString on the INTEGER id column gives its decimal text, so 12 becomes "12".
                // deleteContact later matches on that value.
                list.add(new HiddenData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a HiddenData throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Removes the row with the id of the given object.
     */
    public void deleteContact(HiddenData data) {
        SQLiteDatabase db = getWritableDatabase();
        // If no row has this id, nothing is deleted and no error is raised.
        db.delete(TABLE_HIDDEN, KEY_ID + " = ?", new String[]{data.getFileid()});
    }
}
