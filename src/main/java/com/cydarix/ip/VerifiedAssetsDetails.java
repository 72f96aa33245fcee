/*
 * Shows the assets verified on one audit date for the stored employee. The date comes from the
 * "AUDITDATE" extra, is reordered from year-month-day to day-month-year, and is sent with the
 * employee code through Retrofit. The response list is shown in a vertical RecyclerView, with this
 * activity passed to the adapter as its item listener, though all four listener callbacks are
 * empty.
 */
package com.cydarix.ip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.DetailsItemByDateRv;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifiedAssetsDetails extends AppCompatActivity implements  ItemsByDateListener {


    private RecyclerView assetDatabyDateRv;
    private ArrayList<assetVerifyDetailsModel> assetByDateModelList;
    private DetailsItemByDateRv adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_assets_details);
        showCustomTitle();
        String auditDate =  getIntent().getStringExtra("AUDITDATE");
        // The extra must have at least three dash-separated parts or the indexing below throws;
        // for example "Y-M-D" becomes "D-M-Y".
        String[] dArray = auditDate.split("-");
        String year  = dArray[0];
        String month  = dArray[1];
        String day  = dArray[2];
        String myDate  = day+"-"+month+"-"+year;
        assetDatabyDateRv = findViewById(R.id.verifiedItemsByDate);
        getDataItems(myDate);
    }

    private  void getDataItems(String myDate) {
        ApiInterfacePTL apiInterfacePTL =RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // Read from "USERDATA" under "EMPCODE", defaulting to an empty string.
        String usercode =
                getApplicationContext().getSharedPreferences("USERDATA", MODE_PRIVATE).getString("EMPCODE", "");

        Call<ArrayList<assetVerifyDetailsModel>> call  = apiInterfacePTL.assetsVerifyDetails(myDate,usercode);
        // The call runs in the background; on Android, Retrofit delivers these callbacks on the
        // main thread, so they may touch views.
        call.enqueue(new Callback<ArrayList<assetVerifyDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<assetVerifyDetailsModel>> call, Response<ArrayList<assetVerifyDetailsModel>> response) {
                ArrayList<assetVerifyDetailsModel> assetVerfyDetailsresModel = response.body();
                // A null body (for example on a non-2xx status) still leads to an adapter over an
                // empty list, shown after the "No data Found" toast.
                assetByDateModelList = new ArrayList<>();
                if(response.body()!=null){
                    assetByDateModelList.addAll(assetVerfyDetailsresModel);

                }else{
                    Toast.makeText(getApplicationContext(),"No data Found",Toast.LENGTH_LONG).show();
                }
                // The activity serves as both the adapter's context and its ItemsByDateListener.
                adapter = new DetailsItemByDateRv(VerifiedAssetsDetails.this,assetByDateModelList,VerifiedAssetsDetails.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                assetDatabyDateRv.setLayoutManager(layoutManager);
                assetDatabyDateRv.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<ArrayList<assetVerifyDetailsModel>> call, Throwable t) {
                // On failure no adapter is attached, so the list stays blank.
                Toast.makeText(getApplicationContext(),"An error has occurred",Toast.LENGTH_LONG).show();
            }
        });
    }
    private void showCustomTitle(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The action bar gets a fixed hex background, and the tracking_actionbar layout replaces
        // the default title.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        View view = getLayoutInflater().inflate(R.layout.tracking_actionbar,null);
        actionBar.setCustomView(view);
    }


    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel assetVerifyDetailsModel) {

    }

    @Override
    public void onItemVehicleListListener(vehicleListModel vehicleListModel) {

    }

    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels getBranchScanLabels) {

    }

    @Override
    public void onItemBranchListListener(branchListModel branchListModel) {

    }
}
