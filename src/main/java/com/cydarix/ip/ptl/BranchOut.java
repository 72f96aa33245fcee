/*
 * Lets the user pick a branch and then a vehicle, and opens the scan screen in out mode for that
 * vehicle. onCreate reads the employee code and wires the two selector rows to dialogs that each
 * fetch a list over Retrofit and show it in a RecyclerView with a search box. The adapters call
 * back into this activity on a tap: a branch tap sets branchName and branchCode, and a vehicle tap
 * starts BranchScanIn. branchCode is shared state: it comes from the branch list and is sent with
 * the vehicle-list request, so the branch step is expected to run first.
 */
package com.cydarix.ip.ptl;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.adapters.BranchListAdapter;
import com.cydarix.ip.adapters.VehicleListAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for both list adapters, so taps in either dialog arrive at the
 * onItem…Listener methods below.
 */
public class BranchOut extends AppCompatActivity implements ItemsByDateListener {
    TextView vehicleNo, branchName;
    RelativeLayout selectBranchName, selectVehicleNo;
    Dialog dialogBranchRv, dialogVehicleRv;
    private List<vehicleListModel> vehicleDataList;
    private VehicleListAdapter vehicleListAdapter;
    private List<branchListModel> branchDataList;
    private BranchListAdapter branchListAdapter;
    /**
     * empCode is read once in onCreate; branchCode is written by the branch response and by a
     * branch tap, and read by the vehicle request and the scan intent.
     */
    String empCode, branchCode;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_out);
        showCustomTitle();

        selectBranchName = findViewById(R.id.selectBranchOut);
        selectVehicleNo = findViewById(R.id.selectOutVehicle);
        branchName = findViewById(R.id.outBranchNameTv);
        vehicleNo = findViewById(R.id.vehicleNumberOut);

        // The employee code is null when the key has not been saved in these preferences.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empCode = sharedPreferences.getString("employeecode", null);

        selectBranchName.setOnClickListener(v -> {
            showBranchListDialog();
        });

        selectVehicleNo.setOnClickListener(view -> {
            showVehicleListDialog();
        });
    }

    private void showVehicleListDialog() {
        // A new Dialog is built on each tap and stored in the field, so onItemVehicleListListener
        // dismisses the one most recently shown.
        dialogVehicleRv = new Dialog(this);
        dialogVehicleRv.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogVehicleRv.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogVehicleRv.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogVehicleRv.setCancelable(true);
        RelativeLayout closeDialog = dialogVehicleRv.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = dialogVehicleRv.findViewById(R.id.recyclerViewSecond);
        EditText searchViewPickupVehicle = dialogVehicleRv.findViewById(R.id.searchViewPickup);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVehicleRv.dismiss();
            }
        });

        // search view
        searchViewPickupVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchViewPickupVehicle.getText().toString();
                if (query.length() >= 0) {
                    filterVehicle(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // Sends the current branchCode, which is null until a branch list has loaded or a branch
        // has been tapped.
        Call<List<vehicleListModel>> call = apiInterface.postVehicleLoadSheet(branchCode);
        call.enqueue(new Callback<List<vehicleListModel>>() {
            @Override
            public void onResponse(Call<List<vehicleListModel>> call, Response<List<vehicleListModel>> response) {
                // A null body (an error status) is shown as an error. An empty list leaves the
                // dialog with no rows and no message.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!response.body().isEmpty()) {
                    List<vehicleListModel> data = response.body();
                    // Only the first row's message is checked; it decides whether the whole list
                    // is shown.
                    String messageCode = data.get(0).getMessage();
                    if (messageCode.equals("OK")) {
                        // Pre-fills the vehicle label with the first vehicle before the user picks
                        // one; picking a vehicle overwrites it.
                        vehicleNo.setText(data.get(0).getVehicle_no());
                        vehicleDataList = new ArrayList<>();
                        vehicleDataList.addAll(data);
                        // Passing this activity as the listener routes a row tap to
                        // onItemVehicleListListener.
                        vehicleListAdapter = new VehicleListAdapter(BranchOut.this, vehicleDataList, BranchOut.this);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerViewSecond.setLayoutManager(linearLayoutManager);
                        recyclerViewSecond.setAdapter(vehicleListAdapter);
                    } else {
                        // On a non-OK message this shows the message field from the body.
                        Toast.makeText(BranchOut.this, "" + messageCode, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<vehicleListModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        // The dialog is shown straight away; the list fills in later, when the asynchronous
        // response arrives.
        dialogVehicleRv.show();
    }

    // filter vehicle list
    private void filterVehicle(String text) {
        // Case-insensitive substring match on the vehicle number. When nothing matches, the
        // adapter keeps showing its previous list; before any vehicles have loaded, nothing is
        // filtered.
        if (vehicleDataList == null) {
            return;
        }
        ArrayList<vehicleListModel> filteredList = new ArrayList<>();
        for(vehicleListModel item : vehicleDataList) {
            if(item.getVehicle_no().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if(!filteredList.isEmpty()){
            vehicleListAdapter.filterListVehicle(filteredList);
        }
    }

    private void showBranchListDialog() {
        // Built fresh on each tap, like the vehicle dialog, and reused by onItemBranchListListener
        // to dismiss it.
        dialogBranchRv = new Dialog(this);
        dialogBranchRv.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogBranchRv.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBranchRv.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogBranchRv.setCancelable(true);
        RelativeLayout closeDialog = dialogBranchRv.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = dialogBranchRv.findViewById(R.id.recyclerViewSecond);
        EditText searchViewPickup = dialogBranchRv.findViewById(R.id.searchViewPickup);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBranchRv.dismiss();
            }
        });

        // search view
        searchViewPickup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchViewPickup.getText().toString();
                if (query.length() >= 0) {
                    filterPickup(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // The endpoint path is built by appending the employee code, so the server picks the
        // branches for that employee.
        Call<List<branchListModel>> call = apiInterface.getBranchList("api/GetBranchList/" + empCode);
        call.enqueue(new Callback<List<branchListModel>>() {
            @Override
            public void onResponse(Call<List<branchListModel>> call, Response<List<branchListModel>> response) {
                Log.d("Mobile", "Success json:" + response);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!response.body().isEmpty()) {
                    List<branchListModel> data = response.body();

                    // The first branch in the response becomes the default selection, both on
                    // screen and as branchCode, before the user taps anything.
                    String branchData = data.get(0).getBRANCH();
                    branchName.setText(branchData);

                    // The code is the text before the first hyphen; for example "101-Central"
                    // gives "101", and a name with no hyphen is used whole.
                    String[] arrOfStr = branchData.split("-");
                    branchCode = arrOfStr[0];

                    branchDataList = new ArrayList<>();
                    branchDataList.addAll(data);
                    // Passing this activity as the listener routes a branch tap to
                    // onItemBranchListListener.
                    branchListAdapter = new BranchListAdapter(BranchOut.this, branchDataList, BranchOut.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewSecond.setLayoutManager(linearLayoutManager);
                    recyclerViewSecond.setAdapter(branchListAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<branchListModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        dialogBranchRv.show();
    }

    // filter pickup list
    private void filterPickup(String text) {
        // Same matching as filterVehicle, on the branch name. When nothing matches, the adapter
        // keeps its previous list; before any branches have loaded, nothing is filtered.
        if (branchDataList == null) {
            return;
        }
        ArrayList<branchListModel> filteredList = new ArrayList<>();
        for(branchListModel item : branchDataList) {
            if(item.getBRANCH().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if(!filteredList.isEmpty()){
            branchListAdapter.filterListBranch(filteredList);
        }
    }

    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels item) {

    }

    @Override
    public void onItemBranchListListener(branchListModel items) {
        String branchData = items.getBRANCH();

        // Same split as in the branch response: "101-Central" yields branchCode "101".
        String[] arrOfStr = branchData.split("-");
        branchCode = arrOfStr[0];

        branchName.setText(branchData);
        // Closing the dialog here relies on dialogBranchRv holding the dialog that produced this
        // tap.
        dialogBranchRv.dismiss();
    }

    @Override
    public void onItemVehicleListListener(vehicleListModel items) {
        String vehicleData = items.getVehicle_no();
        vehicleNo.setText(vehicleData);
        // open the scan screen in out mode for the selected vehicle
        Intent intent = new Intent(BranchOut.this, BranchScanIn.class);
        intent.putExtra("BRANCHCODE", branchCode);
        intent.putExtra("VEHICLENUMBER", vehicleData);
        intent.putExtra("MSG", "OUT");
        startActivity(intent);
        // The dialog is dismissed after the scan screen is started; this activity stays on the
        // back stack.
        dialogVehicleRv.dismiss();
    }

    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel locationModel) {

    }

    // show custom action bar
    private void showCustomTitle() {
        // Hides the default title and shows the inflated tracking_actionbar view on a coloured
        // background.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the layout's root params are applied by the action bar when
        // it is set as the custom view.
        View view = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(view);
    }
}
