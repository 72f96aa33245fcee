/*
 * Fetches pending CBM figures for one branch and draws them as a bar chart. onCreateView reads the
 * employee code from shared preferences and the branch name from the "BRANCH_NAME" argument.
 * ShowPieDetails then shows a blocking progress dialog and sends one Volley GET built from both
 * values. The reply's "Table" rows fill the label and entry lists, and setUpBarChart builds the
 * chart from yValues and xAxis1, whose indexes line up row for row. onDestroyView cancels and
 * stops the queue and closes the dialog, so both must already have been created by ShowPieDetails;
 * the host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class CBMbarFragment extends Fragment implements OnChartValueSelectedListener {

    private BarChart drillpiechart;
    private OnFragmentInteractionListener mListener;
    private String empcode;
    /**
     * Base address; ShowPieDetails appends the employee code and the branch name as two path
     * segments.
     */
    private String URL = "https://api.company.example/api/loadDrillDownChart/";
    /**
     * Branch name from the fragment arguments, set in onCreateView.
     */
    private String value;
    ProgressDialog progressDialog;
    private RequestQueue queue;
    private List<BarEntry> vehEntries;
    /**
     * Axis label for each bar index; the chart's formatter shows label i under the bar at x = i.
     */
    private List<String>xAxis1;
    private List<String>listviewname;
    /**
     * Bars drawn by setUpBarChart, one per response row, in response order.
     */
    private List<BarEntry> yValues;

    private BarEntry values;
    private BarEntry values1;

    private BarData data;

    View view;


    public CBMbarFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are rebuilt with each view, so a recreated view starts empty instead of adding
        // to an earlier chart.
        xAxis1  = new ArrayList<>();
        listviewname = new ArrayList<>();
        yValues = new ArrayList<>();
        vehEntries = new ArrayList<>();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        // The employee code from "ChatPrefs"; it becomes the
        // first path segment of the request.
        empcode = sharedPreferences.getString("employeecode" ,null);

        Log.d("CBMfragment","This is the employee code " + empcode);

        // getArguments returns null when the fragment was created without a bundle, so the host
        // has to supply one holding BRANCH_NAME.
        value = getArguments().getString("BRANCH_NAME");
        Log.d("CBMfragment","This is the branchname " + value);


        view = inflater.inflate(R.layout.fragment_cbmbar, container, false);

        drillpiechart = view.findViewById(R.id.barchartcbm);

        // Starts the request before the view is returned; Volley delivers the reply later on the
        // main thread, and that is when the chart is filled.
        ShowPieDetails(value);
        return  view;
    }

    /**
     * Forwards to the host only while attached; mListener is cleared in onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Fails at attach time when the host activity does not implement the callback interface,
     * rather than later when a callback is made.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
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
        queue.stop();
        progressDialog.dismiss();
    }

 @Override
    public void onDetach(){
        super.onDetach();
        mListener = null;
    }

    private void showProgressbar(){
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIcon(R.drawable.ip_logohd_round);
        progressDialog.setTitle("Fetching Details");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so it stays up until success, a parse error or a network error dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showAlert(){
        Toast toast5 = Toasty.warning(getContext() , "This BarChart can be zoomed vertically or hoirizontally in order to view displayed values" , Toast.LENGTH_SHORT);
        toast5.setGravity(Gravity.CENTER , 0 ,0);
        toast5.show();
    }

    private void ShowPieDetails(String value){
        showProgressbar();
        // Example: base + "E123" + "/" + "North" gives .../loadDrillDownChart/E123/North; both
        // values are inserted as they are, so any slash or space inside them ends up in the path.
        String _URL = URL + empcode + "/" + value;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, _URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even if parsing then fails.
                progressDialog.dismiss();
                Log.d("FirstFragment","Response is :" + response);
                try{
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray jsonArray = jsonObject1.getJSONArray("Table");
                    for(int i = 0; i< jsonArray.length(); i++){
                        // Every field is read as text; veh_req1 and pending_cbm must hold numeric
                        // text because Float.valueOf parses them below.
                        String graphdata = jsonObject1.getJSONArray("Table").getJSONObject(i).getString("to_wh_name");
                        String graph1data = jsonObject1.getJSONArray("Table").getJSONObject(i).getString("veh_req1");
                        String mtddata = jsonObject1.getJSONArray("Table").getJSONObject(i).getString("pending_cbm");
                        String withVehTruc = "  " + graphdata + "          " + graph1data;
                        xAxis1.add((graphdata));
                        listviewname.add(withVehTruc);

                        // x is the row index, y is the pending CBM, and the warehouse name is kept
                        // as the entry's data; e.g. row 2 with pending_cbm "12.5" becomes a bar at
                        // x = 2 with height 12.5.
                        values = new BarEntry(i, Float.valueOf(mtddata) , graphdata);
                        values1 = new BarEntry(i , Float.valueOf(graph1data));

                        yValues.add(values);
                        vehEntries.add(values1);




                    }//closing of for loop

              // Runs only after every row has parsed. A row that fails jumps to the catch before
              // this point, leaving the earlier rows in the lists but not drawn.
              setUpBarChart();
                    Log.d("Firstfragment" , "Entries :" + yValues);
                    Log.d("Firstfragment" , "Name  Entries : " + xAxis1);

                }//closing of try block
                catch (JSONException | NumberFormatException e)
                {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toasty.error(getContext(), "Error occoured: " + e.getMessage(), Toast.LENGTH_SHORT, true).show();
                } //catch block closing

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toasty.error(getContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        });
        // 9000 ms timeout with one retry; a multiplier of 1.0 adds the current timeout to itself,
        // so the retry waits 18000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        // A new request queue is created per call; onDestroyView stops it.
        queue = Volley.newRequestQueue(getContext());
        queue.add(stringRequest);



    }//volley parsing the data from the server

  private void setUpBarChart(){

      // The label is the text shown in the legend.
      BarDataSet set = new BarDataSet(yValues , "Pending CBM");

      ArrayList<Integer> colors = new ArrayList<>();

      // Colours are joined in order: VORDIPLOM, then JOYFUL, then holo blue. The data set picks
      // one per bar by index and wraps around, so later bars reuse colours from the start.
      for (int c : ColorTemplate.VORDIPLOM_COLORS) {
          colors.add(c);
      }

      for (int c : ColorTemplate.JOYFUL_COLORS) {
          colors.add(c);
      }
      colors.add(ColorTemplate.getHoloBlue());
      set.setColors(colors);


       data = new BarData(set);
      drillpiechart.setData(data);
        // Allows horizontal zoom up to 10x; a maximum Y scale of 1 keeps the chart from zooming
        // vertically.
        drillpiechart.getViewPortHandler().setMaximumScaleX(10F);
        drillpiechart.getViewPortHandler().setMaximumScaleY(1F);

        drillpiechart.setHighlightFullBarEnabled(true);

       drillpiechart.getDescription().setEnabled(false);
      // The DKGRAY call further down runs later, so values are finally drawn in dark grey.
      data.setValueTextColor(Color.BLACK);
      drillpiechart.setTouchEnabled(true);
      data.setHighlightEnabled(true);

      set.setValueTextSize(13f);

      // Values are printed with one decimal digit, e.g. 12.5 or 3.0.
      data.setValueFormatter(new DefaultValueFormatter(1));

      drillpiechart.getLegend().setWordWrapEnabled(true);

      drillpiechart.getLegend().setTextSize(13f);
      XAxis xAxis = drillpiechart.getXAxis();
      xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
      CustomMarkerView mv = new CustomMarkerView (getActivity().getApplicationContext(), R.layout.activity_custom_marker_view);
      drillpiechart.setMarker(mv);

      Legend l = new Legend();
      l.setFormSize(10f);
      l.setWordWrapEnabled(true);


      xAxis.setGranularityEnabled(true);

      // Maps the bar at x = i to xAxis1.get(i); this lines up because each entry was created with
      // x equal to its row index.
      drillpiechart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxis1));
      drillpiechart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

      drillpiechart.setHighlightPerTapEnabled(true);
      data.setValueTextSize(13);
      data.setValueTextColor(Color.DKGRAY);

      // Bars grow into place over 3000 ms.
      drillpiechart.animateY(3000, Easing.EasingOption.EaseInOutBounce);

        drillpiechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
      // notifyDataSetChanged recomputes the axis ranges for the new data, and invalidate redraws
      // the view.
      drillpiechart.notifyDataSetChanged();

      drillpiechart.invalidate();

  }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Host activities implement this; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
