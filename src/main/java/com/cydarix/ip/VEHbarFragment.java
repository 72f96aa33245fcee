/*
 * Loads a per-branch breakdown of pending vehicles and draws it as a bar chart. When the view is
 * created it reads the employee code from shared preferences and the branch from the arguments,
 * shows a blocking spinner and sends one GET through a fresh Volley queue. The response handler
 * fills xAxis1 and yValues with matching indexes, then setUpBarChart binds them to the chart, with
 * each bar's label found by its index. The dialog and queue made for that request are kept in
 * fields so onDestroyView can close them, and the host activity must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VEHbarFragment extends Fragment implements OnChartValueSelectedListener
{
    /**
     * Read from "ChatPrefs" under "employeecode"; if the key is absent this is null, and string
     * concatenation then puts the text "null" into the request path.
     */
    private  String empcode;
    private String URL = "https://api.dashboard.example/api/loadDrillDownChart/";
    View view;
    ProgressDialog progressDialog;
    private RequestQueue queue;
    /**
     * Bar labels by position: entry i is drawn at x = i and IndexAxisValueFormatter shows element
     * i, so labels must be appended in the same order as the entries.
     */
    private List<String> xAxis1;
    private ArrayList yAxis;
    /**
     * Entries bound to the chart; each also carries its warehouse name as data.
     */
    private List<BarEntry> yValues;
    private List<BarEntry> vehEntries;
    private  List<String> listviewname;
    private OnFragmentInteractionListener mListener;
    private BarChart drillpiechart;
    private BarEntry values;
    private BarEntry values1;
    private  BarData data;

    public VEHbarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The lists are rebuilt every time the view is created, so a recreated view does not add
        // its bars after the old ones.
        xAxis1 = new ArrayList<>();
        listviewname =new ArrayList<>();
        yAxis = null;
        yValues = new ArrayList<>();
        vehEntries = new ArrayList<>();

        empcode = getContext().getSharedPreferences("ChatPrefs",Context.MODE_PRIVATE).getString("employeecode",null);
        Bundle bundle = this.getArguments();
        // The caller must put BRANCH_NAME in the arguments; it becomes the last path segment of
        // the request.
        String selectBranch = bundle.getString("BRANCH_NAME");
        Log.d("CBMfragment","This is the employee code "+empcode);
        // Inflate the layout for this fragment
        view  =  inflater.inflate(R.layout.fragment_vehbar, container, false);
        drillpiechart = view.findViewById(R.id.barchartcbm);
        // Called only after drillpiechart is assigned, because the response handler draws into
        // that chart.
        ShowPieDetails(selectBranch);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a wrong host fails at once rather than when
        // onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the view is gone is dropped; the queue's threads end and the
        // dialog closes with the view.
        queue.cancelAll(request -> true);
        // Stopping ends the queue's worker threads; the queue was created for this view alone, so
        // nothing else uses it.
        queue.stop();
        progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Not cancelable, so the user waits until the response or error handler dismisses it; it is
     * kept in a field so onDestroyView can close it too.
     */
    private void showProgressbar(){
        progressDialog = new ProgressDialog(this.getContext());
        progressDialog.setTitle("Fetching Details");
        progressDialog.setMessage("Please wait, it will only take few seconds.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(R.drawable.ip_logohd_round);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    private void showAlert(){
        Toast bibtoast = Toasty.warning(getContext(),"This BarChart can be zoomed vertically or hoirizontally in order to view displayed values",Toast.LENGTH_LONG);
        bibtoast.setGravity(Gravity.CENTER, 0, 0);
        bibtoast.show();
    }
    /**
     * Requests URL + empcode + "/" + selectBranch, e.g. codes E1 and B2 give
     * ".../loadDrillDownChart/E1/B2". The reply holds a "Table" array of objects with "to_wh_name"
     * and "veh_req1".
     */
    private void ShowPieDetails(final String selectBranch){
        showProgressbar();
        String url = URL+empcode+"/"+selectBranch;
        StringRequest stringRequest  = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                // Dismissed before parsing so the spinner closes whether or not parsing succeeds.
                progressDialog.dismiss();
                Log.d("FirstFragment", "Response is :"+responseString);
                try {
                    JSONObject json  = new JSONObject(responseString);
                    JSONArray jArray = json.getJSONArray("Table");
                    for(int i = 0 ; i < jArray.length() ; i++){
                        String xAxisName = json.getJSONArray("Table").getJSONObject(i).getString("to_wh_name");
                        String yaxisvvalue = json.getJSONArray("Table").getJSONObject(i).getString("veh_req1");

                        xAxis1.add(xAxisName);
                        // Example: {"Table":[{"to_wh_name":"A","veh_req1":"3"}]} gives xAxis1
                        // ["A"] and entry (0, 3.0, "A"); a non-numeric veh_req1 makes
                        // Float.valueOf throw NumberFormatException, which is caught below.
                        values = new BarEntry(i,Float.valueOf(yaxisvvalue),xAxisName);
                        values1 = new BarEntry(i,Float.valueOf(yaxisvvalue));
                        yValues.add(values);
                        vehEntries.add(values1);

                    }
                    // The chart is built once, after every row is read; an empty Table gives a
                    // chart with an empty data set.
                    setUpBarChart();
                    Log.d("Firstfragment","Entries :"+yValues);
                    Log.d("Firstfragment","Name  Entries : "+xAxis1);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toasty.error(getContext(),"Fetch failed!",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the spinner, so the chart stays empty with
                // no message.
                progressDialog.dismiss();
            }
        });
        // First attempt times out after 10 s; the one retry grows the timeout by 1.0 × itself to
        // 20 s, so about 30 s passes before the error handler runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));

        // A new queue is made per call and stored so onDestroyView can cancel and stop it.
        queue = Volley.newRequestQueue(getContext());
        queue.add(stringRequest);
    }
    private void setUpBarChart(){
        BarDataSet dataSet = new BarDataSet(yValues,"Pending Vehicles");
        ArrayList<Integer> colors = new ArrayList<>();

        // Bars take colors in order and wrap around, so bar i gets colors[i % colors.size()].
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        data = new BarData(dataSet);
        drillpiechart.setData(data);
        // Horizontal zoom is capped at 10× and vertical scale at 1×, so the user can zoom only
        // sideways.
        drillpiechart.getViewPortHandler().setMaximumScaleX(10f);
        drillpiechart.getViewPortHandler().setMaximumScaleY(1f);
        drillpiechart.setHighlightFullBarEnabled(true);
        data.setValueTextColor(Color.BLACK);
        drillpiechart.setTouchEnabled(true);
        drillpiechart.getDescription().setEnabled(false);
        data.setHighlightEnabled(true);
        dataSet.setValueTextSize(13f);
        // One decimal digit, so a value of 3 is shown as "3.0".
        data.setValueFormatter(new DefaultValueFormatter(1));
        drillpiechart.getLegend().setWordWrapEnabled(true);
        drillpiechart.getLegend().setTextSize(13f);
        XAxis xAxis = drillpiechart.getXAxis();
        // Granularity 1 keeps axis labels on whole indexes, so no label appears between two bars
        // and none repeats.
        xAxis.setGranularity(1f);
        CustomMarkerView customMarkerView = new CustomMarkerView(getActivity().getApplicationContext(),R.layout.activity_custom_marker_view);
        drillpiechart.setMarker(customMarkerView);
        Legend l = new Legend();
        l.setFormSize(10);
        l.setWordWrapEnabled(true);
        xAxis.setGranularityEnabled(true);
        drillpiechart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxis1));
        drillpiechart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        drillpiechart.setHighlightPerTapEnabled(true);
       // These calls run after the earlier ones, so the value text ends up 13f and dark gray.
       data.setValueTextSize(13f);
        data.setValueTextColor(Color.DKGRAY);
        drillpiechart.animateY(3000, Easing.EasingOption.EaseInOutBounce);
        drillpiechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {


            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Recomputes the data bounds after all settings are applied, then invalidate redraws the
        // view.
        drillpiechart.notifyDataSetChanged();
        drillpiechart.invalidate();
    }
}
