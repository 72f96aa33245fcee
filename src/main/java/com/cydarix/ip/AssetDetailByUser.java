/*
 * Lets the user list asset users either by employee or by city, fetches the matching names from
 * the server and shows them in a searchable list. Tapping the employee or city option stores the
 * choice in selectionName and calls getAssetUser. Its response replaces cityEmplDataList and
 * builds a fresh adapter. Typing in the search box narrows that list through filterUserSelection.
 * Tapping an entry opens SearchedAssetDetails with a code taken from the entry according to
 * selectionName.
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.EmplCityListAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.utils.SelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssetDetailByUser extends AppCompatActivity implements SelectListener {

    LinearLayout selectionViewLL, selectEmpViewLL;
    RelativeLayout showHideBtn;
    TextView employeeSelectionTv, citySelectionTv, mainTextTv;
    EditText searchViewEmplCity;
    /**
     * Holds "EMPL" or "CITY". It is set just before every fetch and read again when an entry is
     * tapped, to decide how to extract the entry's code.
     */
    String selectionName;
    RecyclerView assetDetailsRVs;
    RelativeLayout clearTextView, backListBtnRl;
    private EmplCityListAdapter emplCityListAdapter;

    /**
     * Full, unfiltered result of the last fetch; filtering always searches this list, so narrowed
     * results never compound.
     */
    private List<cityEmplNameModel> cityEmplDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_detail_by_user);
        showCustomTitle();

        showHideBtn = findViewById(R.id.showHideSelection);
        selectionViewLL = findViewById(R.id.selectionView);
        employeeSelectionTv = findViewById(R.id.employeeSelection);
        citySelectionTv = findViewById(R.id.citySelection);

        mainTextTv = findViewById(R.id.mainText);

        searchViewEmplCity = findViewById(R.id.searchViewEmplCities);
        assetDetailsRVs = findViewById(R.id.assetDetailsRV);

        clearTextView = findViewById(R.id.closeDialog);
        backListBtnRl = findViewById(R.id.backListBtn);
        selectEmpViewLL = findViewById(R.id.searchSelectionView);

        // Stays hidden until getAssetUser receives a non-empty list, so the search box cannot be
        // used before there is data to filter.
        selectEmpViewLL.setVisibility(View.GONE);

        // Clearing the text fires the watcher below with an empty string, which matches every
        // entry and so restores the full list.
        clearTextView.setOnClickListener(v -> searchViewEmplCity.setText(""));

        showHideBtn.setOnClickListener(v -> {
            if (selectionViewLL.getVisibility() == View.VISIBLE) {
                selectionViewLL.setVisibility(View.GONE);
            } else {
                selectionViewLL.setVisibility(View.VISIBLE);
            }
        });


        backListBtnRl.setOnClickListener(v -> finish());

        // Both selection handlers hide the chooser panel and refetch; the heading text and the
        // path segment sent to the server come from the same choice.
        employeeSelectionTv.setOnClickListener(v -> {
            mainTextTv.setText("EMPLOYEE");
            selectionName = "EMPL";
            selectionViewLL.setVisibility(View.GONE);
            getAssetUser(selectionName);
        });

        citySelectionTv.setOnClickListener(v -> {
            mainTextTv.setText("CITY");
            selectionName = "CITY";
            selectionViewLL.setVisibility(View.GONE);
            getAssetUser(selectionName);
        });

        searchViewEmplCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text rather than the changed range, so each keystroke
                // filters from scratch against cityEmplDataList.
                String selectionSearch = searchViewEmplCity.getText().toString();
                if (selectionSearch.length() >= 0) {
                    filterUserSelection(selectionSearch);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds the endpoint path by appending the choice, e.g. "EMPL" gives "api/getAssetUser/EMPL".
     * The progress dialog cannot be cancelled and stays up until a response or failure arrives.
     */
    private void getAssetUser(String SELECTED_ASSET_USER) {
        ProgressDialog dialog = ProgressDialog.show(this, "Acme Freight Co", "Loading...", true);

        Call<List<cityEmplNameModel>> assetUserCall = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class).getEMPLCityData("api/getAssetUser/" + SELECTED_ASSET_USER);
        assetUserCall.enqueue(new Callback<List<cityEmplNameModel>>() {
            @Override
            public void onResponse(Call<List<cityEmplNameModel>> call, Response<List<cityEmplNameModel>> response) {
                // On a response the dialog lingers for one second before closing; Retrofit
                // delivers this callback on the main thread, so the Handler posts to the main
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);
                // An empty list or an error status (no body) leaves the previous list and the search
                // view's visibility as they were.
                if (response.body() != null && !(Objects.requireNonNull(response).body()).isEmpty()) {
                    selectEmpViewLL.setVisibility(View.VISIBLE);
                    List<cityEmplNameModel> cityEmplResponse = response.body();

                    // A new list and adapter are built for each response, so switching between
                    // employee and city discards the earlier results entirely.
                    cityEmplDataList = new ArrayList<>();
                    cityEmplDataList.addAll(cityEmplResponse);
                    emplCityListAdapter = new EmplCityListAdapter(AssetDetailByUser.this, cityEmplDataList, AssetDetailByUser.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    assetDetailsRVs.setLayoutManager(linearLayoutManager);
                    assetDetailsRVs.setAdapter(emplCityListAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<cityEmplNameModel>> call, Throwable t) {
                // Failure closes the dialog at once and leaves any earlier list on screen.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Case-insensitive substring match on USER_VALUE; e.g. "ab" keeps "xAB~7" but drops "xyz~8".
     * When nothing matches, the adapter is not updated and keeps its previous rows.
     */
    private void filterUserSelection(String selectionSearch) {
        ArrayList<cityEmplNameModel> filteredList = new ArrayList<>();
        for (cityEmplNameModel filteringList : cityEmplDataList) {
            if (filteringList.getUSER_VALUE().toLowerCase().contains(selectionSearch.toLowerCase())) {
                filteredList.add(filteringList);
            }
        }
        if (!filteredList.isEmpty()) {
            emplCityListAdapter.filterListEmplCity(filteredList);
        }
    }

    /**
     * Swaps the default action-bar title for the inflated tracking_actionbar view on a solid blue
     * background.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        View view = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }

    @Override
    public void onCityEmplItemClicked(cityEmplNameModel cityEmpl) {
        // With selectionName "EMPL", a value "X~42" sends MAIN_CODE "42" and SELECTED_ITEM "X~42";
        // for a city, both extras carry the same full value.
        String fullSelectName = cityEmpl.getUSER_VALUE();
        String emplCode;
        // employee entries carry the code after the "~" separator
        if (selectionName.equals("EMPL")) {
            emplCode = fullSelectName.split("~")[1];
        } else {
            emplCode = fullSelectName;
        }
        Intent selectView = new Intent(AssetDetailByUser.this, SearchedAssetDetails.class);
        selectView.putExtra("MAIN_CODE", emplCode);
        selectView.putExtra("SELECTED_ITEM", fullSelectName);
        startActivity(selectView);
    }

    /**
     * Required by SelectListener; this screen reacts only to city or employee entries, so the
     * other two callbacks do nothing.
     */
    @Override
    public void onAssetItemClicked(allAssetDetailsModel assetRecords) {

    }

    @Override
    public void onItemClicked(recordModel recordModel) {

    }
}
