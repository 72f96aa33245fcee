/*
 * Shows the top menu with two entries. The pickup button opens PickupMenu and forwards the user
 * name and employee code from the launching intent. The delivery card opens DeliveryList with no
 * extras, and the action bar is replaced by a custom view on a solid background.
 */
package com.cydarix.ip.ptl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.cydarix.ip.R;
import com.cydarix.ip.delivery.DeliveryList;

public class PtlMenu extends AppCompatActivity {

    LinearLayout pickupBtn;
    CardView delivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptl_menu);
        showCustomTitle();

        // These come from the caller's extras and are null if it set none. PickupMenu reads its
        // own values from shared preferences, so the ones forwarded here are not what it sends on.
        String userName = getIntent().getStringExtra("LoggedInUserName");
        String empCode = getIntent().getStringExtra("EMPLOYEE_CODE");

        pickupBtn = findViewById(R.id.pickupBtn);
        delivery = findViewById(R.id.cv_delivery);

        pickupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PtlMenu.this, PickupMenu.class);
                intent.putExtra("LoggedInUserName",userName);
                intent.putExtra("EMPLOYEE_CODE",empCode);
                startActivity(intent);
            }
        });

        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PtlMenu.this, DeliveryList.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Matches the styling of the other menu screens except for the background hex value.
     */
    private void showCustomTitle()
    {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable=new ColorDrawable(Color.parseColor("#1D4891"));
        actionBar.setBackgroundDrawable(colorDrawable);

        View view=getLayoutInflater().inflate(R.layout.tracking_actionbar,null);
        actionBar.setCustomView(view);
    }
}
