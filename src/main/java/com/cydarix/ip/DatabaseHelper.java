/*
 * Stores text values in one local SQLite table whose rows get auto-incremented IDs. The helper
 * creates the table on first use, and on a version change drops and rebuilds it. addData inserts
 * one value and reports success, and getData returns a cursor over every row.
 */
package com.cydarix.ip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    public static final String TABLE_NAME = "barcode_table";
    private static final String COL1 = "ID";
    private static final String COL2 = "namebarcode";

    public DatabaseHelper(Context context) {
        // The table name also serves as the database file name, at version 1.
        super(context, TABLE_NAME, null, 1);
    }

    //CREATES THE TABLE
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createBarcodeTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL2 + " TEXT)";
        db.execSQL(createBarcodeTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // An upgrade discards every stored row before the table is rebuilt.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


    //INSERTS THE DATA
    public boolean addData(String itemcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, itemcode);

        Log.d(TAG, "addData: Adding " + itemcode + " to " + TABLE_NAME);
        // insert returns the new row ID, or -1 when the insert fails.
        long result = db.insert(TABLE_NAME, null, contentValues);

        //if data is inserted incorrectly it will return -1
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    //RETRIEVE THE DATA FROM THE DATABASE
    public Cursor getData() {
        // SELECT * returns the ID and namebarcode columns; the open cursor is left for the caller
        // to close.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        return db.rawQuery(query, null);
    }

}
