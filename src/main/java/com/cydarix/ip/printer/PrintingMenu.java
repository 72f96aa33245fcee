/*
 * Activity that only sets the printing menu layout when created, with no fields, handlers or other
 * logic in this class.
 */
package com.cydarix.ip.printer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarix.ip.R;

public class PrintingMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printing_menu);
    }
}
