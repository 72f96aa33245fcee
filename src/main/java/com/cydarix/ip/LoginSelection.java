/*
 * Lets the user choose between two login paths before any login happens. onCreate sets the layout,
 * binds views and attaches the Proceed handler, then replaces the action bar title with a custom
 * view on a fixed background color. Proceed opens LoginActivity when the first radio button is
 * checked, WebviewVendor when the second is, and otherwise shows an info toast; this screen is not
 * finished, so Back returns here.
 */
package com.cydarix.ip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class LoginSelection extends AppCompatActivity {
    private RadioGroup radioGroup;
    private RadioButton radiobutton1,radiobutton2;
    private Button buttonProceed;
    LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selection);
        findAllId();
        showCustomTitle();
    }
    /**
     * Requires a theme that supplies an action bar, since getSupportActionBar() returns null
     * otherwise. The default title is hidden so only the inflated tracking_actionbar view shows.
     */
    private void showCustomTitle() {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable=new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);

        LayoutInflater layoutInflater = getLayoutInflater();
        View newView;
        // Inflated with a null parent, so layout parameters declared on the XML root are not
        // applied.
        newView = layoutInflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(newView);
    }

    private void findAllId() {
        radioGroup=findViewById(R.id.radioGroup);
        radiobutton1=findViewById(R.id.radioButton);
        radiobutton2=findViewById(R.id.radiobutton2);
        buttonProceed=findViewById(R.id.buttonproceed);

        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are checked in order, first one first, at click time; with neither
                // checked a toast asks for a choice and nothing starts.
                if ( radiobutton1.isChecked())
                {
                    Intent i=new Intent(LoginSelection.this,LoginActivity.class);
                    startActivity(i);
                } else if ( radiobutton2.isChecked()){
                    Intent i=new Intent(LoginSelection.this,WebviewVendor.class);
                    startActivity(i);
                }
                else
                {
                    Toasty.info(LoginSelection.this, "Please select Employee/Vendor in order to continue.", Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }
}
