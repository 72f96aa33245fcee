/*
 * Lets the user pick a user value from a server list of records and saves the choice for the
 * calling screen. onCreate reads the BRNC extra, and buildRecyclerView then fetches records for
 * that branch through Retrofit and fills the list when the reply arrives. Typing in the search
 * view narrows the list by USER_VALUE. Tapping a row stores that value in the USERTYPE preferences
 * and closes the screen.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.utils.SelectListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestActivity extends AppCompatActivity implements SelectListener {

    SearchView searchView;
    private RecyclerView assetDataRv;
    /**
     * Full unfiltered list from the server; null until the first successful response, and filter
     * searches this list, not the filtered one on screen.
     */
    private ArrayList<recordModel> assetModelList;
    private AssetInfoRecyclerView adapter;
    /**
     * Path segment appended to api/getAssetUser/ when the list is requested.
     */
    private String branchType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        showCustomTitle();

        Intent intent = getIntent();
        // Must be read before buildRecyclerView, which builds the request path from it.
        branchType = intent.getStringExtra("BRNC");

        searchView = findViewById(R.id.searchVieew);

        assetDataRv = findViewById(R.id.assetRecyclerView);
        buildRecyclerView();

        // Filtering runs on every text change; submit adds nothing, and returning false leaves the
        // search view's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }
        });
    }

    private void filter(String newText) {

        // Nothing to filter until the list has been loaded
        if (assetModelList == null) {
            return;
        }

        ArrayList<recordModel> filteredList = new ArrayList<recordModel>();
        for(recordModel item : assetModelList){
            // Case-insensitive substring match, e.g. the query "ad" keeps a record whose
            // USER_VALUE is "Admin"; an empty query matches every record and restores the full
            // list.
            if(item.getUSER_VALUE().toLowerCase().contains(newText.toLowerCase())){
                filteredList.add(item);
            }
        }

        // When nothing matches, the adapter is left as it was, so the screen keeps the previous
        // results instead of going blank.
        if(!filteredList.isEmpty()){
            adapter.filterList(filteredList);
        }
    }

    private void buildRecyclerView() {

        Call<ArrayList<recordModel>> call = RetrofitClientPTL
                .getRetrofitInstance()
                .create(ApiInterfacePTL.class)
                .getAllDatas("api/getAssetUser/" + branchType);

        call.enqueue(new Callback<ArrayList<recordModel>>() {
            @Override
            public void onResponse(Call<ArrayList<recordModel>> call, Response<ArrayList<recordModel>> response) {

                // body() is null on an error status; nothing is listed then.
                ArrayList<recordModel> modelList = response.body();
                if (modelList == null) {
                    return;
                }
                // A fresh list on each response, so new data replaces rather than adds to what
                // filter searches.
                assetModelList = new ArrayList<>();
                assetModelList.addAll(modelList);
                // The activity serves as both context and SelectListener, so row taps come back to
                // onItemClicked.
                adapter = new AssetInfoRecyclerView(TestActivity.this, assetModelList, TestActivity.this);
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                assetDataRv.setLayoutManager(manager);
                assetDataRv.setAdapter(adapter);
         }

            @Override
            public void onFailure(Call<ArrayList<recordModel>> call, Throwable t) {
                // Runs when the request cannot complete or its body cannot be converted; only a
                // toast is shown, and assetModelList stays null so filtering does nothing.
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = LayoutInflater.from(this);
        View custom = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(custom);
    }

    @Override
    public void onItemClicked(recordModel recordModel) {
        // commit() writes synchronously, so the chosen value is saved before finish() closes the
        // screen and the caller can read it.
        SharedPreferences sharedPreferences = getSharedPreferences("USERTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putString("SELECTEDUSERTYPE",  recordModel.getUSER_VALUE());
        myEdit.commit();
        finish();
    }

    /**
     * Asset and city-employee selections do nothing on this screen.
     */
    @Override
    public void onAssetItemClicked(allAssetDetailsModel model) {

    }

    @Override
    public void onCityEmplItemClicked(cityEmplNameModel model) {

    }


}
