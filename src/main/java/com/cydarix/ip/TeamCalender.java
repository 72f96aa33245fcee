/*
 * Menu screen with three buttons, each opening another activity: CreateTeam, MyCalender or
 * ModifyTeam. It sets a custom action bar, inflates its layout and looks up the buttons, then
 * attaches click listeners. findAllId must run before the listeners are set, since it fills the
 * button fields they use.
 */
package com.cydarix.ip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class TeamCalender extends AppCompatActivity {

    private Button mycalender,createteam,modifyteam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showCustomTitle();
        setContentView(R.layout.activity_team_calender);

        findAllId();

        // Each click starts its target on top of this screen without finishing it, so Back from
        // the target returns here.
        createteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamCalender.this,CreateTeam.class);
                startActivity(intent);
            }
        });

        mycalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamCalender.this,MyCalender.class);
                startActivity(intent);
            }
        });

        modifyteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamCalender.this,ModifyTeam.class);
                startActivity(intent);
            }
        });
    }

    public void findAllId(){

        createteam = findViewById(R.id.create_team);
        mycalender = findViewById(R.id.my_calender);
        modifyteam = findViewById(R.id.modify_team);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the default title with the tracking_actionbar layout on a dark blue background; no
     * views inside that layout are changed here.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = LayoutInflater.from(this);
        View custom = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(custom);

    }
}
