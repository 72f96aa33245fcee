/*
 * Lets the logged-in employee pick one of their teams and then either delete it or change its
 * members through a web API, with every call made by Volley. onCreate reads the employee's code
 * and name from shared preferences, then getteamList loads the team names into a single-choice
 * list. Tapping a row stores the team name in listItem and opens a popup menu. The delete branch
 * confirms and POSTs to delete_team. The member branch GETs the current members, opens
 * modifyemplist for a result, and onActivityResult joins the returned names and POSTs them. The
 * fields listItem, teammemberlist and memberString carry state between these asynchronous steps,
 * so each step depends on an earlier one having set them.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTeam extends AppCompatActivity {

    /**
     * Base address that every endpoint is appended to; for employee code E1 the team list is
     * fetched from base + "Team_List/E1/".
     */
    String URL = "https://api.teamapp.example/api/";
    private ListView createdteam;
    /**
     * Rebuilt from scratch on each team-list response and used as the backing data of the list
     * adapter.
     */
    public List<String> teamlist;
    public Emp_List emp_list;
    TextView empnametv;
    /**
     * Member names joined with commas, as sent in the team_member parameter; set in
     * onActivityResult before addOrDeleteMembers reads it.
     */
    String memberString;
    /**
     * listItem holds the team name from the last tapped row, and the delete, member-list and
     * update requests all use it; the other three fields are filled from preferences in
     * getSharedPreference.
     */
    public String listItem,empnameString,empmobileSP,empcodeSP;
    /**
     * teammemberlist holds the members fetched from the server for the picker, and modifiedMembers
     * holds the names the picker returns.
     */
    public ArrayList<String> teammemberlist,modifiedMembers;
    public TextView noteam;

    /**
     * The request code is not checked, so any result is handled here. Result code 6 is treated as
     * "no member selected". Otherwise a non-null result is turned into a POST, and a null result
     * backs out of the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==6){
            Toasty.info(this,"No Member Selected",Toast.LENGTH_SHORT,true).show();
        }
        else{
            // Reset before reading, so a result without data leaves an empty list rather than the
            // previous selection.
            modifiedMembers = new ArrayList<>();
            if(data!=null){
                modifiedMembers = data.getStringArrayListExtra("member");
                // For example, a returned list of ["Ravi","Asha"] becomes "Ravi,Asha".
                memberString = String.join(",", modifiedMembers);
                // listItem still holds the team tapped before the picker opened, because the field
                // is not changed while the picker is shown.
                addOrDeleteMembers(listItem);
            }
            else{
                onBackPressed();
            }
        }

    }

    /**
     * Order matters here: getAllId must run before empnametv is used, and getSharedPreference
     * before getteamList, since the team-list URL uses empcodeSP. The connectivity check only
     * shows a dialog and does not stop the calls after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_team);
        noteam = findViewById(R.id.no_team);
        // Stays hidden unless parsing the team-list response fails.
        noteam.setVisibility(View.INVISIBLE);
        showCustomTitle();
        checkIfInternetOrNot();
        getAllId();
        getSharedPreference();
        empnametv.setText("HELLO, "+empnameString);
        getteamList();
    }
    /**
     * Replaces the text title with the tracking_actionbar layout on a blue bar; this needs a theme
     * that supplies a support action bar, or actionBar is null.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }
    public void getAllId(){
        createdteam = findViewById(R.id.createdteamlist);
        empnametv = findViewById(R.id.empname2);
    }
    /**
     * If there is no connected active network, shows a dialog that cannot be dismissed by tapping
     * outside it; its one button closes this screen and starts the app again from its launch
     * intent.
     */
    public void checkIfInternetOrNot(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (!(activeNetwork != null && activeNetwork.isConnected())){
            new AlertDialog.Builder(this)
                    .setTitle("Oops! No Internet")
                    .setMessage("You are not connected to internet. kindly switch on internet first and restart the application.")
                    .setPositiveButton(R.string.relaunch, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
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

    public void getEmployeeList(){
        emp_list.fetchempname();
    }

    /**
     * All three values come from the "ChatPrefs" file, and a missing key becomes an empty string,
     * so a missing employee code gives the URL ".../Team_List//".
     */
    public void getSharedPreference(){
        final SharedPreferences sp = getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empmobileSP = sp.getString("employee_login_number", "");
        empcodeSP = sp.getString("employeecode", "");
        empnameString = sp.getString("login_name", "");
    }
    /**
     * Example: a response of {"Table":[{"teamname":"Alpha"},{"teamname":"Beta"}]} lists Alpha and
     * Beta. A JSONException shows the no-team text but keeps any names parsed before it, and the
     * adapter is still set. An empty Table array gives an empty list while the no-team text stays
     * hidden.
     */
    public void getteamList() {
        String URLForTeamList = URL + "Team_List/"+empcodeSP+"/";
        //GET request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLForTeamList, response -> {
                    Log.d("Branch Response", "Response is :" + response);
                    teamlist = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject curobj = jsonArray.getJSONObject(i);
                            String teamname = curobj.getString("teamname");
                            teamlist.add(teamname);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        noteam.setVisibility(View.VISIBLE);
                    }
                    ArrayAdapter<String> itemsAdapter =
                            new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, teamlist);
                    createdteam.setAdapter(itemsAdapter);
                    createdteam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                            // Saved in the field because the menu and the later requests run after
                            // this callback returns.
                            listItem = String.valueOf(createdteam.getItemAtPosition(position));
                            showMenu(v);

                        }
                    });
                },
                error -> Toasty.error(getApplicationContext(), "Error Occurred: " + error.getMessage(), Toast.LENGTH_SHORT, true).show())
        {
        };

        // Each try waits up to 9000 ms, with Volley's default retry count and backoff; every call
        // builds a new request queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Inflates menu_layout anchored to the tapped row. Any menu item is reported as handled,
     * including ones with no branch here.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_delete_member:
                        // Uri.encode does not throw, so this catch only satisfies the checked
                        // exception that getemplist declares.
                        try {
                            getemplist();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.delete_team:
                        new AlertDialog.Builder(ModifyTeam.this)
                                .setTitle("CONFIRM")
                                .setMessage("On Confirmation,Team will be deleted Permanently and All Events created by Team Member will be deleted")
                                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads listItem when the user confirms, so it deletes
                                        // whichever team was tapped last.
                                        deleteteamfn(listItem);
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(R.drawable.ip_logohd_round)
                                .setCancelable(true)
                                .show();
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.inflate(R.menu.menu_layout);
        popup.show();
        popup.setForceShowIcon(true);
    }

    /**
     * POSTs team_selected and empcode. Success requires the body to equal the JSON string literal
     * "Data Removed", quotes included. On success it opens TeamCalender without finishing this
     * screen. Any other body is shown as is in an error toast.
     */
    public void deleteteamfn(final String teamName){

        String urlDeleteTeam = URL + "delete_team";
        // Making POST-Request

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlDeleteTeam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Data Removed", response);
                        if(response.equals("\"Data Removed\"")){
                            Toasty.info(ModifyTeam.this, "Team Deleted Successfully",Toast.LENGTH_SHORT, true).show();
                            Intent intent = new Intent(ModifyTeam.this, TeamCalender.class);
                            startActivity(intent);
                        }
                        else{
                            Toasty.error(ModifyTeam.this,response,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                error ->{
                    Toasty.error(getApplicationContext(), "Error Occurred: "+error.getMessage(), Toast.LENGTH_SHORT,true).show();
                })
        {
            // Volley sends this map as form-encoded POST body fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> myData = new HashMap<String, String>();
                myData.put("team_selected", teamName);
                myData.put("empcode", empcodeSP);
                return myData;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Uri.encode makes the name a single path segment; for example "Sales Team" becomes
     * "Sales%20Team". Each entry's team_member goes into teammemberlist. A parse error still opens
     * the picker with whatever was read, possibly an empty list, but a network error only shows a
     * toast and the picker is not opened.
     */
    public void getemplist() throws UnsupportedEncodingException {
        // The team name is URL-encoded as one path segment.
        String URLForTeamMembers = URL + "Team_Member_List/" + Uri.encode(listItem);
        //GET request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLForTeamMembers, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Branch Response", "Response is :" + response);
                        teammemberlist = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject curobj = jsonArray.getJSONObject(i);
                                String teammember = curobj.getString("team_member");
                                teammemberlist.add(teammember);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block on purpose, so a malformed response still leads
                        // to the picker.
                        sendIntent();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasty.error(getApplicationContext(), "Error Occurred: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
                    }
                }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * The parameter shadows the listItem field, but memberString and empcodeSP are read from
     * fields when Volley calls getParams. Success requires the exact body "\"Data Updated\"". Its
     * dialog's OK button opens TeamCalender and finishes this screen, and any other body shows a
     * generic message without the body text.
     */
    public void addOrDeleteMembers(final String listItem){
        String urlSaveTeam = URL + "Add_Update_Team/";
        // Making POST-Request

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlSaveTeam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Team Saved", response);
                        if(response.equals("\"Data Updated\"")){
                            AlertDialog.Builder builder ;
                            // Uses the Material alert theme on API 21 and above and the default
                            // dialog theme below it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(ModifyTeam.this, android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(ModifyTeam.this);
                            }
                            builder.setTitle("SUCCESSFULL!")
                                    .setMessage("Changes Saved")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(ModifyTeam.this, TeamCalender.class);
                                            startActivity(intent);
                                        finish(); }
                                    }) .setIcon(R.drawable.ip_logohd_round).show();
                        }
                        else{
                            Toasty.info(ModifyTeam.this, "Error Occurred",Toast.LENGTH_LONG, true).show();

                        }
                    }
                },
                error ->Toasty.error(getApplicationContext(),"Error Occurred: "+error.getMessage(),Toast.LENGTH_SHORT, true).show())
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> myData = new HashMap<String, String>();
                myData.put("team_selected", listItem);
                myData.put("team_member", memberString);
                myData.put("empcode", empcodeSP);
                return myData;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);

    }

    /**
     * Passes the current members under "currentemplist" with request code 5; the chosen names come
     * back through onActivityResult under "member".
     */
    public void sendIntent() {
        Intent sendIntent = new Intent(this, modifyemplist.class);
        sendIntent.putStringArrayListExtra("currentemplist", teammemberlist);
        startActivityForResult(sendIntent, 5);
    }

}
