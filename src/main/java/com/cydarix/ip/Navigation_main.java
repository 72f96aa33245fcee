/*
 * Sets up the employee home screen: a custom blue title view replaces the action bar's own title,
 * and FirstFragment is placed in nav_host_container.
 */
package com.cydarix.ip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Employee home: hosts FirstFragment, whose tiles open the modules.
 */
public class Navigation_main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_main);

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The built-in title is hidden so that only the custom tracking_actionbar view shows in
        // the bar.
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater
                .inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);

        // Only on first creation: after recreation the fragment manager restores FirstFragment
        // itself, and adding it again would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.nav_host_container, new FirstFragment())
                    .commit();
        }
    }
}
