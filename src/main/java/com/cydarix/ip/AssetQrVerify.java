/*
 * Collects an asset ID and opens its details. The user either goes to ScanItemAssetVerification to
 * scan a code, or types the ID and taps next. The typed text then goes to ScanDetails under the
 * "ASSETID" extra.
 */
package com.cydarix.ip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AssetQrVerify extends AppCompatActivity {

    LinearLayout scanItem;
    RelativeLayout next;
    EditText assetNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_qr_verify);
        showCustomTitle();
        // scanItem launches the scanner screen and next checks the typed ID; the two paths share
        // no state on this screen.
        scanItem = findViewById(R.id.scanItem);
        next = findViewById(R.id.next);
        assetNumber = findViewById(R.id.entDocket);


        scanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is sent, so the scanner screen starts with nothing from this one.
                Intent iIntent = new Intent(AssetQrVerify.this, ScanItemAssetVerification.class);
                startActivity(iIntent);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; whitespace or any other text is passed on
                // unchanged, so ScanDetails receives exactly what was typed.
                String assetNumberStr = assetNumber.getText().toString();
                // The toast keeps the user on this screen so the ID can be entered before trying
                // again.
                if (assetNumberStr.isEmpty()) {
                    Toast.makeText(AssetQrVerify.this, "Enter Asset Id ", Toast.LENGTH_LONG).show();
                } else {
                    // The receiving screen must read the ID under the key "ASSETID".
                    Intent iIntent = new Intent(AssetQrVerify.this, ScanDetails.class);
                    iIntent.putExtra("ASSETID", assetNumberStr);
                    startActivity(iIntent);
                }
            }
        });
    }

    private void openDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_verify_manually);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        RelativeLayout processVerify = dialog.findViewById(R.id.processVerify);
        RelativeLayout cancelDialog = dialog.findViewById(R.id.cancelDialog);
        EditText assetNumber = dialog.findViewById(R.id.assetIdNumber);

        processVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String assetNumberStr = assetNumber.getText().toString();
                if (assetNumberStr.isEmpty()) {
                    Toast.makeText(AssetQrVerify.this, "Enter Asset Id ", Toast.LENGTH_LONG).show();
                } else {
                    Intent iIntent = new Intent(AssetQrVerify.this, ScanDetails.class);
                    iIntent.putExtra("ASSETID", assetNumberStr);
                    startActivity(iIntent);
                }
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same custom action bar as the other screens: the title is hidden and the tracking_actionbar
     * view is shown on a blue background parsed from the hex colour.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        View view = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }
}
