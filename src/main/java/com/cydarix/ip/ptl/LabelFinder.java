/*
 * Entry screen for finding a label by CN number. A typed number is passed to PrinterMain under the
 * "CnNUMBERDATA" extra, and a second button opens ScanCNNumber to read the number with the camera.
 * On Android 12 and later it asks for the BLUETOOTH_CONNECT permission as soon as the screen
 * opens.
 */
package com.cydarix.ip.ptl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydarix.ip.R;
import com.cydarix.ip.printer.PrinterMain;

public class LabelFinder extends AppCompatActivity {
    EditText cnNumberTxt;
    RelativeLayout getCnDetail, labelFinderRv, scanLabelRv;

    /**
     * The request code that ties the permission prompt to the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_finder);
        showCustomTitle();

        // request permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; the click handlers below are set up without waiting
                // for the answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
            }
        }

        cnNumberTxt = findViewById(R.id.cnNumberTxt);
        labelFinderRv = findViewById(R.id.cnDetailsFinder);
        scanLabelRv = findViewById(R.id.scanCnNumber);
        getCnDetail = findViewById(R.id.getCNDetails);

        getCnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cnData = cnNumberTxt.getText().toString();
                // Any non-empty text is sent as is, so a value of only spaces still opens
                // PrinterMain.
                if (cnData != null && !cnData.isEmpty() && !cnData.equals("")) {
                    Intent intent = new Intent(LabelFinder.this, PrinterMain.class);
                    intent.putExtra("CnNUMBERDATA", cnData);
                    startActivity(intent);
                } else {
                    Toast.makeText(LabelFinder.this, "Please enter CN Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        scanLabelRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera-based entry screen; this activity passes it no extras.
                Intent intent = new Intent(LabelFinder.this, ScanCNNumber.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this screen's own request code are checked.
        if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
            }
        }
    }

    // show custom action bar
    private void showCustomTitle() {
        // Hides the default title and shows the inflated tracking_actionbar view on a coloured
        // background.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the action bar applies its own layout params when it is set
        // as the custom view.
        @SuppressLint({"InflateParams", "LocalSuppress"}) View view = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }

}
