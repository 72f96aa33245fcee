/*
 * Shows the barcodes stored in the local SQLite table "barcode_table" as a numbered list and
 * uploads them to a server in one form POST. onCreate reads the saved transaction id and login
 * number from shared preferences and fills the list. It then asks for a single location fix, whose
 * listener stores the coordinates that uploadBarcodes needs before it will send anything. The menu
 * can upload, delete all rows or drop the newest row. listData holds the raw values that are sent,
 * and finaldata holds the numbered strings shown by arrayAdapter, so every removal has to touch
 * both lists.
 */
package com.cydarix.ip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListBarcode extends AppCompatActivity {


    /**
     * Tag used only by the list-population log line.
     */
    private static final String TAG = "ListBarcodeActivity";
    DatabaseHelper mDatabaseHelper;
    private ListView mListView;

    /**
     * Login number from "ChatPrefs", sent as created_by; it is an empty string when none is saved.
     */
    private String mobileBarcode;
    private TextView transactionidhead;
    /**
     * Set in getSharedprefBarcode and never null after that, because a missing preference becomes
     * an empty string.
     */
    private String transactionid;
    /**
     * Latitude and longitude as strings, written only by onLocationChanged; they stay null until a
     * fix arrives, and uploadBarcodes refuses to send while either is null.
     */
    private String latt;
    private String longii;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Criteria criteria;
    private Location mlocation;
    private ProgressDialog progressDialog;
    /**
     * Raw barcode values from column 1 of each row, in cursor order; Gson serializes this list
     * into the "codes" parameter.
     */
    private ArrayList<String> listData;
    private static String URL = "https://api.barcode-upload.example/api/UploadBarCodeData";

    private ArrayAdapter<String> arrayAdapter;
    /**
     * Passed to requestSingleUpdate; a null Looper makes the listener run on the calling thread,
     * which is the main thread here.
     */
    final Looper looper = null;
    /**
     * Backing list of arrayAdapter, so adapter.clear() and direct removals change this same list.
     */
    ArrayList<String> finaldata;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_barcode);
        mListView = findViewById(R.id.listlist);
        transactionidhead = findViewById(R.id.transactionHead);
        mDatabaseHelper = new DatabaseHelper(this);
        getSharedprefBarcode();
        populateListView();
        showCustomTitle();
        getSharedMobile();


        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d("Status Changed", String.valueOf(status));
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d("Provider Enabled", provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d("Provider Disabled", provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                mlocation = location;
                Log.d("Location Changes", location.toString());
                latt = String.valueOf(location.getLatitude());
                longii = String.valueOf(location.getLongitude());
            }
        };

        // The location manager uses these criteria to pick a provider. It asks for low power,
        // accepts providers that may cost money, and does not need altitude, bearing or speed.
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        fetchLocation();

    }

    /**
     * Replaces the text title with the inflated tracking_actionbar layout on a blue background.
     * This depends on the activity's theme providing a support action bar.
     */
    private void showCustomTitle(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        Drawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);

        View customActionBarView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        TextView title = customActionBarView.findViewById(R.id.actionbar_title);
        ImageView imageView = customActionBarView.findViewById(R.id.ip_logo_refresh);
        actionBar.setCustomView(customActionBarView);
    }

    /**
     * Loads the transaction id saved under "barcodee". When none is saved, the header shows a
     * placeholder string and the id is sent empty. Otherwise it shows the id underlined.
     */
    private void getSharedprefBarcode(){

        SharedPreferences sharedPreferencess =  getApplicationContext().getSharedPreferences("BarcodePrefs", Context.MODE_PRIVATE);
        String savedString = sharedPreferencess.getString("barcodee", null);
        transactionid = savedString == null ? "" : savedString;
        Log.d("Barcode", "This is  " + savedString);
        if (savedString == null){
            transactionidhead.setText(R.string.barcodes_will_appear_here);
        }else {
            transactionidhead.setText(Html.fromHtml("<u>"+savedString+"</u>"));
        }

    }

    /**
     * Requests one fix only if fine or coarse location is already granted. Otherwise it returns
     * without asking, so latt and longii stay null and an upload shows the location error toast.
     */
    private void fetchLocation(){

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        locationManager.requestSingleUpdate(criteria, locationListener, looper);

    }
    private void populateListView() {
        Log.d(TAG, "populateListeView: Displaying data in listview.");

        // Column 1 of each row is read as the barcode value.
        Cursor data = mDatabaseHelper.getData();


        listData = new ArrayList<>() ;
        ArrayList<String> listIndex = new ArrayList<>();
        finaldata = new ArrayList<>();




        // moveToNext starts before the first row, so this loop visits every row, and it does
        // nothing on an empty table.
        while (data.moveToNext()){
            listData.add(data.getString(1));
            // Cursor positions are collected only for the log line below.
            listIndex.add(String.valueOf(data.getPosition()));

        }
        //Display listview with numbered data
        for (int i = 0; i<=listData.size()-1; i++){
            finaldata.add((i+1)+":   "+listData.get(i));
        }


        Log.d("Index", String.valueOf(listIndex));
        //create the list adapter and set adapter
        arrayAdapter = new ArrayAdapter<String>(ListBarcode.this, android.R.layout.simple_list_item_1, finaldata) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                TextView tv = view.findViewById(android.R.id.text1);

                tv.setTextColor(Color.WHITE);

                return view;
            }
        };
        mListView.setAdapter(arrayAdapter);




    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navi_showbarcode, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();

        // Upload returns true at once. The request itself finishes asynchronously in the Volley
        // listeners.
        if (id == R.id.action_Uploadbarcode){

            uploadBarcodes();
            return true;

        }else if (id == R.id.action_Clearbarcode){

            AlertDialog.Builder alert;

            // On API 21 and above the dialog uses the Material alert theme.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                alert = new AlertDialog.Builder(ListBarcode.this,
                        android.R.style.Theme_Material_Dialog_Alert);
            }
            else{
                alert = new AlertDialog.Builder(ListBarcode.this);
            }
            alert
                    .setTitle("DELETE BARCODES?")
                    .setMessage("Are you sure you want to delete Barcode data?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes every row. arrayAdapter.clear() empties finaldata, and
                            // listData is cleared separately so the next upload sends an empty
                            // array.
                            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                            db.delete("barcode_table", null, null);
                            arrayAdapter.clear();
                            listData.clear();
                            transactionidhead.setText(R.string.c_a_n_n);

                        }

                    })
                    .setIcon(R.drawable.ip_logohd_round)
                    .show();
            return true;

        }else if (id == R.id.action_Clearlastbarcode){

                // Removes the last entry from the display, listData and the database, so an upload
                // no longer sends it.
                if (!finaldata.isEmpty()) {
                    // The subquery deletes the row with the largest ID. This matches the last list
                    // entry when getData returns rows in ID order.
                    finaldata.remove(finaldata.size() - 1);
                    listData.remove(listData.size() - 1);
                    mDatabaseHelper.getWritableDatabase().delete("barcode_table", "ID = (SELECT MAX(ID) FROM barcode_table)", null);
                    // The adapter has to be notified because its backing list was edited directly
                    // rather than through the adapter.
                    arrayAdapter.notifyDataSetChanged();
                }

        }



        return super.onOptionsItemSelected(item);

    }

    /**
     * Sends only once both coordinates are known. The barcode list is sent as a JSON array, for
     * example ["A","B"], together with the transaction id, login number and coordinates.
     */
    private void uploadBarcodes() {

        if(latt != null && longii != null){
            showProgressbar();

            Gson gson = new Gson();
            String newJsonData = gson.toJson(listData);
            Log.d("ListBarcode", newJsonData);
            Log.d("ListBarcode", latt);
            Log.d("ListBarcode", longii);
            Log.d("ListBarcode", transactionid);
            Log.d("ListBarcode", mobileBarcode);
            // Volley calls both listeners on the main thread. Each one dismisses the dialog opened
            // by showProgressbar.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            Log.d("FirstFragment", "Response is :" + response);
                            // The raw response body is shown as a success toast.
                            Toasty.success(ListBarcode.this, response, Toast.LENGTH_SHORT).show();

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The parameter keys are written exactly as they appear here, including
                    // "lattitude" and "logitude", and the server side must use the same spelling.
                    params.put("codes", newJsonData);
                    params.put("transaction_number", transactionid);
                    params.put("created_by", mobileBarcode);
                    params.put("lattitude", latt);
                    params.put("logitude", longii);
                    return params;
                }
            };

            // Sets a 9000 ms timeout per attempt and keeps Volley's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new request queue is created for each upload.
            Volley.newRequestQueue(getApplicationContext()).add(stringRequest);

        }else{
            Toasty.error(this, "Not able to fetch location.", Toast.LENGTH_SHORT).show();
        }




    }
    private void showProgressbar(){

        // The dialog cannot be cancelled, so it stays open until one of the request listeners
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Fetching Details");
        progressDialog.setMessage("Please wait, it will only take few seconds.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(R.drawable.ip_logohd_round);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
    /**
     * Reads the login number saved under "ChatPrefs". It is empty when none is saved, and it is
     * sent as created_by.
     */
    private void getSharedMobile(){

        SharedPreferences sharedPreferencess =  getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        String savedString = sharedPreferencess.getString("employee_login_number", "");
        mobileBarcode = savedString;
        Log.d("ListBarcode", "This is the mobile number: " + mobileBarcode);

    }

    /**
     * Empty override that ignores pointer capture changes.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
