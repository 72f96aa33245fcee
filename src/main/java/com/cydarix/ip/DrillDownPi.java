/*
 * Shows one branch's pending figures and switches a fragment container between CBMbarFragment and
 * VEHbarFragment by radio choice. The branch name is read from shared preferences once in
 * onCreate, shown underlined, and passed to each new fragment as the "BRANCH_NAME" argument.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DrillDownPi extends AppCompatActivity implements CBMbarFragment.OnFragmentInteractionListener, VEHbarFragment.OnFragmentInteractionListener {

    private RadioGroup radioGroup;
    private RadioButton radiobutton1;
    private RadioButton radiobutton2;

    private TextView branchcodename;
    private String branchselected;
    private String branch_name;

    //FOR FRAGMENT MANAGER
    FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drill_down_pi);

        showCustomTitle();
        // Must run before the title text is set and before any fragment loads, since both read
        // branchselected.
        getSharedprefBranchcode();

        //FOR BRANCH NAME SHOWING
        branchcodename = findViewById(R.id.branchname);
        // If no branch is stored the value is null, and string concatenation shows the text "null"
        // underlined.
        branchcodename.setText(Html.fromHtml("<u>"+branchselected+"</u>"));

        //FOR RADIOGROUP
        radioGroup = findViewById(R.id.radioGroupbar);

        radiobutton1 = findViewById(R.id.radioButtoncbm);
        radiobutton2 = findViewById(R.id.radiobuttonveh);

        // No fragment loads until a button is checked. Each check builds a fresh fragment
        // instance, so the chosen chart's state is not kept across switches.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                RadioButton tempButton = findViewById(checkedId);
                Log.d("DrillDownPi",""+tempButton.getText());

                // Matching is on the button's label text, so only these two exact labels load
                // anything; any other label leaves the container unchanged.
                if(tempButton.getText().equals("PENDING CBM")){
                    loadFragmentpi(new CBMbarFragment());
                }
                if(tempButton.getText().equals("PENDING VEHICLE")) {
                    loadFragmentpi(new VEHbarFragment());
                }
            }

        });
    }

    private void showCustomTitle(){
        ActionBar actionBar;

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));

        View customNavigationBar = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customNavigationBar);
    }

    /**
     * Replace drops whatever fragment was in frameLayoutpi, so only the latest choice is shown.
     * The transaction is not added to the back stack, so Back leaves the activity instead of
     * returning to the previous chart.
     */
    private void loadFragmentpi(Fragment fragment){
        Bundle arguments = new Bundle();
        arguments.putString("BRANCH_NAME", branchselected);
        // set Fragmentclass Arguments
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutpi, fragment);
        transaction.commit();
    }
    
    private void getSharedprefBranchcode(){
        SharedPreferences sharedPre = getApplicationContext().getSharedPreferences("ChatPrefss", Context.MODE_PRIVATE);
        // Reads "displaybranch" from the "ChatPrefss" file with a null default.
        branchselected = sharedPre.getString("displaybranch",null);
        Log.d("FirstFragBranch","This is selectedbranch "+branchselected);
    }

    private void getIntentSetText(){
    }

    /**
     * Required by both fragment listener interfaces; their callbacks cause no action here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
