/*
 * Lets a user check a docket number against a web service and, once the service answers "OK",
 * attach proof-of-delivery images from the gallery or camera and send them in one multipart upload
 * together with an employee code read from shared preferences. The docket comes from the text
 * field or from a scanned string passed in the launch intent, and whether namescannedfromimage is
 * null decides which of the two the check and the upload use. Picked images collect in imageItems,
 * which the grid adapter shows and whose emptiness drives the upload button. The image buttons and
 * add-more tile appear only after a successful check. Both upload callbacks clear the list and
 * return the screen to docket entry.
 */
package com.cydarix.ip;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.chrisbanes.photoview.PhotoView;
import com.cydarix.ip.adapters.ImageAdapterUploadPod;
import com.cydarix.ip.apis.ApiInterface;
import com.cydarix.ip.apis.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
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

public class UploadImages extends AppCompatActivity implements ImageAdapterUploadPod.OnImageInteractionListener {
    /**
     * The two request codes tell onActivityResult which picker returned. The permission code is
     * the one onRequestPermissionsResult matches.
     */
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CAMERA = 101;
    private static final int STORAGE_PERMISSION_CODE = 2342;
    /**
     * This preference file stores which source the gallery or camera button last opened, so the
     * adapter's add-more tile can reopen the same source.
     */
    private static final String PREFS_NAME = "ImageSourcePrefs";
    private static final String KEY_IMAGE_SOURCE = "lastImageSource";
    private static final String SOURCE_GALLERY = "gallery";
    private static final String SOURCE_CAMERA = "camera";

    private EditText docketnum;
    private TextView scannedDocketname;
    private Button galleryButton, cameraButton, uploadnow;
    private RecyclerView rvImages;
    private ImageAdapterUploadPod imageAdapterUploadPod;
    private SharedPreferences preferences;
    /**
     * currentPhotoPath is set by createImageFile before the camera starts and read back when it
     * returns, because the camera writes to EXTRA_OUTPUT and its result intent is not used.
     * docketSplited holds the docket taken from the scanned string.
     */
    String currentPhotoPath, docketSplited;
    /**
     * empcodenumber comes from the ChatPrefs file and may be null. While namescannedfromimage is
     * non-null, docketSplited is used as the docket instead of the text field.
     */
    private String empcodenumber, namescannedfromimage;
    /**
     * The docket is appended directly after the trailing slash to form the check URL.
     */
    private String URLFORDOCKET = "https://api.courier.example/api/GetDocketStatus/";
    private static final String URL = "https://api.courier.example/api/uploadPOD/";
    private TextView textChoose;
    private PhotoView photoView;


    private ImageView refresh,scanningname;

    /**
     * This list is handed to the adapter in onCreate, and every change to it here is followed by a
     * notify call so the grid stays in step.
     */
    private List<ImageItem> imageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_images);
        // Preferences must be loaded before any click listener or showAddOptions reads the last
        // source.
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        showCustomTitle();
        // This request and the one from permissions_required below can both be shown at startup;
        // they use different request codes.
        requestStoragePermission();
        getSharedprefEmpcode();

        // The scanned value is expected as "something|docket"; anything without a second part is
        // rejected below.
        namescannedfromimage = getIntent().getStringExtra("NameScannedFromImage");

        textChoose = findViewById(R.id.textChoose);
        textChoose.setVisibility(View.INVISIBLE);
        refresh = findViewById(R.id.refresh);
        uploadnow = findViewById(R.id.upload_now);
        uploadnow.setVisibility(View.INVISIBLE);
        docketnum = findViewById(R.id.entDocket);
        scannedDocketname = findViewById(R.id.snannedname);
        scannedDocketname.setFocusable(false);
        galleryButton = findViewById(R.id.gallery_button);
        cameraButton = findViewById(R.id.camera_button);
        rvImages = findViewById(R.id.rv_images);
        // The images are shown in a four-column grid.
        rvImages.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapterUploadPod = new ImageAdapterUploadPod(this, imageItems);
        rvImages.setAdapter(imageAdapterUploadPod);

        // Handle scanned name from image
        if (namescannedfromimage != null) {
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            // For example, "X|AB123 " splits into ["X", "AB123 "], and trimming gives "AB123".
            String[] parts = namescannedfromimage.split("\\|");
            if (parts.length > 1) {
                String docketNumber = parts[1].trim();
                Log.d("Scan Docket: ", docketNumber + "");
                // Filling the field as well lets the empty-field guard in letsCheckDocket pass for
                // a scanned docket.
                docketnum.setText(docketNumber);
                docketSplited = docketNumber;
                // A scanned docket is checked at once, with no tap on refresh.
                letsCheckDocket();
            } else {
                Log.e("UploadImages", "Invalid scanned docket format: " + namescannedfromimage);
                Toasty.error(this, "Invalid scanned docket format", Toast.LENGTH_SHORT).show();
                // No docket was taken from the scan, so checks and uploads use the typed field.
                namescannedfromimage = null;
            }
        }

        permissions_required();

        scanningname = findViewById(R.id.scanname);
        // Only starts the scanner; this screen receives a scan through its own launch intent
        // extra.
        scanningname.setOnClickListener(view -> {
            startActivity(new Intent(UploadImages.this, ScanNameFromImage.class));
        });

        InputFilter[] filters = new InputFilter[1];
        // AllCaps turns typed letters to upper case, so a typed docket is sent upper-cased.
        filters[0] = new InputFilter.AllCaps();
        docketnum.setFilters(filters);

        refresh.setOnClickListener(view -> {
            // Re-runs the check with the scanned docket if one is still active, otherwise with the
            // typed field.
            letsCheckDocket();
        });

        galleryButton.setOnClickListener(view -> {
            // GET_CONTENT with EXTRA_ALLOW_MULTIPLE can return several images as ClipData or a
            // single one as getData; onActivityResult handles both cases.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
            // Recording the source here is what lets showAddOptions repeat it later.
            preferences.edit().putString(KEY_IMAGE_SOURCE, SOURCE_GALLERY).apply();
        });

        cameraButton.setOnClickListener(view -> {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // Besides creating the empty target file, this stores its path in
                    // currentPhotoPath for onActivityResult.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e("UploadImages", "Error creating image file: " + ex.getMessage());
                    Toasty.error(this, "Failed to create image file", Toast.LENGTH_SHORT).show();
                }
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared for the app. The
                    // content URI lets the camera app write into this app's private pictures
                    // directory.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.cydarix.ip.provider", photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    preferences.edit().putString(KEY_IMAGE_SOURCE, SOURCE_CAMERA).apply();
                }
            } else {
                Toasty.error(this, "No camera app available", Toast.LENGTH_SHORT).show();
            }
        });

        uploadnow.setOnClickListener(view -> {
            try {
                // An IOException from compressImage writing its cache copy is rethrown unchecked
                // here, because the click lambda cannot throw a checked exception.
                letsUpload();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void showAddOptions() {
        // Defaults to the gallery when neither button has been used. This method only reads the
        // preference, so only the two buttons change the stored source.
        String lastSource = preferences.getString(KEY_IMAGE_SOURCE, SOURCE_GALLERY);
        if (lastSource.equals(SOURCE_GALLERY)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e("UploadImages", "Error creating image file: " + ex.getMessage());
                    Toasty.error(this, "Failed to create image file", Toast.LENGTH_SHORT).show();
                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.cydarix.ip.provider", photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                }
            } else {
                Toasty.error(this, "No camera app available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers are only logged, and the list is left unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A null path means createImageFile did not run or failed before the camera was
                // started.
                if (currentPhotoPath != null) {
                    File file = new File(currentPhotoPath);
                    if (file.exists()) {
                        // Camera items carry a file path and no Uri.
                        imageItems.add(new ImageItem(currentPhotoPath, null));
                        imageAdapterUploadPod.notifyDataSetChanged();
                        updateUploadVisibility();
                        Log.d("UploadImages", "Camera image added: " + currentPhotoPath);
                    } else {
                        Log.e("UploadImages", "Camera image file does not exist: " + currentPhotoPath);
                        Toasty.error(this, "Captured image not found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("UploadImages", "Camera capture failed: currentPhotoPath is null");
                    Toasty.error(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // count covers every non-null URI, even ones whose path could not be resolved, so
                // it can be above zero while some items still have a null path.
                int count = 0;
                // Multi-select results arrive in ClipData. A single pick may arrive only through
                // getData, so both are checked.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri imageUri = clipData.getItemAt(i).getUri();
                        if (imageUri != null) {
                            String realPath = getRealPathFromURI(imageUri);
                            // realPath may be null here. The item is still listed, and letsUpload
                            // skips it.
                            imageItems.add(new ImageItem(realPath, imageUri));
                            count++;
                            Log.d("UploadImages", "Gallery image added: URI=" + imageUri + ", Path=" + realPath);
                        } else {
                            Log.w("UploadImages", "Null URI in gallery selection at index " + i);
                        }
                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        String realPath = getRealPathFromURI(imageUri);
                        imageItems.add(new ImageItem(realPath, imageUri));
                        count++;
                        Log.d("UploadImages", "Gallery image added: URI=" + imageUri + ", Path=" + realPath);
                    } else {
                        Log.w("UploadImages", "Null URI in single gallery selection");
                    }
                }
                // The adapter is refreshed and the upload button shown only when at least one URI
                // was added.
                if (count > 0) {
                    imageAdapterUploadPod.notifyDataSetChanged();
                    updateUploadVisibility();
                } else {
                    Toasty.warning(this, "No valid images selected", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Log.w("UploadImages", "Activity result not OK: requestCode=" + requestCode + ", resultCode=" + resultCode);
        }
    }

    private void updateUploadVisibility() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen does
        // not shift when it appears.
        uploadnow.setVisibility(imageItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Resolves a content URI to a file path through the DATA column. When no row, path or file is
     * found there, or the query throws (as for document URIs), the content is copied into the
     * cache and the copy's path is returned. It returns null when the URI is null or the copy
     * fails. The cursor is closed in every case where one was opened.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            Log.e("UploadImages", "URI is null");
            return null;
        }

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    // Throws when the provider has no DATA column, which the outer catch turns
                    // into the cache-copy path below.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The result of moveToFirst is not checked. On an empty cursor getString
                    // throws, the finally closes the cursor, and the outer catch falls through to
                    // the copy.
                    cursor.moveToFirst();
                    String filePath = cursor.getString(column_index);
                    if (filePath != null && !filePath.isEmpty()) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            Log.d("UploadImages", "Resolved path: " + filePath);
                            return filePath;
                        } else {
                            Log.w("UploadImages", "File does not exist at path: " + filePath);
                        }
                    } else {
                        Log.w("UploadImages", "Empty or null file path for URI: " + contentUri);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                Log.w("UploadImages", "Cursor is null for URI: " + contentUri);
            }
        } catch (Exception e) {
            Log.e("UploadImages", "Error getting path from URI: " + e.getMessage());
        }

        // Path could not be resolved
        Log.w("UploadImages", "Using URI as fallback for: " + contentUri);
        // Every failed resolution reaches here, including a missing file, an empty path and a
        // thrown query.
        try (InputStream in = getContentResolver().openInputStream(contentUri)) {
            // The copy always gets a .jpg suffix, whatever the source type, and lives in the cache
            // directory.
            File copy = File.createTempFile("gallery_", ".jpg", getCacheDir());
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // target, and Files.copy would otherwise fail because the file exists.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e("UploadImages", "Error copying from URI: " + e.getMessage());
        }
        return null;
    }

    public File createImageFile() throws IOException {
        // Example: docket "AB12" at 14:30:05.123 gives the prefix "AB12_143005123". createTempFile
        // then adds random digits before ".jpg", so two captures in the same millisecond still get
        // distinct files.
        String timeStamp = new SimpleDateFormat("HHmmssSSS", Locale.getDefault()).format(new Date());
        String imageFileName = String.valueOf(docketnum.getText()).trim() + "_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable. That case is
        // reported as an IOException, which the callers catch and show as a toast.
        if (storageDir == null || !storageDir.exists()) {
            throw new IOException("Storage directory not available");
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // onActivityResult reads this path when the camera returns, so each new capture replaces
        // the previous one here.
        currentPhotoPath = image.getAbsolutePath();
        Log.d("UploadImages", "Created image file: " + currentPhotoPath);
        return image;
    }

    private void letsCheckDocket() {
        // Only the text field is checked. For a scanned docket, onCreate has already copied it
        // into the field.
        if (docketnum.getText() == null || docketnum.getText().toString().trim().isEmpty()) {
            Toasty.warning(getApplicationContext(), "Please enter a Docket no. in order to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        // While a scan is active, its docket is used even if the field was edited afterwards.
        String getNumber = namescannedfromimage != null ? docketSplited : docketnum.getText().toString();
        String url = URLFORDOCKET + getNumber.trim();
        Log.d("Upload", "This is url for docket checking :" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    String str = response.toString();
                    Log.d("Upload", "Response is :" + response);
                    // The service body is a JSON string literal, so the comparisons include the
                    // quote characters. A body matching none of the four values does nothing.
                    if (str.equals("\"No Record Found\"")) {
                        showAlertBox("No Record Found against the entered Docket No.");
                        // Clearing the scan flag makes later checks and uploads use the typed
                        // field, so the user can correct the docket by hand.
                        namescannedfromimage = null;
                    } else if (str.equals("\"Non-Delivery\"")) {
                        showAlertBox("This Docket No. has not been delivered yet.");
                        namescannedfromimage = null;
                    } else if (str.equals("\"POD Found\"")) {
                        showAlertBox("POD against this Docket No. already exists.");
                        namescannedfromimage = null;
                    } else if (str.equals("\"OK\"")) {
                        showAlertBox("Please Upload POD");
                        textChoose.setVisibility(View.VISIBLE);
                        galleryButton.setVisibility(View.VISIBLE);
                        cameraButton.setVisibility(View.VISIBLE);
                        imageAdapterUploadPod.setAddMoreButtonVisible(true);
                        // Locking the field keeps the typed docket from changing between a passing
                        // check and the upload.
                        docketnum.setEnabled(false);
                    }
                },
                error -> Toasty.error(getApplicationContext(), "Hey error occurred: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        );
        // A new Volley queue is built for every check.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void letsUpload() throws IOException {
        // Uses the same scanned-or-typed choice as letsCheckDocket, so the uploaded docket is the
        // one that was checked.
        String getNumber = namescannedfromimage != null ? docketSplited : docketnum.getText().toString();
        String docketNumber = getNumber.trim();

        if (imageItems.isEmpty()) {
            Toast.makeText(this, "Please add at least one POD image", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.ip_logohd_round);
        alertDialog.setTitle("Uploading Please wait...");
        alertDialog.setMessage("");
        AlertDialog alert = alertDialog.create();
        // The dialog stays up until a Retrofit callback dismisses it, or until no valid part was
        // built.
        alert.show();

        List<MultipartBody.Part> imageParts = new ArrayList<>();
        for (ImageItem item : imageItems) {
            // A null path becomes File(""), which does not exist, so unresolved gallery items are
            // skipped rather than failing the whole upload.
            File file = new File(item.path != null ? item.path : "");
            if (!file.exists()) {
                Log.w("UploadImages", "File does not exist for path: " + item.path + ", skipping");
                continue;
            }
            // compressImage returns the original file when it cannot decode a bitmap, so a part is
            // still built for such a file.
            File compressedFile = compressImage(file);
            String fileName = compressedFile.getName();
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), compressedFile);
            // Every image goes under the same form field name "image", using the compressed file's
            // name as the filename.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", compressedFile.getName(), requestFile);
            imageParts.add(part);
            Log.d("UploadImages", "Added image to upload: " + file.getAbsolutePath());
        }

        // Reached when every listed item was skipped, for example when all selected paths were
        // null.
        if (imageParts.isEmpty()) {
            alert.dismiss();
            Toast.makeText(this, "No valid images to upload", Toast.LENGTH_SHORT).show();
            return;
        }

        // The call runs asynchronously; Retrofit on Android delivers onResponse and onFailure on
        // the main thread, which lets them touch views.
        ApiInterface apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.uploadImage(
                docketNumber,
                empcodenumber,
                "multipart/form-data",
                imageParts
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                alert.dismiss();
                // Any HTTP response, including an error status, ends the attempt; only the toast
                // differs.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Uploaded images successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Upload failed: " + response.message(), Toast.LENGTH_SHORT).show();
                    Log.e("UploadImages", "Upload failed: " + response.message());
                }
                // The list is cleared and the docket unlocked whatever the outcome, so retrying
                // requires a new check and new images.
                imageItems.clear();
                imageAdapterUploadPod.notifyDataSetChanged();
                uploadnow.setVisibility(View.INVISIBLE);
                textChoose.setVisibility(View.INVISIBLE);
                galleryButton.setVisibility(View.INVISIBLE);
                cameraButton.setVisibility(View.INVISIBLE);
                imageAdapterUploadPod.setAddMoreButtonVisible(false);
                docketnum.getText().clear();
                namescannedfromimage = null;
                docketnum.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure resets the screen the same way as a response does.
                alert.dismiss();
                Toast.makeText(getApplicationContext(), "Upload error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("UploadImages", "Upload error: " + t.getMessage());
                imageItems.clear();
                imageAdapterUploadPod.notifyDataSetChanged();
                uploadnow.setVisibility(View.INVISIBLE);
                textChoose.setVisibility(View.INVISIBLE);
                galleryButton.setVisibility(View.INVISIBLE);
                cameraButton.setVisibility(View.INVISIBLE);
                imageAdapterUploadPod.setAddMoreButtonVisible(false);
                docketnum.getText().clear();
                namescannedfromimage = null;
                docketnum.setEnabled(true);
            }
        });
    }

    private void requestStoragePermission() {
        // The request is skipped only when both read and write storage are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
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
            // Only the first result, READ_EXTERNAL_STORAGE by request order, is looked at. Results
            // for request code 1 from permissions_required produce no toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toasty.success(this, "Read External Storage permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toasty.error(this, "Read External Storage Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getSharedprefEmpcode() {
        // Reads the employee code from the ChatPrefs file; it stays null when that key is absent.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empcodenumber = prefs.getString("employeecode", null);
        Log.d("FirstFragEmpcode", "This is empcode: " + empcodenumber);
    }

    private void showAlertBox(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The null button listener means "Ok" only dismisses the dialog, and the dialog is also
        // cancelable by tapping outside it.
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", null)
                .show();
    }

    public void permissions_required() {
        // Asks for both read storage and camera when either is missing, under request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }
    }

    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
            View customTitleView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
            TextView actionbarTitle = customTitleView.findViewById(R.id.actionbar_title);
            ImageView logo = customTitleView.findViewById(R.id.ip_logo_refresh);
            actionBar.setCustomView(customTitleView);
        }
    }

    @Override
    public void onRemoveClick(int position) {
        // Positions outside the list are logged and ignored instead of throwing.
        if (position >= 0 && position < imageItems.size()) {
            imageItems.remove(position);
            imageAdapterUploadPod.notifyItemRemoved(position);
            // Rebinding from the removed position onward refreshes the rows that shifted up.
            // Example: removing index 1 of four items leaves three, and rows from index 1 are
            // rebound.
            imageAdapterUploadPod.notifyItemRangeChanged(position, imageItems.size());
            updateUploadVisibility();
            Log.d("UploadImages", "Removed image at position: " + position);
        } else {
            Log.w("UploadImages", "Invalid position for remove: " + position);
        }
    }

    @Override
    public void onAddMoreClick() {
        showAddOptions();
    }

    private File compressImage(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, so no bitmap memory is allocated to choose a
        // sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Example: a 4000x3000 photo gives targets of 2800x2100.
        int targetWidth = (int) (options.outWidth * 0.7);
        int targetHeight = (int) (options.outHeight * 0.7);
        // With these 0.7 targets the sampling loop never runs, because half a side is always below
        // 70% of it. The bitmap therefore decodes at full size, and only the JPEG re-encode at
        // quality 85 reduces the file.
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that does not decode into a bitmap is uploaded as it is
        if (bitmap == null) {
            return file;
        }
        // The output is named after the source file in the cache directory. For a gallery copy
        // already made in the cache, this is the same file, rewritten after its bitmap has been
        // decoded.
        File compressedFile = new File(getCacheDir(), file.getName());
        FileOutputStream fos = new FileOutputStream(compressedFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        fos.flush();
        fos.close();

        return compressedFile;
    }

    /**
     * Returns the largest power of two that keeps both halved sides at or above the requested
     * size. Example: 4000x3000 with a request of 1000x750 has halves 2000x1500; the loop doubles
     * to 2, then to 4 (1000>=1000 and 750>=750), then stops at 500<1000, so it returns 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onImageClick(String path, Uri uri) {

    }

    /**
     * One grid entry. Camera entries have a path and a null uri; gallery entries have a uri and a
     * path that may be null when no file could be made.
     */
    public static class ImageItem {
        public String path;
        public Uri uri;

        ImageItem(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }
    }
}
