/*
 * Screen that reads the CN number stored under CN_NUMBER in shared preferences, shows it in a
 * toast and passes it to getCnDataPrint, then prints the label qty times when the print area is
 * tapped. Printing goes through the printTest held by PrinterMain, using the branch, CN, quantity,
 * origin and destination fields of this activity.
 */
package com.cydarix.ip.printer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydarix.ip.R;

public class PrinterActivity extends Activity {


    public RelativeLayout  printLabel;

    String branchCode, cnNo, quantity, origin, destination, message;

    public int nReturn;
    int qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        nReturn = 0;
        this.printLabel                = findViewById(R.id.printLabelsMain);

        SharedPreferences preferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // Empty string when no CN number was stored.
        String cnNumber        = preferences.getString("CN_NUMBER", "");
        Toast.makeText(this, cnNumber, Toast.LENGTH_SHORT).show();
        this.getCnDataPrint(cnNumber);




        this.printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copies and their pauses print off the UI thread, and the button stays off
                // until the result is shown, so a second tap starts no second job meanwhile.
                printLabel.setEnabled(false);
                new Thread(() -> {
                    // Each call overwrites nReturn, so the toast reflects only the last copy's
                    // result; with qty 0 or less nothing prints and the earlier nReturn decides
                    // the toast.
                    for (int i = 1; i <= qty; i++) {
                        // i is passed as the copy number, so copies are numbered 1 to qty in the
                        // QR code and the QTY line.
                        nReturn = PrinterMain.printTest.myPrintTest(qty, i, branchCode, cnNo, quantity, origin, destination);
                        try {
                            // 500 ms between copies.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Toasts and enabling the view must happen on the UI thread, so the result is
                    // handed back there.
                    runOnUiThread(() -> {
                        printLabel.setEnabled(true);
                        if (nReturn == 0) {
                            Toast.makeText(PrinterActivity.this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PrinterActivity.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }).start();
            }
        });

    }

    private void getCnDataPrint(String cnNo) {
    }
}
