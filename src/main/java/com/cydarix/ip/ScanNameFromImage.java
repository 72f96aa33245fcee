/*
 * Reads one barcode through the hardware laser scanner managed by ScanManager, or through a ZXing
 * camera view when the scanner cannot be opened, and passes the text to UploadImages. The mode is
 * fixed in onCreate by initLaserScanner, and only that mode's view is built. In laser mode,
 * mScanReceiver receives decode broadcasts between onResume and onPause; in camera mode, ZXing
 * calls handleResult. Both routes meet in handleScanResult, which plays a sound, starts the upload
 * screen with the value and finishes this activity.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanNameFromImage extends AppCompatActivity
        implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private ScanManager mScanManager;
    /**
     * Set only in initLaserScanner, so the mode picked in onCreate never changes afterwards.
     */
    private boolean isLaserScannerAvailable = false;

    /**
     * Filled only in camera mode; stays null when the laser is used.
     */
    private List<BarcodeFormat> mBarcodeFormatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize laser scanner
        initLaserScanner();
        
        if (isLaserScannerAvailable) {
            setContentView(R.layout.activity_laser_scan);
            setupLaserUI();
        } else {
            // Fallback to Camera
            mScannerView = new ZXingScannerView(this);
            setupCameraScanner();
            setContentView(mScannerView);
        }

        showCustomTitle();
    }

    /**
     * Treats the scanner as available only if it is open after at most one openScanner call. A
     * false result without an exception leaves mScanManager set but the flag false, so
     * stopLaserScan and onDestroy still call it. An exception leaves a null manager and camera
     * mode.
     */
    private void initLaserScanner() {
        try {
            mScanManager = new ScanManager();
            boolean state = mScanManager.getScannerState();

            if (!state) {
                state = mScanManager.openScanner();
            }

            if (state) {
                isLaserScannerAvailable = true;
                // Enables every symbology for the laser, while the camera decodes only the seven
                // formats set in setupCameraScanner.
                mScanManager.enableAllSymbologies(true);
                Log.i("Scanner", "✅ Laser Scanner Detected");
            }
        } catch (Exception e) {
            isLaserScannerAvailable = false;
            mScanManager = null;
            Log.i("Scanner", "📱 Using Camera Scanner (No Laser Scanner found)");
        }
    }

    /**
     * Codes in formats outside this list are not reported by the camera view.
     */
    private void setupCameraScanner() {
        // Setup barcode formats
        mBarcodeFormatList = new ArrayList<>();

        mBarcodeFormatList.add(BarcodeFormat.CODE_39);
        mBarcodeFormatList.add(BarcodeFormat.CODE_93);
        mBarcodeFormatList.add(BarcodeFormat.CODE_128);
        mBarcodeFormatList.add(BarcodeFormat.CODABAR);
        mBarcodeFormatList.add(BarcodeFormat.QR_CODE);
        mBarcodeFormatList.add(BarcodeFormat.DATA_MATRIX);
        mBarcodeFormatList.add(BarcodeFormat.PDF_417);

        mScannerView.setFormats(mBarcodeFormatList);

        // Keep auto focus on
        mScannerView.setAutoFocus(true);
    }

    /**
     * Laser mode here has no on-screen trigger: decoding starts from startDecode in onResume, and
     * the text points the user to the hardware button.
     */
    private void setupLaserUI() {
        TextView statusText = findViewById(R.id.tv_scan_instruction);
        if (statusText != null) {
            statusText.setText("Ready for Scanning\nUse Hardware Trigger Button");
        }
    }

    /**
     * Logs the value, then plays the success sound inside its own try, so sound errors never block
     * navigation. The music stream is forced to index 100 with flags 0, which shows no volume
     * panel. The value goes out under the NameScannedFromImage extra, and finish() keeps Back from
     * returning to the scanner.
     */
    private void handleScanResult(String result) {
        Log.v("Result", result);

        try {
            // Play Success Sound
            AudioManager a = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            a.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            MediaPlayer successSound = MediaPlayer.create(ScanNameFromImage.this, R.raw.success);
            if (successSound != null) {
                successSound.start();
            }
        } catch (Exception e) {
            // Ignore sound error
        }

        Intent i = new Intent(ScanNameFromImage.this, UploadImages.class);
        i.putExtra("NameScannedFromImage", result);
        startActivity(i);

        finish();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Triggered by the camera scanner
        if (rawResult != null) {
            handleScanResult(rawResult.getText());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLaserScannerAvailable) {
            // The receiver is registered before startDecode so it is listening when this decode
            // reports; onPause removes it, keeping one registration per resume.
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
        // Runs in both modes; each helper checks its own condition, so camera mode only reaches
        // stopDecode when a manager was kept.
        stopLaserScan();
        unregisterLaserReceiver();

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Separate tries keep a failed stopDecode from skipping closeScanner, and nulling the
        // field makes later checks skip the closed manager.
        stopLaserScan();
        if (mScanManager != null) {
            try {
                mScanManager.stopDecode();
            } catch (Exception ignored) {}
            try {
                mScanManager.closeScanner();
            } catch (Exception ignored) {}
            mScanManager = null;
        }
        if (mScannerView != null) {
            mScannerView.stopCamera();
            mScannerView = null;
        }
        super.onDestroy();
    }

    // Laser Helper Method

    private void startLaserScan() {
        if (mScanManager != null) {
            try {
                mScanManager.startDecode();
            } catch (Exception e) {
                Log.e("Scanner", "startDecode failed", e);
            }
        }
    }

    /**
     * Unlike startLaserScan, failures here are swallowed without logging.
     */
    private void stopLaserScan() {
        if (mScanManager != null) {
            try {
                mScanManager.stopDecode();
            } catch (Exception ignored) {}
        }
    }

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.intent.ACTION_DECODE_DATA".equals(intent.getAction())) {

                byte[] barcodeBytes =
                        intent.getByteArrayExtra("barcode");

                int length =
                        intent.getIntExtra("length", 0);

                String barcode =
                        intent.getStringExtra("barcode_string");

                // Raw bytes take priority over barcode_string, cut to the length extra and decoded
                // with the platform default charset: for example, 12 bytes with length 8 yield the
                // first 8 as text. With no bytes or length 0, the string extra is kept.
                if (barcodeBytes != null && length > 0) {
                    barcode = new String(barcodeBytes, 0, length);
                }

                // Missing or empty values are dropped, so the screen stays open for another scan.
                if (barcode != null && !barcode.isEmpty()) {
                    handleScanResult(barcode);
                }
            }
        }
    };

    private void registerLaserReceiver() {
        if (!isLaserScannerAvailable) return;

        IntentFilter filter = new IntentFilter("android.intent.ACTION_DECODE_DATA");

        // Context.RECEIVER_NOT_EXPORTED is only defined from API 33 (TIRAMISU); earlier versions
        // take the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mScanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mScanReceiver, filter);
        }
    }


    /**
     * unregisterReceiver throws when the receiver was never registered; that exception is
     * swallowed here.
     */
    private void unregisterLaserReceiver() {
        if (!isLaserScannerAvailable) return;
        try {
            unregisterReceiver(mScanReceiver);
        } catch (Exception ignored) {}
    }

    private void showCustomTitle() {
        ActionBar ab = getSupportActionBar();
        // No custom header is set when the theme provides no action bar.
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#1B4386")));
            View view = getLayoutInflater()
                    .inflate(R.layout.binactionbar, null);
            ab.setCustomView(view);
        }
    }
}
