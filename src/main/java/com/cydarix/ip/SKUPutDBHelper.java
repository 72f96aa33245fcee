/*
 * Records which bin address each scanned barcode of an SKU went to within a transaction, in a
 * separate local SQLite database file. The triple of transaction, SKU code and barcode is unique,
 * so re-scanning the same barcode overwrites the earlier row. The helper offers an insert that
 * reports success and a row count; a schema version change drops the table.
 */
package com.cydarix.ip;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SKUPutDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "SQLiteExample2.db";
    public static final String BIN_TABLE_NAME = "SKUBinDetails";
    public static final String SKU_COLUMN_ID = "_id";
    public static final String TRANSACTION_NO = "_transactionno";
    public static final String SKU_CODE = "sku_code";
    public static final String BIN_LOCATION = "bin_address";
    public static final String BAR_CODE = "bar_code";
    public static final String SERIAL_FLAG = "serial_flag";
    private static final int DATABASE_VERSION = 1;

    public SKUPutDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The unique triple lets one SKU hold many barcodes in one transaction, but each barcode
        // only once.
        db.execSQL("CREATE TABLE " + BIN_TABLE_NAME +
                "(" + SKU_COLUMN_ID + " INTEGER PRIMARY KEY, "+ TRANSACTION_NO +" TEXT ," +
                SKU_CODE + " TEXT , " + SERIAL_FLAG+ " TEXT,"+
                BAR_CODE + " TEXT,"+ BIN_LOCATION + " TEXT,"+
                "UNIQUE("+ TRANSACTION_NO+","+SKU_CODE+","+BAR_CODE+"))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS " + BIN_TABLE_NAME );
        onCreate(db);
    }

    /**
     * Example: ("T1","A1","B9","R1") followed by ("T1","A1","B9","R2") leaves one row with bin R2.
     * The replaced row gets a new _id, and serial_flag is never set here, so it stays null.
     * Returns false only when the insert reports -1.
     */
    public boolean insertSKUBAR (String transactionno, String skucode, String barcode,String binaddress) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_NO, transactionno);
        contentValues.put(SKU_CODE, skucode);
        contentValues.put(BIN_LOCATION, binaddress);
        contentValues.put(BAR_CODE, barcode);
        long result = db.insertWithOnConflict(BIN_TABLE_NAME, null, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public long getDataCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts all rows across every transaction.
        long cnt = DatabaseUtils.queryNumEntries(db, BIN_TABLE_NAME);
        db.close();
        return cnt;
    }
}
