/*
 * Lets an employee create a team event. It loads the employee's teams into a spinner and takes
 * title, description, date and time from the form, with date and time set through picker dialogs.
 * The create button checks the fields, then asks the server for the chosen team's admin and
 * members. Only that lookup's success handler sends the create request, which reads all its values
 * from fields shared across the class. On a "Data Saved" reply the event is also passed to
 * NotificationDB, and the user moves on to TeamCalender.
 */
package com.cydarix.ip;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventPage extends AppCompatActivity {
    private EditText timePicker, eventDesc, eventTitle, datePicker;
    private Spinner teamSelectSpinner;
    private Button btncreateevent;
    /**
     * Base address: each request appends an endpoint name, and some also append a path segment.
     */
    String URL = "https://api.company.example/api/";
    /**
     * Form values are copied into these strings by the click handler and the pickers, and
     * createEventAPI reads them when its request body is built.
     */
    String empmobileSP, empcodeSP, pickedtime,  pickeddate, getCurrentDateTime, teamselected, eventtitle, eventdescription, getCurrentTime, department;
    /**
     * team_admin and teammemberstring are filled only by GetMemberandList, which then sends them
     * with the create request.
     */
    public String team_admin, teammemberstring, teamselectedtemp;
    public List<String> teamlist;
    public ArrayAdapter<String> spinnerAdapterTeam;
    NotificationDB notificationDBsave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event_page);
        // The dialog does not stop onCreate, so the views and the team request below are still set
        // up while it is showing.
        checkIfInternetOrNot();
        showCustomTitle();
        getAllid();
        // Stays hidden until the team list response arrives, because showspinner makes it visible
        // only after the adapter is set.
        teamSelectSpinner.setVisibility(View.INVISIBLE);
        // Must run before showspinner, because the team list URL embeds empcodeSP and would hold
        // "null" if this came later.
        getSharedPreference();
        // TYPE_NULL keeps the keyboard from editing these fields, so their text comes only from
        // the picker dialogs opened by the click listeners below.
        datePicker.setInputType(InputType.TYPE_NULL);
        timePicker.setInputType(InputType.TYPE_NULL);
        showspinner();
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(datePicker);}
        });
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(timePicker);}
        });
        btncreateevent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty spinner, getSelectedItem gives null and String.valueOf turns it
                // into "null". That is one token, so department stays null and the form is
                // refused.
                teamselectedtemp = String.valueOf(teamSelectSpinner.getSelectedItem());
                // spinner entries have the form "team~department"
                StringTokenizer tokens = new StringTokenizer(teamselectedtemp, "~");
                // A part that is missing (no team loaded, or an entry without "~") stays null and is
                // refused below as a missing field.
                teamselected = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                department = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                // Upper-cased before validation and sending, e.g. "team sync" becomes "TEAM SYNC".
                eventtitle= String.valueOf(eventTitle.getText()).toUpperCase();
                eventdescription= String.valueOf(eventDesc.getText());
                pickeddate= String.valueOf(datePicker.getText());
                pickedtime= String.valueOf(timePicker.getText());
                getCurrentDate();
                getCurrentTime();
                // Example: an entry "Sales" without "~" gives team "Sales" and department null, so
                // the warning shows and no request is made.
                if(teamselected == null || department == null || eventtitle.equals("") || eventdescription.equals("") || pickeddate.equals("") || pickedtime.equals("")) {
                    Toasty.warning(CreateEventPage.this, "Please Enter the Missing Field", Toast.LENGTH_SHORT, true).show();
                }else {
                    // The whole "team~department" string is passed, because the lookup endpoint
                    // takes both parts as one segment.
                    GetMemberandList(teamselectedtemp );
                }
            }
        });
    }

    public void checkIfInternetOrNot() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both the null case and
        // the not-connected case show the dialog.
        if (networkInfo == null || !networkInfo.isConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle("Oops! No Internet")
                    .setMessage("You are not connected to internet. kindly switch on internet first and restart the application.")
                    .setPositiveButton(R.string.relaunch, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes this screen and starts the app's launch activity in a new
                            // task. Because the dialog is not cancelable, this button is the only
                            // way to dismiss it.
                            finish();
                            Intent mStartActivity1 = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());

                            mStartActivity1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            mStartActivity1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mStartActivity1);

                        }
                    })
                    .setIcon(R.drawable.nowifi)
                    .setCancelable(false)
                    .show();
        }
    }
    private void showCustomTitle(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        View view = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }
    public void getAllid(){
        timePicker = findViewById(R.id.timePicker);
        teamSelectSpinner = findViewById(R.id.teamselectspinner);
        eventTitle = findViewById(R.id.eventtitle);
        datePicker = findViewById(R.id.datePicker);
        eventDesc = findViewById(R.id.eventdesc);
        btncreateevent = findViewById(R.id.btncreateevent);
    }
    private void showDateDialog(final EditText datePicker){
        // Starts at the current moment, so the dialog opens on today's date. The listener then
        // writes the chosen date into this same instance.
        final Calendar calendar=Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // DatePicker and Calendar both count months from zero, so the value passes
                // straight through. For example, month 2 is formatted as "03".
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateFormat="yyyy-MM-dd"; //mention the format you need
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                datePicker.setText(sdf.format(calendar.getTime())); //set the selected date in EditText
                // Mirrors the text into pickeddate, although the click handler reads it again from
                // the field before use.
                pickeddate= String.valueOf(datePicker.getText());

            }
        };
        // Now  create the DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(CreateEventPage.this, datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    private void showTimeDialog(final EditText timePicker){
        final Calendar calendar=Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Example: hour 9 and minute 5 are formatted as "09:05". The 24-hour dialog below
                // matches this pattern.
                String dateFormat="HH:mm"; //mention the format you need
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                timePicker.setText(sdf.format(calendar.getTime())); //set the selected time in EditText
                pickedtime= String.valueOf(timePicker.getText());
            }
        };
        // Now  create the TimePickerDialog, the last parameter selects the 24 hour format
        TimePickerDialog timePickerDialog = new TimePickerDialog(CreateEventPage.this, timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true);
        timePickerDialog.show();
    }
    public void showspinner(){
        // Example: with employee code "E12", the request goes to the base address plus
        // "Team_List_Event/E12/".
        String SpinnerURL = URL+"Team_List_Event/"+ empcodeSP +"/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, SpinnerURL, response -> {
            Log.d("Branch Response", "Response is :"+response);
            // A new list is made for each response. If parsing fails, it keeps the rows read so
            // far, possibly none, and the adapter is still built from it.
            teamlist = new ArrayList<String>();
            try {
                JSONObject jsonObject=new JSONObject(response);
                JSONArray arrayspinner = jsonObject.getJSONArray("Table");
                for(int i =0; i < arrayspinner.length(); i++){
                    JSONObject jsonObject1 = arrayspinner.getJSONObject(i);
                    // The click handler later splits each of these names on "~" into team and
                    // department.
                    String name =jsonObject1.getString("teamname");
                    //adding the arraylist to show the value into spinner
                    teamlist.add(name);
                } } catch (JSONException e) { e.printStackTrace(); }
            // Overrides colour the selected item's text and give dropdown rows a blue background
            // with white text.
            spinnerAdapterTeam = new ArrayAdapter<String>(this,R.layout.spinner_textview, teamlist){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextColor(Color.parseColor("#1A1AFF"));
                    return v;
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    view.setBackgroundColor(Color.parseColor("#6d95d2"));
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    // Lets long team names wrap onto several lines in the dropdown instead of
                    // being cut to one.
                    tv.setSingleLine(false);
                    return view;
                }
            };
            spinnerAdapterTeam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            teamSelectSpinner.setAdapter(spinnerAdapterTeam);
            // Hidden until now, so that the team of the event can be picked once there are teams.
            teamSelectSpinner.setVisibility(View.VISIBLE);
            //what to do when something is clicked from spinner
            teamSelectSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    String selectedfromspinner = adapterView.getItemAtPosition(i).toString();
                }
                //what to do when nothing is selected
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };
        // Sets a 9000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
    public void getSharedPreference(){
        //shared preference for chat
        SharedPreferences mSharedPreference = getSharedPreferences("ChatPrefs",MODE_PRIVATE);
        //Employee mobile number saved in shared preference
        empmobileSP = mSharedPreference.getString("employee_login_number","");
        //Employee code saved in shared preference
        empcodeSP = mSharedPreference.getString("employeecode","");
    }
    public void createEventAPI(){
        String CreateEventURL = URL+"Team_Event_Create";
        // Sent only from GetMemberandList's success handler, after the team's admin and members
        // have been stored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CreateEventURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Team Saved", response);
                // The reply body must be exactly a JSON string literal, quotes included. Any other
                // body is shown to the user as an error toast.
                if(response.equals("\"Data Saved\"")){
                    notificationDBsave = new NotificationDB(CreateEventPage.this);
                    // Passes the event's date, title, description and time to
                    // NotificationDB.putData. The dialog below is shown whatever that call
                    // returns.
                    Boolean result = notificationDBsave.putData(pickeddate,eventtitle,eventdescription,pickedtime);
                    AlertDialog.Builder builder;
                    // The material alert theme is used only on API 21 and above, and older
                    // versions fall back to the default dialog style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(CreateEventPage.this, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(CreateEventPage.this);
                    }
                    builder.setTitle("SUCCESSFUL!")
                            .setMessage("Event Created Successfully.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens TeamCalender and finishes this screen, so Back does
                                    // not return to the filled form.
                                    Intent intent = new Intent(CreateEventPage.this,TeamCalender.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setIcon(R.drawable.ip_logohd_round).show();
                }else{
                    Toasty.error(CreateEventPage.this, response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: "+error.getMessage(), Toast.LENGTH_SHORT, true).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Here are the data field of the table created
                Map<String,String> eventDetails =new HashMap<>();
                eventDetails.put("team_selected",teamselected);
                eventDetails.put("department",department);
                eventDetails.put("event_title",eventtitle);
                eventDetails.put("event_desc",eventdescription);
                eventDetails.put("event_date",pickeddate);
                eventDetails.put("event_time",pickedtime);
                // Identifies the creator by the employee code read from preferences.
                eventDetails.put("created_by",empcodeSP);
                eventDetails.put("team_member",teammemberstring);
                eventDetails.put("team_admin",team_admin);
                return eventDetails;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
    public void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        // This uses the device's default locale, while the picker formats use Locale.ENGLISH.
        SimpleDateFormat dateformatDate = new SimpleDateFormat("yyyy-MM-dd");
        String mcurrentdate = dateformatDate.format(c.getTime());
        getCurrentDateTime = mcurrentdate;
    }

    public void getCurrentTime() {
        final Calendar calendar = Calendar.getInstance();
        // Holds the current time as "HH:mm" in the same 24-hour form as the time picker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm"); // 24 hour
        getCurrentTime = simpleDateFormat.format(calendar.getTime());
    }
    public void GetMemberandList(String teamselectedtemp ){
        // The entry is URL-encoded as one path segment ("~" stays as it is).
        String GetURL = URL+"Team_Member_Admin_List/"+ Uri.encode(teamselectedtemp) ;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, GetURL, response -> {
            Log.d(" Response", "Response is :"+response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                JSONArray arrayspinner = jsonObject.getJSONArray("Table");
                // Only the last row's values are kept.
                for(int i =0; i < arrayspinner.length(); i++){
                    JSONObject jsonObject1 = arrayspinner.getJSONObject(i);
                    // Each pass overwrites both fields, which is why only the last row survives.
                    team_admin = jsonObject1.getString("team_admin");
                    teammemberstring = jsonObject1.getString("team_member");
                }
                // The create request follows only a lookup that found the team's row, so it never
                // goes out with null values or with those of an earlier lookup.
                if (arrayspinner.length() > 0) {
                    createEventAPI();
                } else {
                    Toasty.error(getApplicationContext(), "Error Occurred: " + teamselectedtemp + " not found", Toast.LENGTH_SHORT, true).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or that lacks "Table" or either key, ends here with a
                // toast, and no create request is sent.
                Toasty.error(getApplicationContext(), "Error Occurred: " + e.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout in the lookup likewise means no create request is
                // sent.
                Toasty.error(getApplicationContext(), "Error Occurred: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
