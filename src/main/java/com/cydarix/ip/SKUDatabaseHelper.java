/*
 * Stores SKU lines per transaction in a local SQLite table. The pair of transaction number and SKU
 * code is unique, so each SKU appears once per transaction. Rows are written through insertSKU and
 * read by id, by the transaction-and-code pair, by a partial code match within a transaction, or
 * all at once, with a row count. A schema version change drops the table, losing its rows.
 */
package com.cydarix.ip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SKUDatabaseHelper extends SQLiteOpenHelper{

    public static final String DATABASE_NAME = "SQLiteExample.db";

    public static final String SKU_TABLE_NAME = "SKUDetails";
    public static final String SKU_COLUMN_ID = "_id";
    public static final String TRANSACTION_NO = "_transactionno";
    public static final String SKU_CODE = "sku_code";
    public static final String SKU_DESCRIPTION= "sku_description";
    public static final String SKU_STYLE_CODE = "sku_style_code";
    public static final String SERIAL_FLAG = "serial_flag";

    private static final int DATABASE_VERSION = 1;

    public SKUDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair is what makes insertSKU's replace mode act as an overwrite for the same
        // transaction and code.
        db.execSQL("CREATE TABLE " + SKU_TABLE_NAME +
                "(" + SKU_COLUMN_ID + " INTEGER PRIMARY KEY, "+ TRANSACTION_NO +" TEXT ," +
                SKU_CODE + " TEXT , " + SKU_DESCRIPTION + " TEXT, "+ SKU_STYLE_CODE + " TEXT, "+ SERIAL_FLAG + " TEXT,"+
                "UNIQUE("+ TRANSACTION_NO+","+SKU_CODE+"))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS " + SKU_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Only the transaction, code and serial flag are written. When the pair already exists, the
     * old row is deleted and a new one inserted, so description and style code become null and _id
     * changes. Example: inserting ("T1","A1","Y") and then ("T1","A1","N") leaves one row with
     * flag N. The return value is true whatever the insert reports.
     */
    public boolean insertSKU (String transactionno, String skucode, String serial_flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_NO, transactionno);
        contentValues.put(SKU_CODE, skucode);
        contentValues.put(SERIAL_FLAG, serial_flag);
        db.insertWithOnConflict(SKU_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return true;
    }

    public Cursor getSku(int skuid){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + SKU_TABLE_NAME + " WHERE " +
                SKU_COLUMN_ID + "=?";
        return db.rawQuery( query ,  new String[]{ Integer.toString(skuid) } );
    }

    public Cursor getAllSku()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + SKU_TABLE_NAME;
        return db.rawQuery( query , null );

    }
    public Cursor getSingleSkudetail(String transactionno,String skucode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The argument array follows the placeholder order, code first and then transaction.
        String query = "SELECT * FROM " + SKU_TABLE_NAME + " WHERE " + SKU_CODE + "=? and "+TRANSACTION_NO+"=?";
        return db.rawQuery( query , new String[]{ String.valueOf(skucode), String.valueOf(transactionno) } );

    }

    public long getSkuCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every row in the table, across all transactions.
        long cnt = DatabaseUtils.queryNumEntries(db, SKU_TABLE_NAME);
        db.close();
        return cnt;
    }
    public Cursor getAutoCompleteText(String value,String transaction){
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches any code containing value. For example, "12" matches "A123" in the given
        // transaction. SQLite LIKE ignores case for ASCII letters, and a % or _ inside value acts
        // as a wildcard.
        String query = "SELECT * FROM " + SKU_TABLE_NAME + " WHERE " +
                SKU_CODE + " LIKE ? and "+TRANSACTION_NO+"=?";
        return db.rawQuery( query , new String[]{ "%"+value+"%", String.valueOf(transaction) } );
    }
}
