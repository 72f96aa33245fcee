/*
 * Full-screen camera scanner that sends each decoded label to the server as a branch scan-in or
 * scan-out, depending on the MSG extra. onCreate limits the decoder to a set of formats and reads
 * the branch, vehicle and mode extras; onResume registers this activity as the result handler and
 * starts the camera. handleResult posts the label, and on a "SUCCESS" reply bumps scanCounter,
 * records the label and plays a sound before resuming the preview for the next scan. A floating
 * dialog at the top shows the running count and opens a list of the accepted labels, both drawn
 * from state this class keeps.
 */
package com.cydarix.ip.ptl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cydarix.ip.R;
import com.cydarix.ip.adapters.ShowBranchInOutScanListAdapter;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.ptlmodel.ptlScanLabelModel;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BranchScanIn extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private List<BarcodeFormat> mBarcodeFormatList;
    /**
     * volumeLevel is an absolute index for the music stream given to setStreamVolume, not a
     * percentage, and it is reapplied before each sound.
     */
    int scanCounter = 0, volumeLevel = 30;
    TextView scanCountsBranchIn, titleTxt;
    RelativeLayout scannedLists;
    private ShowBranchInOutScanListAdapter scannedListAdapter;
    /**
     * Holds only labels the server accepted, in scan order; a label accepted twice appears twice.
     */
    private final List<String> scannedLabels = new ArrayList<>();
    String empCode, branchCode, vehicleNumber, msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        mBarcodeFormatList = new ArrayList<>();
        // Restricts decoding to these seven formats.
        mBarcodeFormatList.add(BarcodeFormat.CODE_39);
        mBarcodeFormatList.add(BarcodeFormat.CODE_93);
        mBarcodeFormatList.add(BarcodeFormat.CODE_128);
        mBarcodeFormatList.add(BarcodeFormat.CODABAR);
        mBarcodeFormatList.add(BarcodeFormat.QR_CODE);
        mBarcodeFormatList.add(BarcodeFormat.DATA_MATRIX);
        mBarcodeFormatList.add(BarcodeFormat.PDF_417);
        mScannerView.setFormats(mBarcodeFormatList);
        mScannerView.setAutoFocus(true);
        // The scanner view is the whole content; the counter overlay is a separate dialog.
        setContentView(mScannerView);
        Intent intent = getIntent();
        branchCode = intent.getStringExtra("BRANCHCODE");
        vehicleNumber = intent.getStringExtra("VEHICLENUMBER");
        // showCustomTitle below reads msg, so it must run after the extras are read.
        msg = intent.getStringExtra("MSG");

        showCustomTitle();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empCode = sharedPreferences.getString("employeecode", null);
        Toast.makeText(this, "Scan Label Barcode", Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Result.toString gives the decoded barcode text, which is sent to the server and, on
        // success, added to scannedLabels.
        String result = rawResult.toString();
        // Only the "IN" and "OUT" modes send a request.
        if (msg.equals("IN")) {
            final ProgressDialog dialog = ProgressDialog.show(BranchScanIn.this, "Acme Freight Co",
                    "Loading...", true);
            ApiInterfacePTL apiInterfacePTL = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
            // Scan-in sends branch, label and employee; scan-out below also sends the vehicle and
            // takes the label first.
            Call<List<ptlScanLabelModel>> call = apiInterfacePTL.branchScanIn(branchCode, result, empCode);
            call.enqueue(new Callback<List<ptlScanLabelModel>>() {
                @Override
                public void onResponse(Call<List<ptlScanLabelModel>> call, Response<List<ptlScanLabelModel>> response) {
                    // The progress dialog is closed one second after the reply, while the reply is
                    // handled at once.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                    // An error status (no body) is shown as an error. An empty list gives no
                    // sound, no toast and no count change.
                    if (response.body() == null) {
                        Toast.makeText(BranchScanIn.this, "An error has occurred", Toast.LENGTH_LONG).show();
                    } else if (!response.body().isEmpty()) {
                        List<ptlScanLabelModel> data = response.body();
                        String resultStatus = data.get(0).getMessage();
                        if (resultStatus.equals("SUCCESS")) {
                            // Counter and list are updated only on "SUCCESS", so the shown count
                            // always equals scannedLabels.size().
                            scanCounter++;
                            scanCountsBranchIn.setText("" + scanCounter);
                            scannedLabels.add(result);
                            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                            MediaPlayer mp = MediaPlayer.create(BranchScanIn.this, R.raw.success);
                            mp.start();
                            // In scan-in mode the server's status text is shown; scan-out shows a
                            // fixed message instead.
                            Toast.makeText(BranchScanIn.this, resultStatus, Toast.LENGTH_LONG).show();
                        } else {
                            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                            Toast.makeText(BranchScanIn.this, "" + resultStatus, Toast.LENGTH_LONG).show();
                            MediaPlayer mp = MediaPlayer.create(BranchScanIn.this, R.raw.error);
                            mp.start();
                            final Handler handler1 = new Handler();
                            // The error sound is cut off after one second; the success sound plays
                            // to its end.
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mp.stop();
                                }
                            }, 1000);
                        }
                    }
                    // ZXingScannerView stops delivering results once one has been handled. Resuming
                    // the preview re-registers this handler for the next label.
                    mScannerView.resumeCameraPreview(BranchScanIn.this);
                }

                @Override
                public void onFailure(Call<List<ptlScanLabelModel>> call, Throwable t) {
                    // On a network failure the dialog closes at once and the exception text is
                    // shown, then scanning resumes.
                    dialog.dismiss();
                    Toast.makeText(BranchScanIn.this.getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                    mScannerView.resumeCameraPreview(BranchScanIn.this);
                }
            });
        } else if (msg.equals("OUT")) {
            // Same flow as scan-in, but against the scan-out endpoint, which also receives the
            // vehicle number from BranchOut.
            final ProgressDialog dialog = ProgressDialog.show(BranchScanIn.this, "Acme Freight Co",
                    "Loading...", true);
            ApiInterfacePTL apiInterfacePTL = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
            Call<List<ptlScanLabelModel>> call = apiInterfacePTL.branchScanOut(result, branchCode, vehicleNumber, empCode);
            call.enqueue(new Callback<List<ptlScanLabelModel>>() {
                @Override
                public void onResponse(Call<List<ptlScanLabelModel>> call, Response<List<ptlScanLabelModel>> response) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                    if (response.body() == null) {
                        Toast.makeText(BranchScanIn.this, "An error has occurred", Toast.LENGTH_LONG).show();
                    } else if (!response.body().isEmpty()) {
                        List<ptlScanLabelModel> data = response.body();
                        String resultStatus = data.get(0).getMessage();
                        if (resultStatus.equals("SUCCESS")) {
                            scanCounter++;
                            scanCountsBranchIn.setText("" + scanCounter);
                            scannedLabels.add(result);
                            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                            MediaPlayer mp = MediaPlayer.create(BranchScanIn.this, R.raw.success);
                            mp.start();
                            Toast.makeText(BranchScanIn.this, "Scan Successful", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BranchScanIn.this, "" + resultStatus, Toast.LENGTH_LONG).show();
                            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                            MediaPlayer mp = MediaPlayer.create(BranchScanIn.this, R.raw.error);
                            mp.start();
                            final Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mp.stop();
                                }
                            }, 1000);
                        }
                    }
                    mScannerView.resumeCameraPreview(BranchScanIn.this);
                }

                @Override
                public void onFailure(Call<List<ptlScanLabelModel>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(BranchScanIn.this.getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                    mScannerView.resumeCameraPreview(BranchScanIn.this);
                }
            });
        }
    }

    private void showCustomTitle() {
        // Builds the counter overlay: pinned to the top, not closed by an outside touch, and with
        // dimming cleared so the camera stays visible behind it.
        Dialog dialog = new Dialog(BranchScanIn.this);
        dialog.setContentView(R.layout.dialogbox_counter);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP;
        // Clears just the dim-behind bit and keeps the window's other flags.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        scanCountsBranchIn = dialog.findViewById(R.id.scan_counts);
        scannedLists = dialog.findViewById(R.id.scannedList);
        titleTxt = dialog.findViewById(R.id.titleName);

        // Shows the starting count of 0; the scan callbacks update this view on each success.
        scanCountsBranchIn.setText("" + scanCounter);

        // Any mode other than "IN" gets the "Scan Out" title.
        if(msg.equals("IN")) {
            titleTxt.setText("Scan In");
        }
        else
        {
            titleTxt.setText("Scan Out");
        }

        scannedLists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a separate list dialog on top of the overlay, which stays open.
                showScannedListDialog();
                Toast.makeText(BranchScanIn.this, "Scanned List will shown up", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    // show scanned list dialog
    private void showScannedListDialog() {
        Dialog dialog = new Dialog(BranchScanIn.this);
        dialog.setContentView(R.layout.dialog_scanned_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout closeDialog = dialog.findViewById(R.id.closeDialog);
        RecyclerView inoutScannedListRv = dialog.findViewById(R.id.inOutScannedListRv);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A new adapter is created each time the list opens, with the labels accepted so far.
        scannedListAdapter = new ShowBranchInOutScanListAdapter(BranchScanIn.this, scannedLabels);
        inoutScannedListRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        inoutScannedListRv.setAdapter(scannedListAdapter);

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on returning to the screen; after a handled result the scan callbacks
        // resume the preview instead.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released in onPause and again on back and in onStop; onResume starts it
        // again.
        mScannerView.stopCamera();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mScannerView.stopCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScannerView.stopCamera();
    }
}
