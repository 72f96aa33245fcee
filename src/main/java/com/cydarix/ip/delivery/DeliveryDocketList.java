/*
 * Shows the detail rows of one DRS. onCreate reads the DRS number and date from the launching
 * Intent and the branch code from the BRANCHCODES preferences. It then turns the dd-MMM-yyyy date
 * into ISO form and calls getDrsDetails, which fetches the rows and binds them to the
 * RecyclerView. The same fetch runs again on every restart, so the list refreshes when the user
 * returns. The activity acts as the adapter's ItemsByDateListener, but its listener callbacks do
 * nothing.
 */
package com.cydarix.ip.delivery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.adapters.DrsDetailsAdapter;
import com.cydarix.ip.apis.ApiInterface;
import com.cydarix.ip.apis.RetrofitClient;
import com.cydarix.ip.model.DrsDetailsModel;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryDocketList extends AppCompatActivity implements ItemsByDateListener {
    private DrsDetailsAdapter drsDetailsAdapter;
    private List<DrsDetailsModel> openDrsDetailsLists;
    TextView docketNumber;
    RecyclerView deliveryListRV;
    /**
     * drsNo and docDate come from the Intent extras DOCNUMBER and DOCDATE. branchCode is read from
     * the BRANCHCODES preferences, which DeliveryList writes once a branch's open DRS list loads.
     */
    String drsNo, branchCode, docDate;
    /**
     * Parsed form of docDate; its toString gives the yyyy-MM-dd text that getDrsDetails sends.
     */
    LocalDate date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_docket_list);

        showCustomTitle();

        // Get the passed data from the Intent
        Intent intent = getIntent();
        drsNo = intent.getStringExtra("DOCNUMBER");
        docDate = intent.getStringExtra("DOCDATE");
        intent.getStringExtra("DOCQTY").toString();

        SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("BRANCHCODES", MODE_PRIVATE);
        branchCode = sharedPreferencess.getString("BRANCHCODE", null);
        docketNumber = findViewById(R.id.docketNumber);
        deliveryListRV = findViewById(R.id.drsDetailsRV);

        docketNumber.setText(drsNo);

        // docDate must match dd-MMM-yyyy, or LocalDate.parse throws and onCreate fails. MMM is an
        // English month abbreviation, so "05-Mar-2024" parses to 2024-03-05.
        DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        date = LocalDate.parse(docDate, inputFormatter);
        date.format(outputFormatter);

        getDrsDetails();
    }

    private void getDrsDetails() {
        ApiInterface apiService = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        // The date goes out in ISO form, so a docDate of 05-Mar-2024 is sent as 2024-03-05.
        Call<List<DrsDetailsModel>> call = apiService.getOpenDRSDetails(branchCode, drsNo, date.toString());
        call.enqueue(new Callback<List<DrsDetailsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<DrsDetailsModel>> call, @NonNull Response<List<DrsDetailsModel>> response) {
                Log.d("Mobile", "Success json:" + response);
                // An empty list, or an error reply without a body, leaves the screen unchanged,
                // with no message and no adapter.
                if (response.body() != null && !response.body().isEmpty()) {
                    List<DrsDetailsModel> dataLists = response.body();
                    // Only the first row's delivery status is checked. A null there counts as no
                    // docket, and the screen closes after the message.
                    if (dataLists.get(0).getDelv_status() != null) {
                        openDrsDetailsLists = new ArrayList<>();
                        openDrsDetailsLists.addAll(dataLists);

                        // The activity itself is the adapter's listener. Each refresh builds a new
                        // adapter that replaces the earlier one.
                        drsDetailsAdapter = new DrsDetailsAdapter(DeliveryDocketList.this, openDrsDetailsLists, DeliveryDocketList.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        deliveryListRV.setLayoutManager(layoutManager);
                        deliveryListRV.setAdapter(drsDetailsAdapter);
                    }else {
                        Toast.makeText(DeliveryDocketList.this, "NO Docket Found", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<DrsDetailsModel>> call, @NonNull Throwable t) {
                // A failed call only shows a message, so the list keeps whatever it showed before.
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the title with the tracking_actionbar layout on a dark blue bar.
     * getSupportActionBar returns null when the theme has no action bar, so the theme must provide
     * one.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);

        // Inflate the custom layout and set it as the action bar's custom view
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);
    }
    @Override
    protected void onRestart() {
        // Reloads the details when the activity restarts, using the DRS number, branch code and
        // date set in onCreate.
        getDrsDetails();
        super.onRestart();
    }

    /**
     * These callbacks are required by ItemsByDateListener and do nothing on this screen.
     */
    @Override
    public void onItemBranchListListener(branchListModel branchlistModel) {

    }

    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel assetverifiedDetailsModel) {

    }

    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels getBranchScanLabels) {

    }

    @Override
    public void onItemVehicleListListener(vehicleListModel vehicleListModel) {

    }
}
