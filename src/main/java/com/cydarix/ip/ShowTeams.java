/*
 * Screen that only shows the activity_show_teams layout; it sets up no views, data or listeners.
 */
package com.cydarix.ip;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ShowTeams extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_teams);


    }
}
