/*
 * Hub screen with two ways into branch scanning: the scan-out tile opens BranchOut directly, while
 * the scan-in tile opens a dialog listing the branches fetched for the signed-in employee. The
 * employee code read from "ChatPrefs" in onCreate becomes part of the request path, so it is read
 * before any dialog can be opened. Typing in the dialog's search box narrows the adapter's rows
 * through filterPickup. Tapping a row calls back into onItemBranchListListener, which hands the
 * branch code to BranchScanIn and closes the dialog.
 */
package com.cydarix.ip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.BranchListAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptl.BranchOut;
import com.cydarix.ip.ptl.BranchScanIn;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemsByDateListener so BranchListAdapter can report row taps back here; only the
 * branch-list callback acts, and the other three callbacks are empty.
 */
public class BranchHub extends AppCompatActivity implements ItemsByDateListener {
    LinearLayout branchScanIn, branchScanOut;
    /**
     * Holds the most recently built dialog; each scan-in tap replaces it, and
     * onItemBranchListListener dismisses whichever dialog it holds at that moment.
     */
    Dialog dialogBranchRv;
    /**
     * Full list from the last non-empty load; filterPickup always filters this list, not the
     * adapter's current rows, so widening a search brings hidden rows back.
     */
    private List<branchListModel> branchDataList;
    private BranchListAdapter branchListAdapter;
    String empCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_hub);

        showCustomTitle();
        branchScanIn = findViewById(R.id.scanIn);
        branchScanOut = findViewById(R.id.scanOut);

        branchScanOut.setOnClickListener(view -> startActivity(new Intent(this, BranchOut.class)));

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        // Null when no code has been stored; string concatenation then puts the text "null" into
        // the request path.
        empCode = preferences.getString("employeecode", null);


        branchScanIn.setOnClickListener(view -> dialogBranchRvShow());
    }

    private void showCustomTitle() {
        // getSupportActionBar returns null when the theme supplies no action bar, so this needs a
        // theme with one; the default title is hidden in favour of the inflated custom view.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable customColor = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(customColor);
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.tracking_actionbar, null));
    }

    private void dialogBranchRvShow() {
        // A new dialog and a new request are made on every tap, so the branch list is fetched
        // again each time the dialog opens.
        dialogBranchRv = new Dialog(this);
        dialogBranchRv.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogBranchRv.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBranchRv.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogBranchRv.setCancelable(true);

        RelativeLayout closeDialogBtn = dialogBranchRv.findViewById(R.id.closeDialog);
        RecyclerView branchRecyclerView = dialogBranchRv.findViewById(R.id.recyclerViewSecond);
        EditText searchViewPickup = dialogBranchRv.findViewById(R.id.searchViewPickup);

        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBranchRv.dismiss();
            }
        });


        searchViewPickup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than charSequence. Clearing the box passes an empty
                // string, which every branch name contains, so the full list comes back.
                String str = searchViewPickup.getText().toString();
                if (str.length() >= 0) {
                    filterPickup(str);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        ApiInterfacePTL apiService = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // The employee code is the last path segment, e.g. "api/GetBranchList/E123".
        String url = "api/GetBranchList/" + empCode;
        Call<List<branchListModel>> call = apiService.getBranchList(url);
        call.enqueue(new Callback<List<branchListModel>>() {
            @Override
            public void onResponse(Call<List<branchListModel>> call, Response<List<branchListModel>> response) {
                Log.d("Mobile", "Success json:" + response);

                // An error status (no body) is shown as an error. An empty list leaves the
                // recycler without an adapter, so the dialog shows no rows.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!response.body().isEmpty()) {
                    List<branchListModel> branchList = response.body();

                    // Replaced only on a non-empty response; after an empty or failed load it
                    // keeps the previous list, or stays null so filterPickup returns at once.
                    branchDataList = new ArrayList<>();
                    branchDataList.addAll(branchList);

                    // Passing this activity as the listener routes row taps to
                    // onItemBranchListListener.
                    branchListAdapter = new BranchListAdapter(BranchHub.this, branchDataList, BranchHub.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

                    branchRecyclerView.setLayoutManager(linearLayoutManager);
                    branchRecyclerView.setAdapter(branchListAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<branchListModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        // Shown before the reply arrives; rows appear in the already open dialog when onResponse
        // sets the adapter.
        dialogBranchRv.show();
    }

    /**
     * Case-insensitive substring match on getBRANCH(). If nothing matches, the previous list stays
     * on screen instead of emptying. Before any branches have loaded, nothing is filtered.
     */
    private void filterPickup(String strPickup) {
        if (branchDataList == null) {
            return;
        }
        ArrayList<branchListModel> filterarraylist = new ArrayList<>();

        for (branchListModel userData : branchDataList) {
            if (userData.getBRANCH().toLowerCase().contains(strPickup.toLowerCase())) {
                filterarraylist.add(userData);
            }
        }

        if (!filterarraylist.isEmpty()) {
            branchListAdapter.filterListBranch(filterarraylist);
        }
    }

    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel item) {

    }

    @Override
    public void onItemBranchListListener(branchListModel item) {
        // The code is the text before the first hyphen, e.g. "BLR-Central" gives "BLR"; a name
        // with no hyphen is passed whole.
        String branchCode = item.getBRANCH().split("-")[0];

        Intent intent = new Intent(this, BranchScanIn.class);
        intent.putExtra("BRANCHCODE", branchCode);
        intent.putExtra("MSG", "IN");
        startActivity(intent);
        // Dismissed after starting BranchScanIn, so the list is closed when the user comes back to
        // this screen.
        dialogBranchRv.dismiss();
    }

    @Override
    public void onItemVehicleListListener(vehicleListModel item) {

    }

    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels item) {

    }
}
