/*
 * Collects a team name, department name, member list and admin choice on one screen and posts them
 * to a web service as a new team. Add Member and Select Admin start other screens for a result,
 * and onActivityResult tells the replies apart by resultCode rather than requestCode. Member codes
 * are stored as one comma-joined string and the admin code in shared fields, which
 * saveDataToServer reads later. The create button checks the names for blocked characters, for
 * blanks and for at least four members before sending. Login details from SharedPreferences are
 * loaded in onCreate and supply the default admin and the creator code.
 */
package com.cydarix.ip;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTeam extends AppCompatActivity {

    /**
     * Display names from the last member result, handed to the admin picker; null until a
     * resultCode 2 reply with data arrives.
     */
    public ArrayList<String> empnamelist;
    public EditText teamnameET, departmentnameET, datepicker, timepicker;
    public Button createteambutton, addmember, btn_selectadmin;
    /**
     * Member codes from the picker, replaced whole on each member result and required to number at
     * least four before saving.
     */
    public List<String> empname = new ArrayList<>();
    /**
     * Set to "Y" by the first member result and never reset to "N".
     */
    String flag = "N";
    /**
     * team_admin is the employee code sent as the admin; it stays null until one is picked or the
     * create button falls back to the login code.
     */
    public String team_admin, empnameString;
    public String team_adminname;
    TextView selectedAdmin, selectnomember;
    public String department_name, team_name;
    /**
     * empfinalCode is the comma-joined member codes sent as team_member.
     */
    public String empmobileSP, empcodeSP, empfinalCode;
    public final String URL = "https://api.service.example/";
    public String response;
    TextView empname1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        showCustomTitle();
        getAllId();
        // Admin selection stays hidden until a member list has come back, where onActivityResult
        // shows it.
        btn_selectadmin.setVisibility(View.INVISIBLE);
        selectedAdmin.setVisibility(View.INVISIBLE);
        // Only shows a dialog when offline; the rest of onCreate still runs.
        checkinternet();
        // Must run before the next two lines, which show the login name it loads.
        getSharedPrefData();
        selectedAdmin.setText(empnameString);
        empname1.setText("HELLO, " + empnameString);

        createteambutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in fields because getParams in saveDataToServer reads them when the request
                // is built.
                team_name = String.valueOf(teamnameET.getText());
                department_name = String.valueOf(departmentnameET.getText());

                // Either name fails if it holds any listed character, so "R&D" shows the toast and
                // none of the later checks run.
                if (team_name.contains("&") || team_name.contains("'") || team_name.contains("/") || team_name.contains("?") || team_name.contains("-")
                        || team_name.contains("+") || team_name.contains("~") || team_name.contains("@") || team_name.contains("#") || team_name.contains("$") ||
                        team_name.contains("%") || team_name.contains("^") || team_name.contains("(") || team_name.contains(")") || department_name.contains("&") || department_name.contains("'") ||
                        department_name.contains("/") || department_name.contains("?") || department_name.contains("-")
                        || department_name.contains("+") || department_name.contains("~") || department_name.contains("@") || department_name.contains("#") || department_name.contains("$") ||
                        department_name.contains("%") || department_name.contains("^") || department_name.contains("(") || department_name.contains(")")) {
                    Toasty.info(CreateTeam.this, "Special Characters Not Allowed in Team/Department Name", Toast.LENGTH_LONG, true).show();
                } else {
                    // Upper-casing comes after the character check, so "sales" is checked as typed
                    // and then sent as "SALES".
                    team_name = team_name.toUpperCase();
                    department_name = department_name.toUpperCase();
                    // With no admin picked, the creator becomes the admin.
                    if (team_admin == null) {
                        team_admin = empcodeSP;
                    }
                    // Empty input and the literal text "null" both count as blank.
                    if (!team_name.equals("null") && !department_name.equals("null") && !team_name.equals("") && !department_name.equals("")) {
                        // flag stays "N" until a member list comes back (resultCode 2), which
                        // sets empname.
                        if (flag.equals("N") || empname.size() < 4) {
                            new AlertDialog.Builder(CreateTeam.this, android.R.style.Theme_Material_Dialog_Alert)
                                    .setTitle("FAILED")
                                    .setMessage("Please Add Atleast 4 Member to Create Team ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setIcon(R.drawable.ip_logohd_round)
                                    .show();
                        } else {
                            // Reached only once a member result has arrived and four or more codes
                            // are held.
                            saveDataToServer();
                        }
                    } else {
                        new AlertDialog.Builder(CreateTeam.this, android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("Team Name/Department Name Empty")
                                .setMessage("Team Name or Department Name Cannot be Blank.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setIcon(R.drawable.ip_logohd_round)
                                .show();
                    }
                }
            }
        });

        addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured so onActivityResult can put the names back when the picker returns.
                team_name = String.valueOf(teamnameET.getText());
                department_name = String.valueOf(departmentnameET.getText());
                Intent i = new Intent(CreateTeam.this, Emp_List.class);
                // Request code 2; the picker's reply is recognised by its resultCode.
                startActivityForResult(i, 2);
            }
        });
        btn_selectadmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured here too, so that the return puts back the names as they are now.
                team_name = String.valueOf(teamnameET.getText());
                department_name = String.valueOf(departmentnameET.getText());
                Intent i = new Intent(CreateTeam.this, selectAdmin.class);
                // The button is made visible only after a member result, so the list passed here
                // comes from that result.
                i.putStringArrayListExtra("empname", empnamelist);
                // Request code 3; the reply is handled under resultCode 3 or 4.
                startActivityForResult(i, 3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Puts back the names captured when Add Member or Select Admin was tapped.
        teamnameET.setText(team_name);
        departmentnameET.setText(department_name);
        // resultCode 2 carries the member list; flag is set even when data is null.
        if (resultCode == 2) {
            flag = "Y";
            if (data != null) {
                empname = data.getStringArrayListExtra("member");
                empnamelist = data.getStringArrayListExtra("membername");
                StringBuilder finalCode = new StringBuilder();
                // A short list is still stored and counted, then mineMp warns, and its OK button
                // empties empname so a later create attempt fails the size check.
                if (empname.size() < 4) {
                    selectnomember.setText("Selected: " + empname.size());
                    mineMp();
                } else {
                    selectnomember.setText("Selected: " + empname.size());
                }
                // Join the member codes with commas
                int temp;
                // Appends every code but the last with a trailing comma, then the last alone; for
                // [E1, E2, E3, E4] temp stops at 3 and the result is "E1,E2,E3,E4".
                for (temp = 0; temp < empname.size() - 1; temp++) {
                    finalCode.append(empname.get(temp));
                    finalCode.append(",");
                }
                finalCode.append(empname.get(temp));
                empfinalCode = finalCode.toString();
                // Now that member names exist, the admin picker is offered.
                btn_selectadmin.setVisibility(View.VISIBLE);
                selectedAdmin.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == 1) {
            // resultCode 1 only shows the four-member warning.
            mineMp();
        } else if (resultCode == 3) {
            if (data != null) {
                // Without data the previous admin values stay and are shown again below.
                team_admin = data.getStringExtra("admincode");
                team_adminname = data.getStringExtra("adminname");
            }
            selectedAdmin.setText(team_adminname);
        } else if (resultCode == 4) {
            // resultCode 4 resets the admin to the logged-in user, shown by name.
            Toasty.info(this, "You will be selected as Admin if you do not select from the List", Toast.LENGTH_SHORT, true).show();
            selectedAdmin.setText(empnameString);
            team_admin = empcodeSP;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        teamnameET.getText();
        departmentnameET.getText();
        super.onPause();
    }

    /**
     * Replaces the action bar title with an inflated custom layout on a solid colour background.
     */
    private void showCustomTitle() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        ColorDrawable dr = new ColorDrawable(Color.parseColor("#1B4386"));
        actionbar.setBackgroundDrawable(dr);

        LayoutInflater inflator = this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.tracking_actionbar, null);
        actionbar.setCustomView(v);
    }

    /**
     * Checks the active network once; when offline, a dialog that cannot be dismissed offers only
     * a relaunch.
     */
    public void checkinternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected == true) {

        } else {
            new AlertDialog.Builder(CreateTeam.this)
                    .setTitle("Oops! No Internet")
                    .setMessage("You are not connected to internet. kindly switch on internet first and restart the application.")
                    .setPositiveButton(R.string.relaunch, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Finishes this screen, then starts the app's launch activity with
                            // CLEAR_TOP and NEW_TASK so the task returns to its entry screen.
                            CreateTeam.this.finish();
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    })
                    .setIcon(R.drawable.nowifi)
                    .setCancelable(false)
                    .show();
        }
    }

    public void getAllId() {
        teamnameET = findViewById(R.id.teamName);
        departmentnameET = findViewById(R.id.departmentname);

        createteambutton = findViewById(R.id.btn_createteam);
        addmember = findViewById(R.id.btn_addmember);
        datepicker = findViewById(R.id.datePicker);
        timepicker = findViewById(R.id.timePicker);
        btn_selectadmin = findViewById(R.id.btn_selectadmin);
        selectedAdmin = findViewById(R.id.selectedadmin);
        selectnomember = findViewById(R.id.selectednomember);
        empname1 = findViewById(R.id.empname1);
    }

    /**
     * Posts the captured form fields, and the exact reply text decides success.
     */
    public void saveDataToServer() {

        StringRequest mRequest = new StringRequest(Request.Method.POST, "https://api.service.example/TeamDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Team Saved", response);
                // The body must equal the JSON-quoted string, quotes included; any other body is
                // reported as a taken team name.
                if (response.equals("\"Data Saved\"")) {
                    new AlertDialog.Builder(CreateTeam.this, android.R.style.Theme_Material_Dialog_Alert)
                            .setTitle("SUCCESSFULL!")
                            .setMessage("Team Created Successfully.Please Use Modify Team Option To ADD/DELETE member.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens TeamCalender and finishes, so Back does not return to
                                    // the submitted form.
                                    Intent i = new Intent(CreateTeam.this, TeamCalender.class);
                                    startActivity(i);
                                    finish();
                                }
                            }).setIcon(R.drawable.ip_logohd_round)
                            .show();
                } else {
                    Toasty.info(CreateTeam.this, "This Team Name is Already Taken.Please Change the same", Toast.LENGTH_LONG, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("team_name", team_name);
                params.put("dept", department_name);
                params.put("team_member", empfinalCode);
                params.put("created_by", empcodeSP);
                params.put("team_admin", team_admin);
                return params;
            }
        };
        // Sets a 9000 ms timeout with Volley's default retry count and backoff.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every save.
        RequestQueue mRequestQue = Volley.newRequestQueue(getApplicationContext());
        mRequestQue.add(mRequest);
    }

    public void getSharedPrefData() {
        // Keys missing from the ChatPrefs file default to empty strings.
        SharedPreferences prefs = getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empmobileSP = prefs.getString("employee_login_number", "");
        empcodeSP = prefs.getString("employeecode", "");
        empnameString = prefs.getString("login_name", "");
    }

    public void mineMp() {
        AlertDialog.Builder builder;
        // Uses the Material alert theme on Lollipop and above, the default theme below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("ERROR")
                .setMessage("Please Add At Least 4 Member to create Team ")
                .setIcon(R.drawable.ip_logohd_round)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the codes makes the next create attempt fail the four-member
                        // check until a new list is picked.
                        empname.clear();
                    }
                })
                .show();
    }

}
