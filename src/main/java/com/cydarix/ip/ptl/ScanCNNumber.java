/*
 * Turns the whole screen into a camera barcode scanner for a fixed set of 1D and 2D formats. When
 * a code is decoded, it raises the music stream volume, plays the success sound and opens
 * PrinterMain with the decoded text under CnNUMBERDATA. The camera runs between onResume and
 * onPause, and onResume is also where this activity registers itself as the result handler.
 */
package com.cydarix.ip.ptl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cydarix.ip.R;
import com.cydarix.ip.printer.PrinterMain;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanCNNumber extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    /**
     * The formats the decoder accepts; symbologies not in this list are not reported.
     */
    private List<BarcodeFormat> mBarcodeFormatList;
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

        // The scanner view is the entire content, with no layout file, so the screen holds no
        // other views.
        setContentView(mScannerView);
        showCustomTitle();
    }


    private void showCustomTitle()
    {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable=new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);

        // This screen inflates binactionbar instead of tracking_actionbar; the title and logo
        // views are looked up but left as inflated.
        View view=getLayoutInflater().inflate(R.layout.binactionbar,null);

        TextView title = view.findViewById(R.id.actionbar_title);
        ImageView logo = view.findViewById(R.id.ip_logo_refresh);

        actionBar.setCustomView(view);
    }
    /**
     * The scanner delivers one result and then holds further results until the preview is resumed.
     * This method never resumes it, so a new scan needs onResume to run again, as when returning
     * from PrinterMain.
     */
    @Override
    public void handleResult(Result rawResult) {
        String scanResult = rawResult.getText();

        AudioManager audioManager = (AudioManager) getApplicationContext()
                .getSystemService(getApplicationContext().AUDIO_SERVICE);
        // Sets index 100 on STREAM_MUSIC with flags 0, so no volume panel is shown before the
        // sound plays.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
        MediaPlayer.create(this, R.raw.success).start();
        Intent intent = new Intent(ScanCNNumber.this, PrinterMain.class);
        intent.putExtra("CnNUMBERDATA",scanResult);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
}
