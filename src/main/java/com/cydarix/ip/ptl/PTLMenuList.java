/*
 * Shows a menu screen under a custom action bar and routes taps on its three entries. The pickup
 * entry opens PickupMenu with the user name and employee code received in the launching intent.
 * The branch hub entry opens BranchHub with no extras, and the delivery scan entry only shows a
 * toast.
 */
package com.cydarix.ip.ptl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cydarix.ip.BranchHub;
import com.cydarix.ip.R;

public class PTLMenuList extends AppCompatActivity {

    RelativeLayout pickupPda_Menu,branchHub_Menu,deliveryPdaScans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptlmenu_list);
        // Runs after setContentView; it only changes the action bar, replacing the title with the
        // tracking_actionbar view on a background colour parsed from a hex string.
        showCustomTitle();

        pickupPda_Menu = findViewById(R.id.pickupPdaMenu);
        branchHub_Menu = findViewById(R.id.branchHub);
        deliveryPdaScans = findViewById(R.id.deliveryPdaScan);

        //pass data into next page
        String userName = getIntent().getStringExtra("LoggedInUserName");
        // Either extra is null when the launching intent did not set it, and it is then passed on
        // to PickupMenu as null.
        String empCode = getIntent().getStringExtra("EMPLOYEE_CODE");

        pickupPda_Menu.setOnClickListener(v -> {
            Intent i = new Intent(PTLMenuList.this,PickupMenu.class);
            i.putExtra("LoggedInUserName",userName);
            i.putExtra("EMPLOYEE_CODE",empCode);
            startActivity(i);
        });

        branchHub_Menu.setOnClickListener(v -> {
            Intent i = new Intent(PTLMenuList.this,BranchHub.class);
            startActivity(i);
        });

        deliveryPdaScans.setOnClickListener(v -> {
            Toast.makeText(PTLMenuList.this, "Currently this feature is under Development.", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Hides the default title and installs the inflated view as the custom view; inflating with a
     * null parent means the root's layout attributes are not resolved against any container.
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
