/*
 * Acts as the asset-verification hub for the logged-in employee. On start it fetches that
 * employee's audit dates, using the code stored in the "USERDATA" preferences, and lists them
 * through VerifyDatesRv. The date field narrows the list as its text changes, whether typed or
 * filled in by the calendar picker. Tapping a date opens VerifiedAssetsDetails for it. Two more
 * entries lead to AssetQrVerify and AssetDetailByUser, and a toggle shows or hides the date list.
 */
package com.cydarix.ip;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.VerifyDatesRv;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.DatesModel;
import com.cydarix.ip.utils.SelectDateListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssetVerification extends AppCompatActivity implements SelectDateListener {

    LinearLayout verifyByQr, verifyManually, scanItem;
    RelativeLayout verifiedDates, datesView;
    EditText searchDate;
    private RecyclerView assetDataRv;
    private VerifyDatesRv adapter;
    /**
     * Full list from the last successful fetch; it stays null until then, and filter treats null
     * like an empty result.
     */
    private ArrayList<DatesModel> assetModelDateList;
    RelativeLayout searchAssetDetailsRl;


    /**
     * Start values for the picker; they are reset to today each time the calendar opens, so a
     * previously chosen date is not reused as the starting point.
     */
    int mDay, mMonth, mYear;
    RelativeLayout showCalenderr;
    private String scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_verification);
        showCustomTitle();

        verifyByQr = findViewById(R.id.verifyByQr);
        assetDataRv = findViewById(R.id.datesList);
        verifiedDates = findViewById(R.id.verifiedDates);
        datesView = findViewById(R.id.datesView);
        verifyManually = findViewById(R.id.manual);
        showCalenderr = findViewById(R.id.showCalender);
        searchDate = findViewById(R.id.searchDateEtx);
        searchAssetDetailsRl = findViewById(R.id.searchAssetDetails);

        showCalenderr.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR); // current year
            mMonth = c.get(Calendar.MONTH); // current month
            mDay = c.get(Calendar.DAY_OF_MONTH); // current day

            // DatePicker and Calendar both count months from zero, so month is set directly; month
            // 0 is formatted as "01".
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // The pattern yyyy-MM-dd with a fixed locale gives ASCII digits and
                    // zero-padded fields, so the text compared in filter does not depend on device
                    // settings.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
                    // Setting the text fires the watcher on searchDate, so picking a date filters
                    // the list immediately.
                    searchDate.setText(sdf.format(calendar.getTime()));
                    mDay = dayOfMonth;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.setTitle("Select date");
            datePickerDialog.show();
        });

        // Starts the fetch; the list appears only when the asynchronous response arrives.
        buildRecyclerView();
        verifyByQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iIntent = new Intent(AssetVerification.this, AssetQrVerify.class);
                startActivity(iIntent);
            }
        });

        searchAssetDetailsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iIntent = new Intent(AssetVerification.this, AssetDetailByUser.class);
                startActivity(iIntent);
            }
        });

        verifiedDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datesView.getVisibility() == View.VISIBLE) {
                    datesView.setVisibility(View.GONE);
                } else {
                    datesView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the one made by the date picker and deletion
                // back to empty text.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Case-insensitive substring match on the audit date, so a partial entry such as "-03" keeps
     * every date containing it, and empty text matches all. When nothing matches, the adapter
     * keeps its current rows. When the fetch has not returned or returned nothing, each change
     * shows "No Date Found" instead.
     */
    private void filter(String text) {

        ArrayList<DatesModel> filteredList = new ArrayList<>();
        if (assetModelDateList != null && !assetModelDateList.isEmpty()) {
            for (DatesModel filteringList : assetModelDateList) {
                // below line is to check if item contains our text.
                if (filteringList.getAudit_date().toLowerCase().contains(text.toLowerCase())) {
                    // if the item is matched we are
                    // adding it to our filtered list.
                    filteredList.add(filteringList);
                }
            }
            if (!filteredList.isEmpty()) {
                adapter.filterList(filteredList);
            }
        } else {
            Toast.makeText(this, "No Date Found", Toast.LENGTH_SHORT).show();
        }

    }

    private void buildRecyclerView() {
        // Reads the employee code saved under "EMPCODE" in the private "USERDATA" preferences and
        // sends it as the request parameter for the dates.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("USERDATA", MODE_PRIVATE);
        String empCodeText = sharedPreferences.getString("EMPCODE", "");
        Call<ArrayList<DatesModel>> call = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class).assetVerifyDates(empCodeText);
        call.enqueue(new Callback<ArrayList<DatesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DatesModel>> call, Response<ArrayList<DatesModel>> response) {
                // A response without a body, such as an error status, leaves the list unset, so
                // later filtering reports no dates; an empty body still installs an empty adapter.
                if (response.body() != null) {
                    ArrayList<DatesModel> dataList = response.body();
                    assetModelDateList = new ArrayList<>();

                    assetModelDateList.addAll(dataList);
                    adapter = new VerifyDatesRv(AssetVerification.this, assetModelDateList, AssetVerification.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    assetDataRv.setLayoutManager(linearLayoutManager);
                    assetDataRv.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DatesModel>> call, Throwable t) {
                // Failure only shows a toast, and assetModelDateList stays null.
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        View view = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }

    /**
     * Listener callback for a tapped date row; the row's audit date is passed on under "AUDITDATE"
     * to select what the next screen shows.
     */
    @Override
    public void onItemDateListener(DatesModel records) {
        Intent iIntent = new Intent(AssetVerification.this, VerifiedAssetsDetails.class);
        iIntent.putExtra("AUDITDATE", records.getAudit_date());
        startActivity(iIntent);
    }
}
