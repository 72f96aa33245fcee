/*
 * Reads one barcode, either through a built-in laser scanner driven by ScanManager or, when that
 * cannot be opened, through a ZXing camera preview, and hands the decoded text to ScanDetails.
 * onCreate chooses the mode once from isLaserScannerAvailable and builds only that mode's view. In
 * laser mode, results arrive as broadcasts caught by mScanReceiver, which is registered in
 * onResume and unregistered in onPause. In camera mode, ZXing calls handleResult. Both paths end
 * in handleScanResult, which plays a sound, starts the next screen and finishes this one.
 */
package com.cydarix.ip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanItemAssetVerification extends AppCompatActivity
        implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    private ScanManager mScanManager;
    /**
     * Set only in initLaserScanner and changed nowhere later, so the mode chosen in onCreate holds
     * for the activity's whole life.
     */
    private boolean isLaserScannerAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the layout is chosen, since it alone decides isLaserScannerAvailable.
        initLaserScanner();
        
        if (isLaserScannerAvailable) {
            setContentView(R.layout.activity_laser_scan);
            setupLaserUI();
        } else {
            // The camera view is built only in camera mode, so mScannerView stays null in laser
            // mode and the lifecycle methods test it for null.
            mScannerView = new ZXingScannerView(this);
            setupCameraScanner();
            setContentView(mScannerView);
        }

        showCustomTitle();
    }

    /**
     * Opens the scanner only when getScannerState reports it closed, and counts it as available if
     * it is open afterwards. If openScanner returns false without throwing, mScanManager stays set
     * while the flag stays false, and the stop and close calls in onPause and onDestroy then still
     * reach it. Any exception drops to camera mode with a null manager.
     */
    private void initLaserScanner() {
        try {
            mScanManager = new ScanManager();
            boolean state = mScanManager.getScannerState();

            // Only if not already open
            if (!state) {
                state = mScanManager.openScanner();
            }

            // If it's available now, enable symbologies
            if (state) {
                isLaserScannerAvailable = true;
                // Lets the laser decode any symbology, while camera mode is limited to the list in
                // setupCameraScanner.
                mScanManager.enableAllSymbologies(true);
                Log.d("Scanner", "Laser Scanner initialized successfully");
            }
        } catch (Exception e) {
            // Hardware not supported
            isLaserScannerAvailable = false;
            mScanManager = null;
            Log.e("Scanner", "Laser scanner not supported on this device", e);
        }
    }

    /**
     * The null checks let the activity run with a laser layout that lacks either view. The tap
     * area starts a decode as onResume does, but without catching exceptions.
     */
    private void setupLaserUI() {
        TextView statusText = findViewById(R.id.tv_scan_instruction);
        if (statusText != null) {
            statusText.setText("Press Hardware Scan Button or Tap Below");
        }
        
        RelativeLayout manualScanBtn = findViewById(R.id.btn_manual_scan);
        if (manualScanBtn != null) {
            // Trigger scan on click
             manualScanBtn.setOnClickListener(v -> {
                if (mScanManager != null) {
                    mScanManager.startDecode();
                }
            });
        }
    }

    /**
     * Limits the camera decoder to these seven formats; a code in any other format is not
     * reported.
     */
    private void setupCameraScanner() {
        // Setup barcode formats
        List<BarcodeFormat> barcodeFormatList = new ArrayList<>();

        barcodeFormatList.add(BarcodeFormat.CODE_39);
        barcodeFormatList.add(BarcodeFormat.CODE_93);
        barcodeFormatList.add(BarcodeFormat.CODE_128);
        barcodeFormatList.add(BarcodeFormat.CODABAR);
        barcodeFormatList.add(BarcodeFormat.QR_CODE);
        barcodeFormatList.add(BarcodeFormat.DATA_MATRIX);
        barcodeFormatList.add(BarcodeFormat.PDF_417);


        mScannerView.setFormats(barcodeFormatList);
        mScannerView.setAutoFocus(true);
    }

    /**
     * Shared end point of both scan paths. Sound setup sits in its own try, so a failure there
     * cannot stop the hand-off. The music stream is set to index 100 with flags 0, so no volume
     * panel appears. finish() removes the scanner from the back stack, so Back from ScanDetails
     * does not reopen it.
     */
    private void handleScanResult(String contents) {
        try {
            // Play Success Sound
            AudioManager a = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            a.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            MediaPlayer successSound = MediaPlayer.create(ScanItemAssetVerification.this, R.raw.success);
            if (successSound != null) {
                successSound.start();
            }
        } catch (Exception e) {
            // Ignore sound error
        }

        Intent i = new Intent(ScanItemAssetVerification.this, ScanDetails.class);
        i.putExtra("NameScannedFromImage", contents);
        startActivity(i);
        finish();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null result is dropped without navigating, leaving the camera on this screen.
        if (rawResult == null) return;
        handleScanResult(rawResult.getText());
    }

    // Receives decoded data from the laser scanner
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts with any other action are ignored.
            if ("android.intent.ACTION_DECODE_DATA".equals(intent.getAction())) {

                byte[] barcodeBytes =
                        intent.getByteArrayExtra("barcode");

                int length =
                        intent.getIntExtra("length", 0);

                String barcode =
                        intent.getStringExtra("barcode_string");


                // Raw bytes win over barcode_string when both are present. They are cut to the
                // length extra and decoded with the platform default charset: for example, 12
                // bytes with length 8 give the first 8 bytes as text. With no bytes or a length of
                // 0, the string extra is used as is.
                if (barcodeBytes != null && length > 0) {
                    barcode = new String(barcodeBytes, 0, length);
                }

                // A missing or empty value causes no navigation, so the activity keeps waiting for
                // another scan.
                if (barcode != null && !barcode.isEmpty()) {
                    handleScanResult(barcode);
                }
            }
        }
    };

    /**
     * Exceptions from startDecode are logged rather than thrown, so a hardware failure does not
     * crash onResume.
     */
    private void startLaserScan() {
        if (mScanManager != null) {
            try {
                mScanManager.startDecode();
            } catch (Exception e) {
                Log.e("Scanner", "startDecode failed", e);
            }
        }
    }

    private void stopLaserScan() {
        if (mScanManager != null) {
            try {
                mScanManager.stopDecode();
            } catch (Exception e) {
                Log.e("Scanner", "stopDecode failed (ignored)", e);
            }
        }
    }

    private void registerLaserReceiver() {
        // Skips registration in camera mode or when no manager exists.
        if (!isLaserScannerAvailable || mScanManager == null) return;

        IntentFilter filter = new IntentFilter("android.intent.ACTION_DECODE_DATA");

        // Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mScanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mScanReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for instance when
     * registerLaserReceiver returned early; that exception is swallowed here.
     */
    private void unregisterLaserReceiver() {
        if (!isLaserScannerAvailable) return;
        try {
            unregisterReceiver(mScanReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLaserScannerAvailable) {
            // Registering before startDecode means the receiver is already listening when this
            // decode reports. Registration here pairs with removal in onPause, so each resume
            // registers once.
            registerLaserReceiver();
            startLaserScan();
        } else {
            if (mScannerView != null) {
                mScannerView.setResultHandler(this);
                mScannerView.startCamera();
            }
        }
    }

    @Override
    protected void onPause() {
        // Stop laser + unregister receiver
        stopLaserScan();
        unregisterLaserReceiver();

        // Stop camera safely
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each shutdown call has its own try, so a failed stopDecode cannot skip closeScanner.
        // Clearing the field afterwards makes later null checks skip the closed manager.
        stopLaserScan();

        // Close laser scanner session fully
        if (mScanManager != null) {
            try {
                mScanManager.stopDecode();
            } catch (Exception ignored) {}
            try {
                mScanManager.closeScanner();
            } catch (Exception ignored) {}
            mScanManager = null;
        }

        // Stop camera if initialized
        if (mScannerView != null) {
            mScannerView.stopCamera();
            mScannerView = null;
        }

        super.onDestroy();
    }

    private void showCustomTitle() {
        // getSupportActionBar returns null when the theme has no action bar, and the custom header
        // is then left out.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
            View customView = getLayoutInflater().inflate(R.layout.binactionbar, null);
            ab.setCustomView(customView);
        }
    }
}
