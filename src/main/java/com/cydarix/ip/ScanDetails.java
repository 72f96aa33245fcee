/*
 * Shows one asset looked up by its id and lets the user record a verification with a new
 * allocation and a photo. onCreate takes the asset id from the launching intent, reads the
 * signed-in user and access level from shared preferences, and then calls getAssetData, whose
 * asynchronous reply fills the detail views. The user picks a new allocation type through the
 * panel views and picks a user on a separate screen, whose choice comes back through the
 * "USERTYPE" preferences in onRestart; a camera photo is turned into a file in onActivityResult.
 * The submit button checks those fields and calls verifyAssets, which uploads everything as one
 * multipart request and moves to the AssetVerification screen when the reply says "Saved".
 */
package com.cydarix.ip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.model.AssetVerificationModel;
import com.cydarix.ip.model.assetDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanDetails extends AppCompatActivity{
    Context context;
    /**
     * Asset id used both as the lookup path in getAssetData and as the first text shown in
     * assetNumber.
     */
    private String scanData;
    TextView redFlag, productType, assetNumber, assignedPerson, oldDate, attribute, serialNumber, allocatedProduct,imagePath, todayDate,loginUserData;

    TextView selectedUserTypeTxt;
    RelativeLayout selectUserType,selectProductType,selectEmployee, selectProj, selectBranch, screenshots;
    LinearLayout emplView, branchProjView,detailsEditView,detailsView;
    RelativeLayout backScanDetails, editDetails,takeSnap, submitAssetVerification, noDataFoundView;
    /**
     * Set only in onActivityResult and read in verifyAssets, so a photo must have been captured
     * before a submit reaches the upload; the submit check on the imagePath text stands in front
     * of this.
     */
    private File filePath;
    private final String URL= "https://api.assets-host.example/api/getAssetId/";
    private static final String ROOT_URL = "https://api.assets-host.example/api/AssetVerificationDetail";
    /**
     * emplCode is filled in onCreate from the "USERDATA" preferences, and userType is filled from
     * the lookup reply; both start empty so reads before then see "" rather than null.
     */
    private String userType="", emplCode="";

    private static final int REQUEST_IMAGE_CAPTURE = 121;
    /**
     * Request code passed to the camera intent and matched again in onActivityResult to recognise
     * the photo result.
     */
    private static final int PICTURE = 123 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_details);

        Intent intent=getIntent();
        String scanDataNew = intent.getStringExtra("NameScannedFromImage");
        String scanDataManualy=intent.getStringExtra("ASSETID");

        // Asset id comes either from the scanner or from manual entry
        if(scanDataNew==null){
            scanData=scanDataManualy;
        }else if(scanDataManualy==null){
            scanData=scanDataNew;
        }

        assetNumber = findViewById(R.id.assetNumber);
        // The scanned or typed id is shown at once, and it is replaced by the server's asset id if
        // the lookup finds the asset.
        assetNumber.setText(scanData);

        showCustomTitle();

        editDetails=findViewById(R.id.editDetails);
        detailsEditView=findViewById(R.id.detailsEditView);
        takeSnap=findViewById(R.id.takeSnap);
        redFlag= findViewById(R.id.redFlag);
        productType = findViewById(R.id.productType);
        assetNumber = findViewById(R.id.assetNumber);
        assignedPerson = findViewById(R.id.assignedPerson);
        oldDate = findViewById(R.id.oldDate);
        attribute = findViewById(R.id.attributes);
        serialNumber = findViewById(R.id.serialNumber);
        allocatedProduct=findViewById(R.id.allocatedProduct);
        submitAssetVerification=findViewById(R.id.submitAssetVerification);
        selectUserType=findViewById(R.id.selectUserType);
        selectProductType=findViewById(R.id.selectProductType);
        emplView=findViewById(R.id.emplView);
        branchProjView=findViewById(R.id.branch_projView);
        selectEmployee=findViewById(R.id.selectEmployee);
        selectProj=findViewById(R.id.selectProj);
        selectBranch=findViewById(R.id.selectBranch);
        selectedUserTypeTxt=findViewById(R.id.selectUserTypeTxt);
        loginUserData=findViewById(R.id.loginUserName);
        todayDate=findViewById(R.id.todayDate);
        backScanDetails=findViewById(R.id.backScanDetails);
        imagePath=findViewById(R.id.imagePath);
        noDataFoundView=findViewById(R.id.noDataFound);
        detailsView=findViewById(R.id.detailsView);


        // The employee code read here is sent later as
        // CreatedByID.
        SharedPreferences sharedPreferencesUser =getApplicationContext().getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        String userName = sharedPreferencesUser.getString("USERNAME", "");
        emplCode = sharedPreferencesUser.getString("EMPCODE", "");

        loginUserData.setText(userName);


        SharedPreferences assetsAToken =getApplicationContext().getSharedPreferences("ACCESSACTIVITIES", Context.MODE_PRIVATE);
        // The access level defaults to "2" when it was never stored, so only an explicit "1" hides
        // the edit and submit controls.
        String assetsAccess = assetsAToken.getString("ASSETS_ACCESS", "2");
        if(assetsAccess.equals("1")){
            editDetails.setVisibility(View.GONE);
            submitAssetVerification.setVisibility(View.GONE);
        }else{
            editDetails.setVisibility(View.VISIBLE);
            submitAssetVerification.setVisibility(View.VISIBLE);
        }


        // The formatted date is kept as text in todayDate, and submit reads it back to send as the
        // NewCurrentDate part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        String currentDate = sdf.format(date);
        todayDate.setText(currentDate);

        // The lookup runs asynchronously, so the listeners below are attached before it answers;
        // the selectProductType listener is the exception, because it is attached only after an
        // asset is found.
        getAssetData();


        backScanDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The allocation type chosen so far (EMPL, BRNC or PROJ, or empty) is passed under
                // the "BRNC" key; the user picked there returns through the "USERTYPE" preferences
                // read in onRestart.
                Intent intent=new Intent(ScanDetails.this, TestActivity.class);
                intent.putExtra("BRNC", allocatedProduct.getText().toString());
                startActivity(intent);
            }
        });



        selectEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three choices writes its allocation code into allocatedProduct,
                // which both submit and takeSnap require to be non-empty, and then closes the
                // branch/project panel.
                allocatedProduct.setText("EMPL");
                branchProjView.setVisibility(View.GONE);
            }
        });

        selectBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allocatedProduct.setText("BRNC");
                branchProjView.setVisibility(View.GONE);
            }
        });

        selectProj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allocatedProduct.setText("PROJ");
                branchProjView.setVisibility(View.GONE);
            }
        });

        emplView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the employee panel itself selects EMPL and hides that panel.
                allocatedProduct.setText("EMPL");
                emplView.setVisibility(View.GONE);
            }
        });


        editDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses INVISIBLE rather than GONE, so the panel
                // keeps its layout space while hidden.
                if(detailsEditView.getVisibility()==View.VISIBLE){
                    detailsEditView.setVisibility(View.INVISIBLE);
                }else{
                    detailsEditView.setVisibility(View.VISIBLE);
                }
            }
        });

        submitAssetVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All values are read from the views at click time, so text filled by the lookup,
                // the selection screen or the camera result is what gets sent.
                String txtAssetNumber=assetNumber.getText().toString();
                String txtProductType=productType.getText().toString();
                String txtAssignedPerson=assignedPerson.getText().toString();
                String txtOldDate=oldDate.getText().toString();
                String txtAllocatedProduct=allocatedProduct.getText().toString();
                String txtSelectedUserType=selectedUserTypeTxt.getText().toString();
                String txtCreatedDate=todayDate.getText().toString();
                String txtCreatedBy=loginUserData.getText().toString();
                String txtImagePath=imagePath.getText().toString();
                // Checks run in order: allocation type, then allocation user, then image. The
                // first one that fails shows a toast and nothing is sent. An imagePath reading
                // "Capture" is treated as having no photo.
                if(txtAllocatedProduct.isEmpty()){
                    Toast.makeText(ScanDetails.this,"Please Select New Allocation Type" ,Toast.LENGTH_SHORT).show();
                }else if(txtSelectedUserType.isEmpty()){
                    Toast.makeText(ScanDetails.this,"Please Select New Allocation User" ,Toast.LENGTH_SHORT).show();
                }else if(txtImagePath.isEmpty() || txtImagePath.equals("Capture")){
                    Toast.makeText(ScanDetails.this,"Please Capture Image" ,Toast.LENGTH_SHORT).show();
                }else {
                    verifyAssets(txtAssetNumber,txtProductType,txtAssignedPerson,txtOldDate,txtAllocatedProduct,txtSelectedUserType
                            ,txtCreatedDate,txtCreatedBy,txtImagePath);
                }

            }
        });


        takeSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtAllocatedProduct=allocatedProduct.getText().toString();
                String txtSelectedUserType=selectedUserTypeTxt.getText().toString();

                if(txtAllocatedProduct.isEmpty()){
                    Toast.makeText(ScanDetails.this,"Please Select New Allocation Type" ,Toast.LENGTH_SHORT).show();
                }else if(txtSelectedUserType.isEmpty() || txtSelectedUserType.equals("Select Empl/ Branch / Project ")){
                    Toast.makeText(ScanDetails.this,"Please Select New Allocation User" ,Toast.LENGTH_SHORT).show();
                }else {
                    // Because no output location is given, the camera app returns a small bitmap
                    // in the result extras under "data", and onActivityResult reads it from there.
                    Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, PICTURE);
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bitmap is saved to the media store, its content Uri is resolved to a file path, and
        // that file is stored in filePath. The path is also shown in imagePath so the submit check
        // passes.
        if (requestCode == PICTURE && data!=null) {
            Bitmap bitmap = (Bitmap)data.getExtras().get("data");
            Uri tempUri = getImageUri(getApplicationContext(), bitmap);
            filePath =new File(getRealPathFromURI(tempUri));
            imagePath.setText(filePath.toString());
        }
    }


    /**
     * Every text value becomes its own form part, and the photo file becomes a part named "Image"
     * carrying its file name; the creator is identified by emplCode from preferences.
     */
    private void verifyAssets(String assetNumber, String productType, String assignedPerson, String oldDateIs, String allocatedProduct, String selectedUserType, String createdDate, String createdBy, String txtImagePath) {
        //getting the image path from the selected file
        File file = filePath;

        //Specifing media type
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        //Creating multipart
        MultipartBody.Part image = MultipartBody.Part.createFormData("Image", file.getName(), requestFile);

        //setting request body
        RequestBody Asset_ID = RequestBody.create(MediaType.parse("multipart/form-data"), assetNumber);
        RequestBody Product_Type = RequestBody.create(MediaType.parse("multipart/form-data"), productType);
        RequestBody ProductAllocatedTo = RequestBody.create(MediaType.parse("multipart/form-data"), assignedPerson);
        RequestBody OldAllocationDate = RequestBody.create(MediaType.parse("multipart/form-data"), oldDateIs);
        RequestBody NewAllocationType = RequestBody.create(MediaType.parse("multipart/form-data"), allocatedProduct);
        RequestBody NewAllocationTo = RequestBody.create(MediaType.parse("multipart/form-data"), selectedUserType);
        RequestBody NewCurrentDate = RequestBody.create(MediaType.parse("multipart/form-data"), createdDate);
        RequestBody CreatedByID = RequestBody.create(MediaType.parse("multipart/form-data"), emplCode);


        // An indeterminate progress dialog blocks the screen until one of the callbacks dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(ScanDetails.this, "Example Asset Company",
                "Uploading Data...", true);
        ApiInterfacePTL retroInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);

        // Retrofit binds these arguments by their position in ApiInterfacePTL.assetVerifying, so
        // this order, with NewAllocationType ahead of ProductAllocatedTo, must match that method's
        // parameter list.
        Call<List<AssetVerificationModel>> call = retroInterface.assetVerifying( "application/json", image,
                Asset_ID , Product_Type , NewAllocationType , ProductAllocatedTo , OldAllocationDate , NewAllocationTo , NewCurrentDate
                , CreatedByID);

        call.enqueue(new Callback<List<AssetVerificationModel>>() {
            @Override
            public void onResponse(Call<List<AssetVerificationModel>> call, Response<List<AssetVerificationModel>> response) {
                // On a reply the dialog closes after a one-second delay, while on a failure it
                // closes at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);

                List<AssetVerificationModel> verifyingModelList = response.body();
                // An error status or an empty list shows the HTTP status message and leaves the
                // user here to retry.
                if (verifyingModelList == null || verifyingModelList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                AssetVerificationModel verifyingModel=verifyingModelList.get(0);
                Toast.makeText(getApplicationContext(), verifyingModel.getMessage(), Toast.LENGTH_SHORT).show();
                // Only the exact message "Saved" opens the AssetVerification screen and finishes
                // this one, so going back does not return here; any other message only shows the
                // toast.
                if(verifyingModel.getMessage().equals("Saved")){
                    Intent intent=new Intent(getApplicationContext(), AssetVerification.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<List<AssetVerificationModel>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }


        });

        // The stored user selection is cleared right after the upload is queued, whatever its
        // outcome, so the next onRestart finds an empty selection.
        SharedPreferences sharedPreferencesRegister = getSharedPreferences("USERTYPE", Context.MODE_PRIVATE);
        sharedPreferencesRegister.edit().clear().apply();
    }

    /**
     * Fetches the asset by scanData and fills the views from the first record of the reply. A "Y"
     * flag shows the details and enables the allocation panels, an "N" flag shows the not-found
     * view and hides editing, and any other flag shows the HTTP status message.
     */
    private void getAssetData(){
        final ProgressDialog dialog = ProgressDialog.show(ScanDetails.this, "Example Asset Company",
                "Loading...", true);
        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
            // The id is appended to the path string handed to getAllData, so an id "A12" requests
            // "api/getAssetId/A12".
            Call<List<assetDetails>> call = apiInterface.getAllData("api/getAssetId/" + scanData);
            call.enqueue(new Callback<List<assetDetails>>() {
                @Override
                public void onResponse(Call<List<assetDetails>> call, Response<List<assetDetails>> response) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                    // A null body, as on an error status, leaves the views as laid out; the dialog
                    // is still dismissed by the delayed runnable above.
                    List<assetDetails> details = response.body();
                    if(details!=null){
                        for(int i=0; i<details.size(); i++){
                            assetDetails details1 = details.get(0);
                            // The flag decides the outcome: "Y" means found and "N" means not
                            // found. The flag is compared with equals on the returned string.
                            String flagIs=details1.getChk_flag();
                            if(flagIs.equals("Y")){
                                noDataFoundView.setVisibility(View.GONE);
                                detailsView.setVisibility(View.VISIBLE);
                                redFlag.setTextColor(getColor(R.color.green));
                                redFlag.setText("Asset Details : Found");
                                assetNumber.setText(details1.getAsset_id());
                                assignedPerson.setText(details1.getUser_name());
                                productType.setText(details1.getUser_type());
                                oldDate.setText(details1.getAllocation_date());
                                serialNumber.setText(details1.getSerial_no());
                                String attributes=details1.getAttribute();
                                // The current user type is kept; the selection screen gets the
                                // newly chosen allocation type as the "BRNC" extra.
                                userType=details1.getUser_type();

                                // The panel shown depends on the asset's current type from the
                                // server. EMPL opens the employee panel, while BRNC or PROJ open
                                // the branch/project panel. Any other value leaves both panels as
                                // they are.
                                selectProductType.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String txtProductType=productType.getText().toString().trim();
                                        if(txtProductType.equals("EMPL")){
                                            emplView.setVisibility(View.VISIBLE);
                                            branchProjView.setVisibility(View.GONE);
                                        }

                                        if(txtProductType.equals("BRNC")){
                                            emplView.setVisibility(View.GONE);
                                            branchProjView.setVisibility(View.VISIBLE);
                                        }

                                        if(txtProductType.equals("PROJ")){
                                            emplView.setVisibility(View.GONE);
                                            branchProjView.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });

                                // Attributes arrive as one string joined by '|', and each
                                // separator becomes a line break, so "RAM 8GB|SSD" shows as two
                                // lines.
                                attribute.setText(attributes.replace('|', '\n'));
                            }else if(flagIs.equals("N")){
                                noDataFoundView.setVisibility(View.VISIBLE);
                                detailsView.setVisibility(View.GONE);
                                editDetails.setVisibility(View.GONE);
                                redFlag.setText("Asset Details : Not Found");
                                redFlag.setTextColor(getColor(R.color.red));
                            }else{
                                Toast.makeText(ScanDetails.this,response.message(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<assetDetails>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "An error has occurred",
                            Toast.LENGTH_LONG).show();
                }
            });

    }



    /**
     * Stores the bitmap in the shared media store under a random three-letter title and returns
     * the content Uri string that insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext , Bitmap inImage) {
        String randomString=generateRandomString(3);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path =  MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                randomString, null);
        return Uri.parse(path);
    }

    /**
     * Looks up the stored image's DATA column on the first row of the query result to get its
     * file-system path. It returns "" when there is no content resolver or the query returns no
     * cursor.
     */
    public String getRealPathFromURI(Uri uri) {
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String realPath = cursor.getString(idx);
                cursor.close();
                return realPath;
            }
        }

        return "";
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the selection screen; the chosen user stored under
        // "SELECTEDUSERTYPE", or "" if none, fills selectedUserTypeTxt, which both submit and
        // takeSnap require.
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("USERTYPE", Context.MODE_PRIVATE);
        String selectedUserTypeFrom=sharedPreferences.getString("SELECTEDUSERTYPE", "");
        if(selectedUserTypeFrom!=null){
            selectedUserTypeTxt.setText(selectedUserTypeFrom);
        }
    }

    /**
     * Replaces the default action bar title with the tracking_actionbar layout on a fixed dark
     * blue background.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.tracking_actionbar, null));
    }

    /**
     * Builds a string of the given length from the 52 upper- and lower-case letters. nextInt(52)
     * yields indexes 0 to 51, which covers exactly that alphabet, so a length of 3 gives 52 × 52 ×
     * 52 = 140,608 possible titles; a length of 0 returns an empty string.
     */
    public static String generateRandomString(int length) {
        Random random = new Random();
        StringBuilder newString = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            newString.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(52)));
        }
        return newString.toString();
    }


}
