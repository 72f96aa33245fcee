/*
 * Wraps a label-printer SDK object so a caller can enumerate devices over one of three channels,
 * connect with a model-dependent language code, and print a label whose QR code holds the branch,
 * CN number, total and copy number. The constructor also checks storage and contacts permissions
 * and may request them. ConnectPrinter should run before myPrintTest, since it sets nLang, which
 * the layout branch tests, and the shared labelPrinter carries the connection. myPrintTest sets up
 * the page, draws each element and then prints, taking the logo bitmap from app assets through a
 * cached file copy.
 */
package com.cydarix.ip.printer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.snbc.sdk.BluetoothEnum;
import com.snbc.sdk.LabelPrinter;
import com.snbc.sdk.NETEnum;
import com.snbc.sdk.USBEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PrintTest {

    USBEnum usbEnum;
    NETEnum netEnum;
    int nLang;
    BluetoothEnum bluetoothEnum;
    LabelPrinter labelPrinter;

    /**
     * Request code handed to requestPermissions; the Activity's permission-result callback gets it
     * back to match this request.
     */
    private static int REQUEST_CODES = 100;

    Context mContext;

    /**
     * Calls getPermission during construction, so on Android 11 or later, with any of the four
     * permissions missing, the context must be an Activity or the cast there throws.
     */
    public PrintTest(Context context) {
        this.usbEnum = new USBEnum(context);
        this.netEnum = new NETEnum();
        this.nLang = 2;
        this.bluetoothEnum = new BluetoothEnum();
        this.labelPrinter = new LabelPrinter();
        this.mContext = context;
        getPermission();
    }

    /**
     * Channel 1 uses the USB enumerator, 2 the network search and 3 the Bluetooth bonded list;
     * each fills Result and its return code is passed back.
     */
    public int EnumDevice(int Channel, String[] Result, int Timeout) {

        int nReturn = -1;

        // Together with the next test, only a Timeout equal to Result.length gets through: with
        // Result of length 5, Timeout 6 fails here, Timeout 4 fails the next test, and only
        // Timeout 5 enumerates.
        if (Result.length < 1 || Channel > 3 || Channel < 1 || Timeout > Result.length) {
            return -1;
        }

        //Check the length of Result and the largest Timeout value, otherwise serious errors may occur

        if (Result.length <= Timeout) {

            if (Channel == 1) {
                nReturn = this.usbEnum.USBClassDevice(Result);
            } else if (Channel == 2) {
                nReturn = this.netEnum.NetsearchDevice(Result);
            } else if (Channel == 3) {
                nReturn = this.bluetoothEnum.getBondedDevices(Result);
            }

            if (nReturn != 0)
                return nReturn;
        } else
            nReturn = -1;

        return nReturn;

    }

    /**
     * Maps the model name to the language code given to the SDK: BPLC gives 4, BPLA gives 6, any
     * other name gives 2. A null model throws in equals, which is logged, and nLang keeps its
     * previous value for the connect call.
     */
    public int ConnectPrinter(int ChannelType, String DeviceAddr, String model) {
        try {
            if (model.equals("BPLC")) {
                this.nLang = 4;
            } else if (model.equals("BPLA")) {
                this.nLang = 6;
            } else {
                this.nLang = 2;
            }
        } catch (Exception e) {
            Log.e("ConnectPrinter", e.getMessage());
        }

        return this.labelPrinter.ConnectPrinter(ChannelType, DeviceAddr, nLang);

    }

    public int Disconnect() {
        return this.labelPrinter.Disconnect();
    }

    public LabelPrinter.PrinterStatus GetStatus() {
        return this.labelPrinter.GetStatus();
    }

    /**
     * totalCopies and copyNo hold the four-digit strings built by the latest myPrintTest call.
     */
    String totalCopies, copyNo, logo;
    /**
     * Last SDK return code, from SetLabelSize or PrintLabel.
     */
    int lastResult;

    /**
     * Returns -1 for null text arguments, SetLabelSize's code if it fails, and otherwise
     * PrintLabel's result. An exception while laying out the label (a non-numeric quantity, say)
     * is logged and returns -1, and nothing is printed.
     */
    public int myPrintTest(int total, int copies, String branchCode, String Cnno, String quantity,
                           String Origin, String Destination) {

        try {

            // check for null values
            if (branchCode == null || Cnno == null || quantity == null || Origin == null || Destination == null) {
                Log.e("ONEONE", "One or more parameters are null");
                return -1;
            }

            // setting page
            this.labelPrinter.SetPrintMode(3, 120);

            // Setting Label Size
            lastResult = this.labelPrinter.SetLabelSize(580, 410);
            // A failed size setup stops before anything is drawn and returns the SDK's own code.
            if (lastResult != 0) {
                return lastResult;
            }
            String path = "";
            // Null when the logo could not be cached; it is passed on to PrintImageFile as is.
            path = this.copyAssetGetFilePath(this.mContext);

            // Zero-pads to four digits: quantity "3" and copies 2 give "0003" and "0002", so the
            // QR text reads branchCode|Cnno|0003|0002. A non-numeric quantity throws in parseInt,
            // before any element is drawn.
            String s = "%04d";
            Locale l = Locale.US;

            // Format the integer to String
            totalCopies = String.format(l, s, Integer.parseInt(quantity));
            copyNo = String.format(l, s, copies);
            String qrString = branchCode + "|" + Cnno + "|" + totalCopies + "|" + copyNo;

            // Covers the three codes ConnectPrinter can set, including the constructor's default
            // of 2.
            if (this.nLang == 4 || this.nLang == 6 || this.nLang == 2) {

                // Printing on Paper
                // making outer border box
                labelPrinter.PrintRectangle(0, 0, 570, 340, 3);

                // adding QR code
                labelPrinter.PrintBarcodeQR(390, 150, 0, qrString, 'H', 4, 2);

                // adding bmp logo file on the label
                labelPrinter.PrintImageFile(13, 20, path);

                // adding constant text on the top
                labelPrinter.PrintText(430, 20, "8", branchCode, 0, 0, 2, 0);

                // making horizontal line
                labelPrinter.PrintLine(0, 70, 570, 70, 3);

                // adding constant text to label
                labelPrinter.PrintText(10, 120, "3", "CN NO:-  ", 0, 0, 0, 0);
                // adding data text to label
                labelPrinter.PrintText(75, 120, "8", " " + Cnno, 0, 0, 2, 0);


                // adding constant text
                labelPrinter.PrintText(10, 170, "3", "QTY:-   ", 0, 0, 0, 0);
                // adding data text
                labelPrinter.PrintText(80, 170, "8", copies + " of " + quantity, 0, 0, 2, 0);


                // adding constant text
                labelPrinter.PrintText(10, 230, "3", "Origin:-  ", 0, 0, 0, 0);
                // adding data text
                labelPrinter.PrintText(90, 230, "8", " " + Origin, 0, 0, 2, 0);


                // adding constant text to label
                labelPrinter.PrintText(10, 280, "3", "Destination:-  ", 0, 0, 0, 0);
                // adding data text to label
                labelPrinter.PrintText(150, 280, "8", " " + Destination, 0, 0, 2, 0);

            }
        } catch (Exception e) {
            Log.e("EXXX", e.getMessage());
            return -1;
        }

        // Reached only when the layout finished without throwing; sends the composed label to the
        // printer.
        lastResult = this.labelPrinter.PrintLabel(1, 1);
        return lastResult;
    }

    /**
     * Returns a file path to the logo by keeping a copy of the asset in the app cache. A cached
     * file over 10 bytes is reused; a new or smaller file, such as one left at 0 bytes by an
     * earlier failed copy, is overwritten from the asset. Returns null when the file cannot be
     * created or any I/O fails.
     */
    private String copyAssetGetFilePath(Context context)
    {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File cache = context.getCacheDir();
            if (!cache.exists()) {
                cache.mkdirs();
            }

            file = new File(cache, "mainLogos.bmp");
            if (!file.exists()) {
                boolean fileCreated = file.createNewFile();
                if (!fileCreated) {
                    return null; // Error creating the file
                }
            }else{
                // file found, check size
                long fileSize = file.length();
                if(fileSize > 10){
                    return file.getPath();
                }
            }

            // copy the logo asset into the cache file
            inputStream = context.getAssets().open("mainLogos.bmp");
            fos = new FileOutputStream(file);
            // Copies in 1 KB chunks; read gives -1 only at the end of the asset, and the last
            // chunk may be shorter than 1024, hence writing len bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PRINT_ERROR", "Error copying asset file: ", e);
        } finally {
            // Runs on every exit, including the early returns, closing whichever streams were
            // opened.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("PRINT_ERROR2", "Error closing streams: ", e);
            }
        }
        return null;
    }

    /**
     * Asks for the four storage and contacts permissions if any one is not granted, but only on
     * Android 11 or later; on earlier versions nothing is requested. The request is asynchronous
     * and its outcome is not awaited here.
     */
    public void getPermission() {

        if ((!(ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) ||
                (!(ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) ||
                (!(ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) ||
                (!(ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The cast requires mContext to be an Activity.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,

                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODES);
            }
        }
    }
}
