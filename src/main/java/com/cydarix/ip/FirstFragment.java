/*
 * Dashboard fragment with a pie chart and a set of tiles that each open another activity.
 * onCreateView inflates the layout, finds the tiles and chart, reads the employee code from the
 * ChatPrefs preferences, starts the chart request and hides tiles whose access flag is "1".
 * onViewCreated, which the fragment lifecycle calls afterwards, attaches click listeners to those
 * already-found tiles. The chart request fills one slice per row of the server's reply. Tapping a
 * slice stores its branch label in the ChatPrefss preferences and opens DrillDownPi with the same
 * label as an extra.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.cydarix.ip.delivery.DeliveryList;
import com.cydarix.ip.ptl.PTLMenuList;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment implements OnChartValueSelectedListener {


    /**
     * Read from ChatPrefs in getSharedprefEmpcode and appended to URL in loadChart; it is null if
     * the key is absent.
     */
    String empcodenumber;
    public LinearLayout btn_delivery;
    public LinearLayout btn_tracking;
    public LinearLayout btn_uploadPOD;
    public LinearLayout btn_whprojectAudit;
    public LinearLayout btn_teamCalendar;
    public LinearLayout assetsVerification;
    public LinearLayout pickupVerify;
    private PieChart chart;
    /**
     * Replaced by each showProgressbar call and dismissed by either loadChart callback.
     */
    ProgressDialog progressDialog;
    View view;
    /**
     * Preferences file name used in onValueSelected; it differs by one letter from the ChatPrefs
     * file read for the employee code, so the two are separate files.
     */
    public static final String CHAT_PREFSS = "ChatPrefss";
     SharedPreferences preff;
    /**
     * Key under which onValueSelected stores the selected branch label.
     */
    public static final String DISPLAY_BRANCH = "displaybranch";
    TextView scanDetail;
    private List<PieEntry> yValues;
    ArrayList yAxis;
    final float scale=2f;
    private List<String> xAxis1;
    private PieData data;
    private String branchcode;
    /**
     * Ends with '/', so loadChart's concatenation makes the employee code the last path segment; a
     * null code is appended as the text null.
     */
    private final String URL="https://api.company.example/api/loadChart/";
    private PieEntry values;

    public FirstFragment() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // These fields were set in onCreateView, which runs before onViewCreated, so they are
        // already assigned when the listeners are attached.
        btn_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DeliveryList.class);
                startActivity(i);
            }
        });
        btn_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getActivity(), ConsignmentTracking.class);
                startActivity(i);
            }
        });
        btn_uploadPOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getActivity(), UploadImages.class);
                startActivity(i);
            }
        });
        btn_whprojectAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getActivity(), WhAuditCheck.class);
                startActivity(i);
            }
        });
        btn_teamCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getActivity(), TeamCalender.class);
                startActivity(i);
            }
        });


        assetsVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AssetVerification.class);
                startActivity(i);
            }
        });

        pickupVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PTLMenuList.class);
                startActivity(i);
            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        view = inflater.inflate(R.layout.fragment_first, container, false);
        btn_delivery = view.findViewById(R.id.bt_delivery);
        btn_tracking = view.findViewById(R.id.bt_tracking);
        btn_uploadPOD = view.findViewById(R.id.bt_uploadPOD);
        btn_whprojectAudit = view.findViewById(R.id.bt_whprojectAudit);
        btn_teamCalendar = view.findViewById(R.id.bt_teamCalendar);
        assetsVerification = view.findViewById(R.id.assetVerification);
        pickupVerify = view.findViewById(R.id.pickUpVerify);
        chart = view.findViewById(R.id.piechart);
        // Registering this fragment makes onValueSelected run when a slice is tapped.
        chart.setOnChartValueSelectedListener(this);

        // Must run before loadChart, which builds the request URL from the employee code this call
        // reads.
        getSharedprefEmpcode();
        loadChart();


        /*--------------------------------------FETCHING ACCESS OF EACH ACTIVITY----------------------------------*/
        SharedPreferences shared = requireContext().getSharedPreferences("ACCESSACTIVITIES", Context.MODE_PRIVATE);
        // Each flag defaults to "2" when absent, so a missing flag leaves the tile visible; only
        // the exact string "1" hides it.
        String delivery = (shared.getString("DELIVERY_ACCESS","2"));
        String tracking = (shared.getString("TRACKING_ACCESS","2"));
        String uploadPod = (shared.getString("POD_UPLOAD_ACCESS","2"));
        String auditWH= (shared.getString("WH_AUDIT_ACCESS","2"));
        String assesTag= (shared.getString("ASSETS_ACCESS","2"));
        String pickup= (shared.getString("PICKUP_ACCESS","2"));




        /*-------------------------------------Setting Visibility Of Activity According to Prefferences-------------------*/


        if(delivery.equals("1")){
            btn_delivery.setVisibility(View.GONE);
        }
        else {
            btn_delivery.setVisibility(View.VISIBLE);
        }


        if(tracking.equals("1")){
            btn_tracking.setVisibility(View.GONE);
        }
        else {
            btn_tracking.setVisibility(View.VISIBLE);
        }


        if(uploadPod.equals("1")){
            btn_uploadPOD.setVisibility(View.GONE);
        }
        else {
            btn_uploadPOD.setVisibility(View.VISIBLE);
        }


        if(auditWH.equals("1")){
            btn_whprojectAudit.setVisibility(View.GONE);
        }
        else {
            btn_whprojectAudit.setVisibility(View.VISIBLE);
            }

            // Only the delivery, tracking, POD upload, warehouse audit and pickup tiles are
            // toggled; the team calendar and asset tiles keep the visibility set in the layout.
            if(pickup.equals("1")){
                pickupVerify.setVisibility(View.GONE);
            }else {
                pickupVerify.setVisibility(View.VISIBLE);
            }


        return view;
    }


    private void getSharedprefEmpcode() {


        // getActivity() is available here because this runs from onCreateView, while the fragment
        // is attached.
        SharedPreferences pref = getActivity().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empcodenumber = pref.getString("employeecode", null);

        Log.d("FirstFragEmpcode", "This is empcode: " + empcodenumber);


    }


    // Fills the pie with one slice per branch of the employee's pending loads: its total CBM.
    private void loadChart() {
        showProgressbar();
        // The request is queued asynchronously; the chart stays empty until onResponse sets its
        // data.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL + empcodenumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be parsed.
                progressDialog.dismiss();
                try {
                    // Expects an object whose Table array holds rows with string fields
                    // pending_cbm and branch; a row with branch B1 and pending_cbm "12.5" becomes
                    // a slice of 12.5 labelled B1.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Table");
                    yValues = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // Float.valueOf throws NumberFormatException for non-numeric text, which
                        // the JSONException catch below does not handle.
                        values = new PieEntry(Float.valueOf(row.getString("pending_cbm")), row.getString("branch"));
                        yValues.add(values);
                    }
                    data = new PieData(new PieDataSet(yValues, "Pending CBM"));
                    chart.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(getContext(), "Error occoured: " + e.getMessage(), Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toasty.error(getContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        });
        // A new queue is created on each call; getContext() returns a context only while the
        // fragment is attached.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    private void showProgressbar() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIcon(R.drawable.ip_logohd_round);
        progressDialog.setTitle("Fetching Details");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays over the screen until one of loadChart's callbacks
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }




    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The cast holds because the chart's data comes only from the PieEntry objects built in
        // loadChart.
        PieEntry pe = (PieEntry) e;

        Log.e("Firstfragment","This is the selected lable : "+ pe.getLabel());
        Intent i=new Intent(getContext(),DrillDownPi.class);
        i.putExtra("BRANCH_NAME",pe.getLabel());

        preff = getContext().getSharedPreferences(CHAT_PREFSS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preff.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the value is readable before startActivity opens DrillDownPi.
        editor.putString(DISPLAY_BRANCH,pe.getLabel());
        Log.d("FirstFragment","values: "+pe.getLabel());
        editor.apply();
        startActivity(i);


    }

    /**
     * Required by OnChartValueSelectedListener; clearing the selection does nothing.
     */
    @Override
    public void onNothingSelected() {

    }
}
