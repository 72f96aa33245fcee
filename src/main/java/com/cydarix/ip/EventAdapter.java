/*
 * Binds each CalendarModelclass in a list to a coloured card showing title, creator, description,
 * date and time, and lets the user delete an event from its card. A tap on a card's delete area
 * copies that event's fields into adapter fields and stamps the current date and time into other
 * fields. It then converts the event date to yyyy-MM-dd and its 12-hour time to HH:mm:00, and
 * posts them with the creator's code to the delete endpoint. These fields are shared by every card
 * of one adapter, so each tap overwrites what the previous tap stored. A successful reply shows a
 * toast and opens MyCalender.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Viewholder> {

    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<CalendarModelclass> calendarModelclassArrayList;
    private Context context;
    /**
     * Holds today's date as yyyy-MM-dd, written by getCurrentDate; it has no time part.
     */
    public  String getCurrentDateTime;
    /**
     * Per-tap scratch values: the tapped event's raw date, time, creator and title, plus the
     * current HH:mm:ss time written by getCurrentTime.
     */
    public String dateDl,getCurrentTime,timeDl,createdBy,titleDl;
    /**
     * Set true by compareDates when today equals the event date; within this class only that
     * method writes it, so it stays true after the first such tap.
     */
    boolean systemDateEqualsEvent=false;

    private int[] colorList;



    /**
     * Seven card background colours; onBindViewHolder picks mColors[position % 7], so position 9
     * gets index 2 and the pattern repeats every seven cards.
     */
    public String[] mColors = { "#F2F2F2","#FAEAEA","#F9F9EB","#CCFFFF","#E5FFF6","#F5EBFA","#FEE6E7" };

    public EventAdapter(Context context, ArrayList<CalendarModelclass> calendarModelclassArrayList) {
        this.context = context;
        this.calendarModelclassArrayList = calendarModelclassArrayList;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, parent, false);
        return new Viewholder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, int position) {


        final CalendarModelclass calendarModelclass = calendarModelclassArrayList.get(position);

        holder.eventtitle.setText(calendarModelclass.getEventtitle());
        holder.createdby.setText(calendarModelclass.getCreatedby());
        holder.eventdescription.setText(calendarModelclass.getEventdesc());
        holder.eventdate.setText(calendarModelclass.getEventdate());
        holder.eventtime.setText(calendarModelclass.getEventtime());
        holder.card.setCardBackgroundColor(Color.parseColor(mColors[position % 7]));

        // The listener captures this position's model as a final local, so a tap acts on the event
        // that was shown when the card was bound.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleDl=calendarModelclass.getEventtitle();
                timeDl=calendarModelclass.getEventtime();
                dateDl=calendarModelclass.getEventdate();
                createdBy=calendarModelclass.getCreatedby();
                // getCurrentDate and getCurrentTime must run before the compare calls, which read
                // the fields these two fill.
                getCurrentDate();
                getCurrentTime();
                String empCode=getEmpCodeFromCreatedBy(createdBy);
                // Both conversions throw on input without the expected '-' or ':' separators,
                // which ends the tap before any request is sent.
                String eventDate=convertEventDateFormat(dateDl);
                String eventtime=convertEventTimeFormat(timeDl);
                compareDates(getCurrentDateTime,eventDate);
                compareTimes(getCurrentTime,eventtime);
                // The request carries the converted values, so the server receives yyyy-MM-dd and
                // HH:mm:00 rather than the text shown on the card.
                deleteEvent(eventDate,eventtime,empCode,titleDl);
            }
        });


    }



    @Override
    public int getItemCount() {
        return calendarModelclassArrayList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView eventtitle,createdby, eventdescription, eventdate, eventtime;
        /**
         * A RelativeLayout with id delete_image serves as the tappable delete area.
         */
        public android.widget.RelativeLayout delete;
        public CardView card;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            eventtitle = itemView.findViewById(R.id.eventtitletv);
            createdby=itemView.findViewById(R.id.createdby);
            eventdescription = itemView.findViewById(R.id.eventdescription);
            eventdate = itemView.findViewById(R.id.eventdate);
            eventtime = itemView.findViewById(R.id.eventtime);
            card=itemView.findViewById(R.id.cardlayout);
            delete=itemView.findViewById(R.id.delete_image);



        }
    }

    /**
     * Posts the four values as form parameters to Team_Event_Delete; Volley delivers the reply
     * later on the main thread, so this method returns before the server answers.
     */
    public void deleteEvent(String date,String time,String empCode,String title){

        String BASE_URL="https://api.company.example/api/";
        String URL = BASE_URL + "Team_Event_Delete";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Team Deleted Or Not", response);
                // The reply is a JSON string whose lines are separated by the two characters "\n";
                // each becomes a real newline, and the reply is split there.
                StringTokenizer tokenizer1 = new StringTokenizer(response.replace("\\n", "\n"), "\n");
                // Needs at least three lines in the response; fewer throws NoSuchElementException
                // inside the listener.
                String Status = tokenizer1.nextToken() + "\n" + tokenizer1.nextToken() + "\n" + tokenizer1.nextToken();
                Toasty.info(context, Status, Toast.LENGTH_LONG, true).show();
                Intent i=new Intent(context,MyCalender.class);
                context.startActivity(i);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(context, "Error Occurred: " + error.getMessage(), Toast.LENGTH_LONG, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("event_date", date);
                hashmap.put("event_time", time);
                hashmap.put("event_title", title);
                hashmap.put("created_by", empCode);
                return hashmap;
            }
        };
        // Each attempt waits up to 9000 ms before timing out, with Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new RequestQueue is built for every delete rather than shared between calls.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Stores the current time as 24-hour HH:mm:ss in getCurrentTime instead of returning it, the
     * same layout convertEventTimeFormat produces.
     */
    public void getCurrentTime(){
        String currentTime;
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss");
        currentTime = mdformat.format(c.getTime());
        getCurrentTime=currentTime;
    }

    /**
     * Stores today's date as yyyy-MM-dd in getCurrentDateTime, the same layout
     * convertEventDateFormat produces, so compareDates can compare the two as strings.
     */
    public void getCurrentDate(){
        String currentDate;
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = mdformat.format(c.getTime());
        getCurrentDateTime=currentDate;
    }

    // Converts "dd-MMM-yy" into "yyyy-MM-dd"
    public String convertEventDateFormat(String calDate){
        // Example: "05-Mar-21" gives tokens 05, Mar and 21; the year becomes 2021 and the month
        // 03, returning 2021-03-05. The two-digit year is always placed in 20xx, and fewer than
        // three '-' parts throw NoSuchElementException.
        StringTokenizer stringTokenizer=new StringTokenizer(calDate,"-");
        String onlyDay = stringTokenizer.nextToken();

        String onlyMonth = stringTokenizer.nextToken();

        String onlyYear = stringTokenizer.nextToken();
        onlyYear = "20" + onlyYear;

        // An unrecognised month name maps to an empty string, so "05-Xyz-21" returns 2021--05.
        onlyMonth= numericMonth(onlyMonth);

        return (onlyYear+"-"+onlyMonth+"-"+onlyDay);
    }

    // Converts a 12-hour time with AM/PM into "HH:mm:00"
    public String convertEventTimeFormat(String calTime){
        String timeWithAMPM=calTime;

        StringTokenizer st = new StringTokenizer(timeWithAMPM, ":");
        // Integer.parseInt throws NumberFormatException if the text before the first ':' is not a
        // whole number.
        int onlyHour = Integer.parseInt(st.nextToken());

        String onlyMinutes = st.nextToken();
        // Keeps the first two characters after the ':', dropping the AM/PM suffix: "03:45 PM"
        // gives 45. A token shorter than two characters throws StringIndexOutOfBoundsException.
        onlyMinutes = onlyMinutes.substring(0, 2);

        // Example: "03:45 PM" becomes hour 15, while "12:10 PM" stays 12; a time with neither AM
        // nor PM keeps its hour.
        if (timeWithAMPM.contains("PM") && onlyHour != 12) {
            onlyHour += 12;
        } else if (timeWithAMPM.contains("AM") && onlyHour == 12) {
            // 12 AM is the first hour of the day.
            onlyHour = 0;
        }

        String onlyHourString = Integer.toString(onlyHour);

        // Pads single-digit hours, so "9:05 AM" returns 09:05:00 and sorts correctly against
        // HH:mm:ss strings.
        if (onlyHourString.length() == 1) {
            onlyHourString = "0" + onlyHourString;
        }
        return (onlyHourString+":"+onlyMinutes+":"+"00");

    }

    /**
     * String order matches date order because both strings are fixed-width yyyy-MM-dd. Returns
     * true only when today is after the event date, e.g. 2021-03-06 against 2021-03-05.
     */
    public boolean compareDates(String getCurrentDateTime,String dateDl){

        if(getCurrentDateTime.compareTo(dateDl)>0){
            return true;
        }
        if (getCurrentDateTime.compareTo(dateDl)==0){
            systemDateEqualsEvent=true;
        }

        return false;
    }

    /**
     * Returns true only when the current HH:mm:ss is strictly later than the event time; equal
     * strings return false. String order matches clock order because both are zero-padded 24-hour
     * times.
     */
    public boolean compareTimes(String getCurrentTime,String timeDl){

        if (getCurrentTime.compareTo(timeDl)>0){
            return true;
        }else {
            return false;
        }

    }

    public String getEmpCodeFromCreatedBy(String createdBy){

        // Returns the second '-'-separated token: "A-1234" gives 1234. Text without a '-' throws
        // NoSuchElementException, and anything after a second '-' is dropped.
        StringTokenizer st = new StringTokenizer(createdBy, "-");
        st.nextToken();
        String empCodeString = st.nextToken();
        return empCodeString;

    }

    /**
     * Maps a three-letter English month abbreviation, case-sensitively, to its two-digit number;
     * any other text returns an empty string.
     */
    public String numericMonth(String Month){
        String numbericMonth = "";

        switch (Month){

            case "Jan":
                numbericMonth="01";
                break;
            case "Feb":
                numbericMonth="02";
                break;
            case "Mar":
                numbericMonth="03";
                break;
            case "Apr":
                numbericMonth="04";
                break;
            case "May":
                numbericMonth="05";
                break;
            case "Jun":
                numbericMonth="06";
                break;
            case "Jul":
                numbericMonth="07";
                break;
            case "Aug":
                numbericMonth="08";
                break;
            case "Sep":
                numbericMonth="09";
                break;
            case "Oct":
                numbericMonth="10";
                break;
            case "Nov":
                numbericMonth="11";
                break;
            case "Dec":
                numbericMonth="12";
                break;

        }

        return  numbericMonth;
    }

}
