/*
 * Lets a user pick a branch and check a typed docket number with the server, then opens the
 * label-scanning screen for a valid docket. onCreate reads the employee code from the launching
 * intent and starts getBranch. When that response arrives, the first branch becomes current and
 * the list is filled. A tap in the list replaces the current branch through
 * onItemScanLabelBranchListener. The scan button calls checkValidDocket, which uses whichever
 * branchCode is current, so it relies on one of those two paths having run first.
 */
package com.cydarix.ip.ptl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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
import com.cydarix.ip.adapters.ScanLabelBranchAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.checkValidDocketModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class scanPtlLabel extends AppCompatActivity implements ItemsByDateListener {

    RelativeLayout select_branch;
    EditText docket_Number;

    RecyclerView branchCode_rv;
    private List<getBranchScanLabels> branchScanLabelsList;
    private ScanLabelBranchAdapter scanLabelBranchAdapter;

    TextView branch_Name;

    /**
     * Holds the date part of the docket date. It is only overwritten when a response carries a
     * date, so otherwise the value from an earlier successful check is kept.
     */
    String docketDate;
    String empCode;

    RelativeLayout scan_dockets;

    /**
     * Holds the text before the first '-' of the chosen branch label. It stays null until the
     * branch response arrives or a branch is tapped, and string concatenation then puts "null"
     * into the check path.
     */
    String branchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_ptl_label);

        select_branch = findViewById(R.id.selectBranch);
        docket_Number = findViewById(R.id.docketNumber);
        branchCode_rv = findViewById(R.id.branchCodeRv);
        branch_Name = findViewById(R.id.branchName);
        scan_dockets = findViewById(R.id.scanDockets);

        // getStringExtra returns null when the launching intent has no EMPCODE extra.
        empCode = getIntent().getStringExtra("EMPCODE");

        // Each tap on the branch selector shows or hides the branch list.
        select_branch.setOnClickListener(v -> {
            if (branchCode_rv.getVisibility() == View.VISIBLE) {
                branchCode_rv.setVisibility(View.GONE);
            } else {
                branchCode_rv.setVisibility(View.VISIBLE);
            }
        });

        scan_dockets.setOnClickListener(v -> {
            String docketNumber = docket_Number.getText().toString().trim();
            // Blank or whitespace-only input sends no request and shows no message.
            if (!docketNumber.equals("")) {
                checkValidDocket(docketNumber);
            }
        });

        getBranch(empCode);
        showCustomTitle();
    }

    private void checkValidDocket(String docketNumber) {
        ApiInterfacePTL apiService = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // The request path joins branch and docket, so branch "ABC" and docket "123" give
        // "api/CheckValidDocket/ABC/123".
        Call<List<checkValidDocketModel>> call = apiService.checkValidDockets("api/CheckValidDocket/" + branchCode + "/" + docketNumber);

        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<List<checkValidDocketModel>> call, @NonNull Response<List<checkValidDocketModel>> response) {
                List<checkValidDocketModel> responseData = response.body();
                // An error status (no body) is shown as an error. An empty result list leaves the
                // screen unchanged and shows no message.
                if (responseData == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!responseData.isEmpty()) {
                    // Only the first row is read. The message "OK" means the docket is valid, and
                    // any other message is shown to the user as is.
                    String msg = responseData.get(0).getMessage();
                    if (msg.equals("OK")) {
                        // Objects.toString with a null default keeps a missing date as null, so
                        // the split below is skipped.
                        String docketDateString = Objects.toString(responseData.get(0).getDocket_date(), null);
                        if (docketDateString != null) {
                            // Keeps the text before the first 'T', and a value with no 'T' is kept
                            // whole.
                            String[] parts = docketDateString.split("T");
                            docketDate = parts[0];
                        }
                        // The quantities come back as Object wrapping text, so "12" becomes 12.
                        // Text that is not an integer makes parseInt throw NumberFormatException
                        // inside this callback.
                        Integer dQty = Integer.parseInt(responseData.get(0).getDqty().toString());
                        Integer sQty = Integer.parseInt(responseData.get(0).getSqty().toString());
                        // ScanLabelPtl reads these values back under the same extra keys.
                        Intent intent = new Intent(scanPtlLabel.this, ScanLabelPtl.class);
                        intent.putExtra("DOCKETNUMBER", docketNumber);
                        intent.putExtra("DOCKETDATE", docketDate);
                        intent.putExtra("DQTY", dQty);
                        intent.putExtra("SQTY", sQty);
                        intent.putExtra("EMPCODE", empCode);
                        intent.putExtra("BRANCHCODE", branchCode);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<checkValidDocketModel>> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the branches for this employee code and makes the first branch current before any tap.
     */
    private void getBranch(String empCode) {
        ApiInterfacePTL apiService = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        Call<List<getBranchScanLabels>> call = apiService.getBranchScanLabels("api/GetBranchList/" + empCode);

        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<List<getBranchScanLabels>> call, @NonNull Response<List<getBranchScanLabels>> response) {
                List<getBranchScanLabels> responseData = response.body();
                if (responseData == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!responseData.isEmpty()) {
                    String branchName = responseData.get(0).getBRANCH();
                    branch_Name.setText(branchName);
                    // A label such as "ABC-North" gives code "ABC", and a label without '-' is
                    // used whole as the code.
                    String[] parts = branchName.split("-");
                    branchCode = parts[0];
                    // The adapter gets its own copy of the rows, with this activity as both
                    // context and tap listener.
                    branchScanLabelsList = new ArrayList<>();
                    branchScanLabelsList.addAll(responseData);
                    scanLabelBranchAdapter = new ScanLabelBranchAdapter(scanPtlLabel.this, branchScanLabelsList, scanPtlLabel.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    branchCode_rv.setLayoutManager(linearLayoutManager);
                    branchCode_rv.setAdapter(scanLabelBranchAdapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<getBranchScanLabels>> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the default title with an inflated custom view on a fixed dark blue bar. It assumes
     * the theme provides a support action bar.
     */
    private void showCustomTitle() {
        ActionBar actionBar = scanPtlLabel.this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        View customView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);
    }

    /**
     * Called by the branch adapter on a tap. It uses the same split rule as getBranch and hides
     * the list once a branch is chosen.
     */
    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels branch) {
        branch_Name.setText(branch.getBRANCH());
        branchCode_rv.setVisibility(View.GONE);
        branchCode = branch.getBRANCH().split("-")[0];
    }


    /**
     * The shared listener's other callbacks are not used on this screen and do nothing.
     */
    @Override
    public void onItemVehicleListListener(vehicleListModel vehicleList) {

    }

    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel assetDetails) {

    }

    @Override
    public void onItemBranchListListener(branchListModel branch) {

    }
}
