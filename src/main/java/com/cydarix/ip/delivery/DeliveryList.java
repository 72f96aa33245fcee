/*
 * Lets the user pick a branch and then lists that branch's open DRS rows, oldest first. Tapping
 * the branch selector opens a dialog that loads the employee's branches through RetrofitClientPTL
 * and narrows them as the user types. Picking a branch sets branchCode, closes the dialog and
 * requests the open DRS list through RetrofitClient. When that list has rows, the branch code is
 * saved under BRANCHCODES, where DeliveryDocketList reads it, and the sorted rows are bound to the
 * RecyclerView. branchCode, branchDataList and branchDialog are shared across these steps, so a
 * branch can only be picked after the dialog has loaded its list.
 */
package com.cydarix.ip.delivery;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.adapters.BranchListAdapter;
import com.cydarix.ip.adapters.DeliveryListAdapter;
import com.cydarix.ip.apis.ApiInterface;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClient;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.ptlmodel.openDrsListModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryList extends AppCompatActivity implements ItemsByDateListener {
    RelativeLayout selectBranch;
    TextView branchNameTxt;
    Dialog branchDialog;
    private BranchListAdapter branchListAdapter;
    /**
     * Holds the full branch list from the last dialog load. filterPickup searches it, so it must
     * stay unfiltered.
     */
    private List<branchListModel> branchDataList = new ArrayList<>();
    /**
     * empCode selects which branches are fetched, and mobileNumber goes with branchCode to the
     * open DRS request. branchCode is set only when a branch is picked.
     */
    String empCode, mobileNumber, branchCode;
    RelativeLayout backButton;
    private DeliveryListAdapter deliveryListAdapter;
    RecyclerView deliveryListRV;
    private List<openDrsListModel> openDrsDataLists;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);

        showCustomTitle();

        selectBranch = findViewById(R.id.selectBranchDel);
        branchNameTxt = findViewById(R.id.branchNameDel);
        deliveryListRV = findViewById(R.id.deliveryListRecyclerView);
        backButton = findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each value is null if its preference key is absent.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empCode = sharedPreferences.getString("employeecode", null);

        SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences("USERDATA", MODE_PRIVATE);
        mobileNumber = sharedPreference.getString("EMPMOBILENUMBER", null);

        selectBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBranchDialog();
            }
        });
    }
    private void showBranchDialog() {
        // Each tap builds a new dialog and reloads the branches, so this field always points at
        // the newest dialog, which onItemBranchListListener dismisses.
        branchDialog = new Dialog(this);
        branchDialog.setContentView(R.layout.dialog_delivery_branches);
        branchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        branchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside do not close the dialog; only the close button or a branch selection does.
        branchDialog.setCanceledOnTouchOutside(false);

        RecyclerView deliveryBranchRv = branchDialog.findViewById(R.id.deliveryBranchRv);
        RelativeLayout closeDialog = branchDialog.findViewById(R.id.closeDelDialog);
        EditText searchViewBranch = branchDialog.findViewById(R.id.searchViewPickup);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                branchDialog.dismiss();
            }
        });

        searchViewBranch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter runs on every change, including a cleared field. Empty text matches
                // every branch, since each name contains the empty string, so the full list comes
                // back.
                String searchText = searchViewBranch.getText().toString();
                if(searchText.length()>=0){
                    filterPickup(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ApiInterfacePTL apiService = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // The employee code is appended to the request path, so the reply is limited to that
        // employee's branches.
        Call<List<branchListModel>> call = apiService.getBranchList("api/GetBranchListAll/"+empCode);
        call.enqueue(new Callback<List<branchListModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<branchListModel>> call, @NonNull Response<List<branchListModel>> response) {
                Log.d("Mobile", "Success json:" + response);
                // An empty reply, or an error reply with no body, leaves the dialog list empty
                // with no message.
                if (response.body() != null && !response.body().isEmpty()) {
                    List<branchListModel> dataLists = response.body();
                    // Replacing the list here means later searches run over the newly loaded
                    // branches.
                    branchDataList = new ArrayList<>();
                    branchDataList.addAll(dataLists);

                    branchListAdapter = new BranchListAdapter(DeliveryList.this, branchDataList, DeliveryList.this);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    deliveryBranchRv.setLayoutManager(layoutManager);
                    deliveryBranchRv.setAdapter(branchListAdapter);

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<branchListModel>> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        // The dialog shows at once; its list fills in when the reply arrives.
        branchDialog.show();
    }

    /**
     * Matches the branch text case-insensitively as a substring, so "b01" matches "B01-MAIN". When
     * nothing matches, the adapter keeps its previous rows instead of showing an empty list.
     */
    private void filterPickup(String text) {
        ArrayList<branchListModel> filterList = new ArrayList<>();
        for (branchListModel branchData : branchDataList) {
            if (branchData.getBRANCH().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(branchData);
            }
        }
        if (!filterList.isEmpty()) {
            branchListAdapter.filterListBranch(filterList);
        }
    }

    @Override
    public void onItemBranchListListener(branchListModel branchData) {
        // The text is split at hyphens, and the part before the first one becomes the code, so
        // "B01-MAIN" gives "B01". Text with no hyphen is used whole, and the full text is shown on
        // the selector.
        String code = branchData.getBRANCH();
        String[] parts = code.split("-");
        branchCode = parts[0];
        branchNameTxt.setText(code);
        branchDialog.dismiss();
        // The chosen branch's open DRS list is requested as soon as the dialog closes.
        getOpenDrsList();
    }

    private void getOpenDrsList() {
        ApiInterface apiService = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        Call<List<openDrsListModel>> call = apiService.getOpenDRSList(branchCode, mobileNumber);
        call.enqueue(new Callback<List<openDrsListModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<openDrsListModel>> call, @NonNull Response<List<openDrsListModel>> response) {
                Log.d("Mobile", "Success json:" + response);
                // An error reply has no body; it is reported as a failed call is.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!response.body().isEmpty()) {
                    List<openDrsListModel> dataLists = response.body();
                    // Only the first row is checked. A null DRS number leaves the list as it was,
                    // with no message.
                    if (dataLists.get(0).getDrs_no() != null) {
                        // The branch code is saved only when the branch has open DRS rows, and
                        // DeliveryDocketList reads it from this key. commit writes synchronously,
                        // so the value is stored before the list is shown.
                        SharedPreferences sharedPreferences = getSharedPreferences("BRANCHCODES", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ee = sharedPreferences.edit();
                        ee.putString("BRANCHCODE", branchCode);
                        ee.commit();

                        // Sorts by the whole DRS date, oldest first.
                        Collections.sort(dataLists, new Comparator<openDrsListModel>() {
                            @Override
                            public int compare(openDrsListModel item1, openDrsListModel item2) {
                                try {
                                    Date date1 = item1.getParsedDate();
                                    Date date2 = item2.getParsedDate();
                                    // Rows with the same date compare equal. Collections.sort is
                                    // stable, so those rows keep their server order.
                                    return date1.compareTo(date2);
                                } catch (ParseException e) {
                                    // android.net.ParseException is unchecked. If getParsedDate
                                    // throws it, the two rows count as equal and the sort goes on.
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                        });

                        openDrsDataLists = new ArrayList<>();
                        openDrsDataLists.addAll(dataLists);

                        deliveryListAdapter = new DeliveryListAdapter(DeliveryList.this, openDrsDataLists, DeliveryList.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        deliveryListRV.setLayoutManager(layoutManager);
                        deliveryListRV.setAdapter(deliveryListAdapter);
                    }
                } else {
                    // Removing the adapter clears rows left over from a previously chosen branch.
                    deliveryListRV.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "No open DRS Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<openDrsListModel>> call, @NonNull Throwable t) {
                // A failed call only shows a message; the shown list stays as it was.
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets the same dark blue bar with the tracking_actionbar layout used on the docket screen. It
     * requires the theme to provide an action bar.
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
        // Reloads the open DRS list when the activity restarts, using the stored branchCode and
        // mobileNumber.
        getOpenDrsList();
        super.onRestart();
    }

    /**
     * Branch selection is the only callback this screen acts on; the other callbacks do nothing.
     */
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
