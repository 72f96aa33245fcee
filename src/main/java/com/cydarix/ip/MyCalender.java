/*
 * Shows a month grid with the logged-in employee's event counts for each day, filtered by team,
 * and opens a day's event list when a day is tapped. onCreate reads the employee from preferences,
 * sets up the views and request queue, then requests the team list. Picking a team, or moving to
 * the previous or next month, calls getEventDates. Its reply fills eventdates and event_no_list,
 * and setMonthView then rebuilds the grid through daysInMonthArray. That method lines totaleventno
 * up with the 42 grid cells so the adapter can show a count under each day.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCalender extends AppCompatActivity implements CalendarAdapter.OnItemListener {

    private TextView monthYearText;
    private RecyclerView calendarRecyclerView;
    private Spinner spinnerteam;
    private TextView pick_team_tv;
    public TextView tv_myCalendar;

    /**
     * Only the year and month of this date matter for the grid and the requests. It starts as
     * today and moves by whole months; for example, Jan 31 plus one month becomes the last day of
     * February.
     */
    public LocalDate selectedDate;

    private ProgressDialog pd;

    /**
     * Built in onItemClick as year-month-day without padding the day, and passed to the event list
     * screen.
     */
    public String dateclicked;
    public TextView btncreateevent;
    String empcodeSP,empmobileSP,empnameString;

    public TextView empname2;
    public String event_no,event_dates;
    /**
     * Team name sent as the last URL segment of the event request and passed to the event list
     * screen; "All" until the spinner reports a choice.
     */
    public String listItem = "All";

    public String URL = "https://api.company.example/api/";

    /**
     * Rebuilt on each grid build as 42 entries, one per cell, holding that day's event count or ""
     * for no events and for blank cells.
     */
    public ArrayList<String> totaleventno;
    // Empty until the first event response, so Prev/Next work before it (or after it failed).
    public ArrayList<String>eventdates = new ArrayList<>(),event_no_list = new ArrayList<>(),teamlist;
    // One queue for this screen's requests, stopped when the screen is destroyed.
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_calender);
        //Internet-Check
        checkIfInternetOrNot();

        showCustomTitle();
        // Must run before getteamList, because the request URLs use empcodeSP read here.
        getSharedPrefData();
        initWidgets();
        spinnerteam = findViewById(R.id.spinnerteams);
        tv_myCalendar = findViewById(R.id.tv_myCalendar);
        empname2 = findViewById(R.id.empname2);
        empname2.setText("HELLO, "+empnameString);

        // The first event request uses this month.
        selectedDate = LocalDate.now();
        pd = new ProgressDialog(this);
        pd.setMessage("Fetching The Events");

        tv_myCalendar.setVisibility(View.GONE);
        // The queue must exist before getteamList and getEventDates add requests to it.
        queue = Volley.newRequestQueue(getApplicationContext());
        getteamList();

        btncreateevent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MyCalender.this, CreateEventPage.class);
                startActivity(myIntent);
                // This screen is closed, so returning from the create page does not come back
                // here.
                finish();
            }
        });
    }
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Enable the custom view
        actionBar.setDisplayShowCustomEnabled(true);
        // Hide the default title
        actionBar.setDisplayShowTitleEnabled(false);
        // Sets the action bar to a fixed dark blue.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));

        // Inflate the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.tracking_actionbar, null);

        // Set the custom view in the action bar
        actionBar.setCustomView(customView);
    }

    public void checkIfInternetOrNot() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        // The dialog cannot be dismissed without relaunching, but onCreate still goes on and
        // starts its requests.
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops! No Internet")
                    .setMessage("You are not connected to internet. kindly switch on internet first and restart the application.")
                    .setPositiveButton(R.string.relaunch,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Finishes this screen and starts the app's launch activity in
                                    // a fresh task.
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
    private void initWidgets()
    {
        calendarRecyclerView = findViewById(R.id.calendarRecyclerView);
        monthYearText = findViewById(R.id.monthYearTV);
        btncreateevent = findViewById(R.id.newevent);
        pick_team_tv = findViewById(R.id.pick_team_tv);
    }

    /**
     * Called only after an event reply has been parsed, so the grid and month title change
     * together when data arrives.
     */
    private void setMonthView()
    {
        // daysInMonthArray must run before the adapter is built, because it also rebuilds
        // totaleventno, which is passed to the adapter.
        monthYearText.setText(monthYearFromDate(selectedDate));
        ArrayList<String> daysInMonth = daysInMonthArray(selectedDate);
        CalendarAdapter calendarAdapter = new CalendarAdapter(daysInMonth, this, selectedDate,eventdates,totaleventno);
        // Seven columns give one row per week, so the 42 cells form six rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7);
        calendarRecyclerView.setLayoutManager(layoutManager);
        calendarRecyclerView.setAdapter(calendarAdapter);
    }


    /**
     * The lists are emptied at once, and the grid is redrawn only when the new month's reply
     * arrives.
     */
    public void previousMonthAction(View view)
    {
        selectedDate = selectedDate.minusMonths(1);
        eventdates.clear();
        event_no_list.clear();
        String month_year = getmonthyear(selectedDate);
        getEventDates(month_year);
    }

    public void nextMonthAction(View view)
    {
        selectedDate = selectedDate.plusMonths(1);
        eventdates.clear();
        event_no_list.clear();
        String month_year = getmonthyear(selectedDate);
        getEventDates(month_year);
    }

    private String monthYearFromDate(LocalDate date) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM yyyy");
        return date.format(formatter);
    }

    /**
     * Lays the month out over 42 cells, which is six weeks: leading blanks, then day numbers, then
     * trailing blanks. It fills totaleventno at the same positions.
     */
    private ArrayList<String> daysInMonthArray(LocalDate date)
    {
        totaleventno = new ArrayList<>();
        ArrayList<String> daysInMonthArray = new ArrayList<>();
        YearMonth yearMonth = YearMonth.from(date);

        int daysInMonth = yearMonth.lengthOfMonth();

        LocalDate firstOfMonth = selectedDate.withDayOfMonth(1);
        // ISO weekday, Monday 1 to Sunday 7, used as the count of leading blanks. The first column
        // is therefore Sunday, and a month starting on Sunday leaves the whole first row blank.
        int dayOfWeek = firstOfMonth.getDayOfWeek().getValue();
        CreateeventnoArray();

        // The largest case, a 31-day month starting on Sunday, ends at cell 38, so 42 cells always
        // hold the whole month.
        for(int i=1; i<=42; i++){

            // Example: a 30-day month starting Wednesday (3) has blank cells 1 to 3, days 1 to 30
            // in cells 4 to 33, and blank cells 34 to 42.
            if(i <= dayOfWeek || i > daysInMonth + dayOfWeek){
                daysInMonthArray.add("");
            }else{

                int day = i - dayOfWeek ;
                daysInMonthArray.add(String.valueOf(day));
                // Event dates are stored as unpadded day strings, so they compare directly with
                // the day labels.
                if(eventdates.size() !=0 && event_no_list.size() !=0){
                    for(int j = 0;j<eventdates.size() ; j++){
                        if(eventdates.get(j).equals(String.valueOf(day))){
                            // The index found is the cell just added, i minus 1, since each day
                            // label appears once. The count for that day therefore lands at the
                            // cell's position.
                            totaleventno.set(getdayindex(String.valueOf(day),daysInMonthArray) , event_no_list.get(j));
                        }
                    }
                }
            }
        }
        return daysInMonthArray;
    }

    @Override
    public void onItemClick(int position, String dayText) {
        // Blank padding cells have no date and are ignored.
        if(!dayText.equals(""))
        {
            // Example: tapping 5 in March 2024 gives "2024-03-5".
            dateclicked = monthAndYear(selectedDate)+"-"+dayText;
            Intent eventsPage = new Intent(MyCalender.this,event_logs.class);
            eventsPage.putExtra("dateclicked",dateclicked);
            eventsPage.putExtra("teamname",listItem);
            startActivity(eventsPage);
            finish();
        }
    }

    public String monthAndYear(LocalDate date)
    {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
        return date.format(formatter);
    }

    public void getEventDates(String monthYear_date){
        // Example: employee code E1, March 2024 and team All give Event_details/E1/Mar-24/All
        // after the base URL; the team name is percent-encoded.
        String eventDetailsURL = URL+"Event_details/"+empcodeSP+"/"+monthYear_date+"/"+Uri.encode(listItem);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, eventDetailsURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Branch Response","Response is :"+response);
                // A reply for a month that is no longer shown (Prev or Next tapped meanwhile) is dropped.
                if (!monthYear_date.equals(getmonthyear(selectedDate))) {
                    return;
                }
                // New lists replace the old ones, so days from an earlier reply never carry over.
                eventdates = new ArrayList<>();
                event_no_list = new ArrayList<>();

                try{
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonArray = jsonObj.getJSONArray("Table");
                    for(int q=0;q<jsonArray.length();q++) {
                        event_dates = jsonArray.getJSONObject(q).getString("event_date");
                        event_no = jsonArray.getJSONObject(q).getString("not_of_event");
                        // Strips a leading zero so "05" becomes "5", matching the grid's day
                        // labels.
                        if(String.valueOf(event_dates.charAt(0)).equals("0")){
                            event_dates = String.valueOf(event_dates.charAt(1));
                        }
                        eventdates.add(event_dates);
                        event_no_list.add(event_no);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The grid for the new month appears only here, so a failed request leaves the
                // previous grid and title on screen.
                setMonthView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error Occurred: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {};
        // Defining retry policy
        DefaultRetryPolicy policy = new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }

    public String getmonthyear(LocalDate date)
    {
        // For example "Mar-24", in English whatever the device's language. This is the month segment
        // of the event URL.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM-yy", Locale.ENGLISH);
        return date.format(formatter);
    }

    public void getSharedPrefData(){
        // Missing keys come back as "", which then appears as-is in the URLs and the greeting.
        SharedPreferences shrf = getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empmobileSP = shrf.getString("employee_login_number", "");
        empcodeSP = shrf.getString("employeecode", "");
        empnameString = shrf.getString("login_name", "");
    }
    private void showprogressdialog(){
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setTitle("Loading..");
        pd.setIcon(R.drawable.ip_logohd_round);
        pd.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pd.dismiss();
                timer.cancel();
            }
        }, 2500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops this screen's queue when it is destroyed, so its dispatchers no longer run
        // requests after the screen is gone.
        queue.stop();
        super.onDestroy();
    }

    private ArrayList<String> noofevents(){
        ArrayList<String> events = new ArrayList<>();
        for(int i=1; i<=42; i++){
            for(int j = 0;j<eventdates.size() ; j++){
                eventdates.get(j).equals(String.valueOf(i));
            }
            events.add(" ");
        }
        return events;

    }
    /**
     * Returns the last index whose entry equals day, or 0 if none does.
     */
    public int getdayindex(String day , ArrayList<String> events){
        int ind = 0;
        for(int i = 0;i< events.size(); i++){
            if(events.get(i).equals(day)){
                ind = i;
            }
        }
        return ind;
    }
    /**
     * Appends 42 empty entries so daysInMonthArray can set any cell by index. It must follow the
     * fresh list created there.
     */
    public void CreateeventnoArray(){
        for(int i=0; i<42; i++){
            totaleventno.add("");
        }
    }

    public void getteamList(){
        // Lists the teams for the employee; each team name fills one spinner row.
        String base_url = URL+"Team_List/"+empcodeSP+"/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,base_url,response -> {
            Log.d("Branch Response","Response is :"+response);
            teamlist = new ArrayList<>();
            try{
                JSONObject jsonObj = new JSONObject(response);
                JSONArray jsonArray = jsonObj.getJSONArray("Table");
                for(int q=0;q<jsonArray.length();q++){
                    String teamname = jsonArray.getJSONObject(q).getString("teamname");
                    teamlist.add(teamname);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                spinnerteam.setVisibility(View.GONE);
                tv_myCalendar.setVisibility(View.VISIBLE);
                pick_team_tv.setVisibility(View.GONE);
                String month_year = getmonthyear(selectedDate);
                getEventDates(month_year);
            }
            // Runs after the catch as well, so the spinner gets whatever names were read before
            // any error.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom, teamlist);
            spinnerteam.setAdapter(arrayAdapter);
            spinnerteam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection stores the team and reloads the current month for it.
                    listItem = String.valueOf(spinnerteam.getItemAtPosition(position));
                    String month_year = getmonthyear(selectedDate);
                    getEventDates(month_year);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {};
        // Defining retry policy
        DefaultRetryPolicy policy = new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);
    }
}
