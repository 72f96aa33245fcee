/*
 * Scans parcel labels against one docket and keeps a running count of scanned versus total labels
 * on screen. The launching intent supplies the docket number, date, branch code, employee code and
 * starting quantities, and showCustomTitle builds a dialog pinned to the top that holds the count
 * views. Each decoded label goes through updateScanData, which posts it to the scan API and plays
 * a success or error sound. It then calls getCountDetails to reload the counts and resumes the
 * camera for the next label. When the reloaded scanned count equals the docket quantity, a
 * completion dialog lets the user close the screen.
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cydarix.ip.R;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.ptlmodel.checkValidDocketModel;
import com.cydarix.ip.ptlmodel.ptlScanLabelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanLabelPtl extends AppCompatActivity
    implements ZXingScannerView.ResultHandler
    {

    private ZXingScannerView mScannerView;
    private List<BarcodeFormat> mBarcodeFormatList;

    /**
     * These views belong to the top dialog, not the activity layout, and stay null until
     * showCustomTitle has run.
     */
    TextView scanCounts,branchCodeTv,docketNumberTv;
    /**
     * docketDate starts as the intent extra and is replaced by the date part of each successful
     * count reload, so later posts send the server's date.
     */
    String docketNumber,docketDate,empCode,branchCode,dQty,sQty;
    /**
     * Starting scanned and total quantities from the intent, 0 when absent; they fill only the
     * first count display.
     */
    int dQtys,sQtys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        mBarcodeFormatList = new ArrayList<>();
        mBarcodeFormatList.add(BarcodeFormat.CODE_39);
        mBarcodeFormatList.add(BarcodeFormat.CODE_93);
        mBarcodeFormatList.add(BarcodeFormat.CODE_128);
        mBarcodeFormatList.add(BarcodeFormat.CODABAR);
        mBarcodeFormatList.add(BarcodeFormat.QR_CODE);
        mBarcodeFormatList.add(BarcodeFormat.DATA_MATRIX);
        mBarcodeFormatList.add(BarcodeFormat.PDF_417);

        mScannerView.setFormats(mBarcodeFormatList);
        mScannerView.setAutoFocus(true);

        setContentView(mScannerView);

        Intent i = getIntent();
        docketNumber = i.getStringExtra("DOCKETNUMBER");
        docketDate = i.getStringExtra("DOCKETDATE");
        dQtys = i.getIntExtra("DQTY",0);
        sQtys = i.getIntExtra("SQTY",0);
        empCode = i.getStringExtra("EMPCODE");
        branchCode = i.getStringExtra("BRANCHCODE");

        // Must come after the extras are read, because the dialog displays the docket, branch and
        // counts taken from them.
        showCustomTitle();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Uses the Result's string form; an empty string posts nothing.
        String scanResult = rawResult.toString();
        if (scanResult.length() != 0){
            updateScanData(scanResult);
        }
    }

    /**
     * Posts one scanned label for the current docket. The two branches differ only in the fifth
     * argument and in whether the success toast comes before or after the sound. The stored
     * EMPBRANCH value, read from the MobileNumberPref preferences with an empty default, chooses
     * the branch.
     */
    private void updateScanData(String s)
    {

        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("MobileNumberPref",Context.MODE_PRIVATE);
        String empBranch = pref.getString("EMPBRANCH","");

        // The match is exact and case-sensitive. With branchCode B1 the fifth argument becomes
        // B1|PDA, while any other stored value, including a missing one, sends plain B1.
        if (empBranch.equals("PDA")){
            // The four-argument show makes an indeterminate dialog that the user cannot cancel, so
            // it blocks the screen until a callback dismisses it.
            final ProgressDialog dialog =
                    ProgressDialog.show(ScanLabelPtl.this,"IP Integrated Services Pvt ltd","Loading...",true);

            ApiInterfacePTL api = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
            api.getScanDataPost(branchCode,docketNumber,docketDate,s,branchCode+"|PDA",empCode)
                    .enqueue(new Callback<List<ptlScanLabelModel>>() {
                        @Override
                        public void onResponse(Call<List<ptlScanLabelModel>> call, Response<List<ptlScanLabelModel>> response) {
                            // Retrofit delivers callbacks on the main thread, so this Handler
                            // posts to the main looper and the dialog stays up one second after
                            // the response arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            },1000);

                            // Retrofit returns a null body for non-2xx responses, which is shown
                            // as an error. An empty list skips the message but still refreshes
                            // the counts.
                            if (response.body() == null) {
                                Toast.makeText(ScanLabelPtl.this, "An error has occurred", Toast.LENGTH_LONG).show();
                            } else if (!response.body().isEmpty()){
                                // Only the first element's message is read. The exact text Scan
                                // Successful counts as success, and any other text is shown to the
                                // user after the error sound.
                                String message = response.body().get(0).getMessage();
                                if (message.equals("Scan Successful")){
                                    Toast.makeText(ScanLabelPtl.this, "Scan Successful", Toast.LENGTH_LONG).show();
                                    AudioManager audioManager = (AudioManager) getApplicationContext()
                                            .getSystemService(getApplicationContext().AUDIO_SERVICE);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
                                    final MediaPlayer mp = MediaPlayer.create(ScanLabelPtl.this,R.raw.success);
                                    mp.start();
                                }else {
                                    AudioManager audioManager = (AudioManager) getApplicationContext()
                                            .getSystemService(getApplicationContext().AUDIO_SERVICE);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
                                    final MediaPlayer mp = MediaPlayer.create(ScanLabelPtl.this,R.raw.error);
                                    mp.start();
                                    // Cuts the error sound off after 1.2 seconds instead of
                                    // letting it play to the end.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mp.stop();
                                        }
                                    },1200);
                                    Toast.makeText(ScanLabelPtl.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                            // Counts are refreshed after every response, successful or not.
                            // The preview then resumes with this handler for the next label.
                            getCountDetails();
                            mScannerView.resumeCameraPreview(ScanLabelPtl.this);
                        }

                        @Override
                        public void onFailure(Call<List<ptlScanLabelModel>> call, Throwable t) {
                            // On a network or parsing failure the dialog closes at once and the
                            // counts are not reloaded, but the preview still resumes so another
                            // label can be scanned.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                            mScannerView.resumeCameraPreview(ScanLabelPtl.this);
                        }
                    });

        }else{
            final ProgressDialog dialog =
                    ProgressDialog.show(ScanLabelPtl.this,"IP Integrated Services Pvt ltd","Loading...",true);

            ApiInterfacePTL api = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
            api.getScanDataPost(branchCode,docketNumber,docketDate,s,branchCode,empCode)
                    .enqueue(new Callback<List<ptlScanLabelModel>>() {
                        @Override
                        public void onResponse(Call<List<ptlScanLabelModel>> call, Response<List<ptlScanLabelModel>> response) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            },1000);

                            // Same response handling as the PDA branch above, including the count
                            // reload and the preview resume that follow.
                            if (response.body() == null) {
                                Toast.makeText(ScanLabelPtl.this, "An error has occurred", Toast.LENGTH_LONG).show();
                            } else if (!response.body().isEmpty()){
                                String message = response.body().get(0).getMessage();
                                if (message.equals("Scan Successful")){
                                    AudioManager audioManager = (AudioManager) getApplicationContext()
                                            .getSystemService(getApplicationContext().AUDIO_SERVICE);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
                                    final MediaPlayer mp = MediaPlayer.create(ScanLabelPtl.this,R.raw.success);
                                    mp.start();
                                    Toast.makeText(ScanLabelPtl.this, "Scan Successful", Toast.LENGTH_LONG).show();
                                }else {
                                    AudioManager audioManager = (AudioManager) getApplicationContext()
                                            .getSystemService(getApplicationContext().AUDIO_SERVICE);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
                                    final MediaPlayer mp = MediaPlayer.create(ScanLabelPtl.this,R.raw.error);
                                    mp.start();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mp.stop();
                                        }
                                    },1200);
                                    Toast.makeText(ScanLabelPtl.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                            getCountDetails();
                            mScannerView.resumeCameraPreview(ScanLabelPtl.this);
                        }

                        @Override
                        public void onFailure(Call<List<ptlScanLabelModel>> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                            mScannerView.resumeCameraPreview(ScanLabelPtl.this);
                        }
                    });
        }

    }

    /**
     * Reloads counts for the docket with a path built from the branch and docket; for example,
     * branch B1 and docket D9 give api/CheckValidDocket/B1/D9. Only the first element, and only
     * when its message is exactly OK, updates the screen. A null body or a failure shows a toast,
     * and an empty list changes nothing.
     */
    private void getCountDetails()
    {
        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        apiInterface.checkValidDockets("api/CheckValidDocket/"+branchCode+"/"+docketNumber)
                .enqueue(new Callback<List<checkValidDocketModel>>() {
                    @Override
                    public void onResponse(Call<List<checkValidDocketModel>> call, Response<List<checkValidDocketModel>> response) {
                    List<checkValidDocketModel> cvdm = response.body();
                        if (cvdm == null) {
                            Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                        } else if (!cvdm.isEmpty()){
                          if (cvdm.get(0).getMessage().equals("OK")){
                              // Objects.toString with a null default keeps a missing date as null
                              // rather than the text null, so docketDate keeps its previous value.
                              String dDate = Objects.toString(cvdm.get(0).getDocket_date(), null);

                              if (dDate != null){
                                  // Keeps the text before the first T, which drops any time part;
                                  // a value with no T is kept whole.
                                  String[] biltyStringSplitted = dDate.split("T");
                                  docketDate = biltyStringSplitted[0];
                              }

                              // Each quantity is read through its string form and parsed as an int
                              // before it is boxed.
                              Integer dqty = Integer.parseInt(cvdm.get(0).getDqty().toString());
                              Integer sqty = Integer.parseInt(cvdm.get(0).getSqty().toString());

                              // The scanned count comes first; for example, 3 of 5 labels displays
                              // 3 / 5.
                              scanCounts.setText(sqty+" / "+dqty);
                              branchCodeTv.setText(branchCode);
                              docketNumberTv.setText(docketNumber);
                              // equals compares the boxed values, so 200 / 200 matches even
                              // outside the small-integer cache, where == on Integer compares
                              // references.
                              if (dqty.equals(sqty)){
                                  dialogMessageShow();
                              }

                          }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<checkValidDocketModel>> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows a full-width dialog pinned to the top of the window with a transparent background.
     * Dimming is removed so the camera stays visible, and touches outside do not close it. Its
     * views become the count fields that getCountDetails later updates.
     */
    private void showCustomTitle() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.scan_labelptl_bar);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP; // Place dialog at the top
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // Remove dimming effect
        window.setAttributes(layoutParams);

        scanCounts = dialog.findViewById(R.id.scanCounts);
        branchCodeTv = dialog.findViewById(R.id.branchCodeTv);
        docketNumberTv = dialog.findViewById(R.id.docketNumberTv);

        // Starts from the intent quantities, so SQTY 0 and DQTY 5 show 0 / 5 until the first
        // reload.
        scanCounts.setText(sQtys + " / " + dQtys);
        branchCodeTv.setText(branchCode);
        docketNumberTv.setText(docketNumber);

        dialog.show();
    }

    /**
     * The dialog is cancelable, so back closes it and leaves the scanner running; only the accept
     * row finishes the activity.
     */
    private void dialogMessageShow(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.check_label_dialog_box);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        RelativeLayout acceptLabel = dialog.findViewById(R.id.acceptLabel);
        acceptLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Arms the scanner when the screen comes back; after each posted label the response handlers
     * resume the preview instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * Together with onPause and onStop, this stops the camera on each way out of the screen.
     */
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
