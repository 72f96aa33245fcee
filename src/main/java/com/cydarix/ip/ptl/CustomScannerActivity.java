/*
 * Launches the scanner screen of the journeyapps CaptureActivity with no added behaviour.
 */
package com.cydarix.ip.ptl;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CustomScannerActivity extends CaptureActivity {
}
