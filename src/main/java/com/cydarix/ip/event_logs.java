/*
 * Shows one employee's events for a clicked date and team as a vertical list loaded from a REST
 * endpoint, and lets the user narrow that list by team ~ dept or by creator through popup menus.
 * onCreate reads the employee code and name from shared preferences and the date and team from the
 * launching intent, then getEventdata fetches the full list. Every loader parses the same "Table"
 * JSON array into CalendarModelclass rows, writing through shared scratch fields, and installs a
 * fresh EventAdapter. Only the full load rebuilds the option lists the submenus show, so the
 * filter menus always offer the choices from the last full load. The calendar icon and Back both
 * return to MyCalender and close this screen.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class event_logs extends AppCompatActivity {
    /**
     * Tapping this icon opens MyCalender and finishes this activity, the same as Back.
     */
    ImageView calendar;
    TextView empname;
    ImageView imageSort;
    /**
     * Read from shared preferences but not used by any request in this class; empcodeSP is the
     * first path segment of every event lookup.
     */
    String empmobileSP;
    String empcodeSP;
    String empnameString;
    /**
     * The date and teamname values come from the launching intent and stay fixed for the life of
     * the activity; a missing extra leaves the field null.
     */
    String date;
    String teamname;
    /**
     * Hidden at start and shown only by getEventdata when a full load returns no rows.
     */
    TextView noeventtv;

    //parsing json
    String team_name;
    String dept;
    String event_date_time;
    /**
     * event_date and event_time are written by convertDateTimeFormat and then read when each row
     * is built, so each row's pair must be produced right before that row is constructed.
     */
    String event_date;
    String event_title;
    String event_desc;
    String event_time;
    String created_by;

    // Empty until the first full load, so the sort submenus open empty before it (or after it failed).
    public ArrayList<String> namesort = new ArrayList<>(); //to add created by in sort menu
    public ArrayList<String> teamsort = new ArrayList<>(); // to add team ~ dept to sort menu

    //arraylist
    private ArrayList<CalendarModelclass> calendarModelclassArrayList;

    //Adapter
    private RecyclerView eventView;
    /**
     * Base path shared by every endpoint here; each request appends an action name and
     * slash-separated segments.
     */
    String URL = "https://api.eventsapp.example/api/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and styles the action bar only, so it does not depend on the
        // content views.
        showCustomTitle();

        //get from sharedpref
        getSharedPrefData();

        //get data from intent
        getAllIntent();

        // Preferences and intent extras are read first because empname.setText and the URL built
        // in getEventdata both use those fields.
        setContentView(R.layout.activity_event_logs);

        noeventtv = findViewById(R.id.noeventtv);
        noeventtv.setVisibility(View.GONE);

        calendar = findViewById(R.id.imagecalendar);
        imageSort = findViewById(R.id.imageSort);
        eventView = findViewById(R.id.eventrecyclerview);
        empname = findViewById(R.id.empname);
        empname.setText(empnameString);

        //calendar model class arrayList
        calendarModelclassArrayList = new ArrayList<>();

        //get event data
        getEventdata();

        //go back on my calendar page
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(event_logs.this, MyCalender.class);
                startActivity(i);
                finish();
            }
        });

        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Click sort image
                showMenu(v);
            }
        });


    }

    private void showCustomTitle() {

        // Assumes the activity theme supplies an action bar; getSupportActionBar returns null
        // otherwise, and the calls below would throw.
        ActionBar ab = getSupportActionBar();

        //enable showCustomEnabled
        ab.setDisplayShowCustomEnabled(true);
        //disable showTitle to display it
        ab.setDisplayShowTitleEnabled(false);

        //set background drawable
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));

        //inflate custom layout
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because setCustomView attaches it to the action bar.
        View v = inflater.inflate(R.layout.tracking_actionbar, null); // custom layout is tracking_actionbar

        //set custom view layout to actionbar
        ab.setCustomView(v);
    }


    public void getEventdata() {
        // Only teamname is URL-encoded, so a team name with spaces or slashes stays a single path
        // segment; the code and date go in as they are.
        String geteventUrl = URL + "Event_show/" + empcodeSP + "/" + date + "/" + Uri.encode(teamname);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, geteventUrl, new Response.Listener<String>() { //data, response
            @Override
            public void onResponse(String response) {
                Log.d("Branch Response", "Response is :" + response);
                //clear the data
                calendarModelclassArrayList = new ArrayList<>();
                // These two lists are reassigned only here, so the filtered loaders below keep the
                // menu options from the last full load.
                namesort = new ArrayList<>();
                teamsort = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        team_name = jsonArray.getJSONObject(i).getString("team_name");
                        dept = jsonArray.getJSONObject(i).getString("dept");
                        event_date_time = jsonArray.getJSONObject(i).getString("event_date");
                        event_title = jsonArray.getJSONObject(i).getString("event_title");
                        event_desc = jsonArray.getJSONObject(i).getString("event_desc");
                        created_by = jsonArray.getJSONObject(i).getString("created_by");

                        //if an element is contained in an array do not add
                        if (!namesort.contains(created_by)) {
                            // The contains check dedupes by exact string and keeps first-seen
                            // order, so three rows by creators A, B, A give the menu entries A, B.
                            namesort.add(created_by);
                        }

                        // A team "T" with dept "D" becomes "T ~ D"; this exact text is the submenu
                        // title that sortbyTeams later sends back to the server.
                        String team_name_dept = team_name + " ~ " + dept;

                        if (!teamsort.contains(team_name_dept)) {
                            teamsort.add(team_name_dept);
                        }

                        //convert date_time
                        convertDateTimeFormat(event_date_time);
                        // convertDateTimeFormat has just filled event_date and event_time for this
                        // row, so the constructor reads this row's values rather than the previous
                        // one's.
                        calendarModelclassArrayList.add(new CalendarModelclass(event_title, created_by, event_desc, event_date, event_time));

                    }
                } catch (JSONException e) {
                    // If the JSON breaks partway, the rows parsed before the failure remain in the
                    // list and are still displayed below.
                    e.printStackTrace();
                }

                // A new adapter and layout manager are installed on every response instead of
                // updating the old adapter in place.
                EventAdapter eventAdapter = new EventAdapter(event_logs.this, calendarModelclassArrayList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(event_logs.this, RecyclerView.VERTICAL, false);
                eventView.setLayoutManager(linearLayoutManager);
                eventView.setAdapter(eventAdapter);

                // Only this full loader toggles the empty-state views; the filtered loaders leave
                // visibility as it is.
                if (calendarModelclassArrayList.isEmpty()) {
                    noeventtv.setVisibility(View.VISIBLE);
                    eventView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the toast shows Volley's message, and the list and menu options keep
                // their previous contents.
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toasty.LENGTH_SHORT, true).show();
            }
        }) {
        };
        // Each attempt waits 9000 ms, using Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new RequestQueue is created for each call rather than shared across requests.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    //to get shared pref data get
    public void getSharedPrefData() {
        // Both the key names and the "ChatPrefs" file must match whatever wrote them; absent keys
        // yield empty strings, which end up as empty URL segments.
        SharedPreferences sharedPreferencesName = getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);

        empmobileSP = sharedPreferencesName.getString("employee_login_number", "");
        empcodeSP = sharedPreferencesName.getString("employeecode", "");
        empnameString = sharedPreferencesName.getString("login_name", "");

    }

    //get all intent
    public void getAllIntent() {
        // getStringExtra returns null for a missing extra, and that null is what gets concatenated
        // into the request URLs.
        Intent intent = getIntent();
        date = intent.getStringExtra("dateclicked");
        teamname = intent.getStringExtra("teamname");

    }


    //convert date-time format
    public void convertDateTimeFormat(String event_date_time) {
        //split string - date, time - by comparing space
        int space_index = event_date_time.indexOf(' ');

        //slice the string
        event_date = event_date_time.substring(0, space_index); //everything from 0 to space_index will be date
        // The split is at the first space, so "D T" gives date "D" and time "T", and "D T X" gives
        // time "T X"; the input must contain a space, because indexOf returns -1 otherwise and
        // substring(0, -1) throws.
        event_time = event_date_time.substring(space_index + 1);

    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh MyCalender and finishes this activity instead of popping the back
        // stack.
        startActivity(new Intent(event_logs.this, MyCalender.class));
        finish();
    }


    //Popup Menu for sorting
    public void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The items come from R.menu.sortmenu; the first two open a dynamic submenu and the
            // third reloads the unfiltered list.
            switch (menuItem.getItemId()) {
                case R.id.sortteam:
                    showSubMenu1(v);
                    break;
                case R.id.sortmembers:
                    ShowSubMenu2(v);
                    break;
                case R.id.sorttime:
                    // Reloading through getEventdata also rebuilds both submenu option lists from
                    // the full result.
                    getEventdata();
                    break;
            }

            // Returning true marks the click as handled for every item, including ids not listed
            // in the switch.
            return true;
        });

        // The listener is attached before the menu is inflated and shown; it applies to items
        // chosen afterwards.
        popupMenu.inflate(R.menu.sortmenu);
        popupMenu.show();
        popupMenu.setForceShowIcon(true);
    }

    //sortbyteams
    public void showSubMenu1(View v) {
        PopupMenu subMenu1 = new PopupMenu(this, v);
        for (int i = 0; i < teamsort.size(); i++) {
            // Each entry uses group i, item id 1 and order i; because every id is 1, the click
            // handler identifies the choice by its title.
            subMenu1.getMenu().add(i, 1, i, teamsort.get(i));
        }

        subMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The title is passed exactly as displayed, e.g. "T ~ D", so it must match what
                // the server expects for that team.
                String item_title = String.valueOf(item.getTitle());
                sortbyTeams(item_title);
                return true;
            }
        });
        subMenu1.show();
        subMenu1.setForceShowIcon(true);
    }

    /**
     * Replaces the displayed list with the events of one team ~ dept choice for the same employee
     * and date; the submenu option lists are not rebuilt.
     */
    public void sortbyTeams(String item_title) {
        // The title, e.g. "T ~ D", goes into the path URL-encoded as one segment. This filter does
        // not use teamname from the intent.
        String geteventUrl = URL + "Event_Show_Team/" + empcodeSP + "/" + date + "/" + Uri.encode(item_title);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, geteventUrl, new Response.Listener<String>() { //data, response
            @Override
            public void onResponse(String response) {
                // The parsing below matches getEventdata except that it does not collect menu
                // options.
                Log.d("Branch Response", "Response is :" + response);
                //clear the data
                calendarModelclassArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        team_name = jsonArray.getJSONObject(i).getString("team_name");
                        dept = jsonArray.getJSONObject(i).getString("dept");
                        event_date_time = jsonArray.getJSONObject(i).getString("event_date");
                        event_title = jsonArray.getJSONObject(i).getString("event_title");
                        event_desc = jsonArray.getJSONObject(i).getString("event_desc");
                        created_by = jsonArray.getJSONObject(i).getString("created_by");

                        //convert date_time
                        convertDateTimeFormat(event_date_time);
                        calendarModelclassArrayList.add(new CalendarModelclass(event_title, created_by, event_desc, event_date, event_time));

                    }
                } catch (JSONException e) {
                    // A parse failure keeps the rows read so far, as in the full loader.
                    e.printStackTrace();
                }

                // An empty result shows an empty list without switching to the no-event text.
                EventAdapter eventAdapter = new EventAdapter(event_logs.this, calendarModelclassArrayList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(event_logs.this, RecyclerView.VERTICAL, false);
                eventView.setLayoutManager(linearLayoutManager);
                eventView.setAdapter(eventAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toasty.LENGTH_SHORT, true).show();
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    //sort by members
    public void SortbyMember(String emp_code) {
        // emp_code is inserted unencoded, while teamname is encoded as in getEventdata.
        String geteventUrl = URL + "Event_Show_Emp/" + empcodeSP + "/" + date + "/" + emp_code + "/" + Uri.encode(teamname);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, geteventUrl, new Response.Listener<String>() { //data, response
            @Override
            public void onResponse(String response) {
                Log.d("Branch Response", "Response is :" + response);
                //clear the data
                calendarModelclassArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        team_name = jsonArray.getJSONObject(i).getString("team_name");
                        dept = jsonArray.getJSONObject(i).getString("dept");
                        event_date_time = jsonArray.getJSONObject(i).getString("event_date");
                        event_title = jsonArray.getJSONObject(i).getString("event_title");
                        event_desc = jsonArray.getJSONObject(i).getString("event_desc");
                        created_by = jsonArray.getJSONObject(i).getString("created_by");

                        //convert date_time
                        convertDateTimeFormat(event_date_time);
                        calendarModelclassArrayList.add(new CalendarModelclass(event_title, created_by, event_desc, event_date, event_time));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replaces the adapter; the options in both submenus remain those from the last
                // full load.
                EventAdapter eventAdapter = new EventAdapter(event_logs.this, calendarModelclassArrayList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(event_logs.this, RecyclerView.VERTICAL, false);
                eventView.setLayoutManager(linearLayoutManager);
                eventView.setAdapter(eventAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toasty.LENGTH_SHORT, true).show();
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * Builds the creator submenu from namesort; each entry is expected in "name-code" form.
     */
    public void ShowSubMenu2(View v) {
        PopupMenu subMenu2 = new PopupMenu(this, v);
        for (int i = 0; i < namesort.size(); i++) {
            // As in showSubMenu1, every entry has id 1, so the title carries the selection.
            subMenu2.getMenu().add(i, 1, i, namesort.get(i));
        }

        subMenu2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String item_title = String.valueOf(item.getTitle()); // fetches (name-empcode)
                // "-" is the only delimiter, so "Name-E12" yields "Name" and then "E12"; a hyphen
                // inside the name shifts the code to a later token, and a title with no "-" throws
                // NoSuchElementException at the second nextToken.
                StringTokenizer stringTokenizer = new StringTokenizer(item_title, "-");
                String token1 = stringTokenizer.nextToken(); //fetches name
                String token2 = stringTokenizer.nextToken(); //fetches empcode
                SortbyMember(token2);
                return true;
            }
        });
        subMenu2.show();
        subMenu2.setForceShowIcon(true);
    }


    //Delete event
    public void deleteEvent(String date, String time, String empCode, String title) {
        // Sends a form POST; the fields come from getParams below rather than the URL.
        String url2 = URL + "Team_Event_Delete";
        StringRequest request2 = new StringRequest(Request.Method.POST, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Team Deleted", response);
                // The raw server response text is shown as the toast, whatever it contains.
                Toast.makeText(event_logs.this, response, Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error Occurred: " + error.getMessage(), Toasty.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // date here is the method parameter, which shadows the activity's date field of
                // the same name.
                map.put("event_date", date);
                map.put("event_time", time);
                map.put("event_title", title);
                map.put("created by", empCode);
                return map;
            }
        };
        // Same 9000 ms per-attempt policy as the GET requests.
        request2.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue2 = Volley.newRequestQueue(getApplicationContext());
        queue2.add(request2);

    }
}
