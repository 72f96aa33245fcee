/*
 * Shows the dates on which an employee has fitness records, fetched from a web service and split
 * into the current and previous month. The employee code and name come from the starting Intent
 * and form the request URL before the request is sent. The response fills two raw lists, and
 * setCurrntDates and showAlertPrevious each remove duplicates, sort in reverse string order and
 * bind the result to a list view. The current month is shown on the screen and the previous month
 * in a dialog opened by a button.
 */
package com.cydarix.ip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataActivity extends AppCompatActivity {

    private ImageButton previous;
    private TextView userhead, showCount, prevcount, current, currentdates, previousdates;
    private String username, usercode, newFinalUrl, pTotaldays, cTotaldays;
    private ListView dateList, dateListp;
    private CardView cardp;
    /**
     * Raw "Dated" values whose Period is "Current"; duplicates are kept here and removed only when
     * displayed.
     */
    private List<String> currentmonth;
    private List<String> previousMonth;
    private Animation myanim1;
    private TextView prev, textp;
    /**
     * Base address; the trimmed employee code is appended in getIntentData.
     */
    private String URL = "https://api.service.example/api/getFitnessData/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        showCustomTitle();
        // Must run before showdates, which requests newFinalUrl.
        getIntentData();
        // Volley delivers the reply on the main thread after onCreate returns, so the lists and
        // views set up below exist by the time it is handled.
        showdates();
        currentmonth = new ArrayList<String>();
        previousMonth = new ArrayList<String>();
        previous = findViewById(R.id.previous);
        userhead = findViewById(R.id.username);
        dateList = findViewById(R.id.listViewDates);
        current = findViewById(R.id.current);
        showCount = findViewById(R.id.cdayscount);
        myanim1 = AnimationUtils.loadAnimation(DataActivity.this, R.anim.dateanim);

        // The name is shown bold and underlined through HTML tags.
        userhead.setText(Html.fromHtml("<u>" + "<b>" + username + "</b>" + "</u>"));

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertPrevious();
            }
        });
    }

    private void showCustomTitle() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        ColorDrawable dr = new ColorDrawable(Color.parseColor("#1B4386"));
        actionbar.setBackgroundDrawable(dr);

        LayoutInflater inflator = this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.tracking_actionbar, null);

        TextView tv = v.findViewById(R.id.actionbar_title);
        ImageView ip_logo_refresh = v.findViewById(R.id.ip_logo_refresh);
        actionbar.setCustomView(v);
    }

    private void showdates() {
        // The progress dialog is dismissed in both the success and the error listener.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.show();
        StringRequest mRequest = new StringRequest(Request.Method.GET, newFinalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ShowDates ", response);
                pDialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // An empty "Table" only shows a toast; both lists stay empty and nothing is
                    // bound.
                    if (jsonResponse.getJSONArray("Table").length() == 0) {
                        Toasty.error(getApplicationContext(), "You have not uploaded amy gym photo yet.", Toast.LENGTH_LONG).show();
                    } else {
                        for (int i = 0; i < jsonResponse.getJSONArray("Table").length(); i++) {
                            String period = jsonResponse.getJSONArray("Table").getJSONObject(i).getString("Period");
                            String dated = jsonResponse.getJSONArray("Table").getJSONObject(i).getString("Dated");
                            // Rows whose Period is neither "Current" nor "Previous" are skipped.
                            if (period.equals("Current")) {
                                currentmonth.add(dated);
                            } else if (period.equals("Previous")) {
                                previousMonth.add(dated);
                            }
                        }
                        // Only the current month is bound now; the previous month is bound each
                        // time its dialog opens.
                        setCurrntDates();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the screen stays empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        });
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.add(mRequest);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        // The "empcode" extra must be present; trim below would throw on a null code.
        usercode = intent.getStringExtra("empcode");
        username = intent.getStringExtra("empName");
        Log.d("DataActivity: ", usercode);
        // For the code " E102 " the URL ends in "E102".
        newFinalUrl = URL + usercode.trim();
    }

    private void setCurrntDates() {
        // A HashSet drops repeated dates; the local list hides the field, which keeps the raw
        // values.
        Set<String> set = new HashSet<>(currentmonth);
        List<String> currentmonth = new ArrayList<>(set);
        int size = currentmonth.size();
        if (size == 0) {
            Toasty.error(DataActivity.this, "No Current month record found", Toast.LENGTH_LONG).show();
        }
        // Counted after duplicates are removed, so three rows sharing two dates show " (2)".
        cTotaldays = String.valueOf(currentmonth.size());
        // Sorted in reverse lexicographic order of the date strings.
        Collections.sort(currentmonth, Collections.reverseOrder());
        Log.d("CheckC:", "" + currentmonth);
        ArrayAdapter arrayAdapter = new ArrayAdapter(DataActivity.this, android.R.layout.simple_list_item_1, currentmonth);
        dateList.setAdapter(arrayAdapter);
        showCount.setText(String.format(" (%s)", cTotaldays));
        showCount.startAnimation(myanim1);
        dateList.startAnimation(myanim1);
        current.startAnimation(myanim1);
    }

    /**
     * Builds a new dialog on every press from the raw previous-month list, removing duplicates and
     * sorting the same way as the current month.
     */
    private void showAlertPrevious() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DataActivity.this);
        LayoutInflater layoutInflaterP = getLayoutInflater();
        final View viewAlertDialogPrevious = layoutInflaterP.inflate(R.layout.previous, null);

        cardp = viewAlertDialogPrevious.findViewById(R.id.cardcardd);
        dateListp = viewAlertDialogPrevious.findViewById(R.id.listViewDatess);
        prev = viewAlertDialogPrevious.findViewById(R.id.prev);
        prevcount = viewAlertDialogPrevious.findViewById(R.id.prevcount);

        Set<String> set = new HashSet<>(previousMonth);
        List<String> previousMonth = new ArrayList<>(set);
        int size = previousMonth.size();
        if (size == 0) {
            Toasty.error(DataActivity.this, "No Previous month record found", Toast.LENGTH_LONG).show();
        }
        pTotaldays = String.valueOf(previousMonth.size());
        prevcount.setText(String.format("(%s)", pTotaldays));
        Collections.sort(previousMonth, Collections.reverseOrder());
        Log.d("CheckP:", "" + previousMonth);
        ArrayAdapter arrayAdapter = new ArrayAdapter(DataActivity.this, android.R.layout.simple_list_item_1, previousMonth);
        dateListp.setAdapter(arrayAdapter);
        dateListp.startAnimation(myanim1);
        prev.startAnimation(myanim1);
        prevcount.startAnimation(myanim1);
        builder.setView(viewAlertDialogPrevious);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
