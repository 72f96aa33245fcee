/*
 * Presents the pickup menu, whose four cards open the new pickup entry screen, the label finder,
 * the label reprint screen and the label scanner. On Android 12 and later it asks for the
 * Bluetooth connect permission if it is not already granted, and the cards are wired whatever the
 * answer is. The user name and employee code it passes on are read from the USERDATA shared
 * preferences rather than from the launching intent. PickupPtl receives both values, while the
 * scanner receives only the employee code under EMPCODE.
 */
package com.cydarix.ip.ptl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydarix.ip.R;
import com.cydarix.ip.printer.RePrintLabels;

public class PickupMenu extends AppCompatActivity {

    CardView newEntry,printLabels,scanLabels,rePrintLabels;
    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request apart
     * from any other.
     */
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_menu);

        newEntry = findViewById(R.id.newEntry);
        printLabels = findViewById(R.id.printLabels);
        scanLabels = findViewById(R.id.scanLabel);
        rePrintLabels = findViewById(R.id.rePrintLabels);

        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so devices on earlier
        // versions are never asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // For Android 12+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        REQUEST_BLUETOOTH_CONNECT);
            }
        }

        // Absent keys give empty strings, so the extras set below are empty rather than null when
        // nothing was stored.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("USERDATA",Context.MODE_PRIVATE);
        String userName = sharedPreferences.getString("USERNAME","");
        String empCode = sharedPreferences.getString("EMPCODE","");

        newEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PickupMenu.this, PickupPtl.class);
                intent.putExtra("LoggedInUserName",userName);
                intent.putExtra("EMPLOYEE_CODE",empCode);
                startActivity(intent);
            }
        });

        printLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PickupMenu.this, LabelFinder.class);
                startActivity(intent);
            }
        });

        rePrintLabels.setOnClickListener(v -> {
            Intent intent = new Intent(PickupMenu.this, RePrintLabels.class);
            startActivity(intent);
        });

        // Unlike newEntry, this passes only the employee code, under the key EMPCODE, and no user
        // name.
        scanLabels.setOnClickListener(v -> {
            Intent intent = new Intent(PickupMenu.this, scanPtlLabel.class);
            intent.putExtra("EMPCODE",empCode);
            startActivity(intent);
        });

        showCustomTitle();
    }

    /**
     * Only the Bluetooth request is matched, and only the first grant result is checked because a
     * single permission was requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Nothing further is done with the result yet
            }
        }
    }

    /**
     * Uses the same styling as the other menu screens: the tracking_actionbar custom view over a
     * colour parsed from a hex string, with the default title hidden.
     */
    private void showCustomTitle()
    {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable=new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);

        View view=getLayoutInflater().inflate(R.layout.tracking_actionbar,null);
        actionBar.setCustomView(view);
    }

}
