/*
 * Start screen for scanning that offers two ways into AndroidBarcodeQrExample. The new-scan button
 * opens a non-cancelable dialog asking for a transaction id in upper case. Only a non-empty id is
 * passed on, with TRANSACTIONID and NEWSCAN set to true. The continue button opens the same screen
 * with no extras, and a custom action bar header is set up last.
 */
package com.cydarix.ip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ScannerSelect extends AppCompatActivity {

    private Button newscan, continuee;
    private EditText entTransaction;
    /**
     * Holds the text read when OK is pressed; the empty check runs on this value.
     */
    private String TranscationNum;
    DatabaseHelper mDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_select);

        newscan = findViewById(R.id.newscan);
        newscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScannerSelect.this);
                final View mView = getLayoutInflater().inflate(R.layout.entertransaction, null);
                // Reassigned each time the dialog is built, so the OK listener reads the EditText
                // of the dialog currently shown.
                entTransaction = mView.findViewById(R.id.enttransaction);

                // setFilters replaces any filters the layout gave the field, leaving AllCaps as
                // the only one, so typed letters are stored in upper case.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.AllCaps();
                entTransaction.setFilters(FilterArray);

                mBuilder.setView(mView);
                // Not cancelable, so Back or an outside tap does not close it; the dialog closes
                // through OK or Cancel.
                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TranscationNum = entTransaction.getText().toString();

                        // Only an exact empty string is refused; a value of spaces passes on. The
                        // entry dialog has already closed by then, so after the warning the user
                        // must tap new scan again.
                        if (TranscationNum.equals("")){
                            final AlertDialog.Builder notransid = new AlertDialog.Builder(ScannerSelect.this);
                            notransid.setTitle("NO TRANSACTION ID");
                            notransid.setMessage("Please enter a Transaction Id number");
                            notransid.setIcon(R.drawable.ip_logohd_round);
                            notransid.setCancelable(true);
                            notransid.setPositiveButton("Ok", null);
                            AlertDialog textdialog = notransid.create();
                            textdialog.show();

                        }

                        else {
                            // The id and a NEWSCAN value of true travel with the intent; this
                            // activity stays on the back stack.
                            Intent scan = new Intent(ScannerSelect.this, AndroidBarcodeQrExample.class);
                            scan.putExtra("TRANSACTIONID", TranscationNum);
                            scan.putExtra("NEWSCAN", true);
                            startActivity(scan);

                        }
                    }
                });

                mBuilder.setNegativeButton("Cancel", null);
                AlertDialog dialogs = mBuilder.create();
                dialogs.show();



            }
        });

        continuee = findViewById(R.id.continuee);
        continuee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Carries neither extra, which is how this path differs from a new scan.
                Intent scan = new Intent(ScannerSelect.this, AndroidBarcodeQrExample.class);
                startActivity(scan);
            }
        });

        showCustomTitle();
    }

    /**
     * Assumes the theme provides an action bar, since getSupportActionBar is used without a null
     * check.
     */
    private void showCustomTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));

        View customView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);

        TextView tvTitle = customView.findViewById(R.id.actionbar_title);
        ImageView ivLogo = customView.findViewById(R.id.ip_logo_refresh);



        ab.setCustomView(customView);

    }


}
