/*
 * Keeps notification entries (date, title, description, time) in a local SQLite table and returns
 * them all through a cursor. The database file and the table share one name. Moving to a newer
 * schema version drops the table and creates it again, so stored notifications are lost.
 */
package com.cydarix.ip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDB extends SQLiteOpenHelper {
    private static final String TAG = "NotificationHelper";
    public static final String TABLE_NAME = "NotificationData";
    private static final String COL1 = "ID";
    private static final String DATE = "date";
    private static final String DESC = "description";
    private static final String TIME = "time";
    private static final String TITLE = "title";
    /**
     * Raising this number makes onUpgrade run, which deletes all rows.
     */
    private static final int VERSION = 2;

    public NotificationDB(Context context){
        super(context,TABLE_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 +
                " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                DATE + " TEXT , "+ TITLE + " TEXT, "+ DESC + " TEXT, "+ TIME+
                " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Nothing is migrated; the table is rebuilt empty.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME );
        onCreate(db);
    }

    public boolean putData(String date, String title, String desc, String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DATE,date);
        contentValues.put(TIME,time);
        contentValues.put(TITLE,title);
        contentValues.put(DESC,desc);

        db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return true;

    }

    /**
     * The caller owns the returned cursor and must close it; rows come back in the table's stored
     * order.
     */
    public Cursor getData(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+ TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }
}
