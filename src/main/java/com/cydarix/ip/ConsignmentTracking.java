/*
 * Lets the user type a docket number to track a consignment. findDocket hands a non-empty number
 * to DocketDetails and closes this screen; an empty field gets a blocking error dialog instead.
 */
package com.cydarix.ip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ConsignmentTracking extends AppCompatActivity {

    private EditText docketNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignment_tracking);

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        // The default title is hidden so the inflated custom view fills the action bar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater
                .inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);


        docketNumber = findViewById(R.id.enterDocket);
    }

    /**
     * Public, void and taking one View, which is the signature a layout onClick attribute calls.
     */
    public void findDocket(View view) {
        String Docket = docketNumber.getText().toString();

        // Only an exactly empty string is rejected; a number with spaces, or only spaces, is
        // passed on as typed.
        if (Docket.equals("")) {
            showErrorDialog("Please Enter Your Docket Number.");
        } else {
            Intent tracking = new Intent(this, DocketDetails.class);
            tracking.putExtra("Docket", Docket);
            startActivity(tracking);
            // finish removes this screen, so going back from DocketDetails does not return here.
            finish();
        }
    }
    private void showErrorDialog(String message) {
        // Not cancelable, so only the positive button closes it.
        new AlertDialog.Builder(this)
                .setTitle("Oops")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(R.drawable.ip_logohd_round)
                .show();
    }
}
