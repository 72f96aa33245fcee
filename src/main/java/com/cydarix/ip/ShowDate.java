package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the employees returned for the stored employee code, one numbered row per entry of the
 * "Table" array.
 */
public class ShowDate extends AppCompatActivity  {
    private String URL = "https://api.company.example/api/getFitnessEmployees/";
    //RecyclerView instance variable...
    private RecyclerView recyclerView;

    //ArrayList Review using listItems class instance varriable called listItems..
    private List<ListItem> listItems;   // Using List Interface to use an ArrayList.

    //Adapter instance variable..
    private RecyclerView.Adapter adapter;

    /**
     * Read from the "ChatPrefs" preferences in getSharedprefEmpcode().
     */
    private String empcodenumbershow;
    /**
     * URL plus the trimmed employee code, e.g. code " 42 " gives the URL followed by "42".
     */
    private String newFinalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_date);
        showCustomTitle();

        // Must run before loadRecyclerViewData(), because the request is built from newFinalUrl
        // set here.
        getSharedprefEmpcode();

        //Getting recyclerView id in xml file..
        recyclerView = findViewById(R.id.recyclerView);
        //Item changes don't change the size of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        //for vertical layout. using LinearLayoutManager...
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // listItems is created below before the request starts, because onResponse appends to it.
        recyclerView.setLayoutManager(layoutManager);
        //Creating and object of List.
        listItems = new ArrayList<>();
        //It's a method... with void return type...
        loadRecyclerViewData();

          MyAdapter myAdapter = new MyAdapter(ShowDate.this);
    }

    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = LayoutInflater.from(this);
        View custom = inflater.inflate(R.layout.tracking_actionbar, null);
        TextView titleTv = custom.findViewById(R.id.actionbar_title);
        ImageView refreshLogo = custom.findViewById(R.id.ip_logo_refresh);
        actionBar.setCustomView(custom);

    }

    private void getSharedprefEmpcode() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empcodenumbershow = sharedPreferences.getString("employeecode", null);
        Log.d("FirstFragEmpcode","This is empcode: "+empcodenumbershow);
        // Precondition: "employeecode" must already be stored; with the null default, trim()
        // throws here.
        newFinalUrl = URL + empcodenumbershow.trim();
        Log.d("ShowDate",newFinalUrl);
    }


    //RecyclerView loads data from the server through JSONArray key-values pairs...
    public void loadRecyclerViewData(){

        //I need to show ProgressDialog...
        //So I am just giving reference to ProgessDialog..
        final ProgressDialog progressDialog = new ProgressDialog(ShowDate.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();


        /*This method will fetch and parse JSON data from the server
         * and add it in ArrayList, from ArrayList it will be added in recyclerview...
         * */

        StringRequest stringRequest = new StringRequest(Request.Method.GET, newFinalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Volley delivers this callback on the main thread, so views can be touched
                // directly.
                Log.d("ShowDate",response);
                //If data received successfully,
                //Progess dialog will be closed..
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // An empty "Table" shows an error toast and no adapter is attached, so the
                    // list stays blank.
                    if( jsonObject.getJSONArray("Table").length() == 0) {
                        Toasty.error(getApplicationContext(), "NO DATA AVAILABlE", Toast.LENGTH_LONG).show();
                    }else{
                // Row numbers are 1-based: index 0 becomes "1. ", index 1 becomes "2. ".
                for (int i = 0; i < jsonObject.getJSONArray("Table").length(); i++) {
                    //This part will giving access to closed "{" part one by one....
                    //All values has been given to ListItem obj..

                    ListItem listItem = new ListItem(
                        (i + 1) + ". ",
                        jsonObject.getJSONArray("Table").getJSONObject(i).getString("ename"),
                        jsonObject.getJSONArray("Table").getJSONObject(i).getString("ecode")

                    );
                    listItems.add(listItem);
                 }

                        // The adapter is attached once, only after every row has been added.
                        adapter = new MyAdapter(listItems, getApplicationContext());
                        recyclerView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    // A missing "Table", "ename" or "ecode" also lands here. Rows added before the
                    // failure stay in listItems, but no adapter is attached.
                    Toasty.error(getApplicationContext(), "Error occoured : '" + e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Also dismissed on network or HTTP errors, so the dialog never stays open.
                progressDialog.dismiss();
                Toasty.error(getApplicationContext(), "Hey! Error occoured.: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        //Need to crate a RequestQueue....
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //adding string request in the queue using add method of RequestQueue...
        requestQueue.add(stringRequest);

    }
}
