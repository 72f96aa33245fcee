/*
 * Shows one docket's delivery details fetched from the server, lets the user choose a delivery
 * outcome and attach photos or files, and posts the result as a multipart upload. onCreate reads
 * the docket keys from the launching intent, wires the buttons and requests the details. The
 * details response fills the screen, sets date, dateDocket and docketno for the later upload, and
 * in the "UND" case registers the radio listeners that set deliveryStatusN. Camera captures and
 * picked files arrive in onActivityResult, which appends to three parallel lists (local paths,
 * content URIs and source labels) shared with ImageAdapter. The Upload button checks the inputs
 * for the chosen status and hands off to uploadSelectedFiles, which compresses images, sends the
 * request and shows a closing dialog on success.
 */
package com.cydarix.ip.delivery;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydarix.ip.R;
import com.cydarix.ip.adapters.ImageAdapter;
import com.cydarix.ip.apis.ApiInterface;
import com.cydarix.ip.apis.RetrofitClient;
import com.cydarix.ip.model.DeliveryDetailsModel;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The docket keys and server-derived values live in fields because the details callback, the
 * result handlers and the Upload button run at different times and all read them.
 */
public class UpdateDelivery extends AppCompatActivity {

    /**
     * The two activity codes are matched in onActivityResult, but only STORAGE_PERMISSION_CODE is
     * matched in onRequestPermissionsResult, so an answer to the camera prompt triggers nothing
     * and capture starts on the user's next tap.
     */
    private static final int PICK_FILE_REQUEST = 234;
    private static final int CAMERA_IMAGE_REQUEST_CODE = 1888;
    private static final int CAMERA_PERMISSION_CODE = 2343;
    private static final int STORAGE_PERMISSION_CODE = 2342;
    /**
     * Server dates rewritten as yyyyMMdd digits by the details response; the upload sends them as
     * text parts.
     */
    String date, dateDocket;
    Dialog updateDialog;
    /**
     * Absolute paths of the local copies the upload reads. Index i here, in fileUris and in
     * imageSources refers to the same attachment; every add and remove in this class touches all
     * three lists together.
     */
    private List<String> imageFilePaths = new ArrayList<>();
    TextView addressTxt,drsNumberTxt,drsDateTxt,drsWeightTxt, drsQuantityTxt, consigneeNameTxt, mobNumberTxt, loadedCbm;
    RadioButton radioBtn1, radioBtn2, radioBtn3, customerReasonRB, otherReasonRB;
    LinearLayout userRemarksViewLL, qtyNReceivedViewLL, customerNotherReasonsViewLL,fileUploadViewLL, photosViewLL;
    RelativeLayout captureImageRL, uploadData, uploadFile, addMorePhotosRL;
    RecyclerView imagesRecyclerView;
    RadioGroup radioGroup1, radioGroup2;
    EditText remarksEtx, noOfBoxesEtx, receiverNameEtx;
    /**
     * Loaded quantity from the details response, truncated by an int cast (12.9 becomes 12); a
     * short delivery must report fewer boxes than this.
     */
    int loadedQuantity;
    /**
     * docketno comes from the details response and is what the upload sends; docketNo comes from
     * the launching intent and is used for the details request and camera file names. delStatus,
     * also from the intent, decides how the radio buttons are set up.
     */
    String delvryStatus, recvedBy, dlvryRemarks, deliveredQnty, docketno, docketNo, docketDate, drsNo, branchCode, docketBranch, delStatus;
    private ImageAdapter imageAdapter;
    /**
     * Content URIs shown by ImageAdapter: a FileProvider URI for captures, or the picker's own URI
     * for chosen files.
     */
    private List<Uri> fileUris = new ArrayList<>();
    /**
     * Source label per attachment, "camera" or "gallery", which determineImageSourceAction reads
     * to decide how Add More opens.
     */
    private List<String> imageSources = new ArrayList<>();
    /**
     * Target of the pending camera capture. It must outlive startActivityForResult because the
     * camera writes to EXTRA_OUTPUT and returns no image data, so onActivityResult finds the photo
     * through these two fields.
     */
    private File tempCameraFile;
    private Uri tempCameraUri;
    /**
     * Status code sent with the upload; null means nothing is chosen and Upload refuses to send.
     * It is set only by the radio listeners registered when delStatus is "UND".
     */
    String deliveryStatusN;
    /**
     * Shown during an upload and dismissed on the no-files exit, on a server response and on a
     * network failure.
     */
    private ProgressDialog progressDialog;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_delivery);

        showCustomTitle();
        // The storage prompt is requested up front; requestPermissions does not block, so setup
        // below continues while it is open.
        requestStoragePermission();
        addressTxt = findViewById(R.id.addressView);
        drsNumberTxt = findViewById(R.id.docketNumberTxt);
        drsDateTxt = findViewById(R.id.drsDate);
        drsWeightTxt = findViewById(R.id.drsWeight);
        drsQuantityTxt = findViewById(R.id.drsQuantity);
        consigneeNameTxt = findViewById(R.id.consigneeName);
        mobNumberTxt = findViewById(R.id.mobNumber);
        loadedCbm = findViewById(R.id.loaded_cbm);
        userRemarksViewLL = findViewById(R.id.userRemarksView);
        qtyNReceivedViewLL = findViewById(R.id.qtyNReceivedView);
        customerNotherReasonsViewLL = findViewById(R.id.customerNotherReasonsView);
        fileUploadViewLL = findViewById(R.id.fileUploadView);
        captureImageRL = findViewById(R.id.captureImage);
        uploadFile = findViewById(R.id.uploadFiles);
        uploadData = findViewById(R.id.uploadData);
        addMorePhotosRL = findViewById(R.id.addMorePhotos);
        imagesRecyclerView = findViewById(R.id.imagesRecyclerView);
        radioBtn1 = findViewById(R.id.radioButton1);
        radioBtn2 = findViewById(R.id.radioButton2);
        radioBtn3 = findViewById(R.id.radioButton3);
        customerReasonRB = findViewById(R.id.customerReason);
        otherReasonRB = findViewById(R.id.otherReason);
        radioGroup1 = findViewById(R.id.radioButtonGroup);
        radioGroup2 = findViewById(R.id.reasonsGroup);
        remarksEtx = findViewById(R.id.remarksEdtx);
        noOfBoxesEtx = findViewById(R.id.noOfBoxes);
        receiverNameEtx = findViewById(R.id.receiverName);
        photosViewLL = findViewById(R.id.photosView);

        // Add More starts hidden; attachments come from the capture and upload buttons or from the
        // adapter's source callback.
        addMorePhotosRL.setVisibility(View.GONE);

        // The first callback removes the attachment at a tapped position; the second routes an add
        // request by source label the same way as Add More.
        imageAdapter = new ImageAdapter(this, fileUris, imageSources, position -> {
            // Ensure position is valid
            if (position < 0 || position >= imageFilePaths.size() || position >= fileUris.size() || position >= imageSources.size()) {
                Log.e("ImageAdapter", "Invalid position: " + position +
                        ", imageFilePaths size: " + imageFilePaths.size() +
                        ", fileUris size: " + fileUris.size() +
                        ", imageSources size: " + imageSources.size());
                Toasty.error(this, "Error removing image", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("ImageAdapter", "Removing item at position: " + position +
                    ", imageFilePaths size: " + imageFilePaths.size() +
                    ", fileUris size: " + fileUris.size() +
                    ", imageSources size: " + imageSources.size());

            // Remove the item from all lists
            imageFilePaths.remove(position);
            fileUris.remove(position);
            imageSources.remove(position);

            // Update adapter
            imageAdapter.notifyItemRemoved(position);
            // Rebinding from position onward refreshes the positions the later items report, so
            // the next delete tap hits the right index.
            imageAdapter.notifyItemRangeChanged(position, fileUris.size());

            if (fileUris.isEmpty()) {
                imagesRecyclerView.setVisibility(View.VISIBLE);
            }
        }, imageSource -> {
            if ("camera".equals(imageSource)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCameraAndCapture();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_CODE);
                }
            } else if ("gallery".equals(imageSource)) {
                showFileChooser();
            } else {
                showImageSourceDialog();
            }
        });

        imagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imagesRecyclerView.setAdapter(imageAdapter);

        // The extras are the keys for the details request; the docket number key is the literal
        // "DOCKETN0", with a zero, and the caller must put it under that exact string.
        Intent intent = getIntent();
        branchCode = intent.getStringExtra("BRANCHCODE");
        drsNo = intent.getStringExtra("DRSNO");
        String drsDate = intent.getStringExtra("DRSDATE");
        docketBranch = intent.getStringExtra("DOCKETBRANCH");
        docketNo = intent.getStringExtra("DOCKETN0");
        docketDate = intent.getStringExtra("DOCKETDATE");
        delStatus = intent.getStringExtra("DELSTATUS");

        // The camera permission is checked here and again in openCameraAndCapture; if it is
        // missing, the prompt appears and the user must tap again once it is granted.
        captureImageRL.setOnClickListener(v -> {
            hideKeyboard();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                openCameraAndCapture();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_CODE);
            }
        });

        uploadFile.setOnClickListener(v -> {
            hideKeyboard();
            showFileChooser();
        });

        // Opens the camera or the picker directly when all current attachments share one source,
        // otherwise shows the choice dialog.
        addMorePhotosRL.setOnClickListener(v -> {
            hideKeyboard();
            String action = determineImageSourceAction();
            if ("camera".equals(action)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCameraAndCapture();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_CODE);
                }
            } else if ("gallery".equals(action)) {
                showFileChooser();
            } else {
                showImageSourceDialog();
            }
        });

        userRemarksViewLL.setOnClickListener(v -> {
            hideKeyboard();
        });

        // Reads and trims the three inputs, then checks them in order; only the first failing
        // check shows a toast.
        uploadData.setOnClickListener(v -> {
            String remarks = remarksEtx.getText().toString().trim();
            String receiverName = receiverNameEtx.getText().toString().trim();
            String noOfBoxes = noOfBoxesEtx.getText().toString().trim();
            // An empty box count counts as 0 for the comparison, but the raw text is what gets
            // sent, so an empty field posts an empty boxes part.
            int boxes = noOfBoxes.isEmpty() ? 0 : Integer.parseInt(noOfBoxes);

            if (deliveryStatusN != null) {
                // Handle undelivered reasons (8 or 9)
                if (deliveryStatusN.equals("8") || deliveryStatusN.equals("9")) {
                    if (remarks.isEmpty()) {
                        Toast.makeText(this, "Please Enter Remarks", Toast.LENGTH_LONG).show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            // Undelivered reasons send no receiver name and an empty box count,
                            // and files are optional for them, unlike statuses 1 and 2.
                            uploadSelectedFiles(remarks, "", deliveryStatusN, "");
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                // Handle DELIVERED status (1)
                else if (deliveryStatusN.equals("1")) {
                    if (remarks.isEmpty()) {
                        Toast.makeText(this, "Please Enter Remarks", Toast.LENGTH_LONG).show();
                    } else if (receiverName.isEmpty()) {
                        Toast.makeText(this, "Please Enter Receiver Name", Toast.LENGTH_LONG).show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            uploadSelectedFiles(remarks, receiverName, deliveryStatusN, noOfBoxes);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                // Handle SHORT DELIVERED status (2)
                else if (deliveryStatusN.equals("2")) {
                    if (remarks.isEmpty()) {
                        Toast.makeText(this, "Please Enter Remarks", Toast.LENGTH_LONG).show();
                    } else if (receiverName.isEmpty()) {
                        Toast.makeText(this, "Please Enter Receiver Name", Toast.LENGTH_LONG).show();
                    } else if (boxes >= loadedQuantity) {
                        Toast.makeText(this, "Please Enter Correct Quantity in Short Delivery", Toast.LENGTH_LONG).show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            uploadSelectedFiles(remarks, receiverName, deliveryStatusN, noOfBoxes);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Please Select Delivery Reason", Toast.LENGTH_LONG).show();
            }
        });

        // Requests the docket's details with the intent values; the fields the upload needs are
        // filled only when this answers with a non-empty list.
        ApiInterface apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        Call<List<DeliveryDetailsModel>> modelCall = apiInterface.getDrsDetailsForDelivery(branchCode, drsNo, drsDate, docketBranch, docketNo, docketDate);

        modelCall.enqueue(new Callback<List<DeliveryDetailsModel>>() {
            @Override
            public void onResponse(Call<List<DeliveryDetailsModel>> call, Response<List<DeliveryDetailsModel>> response) {
                // A missing or empty body leaves the screen blank and date, dateDocket and
                // docketno null; only the first list element is ever used.
                if (response.body() != null && !(response.body().isEmpty())) {
                    List<DeliveryDetailsModel> body = response.body();

                    drsNumberTxt.setText("Docket NO:- " + body.get(0).getDOCKET_NO());
                    drsDateTxt.setText("Dated :- " + body.get(0).getDocket_date());
                    consigneeNameTxt.setText(body.get(0).getCont_pers());
                    mobNumberTxt.setText(body.get(0).getCont_no());
                    // Quantity, CBM and weight are shown truncated by the int casts, and the box
                    // count is prefilled with the loaded quantity, so a full delivery needs no
                    // edit there.
                    loadedQuantity = (int) body.get(0).getLoaded_qty().doubleValue();
                    drsQuantityTxt.setText("Qty  :- " + loadedQuantity);
                    noOfBoxesEtx.setText(String.valueOf(loadedQuantity));
                    int cbm = (int) body.get(0).getLOADED_CBM().doubleValue();
                    loadedCbm.setText("CBM :- " + cbm);
                    int wt = (int) body.get(0).getLoaded_wt().doubleValue();
                    drsWeightTxt.setText("Weight:- " + wt);
                    // Only the "UND" state gets listeners, so only here do radio choices set
                    // deliveryStatusN; the DEL, NDL and PDL blocks below just preset one button
                    // and keep the remarks section hidden.
                    if (delStatus.equals("UND")) {
                        userRemarksViewLL.setVisibility(View.GONE);
                        // Store selected values
                        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
                            switch (checkedId) {
                                case R.id.radioButton1:
                                    // Full delivery locks the box count at the prefilled loaded
                                    // quantity; each choice clears the remarks so text typed for
                                    // another choice is not sent.
                                    userRemarksViewLL.setVisibility(View.VISIBLE);
                                    noOfBoxesEtx.setEnabled(false);
                                    customerNotherReasonsViewLL.setVisibility(View.GONE);
                                    qtyNReceivedViewLL.setVisibility(View.VISIBLE);
                                    fileUploadViewLL.setVisibility(View.VISIBLE);
                                    remarksEtx.setText("");
                                    deliveryStatusN = "1";
                                    break;
                                case R.id.radioButton2:
                                    userRemarksViewLL.setVisibility(View.VISIBLE);
                                    customerNotherReasonsViewLL.setVisibility(View.GONE);
                                    qtyNReceivedViewLL.setVisibility(View.VISIBLE);
                                    fileUploadViewLL.setVisibility(View.VISIBLE);
                                    // Short delivery unlocks the box count so a smaller number can
                                    // be entered.
                                    noOfBoxesEtx.setEnabled(true);
                                    remarksEtx.setText("");
                                    deliveryStatusN = "2";
                                    break;
                                // This choice clears deliveryStatusN and the reason. A pick in
                                // radioGroup2 sets "9" or "8"; until then Upload asks for a reason.
                                case R.id.radioButton3:
                                    deliveryStatusN = null;
                                    radioGroup2.clearCheck();
                                    userRemarksViewLL.setVisibility(View.VISIBLE);
                                    qtyNReceivedViewLL.setVisibility(View.GONE);
                                    customerNotherReasonsViewLL.setVisibility(View.VISIBLE);
                                    fileUploadViewLL.setVisibility(View.GONE);
                                    remarksEtx.setText("");
                                    break;
                            }
                        });

                        // Picking a reason after the third choice sets the undelivered code that
                        // Upload requires.
                        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
                            switch (checkedId) {
                                case R.id.customerReason:
                                    deliveryStatusN = "9";
                                    break;
                                case R.id.otherReason:
                                    deliveryStatusN = "8";
                                    break;
                            }
                        });
                    }

                    if (delStatus.equals("DEL")) {
                        radioBtn3.setChecked(false);
                        radioBtn2.setChecked(false);
                        radioBtn1.setChecked(true);
                        userRemarksViewLL.setVisibility(View.GONE);
                    }

                    if (delStatus.equals("NDL")) {
                        radioBtn3.setChecked(true);
                        radioBtn2.setChecked(false);
                        radioBtn1.setChecked(false);
                        userRemarksViewLL.setVisibility(View.GONE);
                    }

                    if (delStatus.equals("PDL")) {
                        radioBtn3.setChecked(false);
                        radioBtn2.setChecked(true);
                        radioBtn1.setChecked(false);

                        userRemarksViewLL.setVisibility(View.GONE);
                    }

                    String sourceDateStr = body.get(0).getDrs_date();
                    // MMM is matched against English month abbreviations, as the server sends them.
                    // The server's dd-MMM-yyyy text becomes yyyyMMdd: it is reformatted as
                    // yyyy-MM-dd and the three parts are joined without hyphens. date and
                    // dateDocket stay null until this runs.
                    DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
                    DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

                    LocalDate sourceDate = LocalDate.parse(sourceDateStr, inputFormatter);
                    String sourceDateTimeFormatted = sourceDate.format(outputFormatter);

                    String[] drsDate = sourceDateTimeFormatted.split("-");

                    String newDrsDate = drsDate[0]+drsDate[1]+drsDate[2];
                    date = newDrsDate;

                    String sourceDateDocket = body.get(0).getDocket_date();
                    DateTimeFormatter inputFormatterDocket = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
                    DateTimeFormatter outputFormatterDocket = DateTimeFormatter.ofPattern("yyyy-MM-dd");

                    LocalDate sourceDateD = LocalDate.parse(sourceDateDocket, inputFormatterDocket);
                    String sourceDateTimeFormattedDocket = sourceDateD.format(outputFormatterDocket);

                    String[] docketDate = sourceDateTimeFormattedDocket.split("-");

                    String newDocketDate = docketDate[0]+docketDate[1]+docketDate[2];
                    dateDocket = newDocketDate;

                    // Server remarks prefill the box; a null clears it, so text typed before the
                    // response arrived is replaced either way.
                    if (body.get(0).getREMARKS() != null){
                        remarksEtx.setText(body.get(0).getREMARKS());
                    }else {
                        remarksEtx.setText("");
                    }

                    if (body.get(0).getRECEIVED_BY() != null){
                        receiverNameEtx.setText(body.get(0).getRECEIVED_BY());
                    }

                    deliveredQnty = body.get(0).getLoaded_qty().toString();
                    docketno = body.get(0).getDOCKET_NO();
                    String adr1 = body.get(0).getAdr1();
                    String adr2 = body.get(0).getAdr2();
                    String city = body.get(0).getCity();

                    // adr1 and adr2 are joined with no separator between them, and the city goes
                    // on its own line.
                    String address = adr1+adr2+"\n"+city;
                    addressTxt.setText(address);
                    receiverNameEtx.setText(body.get(0).getRECEIVED_BY());
                }
            }

            @Override
            public void onFailure(Call<List<DeliveryDetailsModel>> call, Throwable t) {
                // On a network failure the screen keeps its blanks and the upload fields stay
                // null.
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog is dismissed right after starting either source, so it is gone when the result
     * returns.
     */
    private void showImageSourceDialog() {
        Dialog dialog = new Dialog(UpdateDelivery.this);
        dialog.setContentView(R.layout.dialog_image_source);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout cameraOption = dialog.findViewById(R.id.cameraOption);
        RelativeLayout galleryOption = dialog.findViewById(R.id.galleryOption);

        cameraOption.setOnClickListener(v -> {
            openCameraAndCapture();
            dialog.dismiss();
        });

        galleryOption.setOnClickListener(v -> {
            showFileChooser();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Starts a full-size capture into a file the app owns: the camera app writes the photo to the
     * FileProvider URI, and onActivityResult reads it back through tempCameraFile.
     */
    private void openCameraAndCapture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CODE);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle the capture intent, the method ends with nothing shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // File and URI are stored before launching so the result handler can find them; on
                // failure both are cleared so a stale pair is not reused.
                tempCameraFile = createImageFile();
                tempCameraUri = FileProvider.getUriForFile(
                        this,
                        "com.cydarix.ip.provider",
                        tempCameraFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
                startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST_CODE);
                Log.d("CameraCapture", "Starting camera with file: " + tempCameraFile.getAbsolutePath() + ", URI: " + tempCameraUri);
            } catch (IOException ex) {
                Log.e("CameraError", "Error creating image file: " + ex.getMessage());
                Toasty.error(this, "Error occurred while creating file", Toast.LENGTH_SHORT).show();
                tempCameraFile = null;
                tempCameraUri = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked file is copied into the cache directory first; the copy's path is what the
        // upload reads, while the picker's URI is kept for display.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            String filePath = getRealPathFromURI(fileUri);
            if (filePath != null) {
                Log.d("FileSelect", "Adding file: " + filePath + ", URI: " + fileUri);
                fileUris.add(fileUri);
                imageFilePaths.add(filePath);
                imageSources.add("gallery");
                imagesRecyclerView.setVisibility(View.VISIBLE);
                imageAdapter.notifyItemInserted(fileUris.size() - 1);
                imageAdapter.notifyItemChanged(fileUris.size());
            } else {
                Log.e("FileSelect", "Failed to get file path for URI: " + fileUri);
                Toasty.error(this, "Error accessing selected file", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // A capture is accepted only if the target file now exists; the fields are cleared
            // after adding so the next capture starts fresh.
            if (tempCameraFile != null && tempCameraFile.exists() && tempCameraUri != null) {
                String capturedFilePath = tempCameraFile.getAbsolutePath();
                notifyMediaStore(tempCameraFile);
                Log.d("CameraCapture", "Adding captured image: " + capturedFilePath + ", URI: " + tempCameraUri);
                imageFilePaths.add(capturedFilePath);
                fileUris.add(tempCameraUri);
                imageSources.add("camera");
                imagesRecyclerView.setVisibility(View.VISIBLE);
                imageAdapter.notifyItemInserted(fileUris.size() - 1);
                imageAdapter.notifyItemChanged(fileUris.size());

                // Preload the image for smoother display
                Glide.with(this).load(tempCameraUri).preload();
                Glide.with(this).load(tempCameraFile).preload();

                tempCameraFile = null;
                tempCameraUri = null;
            } else {
                Log.e("CameraCapture", "Captured image file or URI is null. File exists: " + (tempCameraFile != null && tempCameraFile.exists()));
                Toasty.error(this, "Error accessing captured image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.d("ActivityResult", "File selection or capture canceled");
            Toast.makeText(getApplicationContext(), "File not selected", Toast.LENGTH_SHORT).show();
            tempCameraFile = null;
            tempCameraUri = null;
        }
    }

    /**
     * Copies the content behind uri into the cache directory under its display name and returns
     * the copy's absolute path, or null when the query finds no row, the name resolves outside the
     * cache directory, or copying fails.
     */
    private String getRealPathFromURI(Uri uri) {
        String filePath = null;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getName keeps only the last path segment, so a display name such as "a/b.jpg"
                // becomes "b.jpg".
                String fileName = new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
                File cacheDir = getCacheDir();
                File file = new File(cacheDir, fileName);
                // The canonical-path check rejects any name that resolves outside the cache
                // directory, for example "..", and the null result makes the caller show an error.
                if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    return null;
                }
                try (InputStream inputStream = getContentResolver().openInputStream(uri);
                     OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1024-byte chunks until read stops returning a positive count at
                    // end of stream.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    filePath = file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            // An I/O failure is only printed; filePath stays null because it is set after the copy
            // completes, and the caller reports the error.
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Builds and sends the multipart update: each attachment whose local file exists is compressed
     * and added as a file part, and the text parts come from the arguments, the fields the details
     * response filled, and the employee code saved under "ChatPrefs".
     */
    private void uploadSelectedFiles(String remarks, String receiverName, String deliveryStatusN, String boxes) throws IOException {
        SharedPreferences preferences = getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        String employeeCode = preferences.getString("employeecode", null);
        List<MultipartBody.Part> fileParts = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        // Walks the parallel lists by index, so fileUris and imageFilePaths must have the same
        // length; an attachment whose file no longer exists is skipped without notice.
        for (int i = 0; i < fileUris.size(); i++) {
            Uri fileUri = fileUris.get(i);
            File originalFile = new File(imageFilePaths.get(i));

            if (originalFile.exists()) {
                try {
                    File compressedFile = compressImage(originalFile);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/form-data"), compressedFile);

                    // Every part uses the same form name, POD_FILE, so the server receives them as
                    // a list under one field.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("POD_FILE", compressedFile.getName(), requestBody);
                    fileParts.add(part);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Each text value becomes a text/plain part, passed in the order the two API methods take
        // them.
        RequestBody brnchCode = RequestBody.create(MediaType.parse("text/plain"), branchCode);
        RequestBody branchDrsNo = RequestBody.create(MediaType.parse("text/plain"), drsNo);
        RequestBody drvDt = RequestBody.create(MediaType.parse("text/plain"), date);
        RequestBody brnchCodeDock = RequestBody.create(MediaType.parse("text/plain"), docketBranch);
        RequestBody dockno = RequestBody.create(MediaType.parse("text/plain"), docketno);
        RequestBody docketDt = RequestBody.create(MediaType.parse("text/plain"), dateDocket);
        RequestBody recvName = RequestBody.create(MediaType.parse("text/plain"), receiverName);
        RequestBody dlyStatus = RequestBody.create(MediaType.parse("text/plain"), deliveryStatusN);
        RequestBody rmks = RequestBody.create(MediaType.parse("text/plain"), remarks);
        RequestBody empCd = RequestBody.create(MediaType.parse("text/plain"), employeeCode);
        RequestBody noBoxes = RequestBody.create(MediaType.parse("text/plain"), boxes);

        ApiInterface apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        Call<ResponseBody> call;

        if (fileParts.isEmpty() && (deliveryStatusN.equals("8") || deliveryStatusN.equals("9"))) {
            // Handle empty file list for deliveryStatusN 8 or 9
            call = apiInterface.uploadFile(
                    null, brnchCode, branchDrsNo, drvDt, brnchCodeDock, dockno,
                    docketDt, recvName, dlyStatus, rmks, empCd, noBoxes);
        } else if (!fileParts.isEmpty()) {
            // Use uploadMultipleFiles when files are present
            call = apiInterface.uploadMultipleFiles(
                    fileParts, brnchCode, branchDrsNo, drvDt, brnchCodeDock, dockno,
                    docketDt, recvName, dlyStatus, rmks, empCd, noBoxes);
        } else {
            // Reaching here means status 1 or 2 with no usable file, since the Upload checks call
            // this only for 1, 2, 8 and 9; delivered outcomes need at least one proof file.
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Select at least one file to upload.", Toast.LENGTH_SHORT).show();
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog goes first; on success the closing dialog appears and the
                // activity finishes only when the user taps it.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    showUpdateStatusDialog();
                } else {
                    Toast.makeText(UpdateDelivery.this, "Upload unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Compress the image file before uploading
    private File compressImage(File imageFile) throws IOException {
        // Decode the image file into a Bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  // Just get the image dimensions, not the full image
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // Target size is 70% of the original dimensions
        int maxWidth = (int) (options.outWidth * 0.7);
        int maxHeight = (int) (options.outHeight * 0.7);
        // Example: a 4000 by 3000 photo gives targets 2800 by 2100; its halves, 2000 and 1500, are
        // already below them, so the sample size stays 1 and the full resolution is decoded, and
        // the size saving comes from the JPEG quality below.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false; // Actually decode the image

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        // Decode the image into Bitmap
        Bitmap compressedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // Files that are not images (e.g. PDF) are uploaded as they are
        if (compressedBitmap == null) {
            return imageFile;
        }

        // Save the compressed Bitmap to a file in the cache directory
        File compressedFile = new File(getCacheDir(), imageFile.getName());
        FileOutputStream fileOutputStream = new FileOutputStream(compressedFile);
        // PNG sources are re-encoded as JPEG here as well, keeping their original file name.
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);  // 0-100 JPEG quality
        fileOutputStream.flush();
        fileOutputStream.close();

        return compressedFile;
    }

    // Helper method to calculate the sample size for reducing the image resolution
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: 4000 by 3000 with targets 1000 by 750 gives halves 2000 and 1500; at sizes 1
        // and 2 they still meet the targets, so it doubles to 4, then 500 by 375 falls short and
        // the loop stops, returning 4 for a 1000 by 750 decode.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Opens the system picker for any type, narrowed by EXTRA_MIME_TYPES to JPEG, PNG and PDF; the
     * result arrives under PICK_FILE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        String[] mimeTypes = {"image/jpeg", "image/png", "application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    /**
     * Names the capture after the intent's docket number plus the time to the millisecond, e.g.
     * docket 123 at 14:05:09.123 gives "123_140509123.jpg"; the file itself is written later by
     * the camera app.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("HHmmssSSS", Locale.getDefault()).format(new Date());
        String fileName = docketNo + "_" + timeStamp + ".jpg";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A missing app pictures directory surfaces as an IOException, which openCameraAndCapture
        // turns into an error toast.
        if (storageDir == null || !storageDir.exists()) {
            throw new IOException("Storage directory not available");
        }
        File imageFile = new File(storageDir, fileName);
        Log.d("CameraCapture", "Created image file: " + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * Asks for read and write storage together whenever either one is missing; the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result, the read permission, decides which message is shown; the
            // write result is not checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toasty.success(this, "Read External Storage permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toasty.error(this, "Read External Storage Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Broadcasts a scan request with a file URI so media apps can index the new capture.
     */
    private void notifyMediaStore(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(file);
        mediaScanIntent.setData(fileUri);
        sendBroadcast(mediaScanIntent);
        Log.d("MediaStore", "Notified media scanner for file: " + file.getAbsolutePath());
    }

    /**
     * Shown after a successful upload; touching outside does not close it, and its button
     * dismisses it and finishes the activity, returning to the previous screen.
     */
    public void showUpdateStatusDialog(){
        updateDialog = new Dialog(this);
        updateDialog.setContentView(R.layout.update_status_dialog);
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        updateDialog.setCanceledOnTouchOutside(false);

        RelativeLayout confirmDialog = updateDialog.findViewById(R.id.backMenu);
        confirmDialog.setOnClickListener(lv -> {
            updateDialog.dismiss();
            finish();
        });

        updateDialog.show();
    }

    /**
     * Replaces the action bar title with the tracking_actionbar layout on a solid colour
     * background; getSupportActionBar must return a bar, which needs a theme that has one.
     */
    private void showCustomTitle(){

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));

        actionBar.setBackgroundDrawable(colorDrawable);

        LayoutInflater inflater = this.getLayoutInflater();
        View v = inflater.inflate(R.layout.tracking_actionbar, null);

        actionBar.setCustomView(v);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();

        intent.putExtra("DOCNUMBER",drsNo);
        intent.putExtra("DOCDATE",docketDate);

        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard through the focused view's window; with no focused view a new,
     * unattached view stands in so the call still gets a view.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        if(view == null){
            view = new View(this);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Example: sources camera and camera give "camera", camera and gallery give "dialog", and no
     * attachments give "dialog".
     */
    private String determineImageSourceAction() {
        if (imageSources.isEmpty()) {
            return "dialog"; // No existing images, show dialog
        }

        boolean hasCamera = imageSources.contains("camera");
        boolean hasGallery = imageSources.contains("gallery");

        if (hasCamera && !hasGallery) {
            return "camera"; // Only camera images, open camera
        } else if (hasGallery && !hasCamera) {
            return "gallery"; // Only gallery images, open gallery
        } else {
            return "dialog"; // Mixed or unknown sources, show dialog
        }
    }
}
