/*
 * Shows the tracking details of one docket. The docket number arrives as the "Docket" intent extra
 * and is appended to the tracking endpoint, and a Volley GET fetches it while a blocking progress
 * dialog is up. On success the body goes through DocketDataModel.fromJson: a non-null model fills
 * nine TextViews through upDateUi, and a null one opens an error dialog. The view lookups in
 * findallid must run before the request, since the response handler writes into those fields.
 * Leaving by the back key and leaving through the error dialog both start ConsignmentTracking and
 * finish this activity.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

public class DocketDetails extends AppCompatActivity {

    /**
     * Base path ending in a slash, because the docket number is appended directly with no
     * separator.
     */
    String URL ="https://api.logistics.example/api/Tracking/";

    /**
     * Shared by fetchingDocketDetails, which creates and shows it, and by both Volley callbacks,
     * which dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Docket number from the launching intent. getStringExtra gives null if the extra is absent,
     * and the string concatenation then appends the text "null".
     */
    private String docketMain;

    //Initializations
    private TextView docketnum;
    private TextView date;
    private TextView intransit;
    private TextView origin;
    private TextView destination;
    private TextView vehiclenum;
    private TextView tripsheetnum;
    private TextView manifestnum;
    private TextView deliveredto;
    /**
     * Builds the custom blue action bar, binds the views, then starts the fetch. The order matters
     * because the fetch result writes into the views that findallid binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docket_details);

        //NEW ACTION BAR
        ActionBar actionBar;
        ImageView logo;
        TextView actionbartitle;
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        // Inflated with a null parent, so the layout root's layout params are not applied before
        // setCustomView.
        View customNavigationBar = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionbartitle = customNavigationBar.findViewById(R.id.actionbar_title);
        logo = customNavigationBar.findViewById(R.id.ip_logo_refresh);
        actionBar.setCustomView(customNavigationBar);

        findallid();

        //Retrieving Docket no and making url
        Intent intent = getIntent();
             docketMain = intent.getStringExtra("Docket");

        // For example, docket 12345 requests the base path followed by 12345.
        fetchingDocketDetails(URL+docketMain);
    }
    /**
     * Binds every display field; each setText in upDateUi depends on these being set first.
     */
    public void findallid()
    {
        docketnum = findViewById(R.id.docketnumber);
        date = findViewById(R.id.docketdate);
        intransit = findViewById(R.id.intransit);
        origin = findViewById(R.id.originCity);
        destination = findViewById(R.id.destinationCity);
        vehiclenum = findViewById(R.id.vehicleNo);
        tripsheetnum = findViewById(R.id.tripsheet);
        manifestnum = findViewById(R.id.manifestNo);
        deliveredto = findViewById(R.id.delieveredTo);
    }

    /**
     * The dialog is indeterminate and non-cancelable, so the user cannot dismiss it; only the
     * success or error callback closes it.
     */
    public void fetchingDocketDetails (String url)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.drawable.ip_logohd_round);
        progressDialog.setTitle("Fetching Details");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Volley delivers both callbacks on the main thread, so the views can be updated directly
        // inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("DocketDetails","Success jspon:"+response);
                // A null model is treated as a docket number the server does not know, and is
                // reported as a wrong number rather than a network error.
                DocketDataModel docketDataModel = DocketDataModel.fromJson(response);
                if (docketDataModel!=null)
                {
                    upDateUi(docketDataModel);
                }
                else
                {
                    Log.d("DocketDetail","Wrong Docket NUmber");
                    showErrorDialog("Hey! You Entered a wrong DocketNo.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network or HTTP failures only show a short toast; the activity stays open with
                // its fields unfilled.
                Toasty.error(DocketDetails.this, "Error occoured: " +error.getMessage(), Toast.LENGTH_SHORT,true).show();

            }
        });
        // A new queue is built on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Copies each field of the model into its TextView. A field whose value is the literal text
     * "null" or an empty string shows the not_available string instead.
     */
    public void upDateUi (DocketDataModel docket) {
        String docketdate, docketNum, docketIntransit, docketOrigin, docketDestination, docketManifest, docketTripsheet, docketVehicleno, docketDeliveredTo;

        docketdate = docket.getDate();
        docketNum = docket.getDocketnum();
        docketIntransit = docket.getIntransit();
        docketOrigin = docket.getOriginCity();
        docketDestination = docket.getDestinationCity();
        docketManifest = docket.getManifestnum();
        docketTripsheet = docket.getTripsheetnum();
        docketVehicleno = docket.getVehicleNo();
        docketDeliveredTo = docket.getDeliveredTo();

        // The four-letter text "null" and the empty string both count as missing, because the
        // check compares text, not references.
        if (docketdate.equals("null") || docketdate.equals(""))
        {
            date.setText(R.string.not_available);}
        else
        {
            date.setText(docketdate);
        }
        if (docketNum.equals("null") || docketNum.equals("")){docketnum.setText(R.string.not_available);}
        else
        {
            docketnum.setText(docketNum);
        }
        if (docketIntransit.equals("null") || docketIntransit.equals("")){intransit.setText(R.string.not_available);}
        else
        {
            intransit.setText(docketIntransit);
        }
        if (docketOrigin.equals("null") || docketOrigin.equals("")){origin.setText(R.string.not_available);}
        else
        {
            origin.setText(docketOrigin);
        }
        if (docketDestination.equals("null") || docketDestination.equals("")){destination.setText(R.string.not_available);}
        else
        {
            destination.setText(docketDestination);
        }
        if (docketVehicleno.equals("null") || docketVehicleno.equals("")){vehiclenum.setText(R.string.not_available);}
        else
        {
            vehiclenum.setText(docketVehicleno);
        }
        if (docketDeliveredTo.equals("null") || docketDeliveredTo.equals("")){deliveredto.setText(R.string.not_available);}
        else
        {
            // Shows the value from index 13 onward, dropping its first 13 characters; for example,
            // a 20-character value shows its last 7.
            String deliveryTo = docketDeliveredTo.substring(13);
            deliveredto.setText(deliveryTo);
        }
        if (docketManifest.equals("null") || docketManifest.equals("")){manifestnum.setText(R.string.not_available);}
        else
        {
            manifestnum.setText(docketManifest);
        }
        if (docketTripsheet.equals("null") || docketTripsheet.equals("")){tripsheetnum.setText(R.string.not_available);}
        else
        {
            tripsheetnum.setText(docketTripsheet);
        }

    }

    /**
     * The dialog is non-cancelable, so its single button is the only way out. Pressing it returns
     * to ConsignmentTracking and finishes this screen so it does not stay on the back stack.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Oops")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent1 = new Intent(DocketDetails.this, ConsignmentTracking.class);
                        startActivity(intent1);
                        finish();
                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ip_logohd_round)
                .show();
    }
    /**
     * Back does not just pop this screen: it starts ConsignmentTracking explicitly and finishes
     * this activity, the same exit the error dialog uses.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DocketDetails.this, ConsignmentTracking.class);
        startActivity(intent);
        finish();
    }
}
