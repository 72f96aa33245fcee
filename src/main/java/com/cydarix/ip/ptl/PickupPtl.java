/*
 * Runs one booking form for a pickup consignment: it gathers a branch, a checked consignment (CN)
 * number, a customer, a pickup point, a destination, rate units, packing counts and a pay mode,
 * then posts them as one entry. Each picker opens a Dialog and fetches its list with Retrofit or
 * Volley into a RecyclerView. The list adapter reports the tapped row back through one of the
 * onItem... callbacks, which writes the choice into shared fields and views. Later lookups read
 * fields that earlier picks set (branchCode, customerCode, consignor_city, fromState,
 * destinationCity, destinationState), so the pickers depend on one another in sequence. Opening
 * the pay-mode list also requests the freight total. Submitting checks the form, builds a packing
 * string and uploads it; a saved entry and a branch change both restart the activity to reset the
 * form.
 */
package com.cydarix.ip.ptl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cydarix.ip.R;
import com.cydarix.ip.adapters.BranchListAdapter;
import com.cydarix.ip.adapters.CustomerAdapter;
import com.cydarix.ip.adapters.DestinationAdapter;
import com.cydarix.ip.adapters.PackingAdapter;
import com.cydarix.ip.adapters.PackingSecondAdapter;
import com.cydarix.ip.adapters.PayModeAdapter;
import com.cydarix.ip.adapters.PickupAdapter;
import com.cydarix.ip.adapters.SubUomAdapter;
import com.cydarix.ip.adapters.UomAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.entryUploadModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.detinationDetailsModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.ptlmodel.getCalculatedAmount;
import com.cydarix.ip.ptlmodel.getCustomerListModel;
import com.cydarix.ip.ptlmodel.getPayModeModel;
import com.cydarix.ip.ptlmodel.packingListModel;
import com.cydarix.ip.ptlmodel.pickupDetailsModel;
import com.cydarix.ip.utils.CustomerSelectListener;
import com.cydarix.ip.utils.ItemsByDateListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the listener for every list adapter on this screen: each adapter is given this activity
 * and calls the matching onItem...Listener when a row is tapped.
 */
public class PickupPtl extends AppCompatActivity implements CustomerSelectListener , ItemsByDateListener{
    /**
     * mainTrnsMode and mainTypee are plain TextViews whose text holds the chosen transport mode
     * and booking type; the rate, UOM and pay-mode requests read these texts back, so the text
     * itself is the state.
     */
    TextView currentDateTime, ptlTxt, ftlTxt, retailTxt, mainTrnsMode, mainTypee, actualPayModeTV;
    EditText actualWeight, volumeWeight, totalQuantities, packQtyI, packQtyII, packQtyIII, packQtyIV, cnNumber;
    TextView packingI, packingII;
    /**
     * These RelativeLayouts act as buttons (toggles, pickers, scan and submit); none of them holds
     * data itself.
     */
    RelativeLayout ptlRl, ftlRl, retailRl, selectBranchForPickupRl, surfaceRl, airRl, railRl, scanQr, payModeSelect, submitEntry,uomRl, subUomRl;
    private CustomerAdapter customerAdapter;
    private PickupAdapter pickupAdapter;
    private DestinationAdapter destinationAdapter;
    private PackingAdapter packingAdapter;
    private PackingSecondAdapter packingAdapterSecond;
    private PayModeAdapter payModeAdapter;
    private BranchListAdapter branchListAdapter;
    /**
     * pack_type is rebuilt on each submit tap from the four quantity boxes; consignor_city is set
     * only by the pickup selection and is read directly by entryUploads and getPayModeValues.
     */
    String currentDates, pack_type, consignor_city;
    /**
     * Selection state written by the onItem... callbacks and by the first customer row of the
     * customer reply; branchCode comes from the branch restored in onCreate and stays null until a
     * branch has been picked.
     */
    String customerCode, pickupCode, pickupNames, pickupAddress, destinationCity, destinationState, branchCode;
    /**
     * Each dialog is kept in a field so that the selection callback, which runs later when a row
     * is tapped, can dismiss it; every show method replaces the field with a new Dialog.
     */
    Dialog dialogCustomer, dialogPickup, dialogDestination, packingListDialog, packingSecondListDialog, payModeListDialog, uomListDialog,subUomListDialog;
    private List<getCustomerListModel.Table> customerDataList;
    private List<pickupDetailsModel.Table> pickupDataList;
    private List<detinationDetailsModel.Table> destinationDataList;
    private List<packingListModel.Table> packingDataList;
    private List<packingListModel.Table> packingSecondDataList;
    private List<branchListModel> branchDataList;
    private List<getPayModeModel> payModeDataList;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the camera request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;
    TextView customerName, customerAddress, pickupName, pickupAddrss, airTxt, surTxt, railTxt, destinationName, branchNameTv, freightAmount, payModeTxt, uomName, subUomName ;
    /**
     * Replaced by a new Volley queue each time the UOM or Sub-UOM list is opened.
     */
    private RequestQueue requestQueue;
    /**
     * mobileNumber and empCode come from preferences in onCreate and may be null; freight_amount
     * is overwritten on submit; valid is set to "OK" only when the CN check succeeds.
     */
    String  mobileNumber, empCode, fromState, freight_amount, valid;
    private UomAdapter uomAdapter;
    /**
     * One shared list that each UOM reply clears and refills before it is handed to a new
     * UomAdapter; subUomListData below works the same way for Sub-UOM values.
     */
    private List<String> uomListData = new ArrayList<>();
    private SubUomAdapter subUomAdapter;
    private List<String> subUomListData = new ArrayList<>();
    LinearLayout selectCustomer, selectPickup, selectDestination, selectPackingI, selectPackingII, mainLLt, freightAmountVw;
    /**
     * Hold the part of a packing label after its first hyphen; that part is also shown in packingI
     * and packingII and used as the key in pack_type.
     */
    String packCodeI, packCodeII;
    Dialog dialogBranchRv;

    /**
     * Wires the whole form: it restores the branch kept across a restart, binds the views, stamps
     * the current date and time, and attaches every toggle, picker, watcher and the submit
     * handler. Nothing is fetched until the user taps a picker.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_ptl);

        // The mobile number is sent with each uploaded entry; it is null if the preference was
        // never written.
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("MobileNumberPref", MODE_PRIVATE);
        mobileNumber = sharedPreferences1.getString("MOBILENUMBER", null);

        // The employee code becomes part of the branch-list request path in dialogBranchRvShow.
        SharedPreferences sharedPreferencesCode = getApplicationContext().getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empCode = sharedPreferencesCode.getString("employeecode", null);

        // onItemBranchListListener writes these two keys just before it restarts the activity, so
        // this is how a branch choice survives that restart.
        SharedPreferences sharedPreferences = getSharedPreferences("SelectedBranchData", MODE_PRIVATE);
        String savedBranchName = sharedPreferences.getString("BRANCHNAME", null);
        String savedBranchCode = sharedPreferences.getString("BRANCHCODE", null);

        showCustomTitle();

        // Initialize your TextViews and RelativeLayout
       currentDateTime = findViewById(R.id.currentDateTime);
        actualWeight = findViewById(R.id.actualWeight);
        volumeWeight = findViewById(R.id.volumeWeight);
        scanQr = findViewById(R.id.scanQrCode);
        cnNumber = findViewById(R.id.cnNumberEdt);
        customerName = findViewById(R.id.customerNames);
        customerAddress = findViewById(R.id.customerAddress);
       selectCustomer = findViewById(R.id.selectCustomer);
        selectPickup = findViewById(R.id.selectPickupLocation);
        pickupName = findViewById(R.id.pickupTxt);
        pickupAddrss = findViewById(R.id.pickupAddress);
        selectDestination = findViewById(R.id.selectDestination);
        destinationName = findViewById(R.id.destinationNameTxt);
        selectPackingI = findViewById(R.id.selectPackingFirst);
        selectPackingII = findViewById(R.id.selectPackingTwo);
        packingI = findViewById(R.id.packingFirstTxt);
        packingII = findViewById(R.id.packingSecondTxt);
        payModeSelect = findViewById(R.id.payModeSelection);
        payModeTxt = findViewById(R.id.payModeNameTxt);
        actualPayModeTV = findViewById(R.id.actualPayModeTxt);
        submitEntry = findViewById(R.id.submitEntry);
        totalQuantities = findViewById(R.id.TotalQuantityEtx);
        packQtyI  = findViewById(R.id.packQtI);
        packQtyII  = findViewById(R.id.packQtII);
        packQtyIII  = findViewById(R.id.packQtIII);
        packQtyIV  = findViewById(R.id.packQtIV);
        freightAmount = findViewById(R.id.freightAmountEtx);
        surfaceRl = findViewById(R.id.surface);
        airRl = findViewById(R.id.air);
        railRl = findViewById(R.id.rail);
        surTxt = findViewById(R.id.surTxt);
        airTxt = findViewById(R.id.airTxt);
        railTxt = findViewById(R.id.railTxt);
        mainTrnsMode = findViewById(R.id.mainTMode);
        mainTypee = findViewById(R.id.mainType);

        ptlRl = findViewById(R.id.ptlRl);
        ftlRl = findViewById(R.id.ftlRl);
        retailRl = findViewById(R.id.retailRl);
        ptlTxt = findViewById(R.id.ptlTxt);
        ftlTxt = findViewById(R.id.ftlTxt);
        retailTxt = findViewById(R.id.retailTxt);
        uomRl = findViewById(R.id.selectUOMRl);
        uomName  = findViewById(R.id.uomName);
        subUomRl = findViewById(R.id.selectSubUOMRl);
        subUomName  = findViewById(R.id.subUomTxt);
        freightAmountVw = findViewById(R.id.freightAmountView);//LinearLayout
        selectBranchForPickupRl = findViewById(R.id.selectBranchForPickup);
        branchNameTv = findViewById(R.id.branchNameTxt);
        mainLLt    = findViewById(R.id.mainLL);

        // The name and code are restored together only when a name was saved; otherwise branchCode
        // stays null and typing a CN number is refused.
        if(savedBranchName != null){
            branchNameTv.setText(savedBranchName);
            branchCode =  savedBranchCode;
        }
        // The preference file is cleared right after it is read, so a saved branch reaches only
        // the next onCreate; a later restart, such as the one after a saved entry, starts again
        // without a branch.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        // Get the current date and time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // currentDates uses day-month-year, and the time is 24-hour hours and minutes; the two are
        // joined with a space in currentDateTime, and submit later reads that text back as
        // c_note_date.
        currentDates = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTimes = timeFormat.format(new Date());
        currentDateTime.setText(currentDates+" "+currentTimes);

        //Select Uom value list view
        uomRl.setOnClickListener(view->{

            // Copies every value the UOM lookup needs; consignor and destination values come from
            // fields the pickup and destination callbacks set.
            String customerCode = this.customerCode;
            String mainTrnsMode = this.mainTrnsMode.getText().toString();
            String mainType = this.mainTypee.getText().toString();
            String customerName = this.customerName.getText().toString();
            String branchCodeName= this.branchCode;
            String cityConsnr = this.consignor_city;
            String consignorState = this.fromState;
            String cityConsnee = this.destinationCity;
            String consigneeState = this.destinationState;
            String totalQty = this.totalQuantities.getText().toString();
            String actualWeight = this.actualWeight.getText().toString();
            String volumeWeight = this.volumeWeight.getText().toString();

            
            // getText().toString() never yields null, so in effect this check only requires
            // customerCode, branchCode, consignor_city, fromState, destinationCity and
            // destinationState to have been set by earlier picks.
            if(customerCode != null && customerName !=null && branchCodeName != null && cityConsnr != null && consignorState != null
                && cityConsnee != null && consigneeState != null && consignorState != null && totalQty != null &&
                    actualWeight != null && volumeWeight != null){
                // customerCode fills both customer-code slots and an empty string fills the extra
                // slot; getParams posts the first one.
                getUomList(customerCode,mainTrnsMode,mainType,customerCode,customerName,branchCodeName,cityConsnr,consignorState,"",
                        cityConsnee,consigneeState);
            }else{
                Toast.makeText(this, "Please select all the Pickup Data.", Toast.LENGTH_SHORT).show();
            }
        });

        //Select Sub-Uom viewlist
        subUomRl.setOnClickListener(view-> {

            // Builds the same context as the UOM lookup, plus the UOM already chosen, which
            // narrows the Sub-UOM list.
            String customerCode = this.customerCode;
            String mainTrnsMode = this.mainTrnsMode.getText().toString();
            String mainType = this.mainTypee.getText().toString();
            String customerName = this.customerName.getText().toString();
            String branchCodeName= this.branchCode;
            String cityConsnr = this.consignor_city;
            String consignorState = this.fromState;
            String cityConsnee = this.destinationCity;
            String consigneeState = this.destinationState;
            String uomCharge  =  uomName.getText().toString().trim();

            // The UOM box still shows its placeholder text until a UOM row is chosen, so matching
            // that text means no UOM was picked yet.
            if(!uomCharge.equals("UOM\nSelect") && uomCharge != null){
                getSubUomList(customerCode, mainTrnsMode, mainType, customerCode, customerName,
                        branchCodeName, cityConsnr, consignorState, "",
                        cityConsnee, consigneeState, uomCharge);

            }else{
                Toast.makeText(this, "Please select UOM.", Toast.LENGTH_SHORT).show();
            }
        });


        // Attach a click listener to the ptlRl RelativeLayout
        ptlRl.setOnClickListener(view -> {
            // The three type buttons form one exclusive choice: the tapped one turns blue with
            // white text and the others go light. PTL writes "LTL" into mainTypee, and that text
            // is what the requests send as charge_type.
            ptlRl.setBackgroundResource(R.drawable.capsule_blue);
            ptlTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ptlTxt.setText("PTL");
            mainTypee.setText("LTL");
            ftlRl.setBackgroundResource(R.drawable.capsule_light);
            ftlTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
            retailRl.setBackgroundResource(R.drawable.capsule_light);
            retailTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
        });

        ftlRl.setOnClickListener(view -> {
            ptlRl.setBackgroundResource(R.drawable.capsule_light);
            ptlTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
            ftlRl.setBackgroundResource(R.drawable.capsule_blue);
            ftlTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ftlTxt.setText("FTL");
            mainTypee.setText("FTL");
            retailRl.setBackgroundResource(R.drawable.capsule_light);
            retailTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
        });

        retailRl.setOnClickListener(view -> {
            ptlRl.setBackgroundResource(R.drawable.capsule_light);
            ptlTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
            ftlRl.setBackgroundResource(R.drawable.capsule_light);
            ftlTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
            retailRl.setBackgroundResource(R.drawable.capsule_blue);
            retailTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            retailTxt.setText("Retail");
            mainTypee.setText("Retail");
        });

        payModeSelect.setOnClickListener(view->{

            // Gathers the same context plus the chosen UOM and Sub-UOM for the pay-mode request,
            // which in turn triggers the freight calculation.
            String customerCode = this.customerCode;
            String mainTrnsMode = this.mainTrnsMode.getText().toString();
            String mainType = this.mainTypee.getText().toString();
            String customerName = this.customerName.getText().toString();
            String branchCodeName= this.branchCode;
            String cityConsnr = this.consignor_city;
            String consignorState = this.fromState;
            String cityConsnee = this.destinationCity;
            String consigneeState = this.destinationState;
            String uomCharge = uomName.getText().toString().trim();
            String uomSubCharge = subUomName.getText().toString().trim();
            // Only the UOM is checked here; the Sub-UOM text is passed on as it is, even if still
            // the placeholder.
            if(!uomCharge.equals("UOM\nSelect") && uomCharge != null){

                getPayModeValues(customerCode,mainTrnsMode,mainType,customerCode,customerName,branchCodeName,cityConsnr,
                        consignorState,"",cityConsnee,consigneeState,uomCharge, uomSubCharge);

            }else{
                Toast.makeText(this, "Please select UOM and SUB-UOM.", Toast.LENGTH_SHORT).show();
            }
        });

        // Attach a click listener to the surfaceRl RelativeLayout
        surfaceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The surface, air and rail buttons follow the same exclusive pattern as the type
                // buttons, writing "SUR", "AIR" or "RAIL" into mainTrnsMode for later requests.
                surfaceRl.setBackgroundResource(R.drawable.capsule_blue);
                surTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.white));
                surTxt.setText("SUR");
                mainTrnsMode.setText("SUR");
                airRl.setBackgroundResource(R.drawable.capsule_light);
                airTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
                railRl.setBackgroundResource(R.drawable.capsule_light);
                railTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
            }
        });

        airRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceRl.setBackgroundResource(R.drawable.capsule_light);
                surTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
                airRl.setBackgroundResource(R.drawable.capsule_blue);
                airTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.white));
                airTxt.setText("AIR");
                mainTrnsMode.setText("AIR");
                railRl.setBackgroundResource(R.drawable.capsule_light);
                railTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
            }
        });

        railRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceRl.setBackgroundResource(R.drawable.capsule_light);
                surTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
                airRl.setBackgroundResource(R.drawable.capsule_light);
                airTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.black));
                railRl.setBackgroundResource(R.drawable.capsule_blue);
                railTxt.setTextColor(ContextCompat.getColor(PickupPtl.this, R.color.white));
                railTxt.setText("RAIL");
                mainTrnsMode.setText("RAIL");
            }
        });

        selectCustomer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View view) {
                // Opening the customer list first asks the server whether this CN number is valid
                // for the current branch; only an "OK" reply leads on to the customer dialog.
                String cnNumbers = cnNumber.getText().toString().trim();
                if(!cnNumbers.isEmpty()){
                    Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
                    ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
                    // The branch code and CN number become path segments; with no branch picked,
                    // branchCode is null and is concatenated as the text "null".
                    Call<List<entryUploadModel>> call = docketAPI.getCnDetails("Api/GetValidCN/"+branchCode +"/"+ cnNumbers);

                    call.enqueue(new Callback<List<entryUploadModel>>() {
                        @Override
                        public void onResponse(Call<List<entryUploadModel>> call, Response<List<entryUploadModel>> response) {
                            List<entryUploadModel> reply = response.body();

                            if (reply != null) {
                                // Only the first reply element's message is read, so the reply
                                // must hold at least one element.
                                String message = reply.get(0).getMessage();

                                // Three outcomes: an already used number is reported with a toast,
                                // "OK" opens the customer dialog and records valid, and any other
                                // message is shown in the validity dialog.
                                if (message.equals("CNote Already Used")) {
                                    Toasty.success(PickupPtl.this, "Consignor number Already Used", Toasty.LENGTH_SHORT).show();
                                } else if (message.equals("OK")){
                                    Toasty.success(PickupPtl.this, message, Toasty.LENGTH_SHORT).show();
                                    dialogFirstCustomerRvShow();
                                    valid = message;
                                }else{
                                    showDialogNotValid(message);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<entryUploadModel>> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    Toast.makeText(PickupPtl.this, "CN number can't be Blank", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The two packing pickers load the same packing list but report through different
        // callbacks, so one fills packingI and packQtyIII and the other fills packingII and
        // packQtyIV.
        selectPackingI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPackingListRvDialog();
            }
        });

        selectPackingII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPackingSecondListRvDialog();
            }
        });

        // The pickup list is fetched by customer code, so a customer has to be shown before the
        // pickup dialog opens.
        selectPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerTxt = customerName.getText().toString().trim();
                if(customerTxt.isEmpty()){
                    Toast.makeText(PickupPtl.this, "Select Customer Name", Toast.LENGTH_SHORT).show();
                }else{
                    dialogPickupRvShow();
                }
            }
        });

        // The destination list itself does not depend on the pickup, but opening it is gated on a
        // pickup name being shown.
        selectDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pickupNamess = pickupName.getText().toString().trim();
                if(pickupNamess.isEmpty()){
                    Toast.makeText(PickupPtl.this, "Pickup Name Can't be Blank.", Toast.LENGTH_LONG).show();
                }else{
                    dialogDestinationRvShow();
                }
            }
        });

        cnNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Not needed
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A CN number only makes sense for a branch, so with no branch picked the text is
                // wiped at once and a red snackbar asks for the branch; this also applies to
                // scanned text written by onActivityResult.
                if(branchCode  == null){
                    editable.clear();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please select branch name", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textView.setTextSize(18);
                    snackbar.show();

                }else {
                    String cnNumbers = editable.toString();
                    // Each edit, typed or scanned, hands the full current text to getCnData.
                    getCnData(cnNumbers);
                }
            }
        });


        scanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner needs the camera; without permission it is requested first, and
                // onRequestPermissionsResult starts the scanner once it is granted.
                if (ContextCompat.checkSelfPermission(PickupPtl.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(PickupPtl.this,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    // Camera permission is granted, start QR code scanner
                    startQRScanner();
                }
            }
        });

        actualWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Allows at most three digits after the decimal point by dropping the last
                // character when a fourth appears: typing "12.3456" leaves "12.345". setText calls
                // this watcher again, but the shorter text passes the test, so it settles in one
                // step.
                String input = s.toString();
                // limit 3 digit after '.'
                if (input.contains(".") && (input.substring(input.indexOf(".") + 1).length() > 3)) {
                    actualWeight.setText(input.substring(0, input.length()-1));
                    actualWeight.setSelection(actualWeight.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });

        volumeWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three-decimal limit as the actual weight box, applied to the volume weight.
                String input = s.toString();
                // limit 3 digit after '.'
                if (input.contains(".") && (input.substring(input.indexOf(".") + 1).length() > 3)) {
                    volumeWeight.setText(input.substring(0, input.length()-1));
                    volumeWeight.setSelection(volumeWeight.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });

        // Choosing a branch restarts the whole activity, so any half-filled form is discarded.
        selectBranchForPickupRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBranchRvShow();
            }
        });

        submitEntry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                // Takes a snapshot of every form value at the time of the tap; the selection
                // values come from fields filled by the callbacks and may still be null.
                String branch_Code = branchCode;
                String c_note_no = cnNumber.getText().toString().trim();
                String c_note_date = currentDateTime.getText().toString().trim();
                String customer_code = customerCode;
                String consignor_code =  pickupCode;
                String consignor_name = pickupNames;
                String consignor_address = pickupAddress;
                String consignee_city = destinationCity;
                String consignee_state = destinationState;
                String totalQty  =  totalQuantities.getText().toString().trim();
                String actualWeights  =  actualWeight.getText().toString().trim();
                String volumeWeights  =  volumeWeight.getText().toString().trim();
                String uomValues   =  uomName.getText().toString().trim();
                String subUomValue   =  subUomName.getText().toString().trim();
                String  packing_firsts   =  packingI.getText().toString().trim();
                String  packing_seconds   =  packingII.getText().toString().trim();

                // pack_type lists each nonzero count as KEY=COUNT followed by a bar. Carton and
                // wooden box counts use the fixed keys CB and WB; the third and fourth use the
                // chosen packing codes. For example, CB 2, WB empty and a third box of 3 with
                // packing code X give "CB=2|X=3|". Integer.parseInt throws on non-numeric text.
                String   packaging_cbQty = packQtyI.getText().toString().trim();
                pack_type = "";
                if(!packaging_cbQty.equals("")){
                    int packCbTxt = Integer.parseInt(packaging_cbQty);
                    if(packCbTxt > 0){
                        pack_type = "CB="+packaging_cbQty+"|";
                    }
                }

                String   packaging_wbQty = packQtyII.getText().toString().trim();
                if(!packaging_wbQty.equals("")){
                    int packWbTxt =  Integer.parseInt(packaging_wbQty);
                    if(packWbTxt > 0){
                        pack_type +=  "WB="+packaging_wbQty+"|";
                    }
                }
                String   packaging_firstQty = packQtyIII.getText().toString().trim();
                if(!packaging_firstQty.equals("")){
                    int packFirstTxt =  Integer.parseInt(packaging_firstQty);
                    if(packFirstTxt > 0){
                        pack_type +=  packing_firsts+"="+packaging_firstQty+"|";
                    }
                }
                String   packaging_secondQty = packQtyIV.getText().toString().trim();
                if(!packaging_secondQty.equals("")){
                    int packSecondTxt =  Integer.parseInt(packaging_secondQty);
                    if(packSecondTxt > 0){
                        // The fourth entry gets no trailing bar, so a string ending with it has no
                        // final "|".
                        pack_type +=  packing_seconds+"="+packaging_secondQty;
                    }
                }

                // The pay mode comes from the hidden actualPayModeTV, which
                // onItemPayModeSelectListener fills with the same value as the visible label.
                String payMode =  actualPayModeTV.getText().toString().trim();
                freight_amount = freightAmount.getText().toString().trim();
                String mobileNum =  mobileNumber;
                String currentDateTimes =  currentDateTime.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: UOM and Sub-UOM
                // placeholders, CN number, customer, pickup, destination, quantity, weights,
                // packing and pay mode.
                if(uomValues.equals("UOM\nSelect") || uomValues == null || subUomValue.equals("Sub-UOM\nSelect") || subUomValue == null ){
                    Toasty.warning(PickupPtl.this, "Select UOM and Sub UOM", Toasty.LENGTH_LONG).show();
                }else if(c_note_no.isEmpty()) {
                    Toasty.warning(PickupPtl.this, "Enter Docket Number", Toasty.LENGTH_LONG).show();
                }
                else if( customerName.getText().toString().trim().isEmpty() || customerName.getText().toString().trim().equals(null)) {
                    Toasty.warning(PickupPtl.this, "Select Customer Name", Toasty.LENGTH_LONG).show();
                }
                else if( pickupName.getText().toString().trim().isEmpty() || pickupName.getText().toString().trim() == null) {
                    Toasty.warning(PickupPtl.this, "Select Pickup", Toasty.LENGTH_LONG).show();
                }
                else if( destinationName.getText().toString().trim().isEmpty() || destinationName.getText().toString().trim() == null) {
                    Toasty.warning(PickupPtl.this, "Select Destination", Toasty.LENGTH_LONG).show();
                }

                else if( totalQty.isEmpty() || totalQty == null && actualWeights.isEmpty() ){
                    // Because && binds tighter than ||, this branch fires whenever the total
                    // quantity box is empty; the weight boxes are tested in the next branch.
                    Toasty.warning(PickupPtl.this, "Enter quantity and weight", Toasty.LENGTH_LONG).show();
                }

                else if(actualWeights.equals("")  || volumeWeights.equals("")||
                        (actualWeights == null && volumeWeights.isEmpty()) || volumeWeights == null ) {
                    // Both the actual and the volume weight must be filled in.
                    Toasty.warning(PickupPtl.this, "Enter quantity and weight", Toasty.LENGTH_LONG).show();

                }

                else if(pack_type.isEmpty()) {
                    // pack_type is empty when all four packing boxes are empty or zero, so at
                    // least one nonzero packing count is required.
                    Toasty.warning(PickupPtl.this, "Enter Pack type details", Toasty.LENGTH_LONG).show();
                }

                else if(payMode.isEmpty() || payMode == null) {
                    Toasty.warning(PickupPtl.this, "Select payment method", Toasty.LENGTH_LONG).show();

                }
                else{
                    // Unfilled packing boxes count as "00", which parses to 0, so they add nothing
                    // to the sum below.
                    String packingQtyI = packQtyI.getText().toString().trim();
                    String packingQtyII = packQtyII.getText().toString().trim();
                    String packingQtyIII = packQtyIII.getText().toString().trim();
                    String packingQtyIV = packQtyIV.getText().toString().trim();

                        // Prepaid entries always send freight "00", whatever the freight box
                        // shows.
                        if(payMode.equals("Prepaid")) {
                            freight_amount = "00";
                            String a = packingQtyI.equals("") ? "00" : packingQtyI;
                            String b = packingQtyII.equals("") ? "00" : packingQtyII;
                            String c = packingQtyIII.equals("") ? "00" : packingQtyIII;
                            String d = packingQtyIV.equals("") ? "00" : packingQtyIV;

                            // The four packing counts must add up exactly to the total quantity:
                            // total 5 with counts 2, empty, 3, empty gives 2+0+3+0 = 5 and
                            // uploads, while total 6 shows "Check correct Quantity.".
                            int total = Integer.parseInt(totalQty);
                            int checkTotalQ = Integer.parseInt(a) +  Integer.parseInt(b) +
                                    Integer.parseInt(c) +  Integer.parseInt(d) ;

                            if(total < checkTotalQ  || total > checkTotalQ){
                                Toasty.warning(PickupPtl.this, "Check correct Quantity.", Toasty.LENGTH_LONG).show();
                            }else{
                                entryUploads(branch_Code, c_note_no, c_note_date, customer_code, consignor_code,
                                        consignor_name, consignor_address, consignee_city, consignee_state, totalQty,
                                        actualWeights, volumeWeights, pack_type, payMode, freight_amount, mobileNum,
                                        currentDateTimes, uomValues, subUomValue);
                            }

                        }else{
                            // Other pay modes need a freight value in the box; it is read even
                            // when TBB has hidden the row, and getCalculatedAmount may already
                            // have filled it in.
                            if(!freight_amount.isEmpty() && freight_amount != null) {
                                String a = packingQtyI.equals("") ? "00" : packingQtyI;
                                String b = packingQtyII.equals("") ? "00"  : packingQtyII;
                                String c = packingQtyIII.equals("") ?  "00" : packingQtyIII;
                                String d = packingQtyIV.equals("") ?  "00" : packingQtyIV;

                                int total = Integer.parseInt(totalQty);
                                int checkTotalQ = Integer.parseInt(a) +  Integer.parseInt(b) +
                                        Integer.parseInt(c) +  Integer.parseInt(d) ;

                                if(total < checkTotalQ  || total > checkTotalQ){
                                    Toasty.warning(PickupPtl.this, "Check correct Quantity.", Toasty.LENGTH_LONG).show();
                                }else{
                                    entryUploads(branch_Code, c_note_no, c_note_date, customer_code, consignor_code,
                                            consignor_name, consignor_address, consignee_city, consignee_state, totalQty,
                                            actualWeights, volumeWeights, pack_type, payMode, freight_amount, mobileNum,
                                            currentDateTimes, uomValues, subUomValue);
                                }

                            } else{
                                Toasty.warning(PickupPtl.this, "Enter Prepaid Amount", Toasty.LENGTH_LONG).show();
                            }
                        }
                }
            }
        });
    }


    /**
     * Shows a server message in a dismissible dialog; its OK button only closes the dialog.
     */
    private void showDialogNotValid(String message){
            Dialog dialogValidity =  new Dialog(PickupPtl.this);
        dialogValidity.setContentView(R.layout.show_validity_dialog);
        dialogValidity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogValidity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogValidity.setCancelable(true);

        TextView messageTxt = dialogValidity.findViewById(R.id.userStatusMessage);
        RelativeLayout okBtnTxt = dialogValidity.findViewById(R.id.okBtn);

        messageTxt.setText(message);

        okBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogValidity.dismiss();
            }
        });

        dialogValidity.show();
        }
    /**
     * Posts one consignment entry as JSON and reports the server's answer. A reply of "Saved"
     * resets the form by restarting the activity; any other message is shown as an error.
     */
    private void entryUploads(String branchCodes, String cnNumbers, String currentDatess, String customerCodes, String pickupCodes,
                              String pickupNamess, String pickupAddresss, String destinationCitys, String destinationStates,
                              String totalQty, String actualWeights, String volumeWeights, String pack_type, String paymode,
                              String freight_amount, String mobileNumberStr, String currentDateTimes, String uomValues, String subUomValue) {

        // A loading dialog covers the upload; it is shown after the call is queued and closed two
        // seconds after a reply arrives.
        Dialog dialogLoading = new Dialog(PickupPtl.this);
        dialogLoading.setContentView(R.layout.show_loading_dialog);

        dialogLoading.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoading.setCancelable(true);


        // The upload date uses year-month-day, unlike the day-month-year text on screen; it fills
        // both date slots of the request, so currentDatess and currentDateTimes do not reach the
        // server.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String uploadDate = dateFormat.format(new Date());

        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL  entryAPI = retrofit.create(ApiInterfacePTL.class);

        // consignor_city is taken from the field set by the pickup selection rather than from a
        // parameter.
        Call<List<entryUploadModel>> call = entryAPI.entryUpload("application/json", branchCodes, cnNumbers, uploadDate, customerCodes,
                pickupCodes, pickupNamess, pickupAddresss, consignor_city, destinationCitys, destinationStates, totalQty, actualWeights,
                volumeWeights, pack_type, paymode, freight_amount, mobileNumberStr, uploadDate, uomValues, subUomValue);

        call.enqueue(new Callback<List<entryUploadModel>>() {
            @Override
            public void onResponse(Call<List<entryUploadModel>> call, Response<List<entryUploadModel>> response) {
                List<entryUploadModel> data = response.body();

                // The loading dialog is closed two seconds after a reply, whether or not the entry
                // was saved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                    }
                }, 2000);

                try {
                    if (data != null) {
                        // As with the CN check, only the first element's message decides the
                        // outcome.
                        String message = data.get(0).getMessage();
                        if (message.equals("Saved")) {
                            Toast toastMessage = Toasty.success(PickupPtl.this, "Data Saved", Toast.LENGTH_LONG);
                            toastMessage.setGravity(Gravity.CENTER, 0, 0);
                            toastMessage.show();

                            // The restart is delayed two seconds so the centred "Data Saved" toast
                            // can be seen before the form resets.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restartActivity();
                                }
                            }, 2000);


                        } else {
                            // Any other reply says why the server did not save the entry.
                            Toasty.error(PickupPtl.this, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A reply with no body is treated as a failure.
                        Toast toastMessage = Toasty.error(PickupPtl.this, "Error Occured", Toast.LENGTH_LONG);
                        toastMessage.setGravity(Gravity.CENTER, 0, 0);
                        toastMessage.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<entryUploadModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });

        // show runs right after enqueue, before any reply can be handled, so the dismiss scheduled
        // in onResponse always has an open dialog to close.
        dialogLoading.show();
    }

    //Branch list
    private void dialogBranchRvShow() {
        // Opens a searchable list of the branches for the logged-in employee code; tapping a row
        // calls onItemBranchListListener.
        dialogBranchRv = new Dialog(PickupPtl.this);
        dialogBranchRv.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogBranchRv.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBranchRv.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogBranchRv.setCancelable(true);

        RelativeLayout closeDialog = dialogBranchRv.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = dialogBranchRv.findViewById(R.id.recyclerViewSecond);
        EditText searchViewBranchName = dialogBranchRv.findViewById(R.id.searchViewPickup);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBranchRv.dismiss();
            }
        });

        searchViewBranchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs , int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String query = searchViewBranchName.getText().toString();
                // The length test is true for any text, so each change, including clearing the
                // box, re-runs the filter.
                if (query.length() >= 0) {
                    filterBranchName(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The employee code is a path segment; a null code from preferences becomes the text
        // "null".
        String branchNameUrl = "api/GetBranchList/" + empCode;
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<List<branchListModel>> call = docketAPI.getBranchList(branchNameUrl);


        call.enqueue(new Callback<List<branchListModel>>() {
            @Override
            public void onResponse(Call<List<branchListModel>> call, Response<List<branchListModel>> response) {

                Log.d("Mobile", "Success json:" + response);

                // A missing body gets an error toast; an empty list leaves the dialog blank, and
                // branchDataList keeps whatever it held before, so filtering does nothing.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                } else if (!response.body().isEmpty()) {
                    branchDataList = new ArrayList<>();
                    branchDataList.addAll(response.body());
                    branchListAdapter = new BranchListAdapter(PickupPtl.this, branchDataList, PickupPtl.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewSecond.setLayoutManager(layoutManager);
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

    // Start QR code scanner
    private void startQRScanner() {
        // Scans with the ZXing integrator through CustomScannerActivity, free to rotate and with a
        // beep; the result comes back in onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.getCaptureActivity();
        integrator.initiateScan();
    }


    /**
     * Replaces the action bar title with a custom layout on a fixed blue background.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));

        // Set the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);
    }

    /**
     * A denied camera permission closes the whole screen, not just the scan attempt.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start QR code scanner
                startQRScanner();
            } else {
                // Permission denied, show a message and close the screen
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * parseActivityResult returns null for results that are not from the scanner, and those are
     * ignored. The scanned text is written into the CN box, which fires its watcher just like
     * typing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // Handle the scanned QR code content
                String scannedData = result.getContents();
                cnNumber.setText(scannedData); // Set the scanned data to the edit text
            } else {
                Toast.makeText(this, "Scan canceled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by CustomerAdapter when a row is tapped; it overwrites the customer already filled in
     * from the first row of the list.
     */
    @Override
    public void onItemCustomerSelectListener(getCustomerListModel.Table model) {
        String customerNames = model.getCustomer_name();
        String customerAddre = model.getCust_address();
        // customerCode is set here and with the first customer written in when the list loads. It
        // is used in the pickup URL and in every rate call.
        customerCode = model.getCustomer_code().toString();

        customerName.setText(customerNames);
        customerAddress.setText(customerAddre);
        dialogCustomer.dismiss();

    }

    /**
     * The branch code is the part of the branch label before the first hyphen: "AB-Main" gives
     * "AB", and a label with no hyphen is used whole. Name and code are saved to preferences and
     * the activity restarts, so onCreate restores them into a fresh form.
     */
    @Override
    public void onItemBranchListListener(branchListModel model) {
        String branchNames = model.getBRANCH();
        String[] branchNameSplit = branchNames.split("-");
        String branchAlphaCode = branchNameSplit[0];
        branchNameTv.setText(branchNames);
        dialogBranchRv.dismiss();

        SharedPreferences sharedPreferences = getSharedPreferences("SelectedBranchData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BRANCHNAME", branchNames);
        editor.putString("BRANCHCODE", branchAlphaCode);
        editor.apply();
        restartActivity();
    }

    /**
     * Stores the pickup code, name, address, city and state; the city and state later feed the
     * UOM, pay-mode and freight requests.
     */
    @Override
    public void onItemPickupSelectListener(pickupDetailsModel.Table model) {
        String consignorName = model.getConsignor_name();
        String consignorAddress = model.getConsignor_address();
        pickupCode = model.getConsignor_code();
        pickupName.setText(consignorName);
        pickupNames = model.getConsignor_name();
        pickupAddress = model.getConsignor_address();
        pickupAddrss.setText(consignorAddress);
        consignor_city = model.getConsignor_city();
        fromState = model.getFrom_state();
        dialogPickup.dismiss();
    }

    /**
     * City and state are stored separately for later requests, while the label shows them joined
     * as "City - State".
     */
    @Override
    public void onItemDestinationSelectListener(detinationDetailsModel.Table model) {
        String cityName = model.getCity();
        String stateName = model.getState();
        destinationName.setText(cityName + " - "+ stateName);
        destinationCity = model.getCity();
        destinationState = model.getState();
        dialogDestination.dismiss();
    }

    /**
     * The packing label must contain a hyphen; the text after the first one becomes packCodeI, so
     * "01-BOX" gives "BOX". The third quantity box is then enabled and focused so its count can be
     * typed.
     */
    @Override
    public void onItemPackingSelectListener(packingListModel.Table model) {
        String packingListTxt =  model.getPackaging();
        String[] codeGet = packingListTxt.split("-");
        packCodeI =  codeGet[1];
        packingI.setText(packCodeI);
        packQtyIII.setEnabled(true);
        packQtyIII.setFocusableInTouchMode(true);
        packQtyIII.setFocusable(true);
        packQtyIII.requestFocus();
        packingListDialog.dismiss();
    }

    /**
     * Same split for the second packing label, which enables and focuses the fourth quantity box.
     */
    @Override
    public void onItemPackingIISelectListener(packingListModel.Table model) {
        String packingListTxt =  model.getPackaging();
        String[] codeGet  = packingListTxt.split("-");
        packCodeII =  codeGet[1];
        packingII.setText(packCodeII);
        packQtyIV.setEnabled(true);
        packQtyIV.setFocusable(true);
        packQtyIV.requestFocus();
        packingSecondListDialog.dismiss();
    }

    /**
     * A TBB pay mode hides the freight row; any other mode shows it.
     */
    @Override
    public void onItemPayModeSelectListener(getPayModeModel model) {
       String payValue = model.getPM_VALUE();
       payModeTxt.setText(payValue);
       actualPayModeTV.setText(payValue);
        if(payValue.equals("TBB")){
            freightAmountVw.setVisibility(View.GONE);
        }else{
            freightAmountVw.setVisibility(View.VISIBLE);
        }
       payModeListDialog.dismiss();

    }

    /**
     * The chosen text replaces the placeholder, which lets the Sub-UOM and pay-mode pickers
     * proceed.
     */
    @Override
    public void onItemUomSelectListener(String uomValue) {
        uomName.setText(uomValue);
        uomListDialog.dismiss();
    }

    @Override
    public void onItemSubUomSelectListener(String subUomVal) {
        subUomName.setText(subUomVal);
       subUomListDialog.dismiss();
    }

    /**
     * Opens the searchable customer list for the current branch; it is reached only after the CN
     * check replies "OK".
     */
    private void dialogFirstCustomerRvShow(){
       dialogCustomer = new Dialog(PickupPtl.this);
        dialogCustomer.setContentView(R.layout.show_recyclerview_dialog);
        dialogCustomer.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogCustomer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogCustomer.setCancelable(true);

        RelativeLayout closeDialog = dialogCustomer.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewFirst = dialogCustomer.findViewById(R.id.recyclerViewFirst);
        EditText searchViewCustomer = dialogCustomer.findViewById(R.id.searchViewCustomer);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomer.dismiss();
            }
        });

        searchViewCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs , int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String query = searchViewCustomer.getText().toString();
                if (query.length() >= 0) {
                    filterCustomer(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fetch data from API and populate RecyclerViews
        String customerListUrl = "Api/GetCustomerList/" + branchCode;
        // Customers are fetched by branch code, so the list depends on the branch restored in
        // onCreate.
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<getCustomerListModel> call = docketAPI.getCustomerDetails(customerListUrl);

        call.enqueue(new Callback<getCustomerListModel>() {
            @Override
            public void onResponse(Call<getCustomerListModel> call, Response<getCustomerListModel> response) {
                if (response.body() != null) {
                    getCustomerListModel customerList = response.body();

                    if(customerList.getTable() != null) {
                        // The server reports a branch with no customers as a single row carrying
                        // an error text; that text is shown in a red snackbar and the dialog
                        // closes without touching the customer fields.
                        if(customerList.getTable().get(0).getError() != null && customerList.getTable().get(0).getError().equals("This Branch have No Active Customer..!")){
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "This Branch have No Active Customer..!", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            textView.setTextSize(18);
                            snackbar.show();
                            dialogCustomer.dismiss();

                        }else if(customerList.getTable() != null){
                            // The first customer is written into the form at once, with its code;
                            // picking another row overwrites them.
                            List<getCustomerListModel.Table> table = response.body().getTable();
                            // The first customer in the list is written into the form right away,
                            // with its code. Picking another one in the dialog overwrites them.
                            String names = table.get(0).getCustomer_name();
                            String address = table.get(0).getCust_address();
                            customerCode = table.get(0).getCustomer_code().toString();

                            customerName.setText(names);
                            customerAddress.setText(address);

                            customerDataList = new ArrayList<>();
                            customerDataList.addAll(table);

                            customerAdapter = new CustomerAdapter(PickupPtl.this, customerDataList,  PickupPtl.this);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerViewFirst.setLayoutManager(layoutManager);
                            recyclerViewFirst.setAdapter(customerAdapter);
                        }

                    }else{
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "This Branch have No Active Customer..!", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        textView.setTextSize(18);
                        snackbar.show();
                        dialogCustomer.dismiss();

                    }

                }
            }

            @Override
            public void onFailure(Call<getCustomerListModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        dialogCustomer.show();
    }

    /**
     * Filters on the customer name without regard to case, for example "acm" matches "ACME Ltd".
     * If nothing matches, the adapter is not updated and the previous rows stay on screen.
     */
    private void filterCustomer(String query) {
        ArrayList<getCustomerListModel.Table> filterListCustomer = new ArrayList<>();
        if(customerDataList != null) {
            // Filter the main list based on the query
            for (getCustomerListModel.Table tableCustomer : customerDataList) {
                if (tableCustomer.getCustomer_name().toLowerCase().contains(query.toLowerCase())) {
                    filterListCustomer.add(tableCustomer);
                }
            }

            // Update the filtered list in the adapter
            if (!filterListCustomer.isEmpty()) {
                customerAdapter.filterListCustomer(filterListCustomer);
            }

        }
    }

    private void filterBranchName(String query) {
        ArrayList<branchListModel> filterListBranch = new ArrayList<>();
        if (branchDataList != null) {
            // Filter the main list based on the query
            for (branchListModel tableCustomer : branchDataList) {
                // Branch names are filtered in the same case-insensitive way, once the branch
                // reply has filled branchDataList; before that, typing filters nothing.
                if (tableCustomer.getBRANCH().toLowerCase().contains(query.toLowerCase())) {
                    filterListBranch.add(tableCustomer);
                }
            }
            if (!filterListBranch.isEmpty()) {
                branchListAdapter.filterListBranch(filterListBranch);
            }
        }
    }

    /**
     * Opens the searchable pickup list for the chosen customer; reuses the layout of the branch
     * dialog.
     */
    private void dialogPickupRvShow(){
        dialogPickup = new Dialog(PickupPtl.this);
        dialogPickup.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogPickup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogPickup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogPickup.setCancelable(true);

        RelativeLayout closeDialog = dialogPickup.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = dialogPickup.findViewById(R.id.recyclerViewSecond);
        EditText searchViewPickup = dialogPickup.findViewById(R.id.searchViewPickup);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPickup.dismiss();
            }
        });


        searchViewPickup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs , int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String query = searchViewPickup.getText().toString();
                if (query.length() >= 0) {
                   filterPickup(query);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });


        // Both the branch and the customer code are path segments, so the customer must already be
        // chosen.
        String pickupNameUrl = "api/GetCustomerPickup/" + branchCode +"/"+ customerCode;
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<pickupDetailsModel> call = docketAPI.getPickupDetails(pickupNameUrl);


        call.enqueue(new Callback<pickupDetailsModel>() {
            @Override
            public void onResponse(Call<pickupDetailsModel> call, Response<pickupDetailsModel> response) {

                Log.d("Mobile", "Success json:" + response);

                if (response.body() != null) {
                    List<pickupDetailsModel.Table> table = response.body().getTable();

                    pickupDataList = new ArrayList<>();
                    pickupDataList.addAll(table);

                        pickupAdapter = new PickupAdapter(PickupPtl.this,pickupDataList,PickupPtl.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerViewSecond.setLayoutManager(layoutManager);
                        recyclerViewSecond.setAdapter(pickupAdapter);

                }

            }

            @Override
            public void onFailure(Call<pickupDetailsModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        dialogPickup.show();
    }
    /**
     * Matches the consignor name in the same case-insensitive way; a query with no match leaves
     * the list unchanged.
     */
    private void filterPickup(String query) {
        ArrayList<pickupDetailsModel.Table> filterListPickup = new ArrayList<>();
        // Filter the main list based on the query

        if (pickupDataList != null) {
            for (pickupDetailsModel.Table tablePickup : pickupDataList) {
                if (tablePickup.getConsignor_name().toLowerCase().contains(query.toLowerCase())) {
                    filterListPickup.add(tablePickup);
                }
            }
            // Update the filtered list in the adapter
            if (!filterListPickup.isEmpty()) {
                pickupAdapter.filterListPickup(filterListPickup);
            }
        }
    }
    /**
     * Opens the searchable city list, which does not depend on earlier choices.
     */
    private void dialogDestinationRvShow(){
        dialogDestination = new Dialog(PickupPtl.this);
        dialogDestination.setContentView(R.layout.show_pickup_recyclerview_dialog);
        dialogDestination.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogDestination.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogDestination.setCancelable(true);

        RelativeLayout closeDialog = dialogDestination.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = dialogDestination.findViewById(R.id.recyclerViewSecond);
        EditText searchViewDestination = dialogDestination.findViewById(R.id.searchViewPickup);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDestination.dismiss();
            }
        });


        searchViewDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs , int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String query = searchViewDestination.getText().toString();
                if (query.length() >= 0) {
                    filterDestination(query);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });


        String cityListUrl = "Api/GetCityList";
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<detinationDetailsModel> call = docketAPI.getDestinationDetails(cityListUrl);


        call.enqueue(new Callback<detinationDetailsModel>() {
            @Override
            public void onResponse(Call<detinationDetailsModel> call, Response<detinationDetailsModel> response) {

                Log.d("Mobile", "Success json:" + response);

                if (response.body() != null) {
                    List<detinationDetailsModel.Table> table = response.body().getTable();

                    destinationDataList = new ArrayList<>();
                    destinationDataList.addAll(table);

                    destinationAdapter = new DestinationAdapter(PickupPtl.this,destinationDataList,PickupPtl.this);
                    // Cities are laid out two per row.
                    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),2);
                    recyclerViewSecond.setLayoutManager(layoutManager);
                    recyclerViewSecond.setAdapter(destinationAdapter);


                }

            }
            @Override
            public void onFailure(Call<detinationDetailsModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        dialogDestination.show();
    }

    /**
     * Matches on the city only, not the state; no match leaves the shown list as it was.
     */
    private void filterDestination(String query) {
        ArrayList<detinationDetailsModel.Table> filterListDestination = new ArrayList<>();
        // Filter the main list based on the query
        if (destinationDataList != null) {
            for (detinationDetailsModel.Table tableDestination : destinationDataList) {
                if (tableDestination.getCity().toLowerCase().contains(query.toLowerCase())) {
                    filterListDestination.add(tableDestination);
                }
            }
            if (!filterListDestination.isEmpty()) {
                destinationAdapter.filterListDestination(filterListDestination);
            }
        }
    }

    /**
     * Opens the packing list for the first packing slot, without a search box; rows report to
     * onItemPackingSelectListener.
     */
    private void showPackingListRvDialog() {
        packingListDialog = new Dialog(PickupPtl.this);
        packingListDialog.setContentView(R.layout.show_pickup_recyclerview_dialog);
        packingListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        packingListDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        packingListDialog.setCancelable(true);

        RelativeLayout closeDialog = packingListDialog.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond = packingListDialog.findViewById(R.id.recyclerViewSecond);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packingListDialog.dismiss();
            }
        });


        String packingListUrl = "Api/GetPackingList";
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<packingListModel> call = docketAPI.getPackingLists(packingListUrl);


        call.enqueue(new Callback<packingListModel>() {
            @Override
            public void onResponse(Call<packingListModel> call, Response<packingListModel> response) {

                Log.d("Mobile", "Success json:" + response);

                if (response.body() != null) {
                    List<packingListModel.Table> table = response.body().getTable();

                    packingDataList = new ArrayList<>();
                    packingDataList.addAll(table);

                    packingAdapter = new PackingAdapter(PickupPtl.this, packingDataList, PickupPtl.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerViewSecond.setLayoutManager(layoutManager);
                    recyclerViewSecond.setAdapter(packingAdapter);


                }

            }

            @Override
            public void onFailure(Call<packingListModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        packingListDialog.show();
    }

    /**
     * Same list for the second slot; PackingSecondAdapter reports to onItemPackingIISelectListener
     * instead.
     */
    private void showPackingSecondListRvDialog() {
        packingSecondListDialog =   new Dialog(PickupPtl.this);
        packingSecondListDialog.setContentView(R.layout.show_pickup_recyclerview_dialog);
        packingSecondListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        packingSecondListDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        packingSecondListDialog.setCancelable(true);

        RelativeLayout closeDialog = packingSecondListDialog.findViewById(R.id.closeDialog);
        RecyclerView recyclerViewSecond =  packingSecondListDialog.findViewById(R.id.recyclerViewSecond);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packingSecondListDialog.dismiss();
            }
        });


        String packingListUrl = "Api/GetPackingList";
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<packingListModel> call = docketAPI.getPackingLists(packingListUrl);


        call.enqueue(new Callback<packingListModel>() {
            @Override
            public void onResponse(Call<packingListModel> call, Response<packingListModel> response) {

                Log.d("Mobile", "Success json:" + response);

                if (response.body() != null) {
                    List<packingListModel.Table> table = response.body().getTable();

                    packingSecondDataList = new ArrayList<>();
                    packingSecondDataList.addAll(table);

                    packingAdapterSecond = new PackingSecondAdapter(PickupPtl.this, packingSecondDataList, PickupPtl.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerViewSecond.setLayoutManager(layoutManager);
                    recyclerViewSecond.setAdapter(packingAdapterSecond);


                }

            }

            @Override
            public void onFailure(Call<packingListModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
        packingSecondListDialog.show();
    }

    /**
     * Fetches the UOM values valid for the current customer, transport mode, type, branch and
     * lanes, and shows them in a dialog. Tapping a row calls onItemUomSelectListener.
     */
    public void getUomList(String customerCode, String mainTrnsMode, String mainType, String customerCodes, String nameCustomer,
                           String branchCodeName, String cityConsnr, String consignorState, String extraTxt, String cityConsnee,
                           String consigneeState){

        uomListDialog = new Dialog(PickupPtl.this);
        uomListDialog.setContentView(R.layout.show_uomdata_dialog);
        uomListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        uomListDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        uomListDialog.setCancelable(true);

        RelativeLayout closeDialog = uomListDialog.findViewById(R.id.closeUOMDialog);
        RecyclerView uomDataRecyclerView = uomListDialog.findViewById(R.id.recyclerViewUom);

        closeDialog.setOnClickListener(view -> uomListDialog.dismiss());

        // Initialize RequestQueue
        requestQueue = Volley.newRequestQueue(this);


        String apiUrl = "https://api.pickup-service.example/api/GetUOMValues";
        // A Volley POST whose body is the form map built in getParams below; the reply is a JSON
        // array of objects.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUrl,
                new com.android.volley.Response.Listener<String>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The shared list is cleared before refilling, so an older reply's
                            // values never linger; a malformed reply is only logged.
                            uomListData.clear();
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String charge_uom = jsonObject.getString("charge_uom");
                                uomListData.add(charge_uom);
                            }

                            // Create and set the adapter
                            uomAdapter = new UomAdapter(uomListData, PickupPtl.this);
                            uomDataRecyclerView.setAdapter(uomAdapter);
                            uomDataRecyclerView.setLayoutManager(new LinearLayoutManager(PickupPtl.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Inside getParams, customerCode refers to the method parameter, which shadows the
                // field of the same name. customer_group is sent as the customer's name, and
                // ConsneeBrn is always empty.
                Map<String, String> params = new HashMap<>();
                // Add your parameters here
                params.put("customer_code", customerCode);
                params.put("transport_mode", mainTrnsMode);
                params.put("charge_type", mainType);
                params.put("customer_group", nameCustomer);
                params.put("BranchCodeName", branchCodeName);
                params.put("CityConsnr", cityConsnr);
                params.put("ConsignorState", consignorState);
                params.put("ConsneeBrn", "");
                params.put("CityConsnee", cityConsnee);
                params.put("ConsigneeState", consigneeState);
                return params;
            }
        };
        requestQueue.add(stringRequest);

       uomListDialog.show();
    }

    /**
     * Same as getUomList, but adds the chosen UOM as charge_uom and reads charge_sub_uom from each
     * reply object. Tapping a row calls onItemSubUomSelectListener.
     */
    public void getSubUomList(String customerCode, String mainTrnsMode, String mainType, String customerCodes, String nameCustomer,
                           String branchCodeName, String cityConsnr, String consignorState, String extraTxt, String cityConsnee,
                           String consigneeState, String charge_uoms ){

        subUomListDialog = new Dialog(PickupPtl.this);
        subUomListDialog.setContentView(R.layout.show_uomdata_dialog);
        subUomListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subUomListDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        subUomListDialog.setCancelable(true);

        RelativeLayout closeDialog = subUomListDialog.findViewById(R.id.closeUOMDialog);
        RecyclerView uomDataRecyclerView = subUomListDialog.findViewById(R.id.recyclerViewUom);

        closeDialog.setOnClickListener(view -> subUomListDialog.dismiss());

        // Initialize RequestQueue
        requestQueue = Volley.newRequestQueue(this);


        String apiUrl = "https://api.pickup-service.example/api/GetSubUOMValues";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUrl,
                new com.android.volley.Response.Listener<String>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(String response) {
                        try {
                            subUomListData.clear();
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String subUoms = jsonObject.getString("charge_sub_uom");
                                subUomListData.add(subUoms);
                            }

                            // Create and set the adapter
                            subUomAdapter = new SubUomAdapter(subUomListData, PickupPtl.this);
                            uomDataRecyclerView.setAdapter(subUomAdapter);
                            uomDataRecyclerView.setLayoutManager(new LinearLayoutManager(PickupPtl.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                Toast.makeText(PickupPtl.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Add your parameters here
                params.put("customer_code", customerCode);
                params.put("transport_mode", mainTrnsMode);
                params.put("charge_type", mainType);
                params.put("BranchCodeName", branchCodeName);
                params.put("CityConsnr", cityConsnr);
                params.put("ConsignorState", consignorState);
                params.put("ConsneeBrn", "");
                params.put("CityConsnee", cityConsnee);
                params.put("ConsigneeState", consigneeState);
                params.put("charge_uom", charge_uoms);
                return params;
            }
        };
        requestQueue.add(stringRequest);

       subUomListDialog.show();
    }

    /**
     * Asks the server for the freight charge lines for the current lane, units and weights, and
     * writes their sum into the freight box. It is called only from the pay-mode reply.
     */
    public void getCalculatedAmount(String  date, String customer_code, String transport_mode, String charge_type, String lane_code,
                                    String cityConsnr, String consignorState, String cityConsnee,
                                    String consigneeState, String charge_uom, String charge_sub_uom,
                                    String tot_weight, String act_weight, String volume_weight) {

        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        // lane_code receives the branch code from the caller; the empty string and the literal are
        // sent as given.
        Call<List<getCalculatedAmount>> call = docketAPI.getCalculatedTotalValues(date,customer_code, transport_mode, charge_type, lane_code, cityConsnr, consignorState, "", cityConsnee, consigneeState,"ABC",charge_uom,charge_sub_uom, tot_weight, volume_weight, act_weight);

        call.enqueue(new Callback<List<getCalculatedAmount>>() {
            @Override
            public void onResponse(Call<List<getCalculatedAmount>> call, Response<List<getCalculatedAmount>> response) {

                Log.d("Mobile", "Success json:" + response);
                if (response.body() != null) {
                    // Each line's total is a string that may contain thousands separators, which
                    // are stripped before parsing: "1,250.50" and "300" sum to 1550.5, shown as
                    // "1550.5". A total that still will not parse throws NumberFormatException.
                    double total = 0.0;
                    for (getCalculatedAmount i : response.body()) {
                        total += Double.parseDouble(i.getTotal().replace(",",""));
                    }
                    freightAmount.setText(String.valueOf(total));
                }
            }
            @Override
            public void onFailure(Call<List<getCalculatedAmount>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getPayModeValues(String customer_code, String transport_mode, String charge_type, String customerCodes, String nameCustomer,
                                 String branchCodeName, String cityConsnrs, String consignorState, String extraTxt, String cityConsnee,
                                 String consigneeState, String charge_uom, String subChargeUoms) {

        // The list is reset here and again when the reply arrives, so each opening shows only the
        // newest pay modes.
        payModeDataList = new ArrayList<>();
        payModeDataList.clear();

        payModeListDialog = new Dialog(PickupPtl.this);
        payModeListDialog.setContentView(R.layout.show_paymode_dialog);
        payModeListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payModeListDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        payModeListDialog.setCancelable(true);

        RelativeLayout closeDialog = payModeListDialog.findViewById(R.id.closePayModeDialog);
        RecyclerView payModeRv = payModeListDialog.findViewById(R.id.payModeRv);

        closeDialog.setOnClickListener(view -> payModeListDialog.dismiss());


        // Create SimpleDateFormat with desired format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // Get current date
        Date currentDate = new Date();

        // Format date using SimpleDateFormat
        String formattedDate = sdf.format(currentDate);

        // The date is sent as yyyyMMdd. Like entryUploads, this call reads the consignor city from
        // the field rather than from the cityConsnrs parameter.
        Retrofit retrofit = RetrofitClientPTL.getRetrofitInstance();
        ApiInterfacePTL docketAPI = retrofit.create(ApiInterfacePTL.class);
        Call<List<getPayModeModel>> call = docketAPI.getPayModesValues("1", formattedDate, nameCustomer, customer_code,
                        transport_mode, charge_type, branchCodeName, consignor_city, "", cityConsnee, consigneeState, charge_uom, consignorState);

        call.enqueue(new Callback<List<getPayModeModel>>() {
            @Override
            public void onResponse(Call<List<getPayModeModel>> call, Response<List<getPayModeModel>> response) {
                Log.d("Mobile", "Success json:" + response);

                if (response.body() != null) {
                    payModeDataList = new ArrayList<>();
                    payModeDataList.addAll(response.body());

                    payModeAdapter = new PayModeAdapter(PickupPtl.this, payModeDataList, PickupPtl.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    payModeRv.setLayoutManager(layoutManager);
                    payModeRv.setAdapter(payModeAdapter);

                    // The quantity and weights are read when the reply arrives, not when the
                    // dialog opened, so edits made meanwhile are included.
                    String totalQty = totalQuantities.getText().toString();
                    String actWeight = actualWeight.getText().toString();
                    String volumeWeightTotal = volumeWeight.getText().toString();
                    getCalculatedAmount(formattedDate, customer_code, transport_mode, charge_type, branchCodeName,
                            cityConsnrs, consignorState, cityConsnee, consigneeState, charge_uom, subChargeUoms,
                            totalQty, actWeight, volumeWeightTotal);
                }
            }

            @Override
            public void onFailure(Call<List<getPayModeModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        payModeListDialog.show();
    }

    /**
     * Finishes this instance and starts it again with the same intent, which rebuilds the form
     * from scratch.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void getCnData(String cnNumbers) {

    }

    @Override
    public void onItemDataByDateListener(assetVerifyDetailsModel detailsModel) {

    }

    @Override
    public void onItemScanLabelBranchListener(getBranchScanLabels model) {

    }

    @Override
    public void onItemVehicleListListener(vehicleListModel model) {

    }
}
