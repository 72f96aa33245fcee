package com.cydarix.ip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * A screen that reads barcodes with the built-in laser scanner when one can be opened, otherwise
 * with the camera, and hands each non-empty code to onScanned. The warehouse barcode and putaway
 * screens extend it.
 */
public abstract class BarcodeScanActivity extends AppCompatActivity
        implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    private ScanManager mScanManager;
    private boolean isLaserScannerAvailable = false;

    /**
     * The camera view stops its preview after each result. It is resumed after this pause, so the
     * code still in front of the camera is not read again at once.
     */
    private static final long RESUME_DELAY_MS = 1000;
    private final Handler resumeHandler = new Handler(Looper.getMainLooper());
    private final Runnable resumeCamera = new Runnable() {
        @Override
        public void run() {
            if (mScannerView != null) {
                mScannerView.resumeCameraPreview(BarcodeScanActivity.this);
            }
        }
    };

    /** A code read by the laser or the camera. */
    protected abstract void onScanned(String code);

    /**
     * Opens the laser scanner and shows its software trigger, or, without one, puts the camera
     * view into the frame.
     */
    protected void setUpScanner(int scanButtonId, int scannerFrameId) {
        initLaserScanner();

        if (isLaserScannerAvailable) {
            // Software trigger for the same decode the hardware button starts. Results still
            // arrive through mScanReceiver.
            Button scanButton = findViewById(scanButtonId);
            scanButton.setVisibility(View.VISIBLE);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLaserScan();
                }
            });
        } else {
            mScannerView = new ZXingScannerView(this);
            setupCameraScanner();
            FrameLayout scannerFrame = findViewById(scannerFrameId);
            scannerFrame.addView(mScannerView);
        }
    }

    /**
     * Shared by camera and laser results. Empty results are ignored.
     */
    private void scanned(String code) {
        if (code != null && !code.isEmpty()) {
            onScanned(code);
        }
    }

    /**
     * Same as ScanItemAssetVerification: the flag stays true only if the scanner is open and
     * symbologies were enabled.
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

    private void setupCameraScanner() {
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

    @Override
    public void handleResult(Result rawResult) {
        if (rawResult != null) {
            scanned(rawResult.getText());
        }
        // Resume the camera so that the next code can be scanned.
        resumeHandler.removeCallbacks(resumeCamera);
        resumeHandler.postDelayed(resumeCamera, RESUME_DELAY_MS);
    }

    // Receives decoded data from the laser scanner
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.intent.ACTION_DECODE_DATA".equals(intent.getAction())) {

                byte[] barcodeBytes = intent.getByteArrayExtra("barcode");
                int length = intent.getIntExtra("length", 0);
                String barcode = intent.getStringExtra("barcode_string");

                // The byte payload wins over barcode_string when both exist.
                if (barcodeBytes != null && length > 0) {
                    barcode = new String(barcodeBytes, 0, length);
                }

                scanned(barcode);
            }
        }
    };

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
        if (!isLaserScannerAvailable || mScanManager == null) return;

        IntentFilter filter = new IntentFilter("android.intent.ACTION_DECODE_DATA");

        // The decode broadcast comes from the scanner's own service app, so the receiver must be
        // exported to get it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mScanReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScanReceiver, filter);
        }
    }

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
        resumeHandler.removeCallbacks(resumeCamera);
        stopLaserScan();
        unregisterLaserReceiver();

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        resumeHandler.removeCallbacks(resumeCamera);
        stopLaserScan();

        if (mScanManager != null) {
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

    protected void showCustomTitle() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
            View customView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
            ab.setCustomView(customView);
        }
    }
}
