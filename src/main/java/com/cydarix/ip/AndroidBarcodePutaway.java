package com.cydarix.ip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Putaway of one SKU of a transaction, opened from SelectScanBarcode. The first scan (or typed
 * text) is the bin address; every later scan is an item barcode, stored with that bin in
 * SKUPutDBHelper. Scans come from the laser scanner when one can be opened, otherwise from the
 * camera. Clearing the bin field makes the next scan a new bin address.
 */
public class AndroidBarcodePutaway extends BarcodeScanActivity {

    private SKUPutDBHelper mSKUPutDBHelper;
    private String transactionNumberString;
    private String skuCodeSelected;

    private EditText binAddress;
    private TextView putawayCount, lastPutawayBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_barcode_putaway);
        showCustomTitle();

        mSKUPutDBHelper = new SKUPutDBHelper(this);

        Intent intent = getIntent();
        // FLAG is true when the SKU's serial_flag is "Y": each unit then has its own barcode.
        boolean serialFlag = intent.getBooleanExtra("FLAG", false);
        transactionNumberString = intent.getStringExtra("TransactionNumberString");
        skuCodeSelected = intent.getStringExtra("SKUCodeSelected");

        TextView putawayInfo = findViewById(R.id.putawayInfo);
        putawayInfo.setText("Transaction No: " + transactionNumberString + "\n"
                + "SKU-Code: " + skuCodeSelected + "\n"
                + "SKU-SerialFlag: " + (serialFlag ? "Y" : "N"));

        binAddress = findViewById(R.id.binAddress);
        putawayCount = findViewById(R.id.putawayCount);
        lastPutawayBarcode = findViewById(R.id.lastPutawayBarcode);
        showCount();

        setUpScanner(R.id.scanPutawayBtn, R.id.putawayScannerFrame);
    }

    private void showCount() {
        putawayCount.setText("Scanned: " + mSKUPutDBHelper.getDataCount());
    }

    /**
     * With no bin address yet the code becomes the bin address; otherwise it is stored as an item
     * barcode in that bin.
     */
    @Override
    protected void onScanned(String code) {
        String bin = binAddress.getText().toString().trim();
        if (bin.isEmpty()) {
            binAddress.setText(code);
            return;
        }
        if (mSKUPutDBHelper.insertSKUBAR(transactionNumberString, skuCodeSelected, code, bin)) {
            lastPutawayBarcode.setText("Last: " + code);
            showCount();
        } else {
            Toast.makeText(this, "Barcode not saved", Toast.LENGTH_SHORT).show();
        }
    }
}
