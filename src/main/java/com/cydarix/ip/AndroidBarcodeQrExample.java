package com.cydarix.ip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Captures any number of barcodes for one transaction, with the built-in laser scanner when one
 * can be opened, otherwise with the camera. Each code is stored in DatabaseHelper's barcode_table,
 * which ListBarcode lists and uploads under the transaction id kept in BarcodePrefs "barcodee".
 */
public class AndroidBarcodeQrExample extends BarcodeScanActivity {

    private DatabaseHelper mDatabaseHelper;
    private TextView scanTransaction, scanCount, lastScanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_barcode_qr_example);
        showCustomTitle();

        mDatabaseHelper = new DatabaseHelper(this);
        scanTransaction = findViewById(R.id.scanTransaction);
        scanCount = findViewById(R.id.scanCount);
        lastScanned = findViewById(R.id.lastScanned);

        // New Scan (from ScannerSelect) starts a fresh set of codes for the typed transaction;
        // Continue carries no extras and keeps both. Only on the first creation, so that
        // recreating the screen does not wipe the codes scanned since.
        if (savedInstanceState == null && getIntent().getBooleanExtra("NEWSCAN", false)) {
            startNewScan(getIntent().getStringExtra("TRANSACTIONID"));
        }

        String transactionId = getSharedPreferences("BarcodePrefs", MODE_PRIVATE).getString("barcodee", null);
        if (transactionId == null) {
            scanTransaction.setText("No Transaction Id");
        } else {
            scanTransaction.setText("Transaction Id: " + transactionId);
        }

        Button showBarcodeList = findViewById(R.id.showBarcodeList);
        showBarcodeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AndroidBarcodeQrExample.this, ListBarcode.class);
                startActivity(intent);
            }
        });

        setUpScanner(R.id.scanBarcodeBtn, R.id.scannerFrame);
    }

    /**
     * Keeps the transaction id where ListBarcode reads it and empties barcode_table, the same
     * delete that ListBarcode's Clear runs.
     */
    private void startNewScan(String transactionId) {
        SharedPreferences.Editor editor = getSharedPreferences("BarcodePrefs", MODE_PRIVATE).edit();
        editor.putString("barcodee", transactionId);
        editor.apply();

        mDatabaseHelper.getWritableDatabase().delete(DatabaseHelper.TABLE_NAME, null, null);
    }

    /**
     * Shows how many codes barcode_table holds and the last one stored.
     */
    private void showScannedCodes() {
        Cursor data = mDatabaseHelper.getData();
        int count = data.getCount();
        String lastCode = null;
        if (data.moveToLast()) {
            lastCode = data.getString(1);
        }
        data.close();

        scanCount.setText("Scanned: " + count);
        if (lastCode == null) {
            lastScanned.setText("");
        } else {
            lastScanned.setText("Last: " + lastCode);
        }
    }

    /**
     * Stores the code in barcode_table and shows the new count.
     */
    @Override
    protected void onScanned(String code) {
        if (mDatabaseHelper.addData(code)) {
            showScannedCodes();
        } else {
            Toast.makeText(this, "Barcode not saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also refreshes after ListBarcode, where the codes may have been cleared.
        showScannedCodes();
    }
}
