/*
 * An activity that only inflates activity_material_calendar and holds no state, data or input
 * handling of its own.
 */
package com.cydarix.ip;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class materialCalendar extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_calendar);
    }


}
