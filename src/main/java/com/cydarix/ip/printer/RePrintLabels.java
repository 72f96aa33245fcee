/*
 * Looks up a consignment by its CN number and reprints a chosen range of its labels on a Bluetooth
 * printer. getCnDataPrint fetches the label data over Retrofit, stores it in fields and shows it
 * with a QR code of the CN number. The device list, filled by EnumDevice, lets the user pick a
 * printer, which ItemClickEvent connects on a worker thread. Only after that does the range entry
 * appear, so the lookup and the connection come before printing. printSingleLabel and printLabels
 * then read the stored fields and the saved deviceAddress and modelName on their own threads,
 * reconnecting when a print call returns nonzero.
 */
package com.cydarix.ip.printer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.cydarix.ip.R;
import com.cydarix.ip.apis.ApiInterfacePTL;
import com.cydarix.ip.apis.RetrofitClientPTL;
import com.cydarix.ip.ptlmodel.cnPrintDataModel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RePrintLabels extends AppCompatActivity {
    /**
     * Holds the latest status code from PrintTest calls. It is written by worker threads and read
     * on the UI thread, and 0 is treated as success throughout.
     */
    public int nReturn;
    /**
     * Static, so every instance shares it, and each onCreate replaces it with a PrintTest bound to
     * the new activity.
     */
    public static PrintTest printTest;
    public Spinner sp_printname;
    public RadioButton rb_bluetooth;
    public Button bt_connect;
    public ListView lv_devicesInfo;
    public LinearLayout fullLLView;
    public RelativeLayout searchRv;
    public LinearLayout bluetoothLV;
    public LinearLayout enterLabelNo; public TextView tv_tips;
    public RelativeLayout rePrintLabels;
    /**
     * Filled by a successful lookup in getCnDataPrint and passed unchanged to every myPrintTest
     * call. message keeps its last value between lookups.
     */
    String branchCode, quantity, cnNo, origin, destination,message;
    EditText cnNumberTxt;
    RelativeLayout getCnDetail;
    /**
     * deviceAddress starts as the tapped list row and is cut to the part after '|' for Bluetooth.
     * It is kept together with modelName so the print threads can reconnect without the list.
     */
    String cnNumber, deviceAddress, modelName;
    EditText firstNo, secondNo;
    CardView labelView;
    private Bitmap generatedQRCode;
    /**
     * Upper bound for the reprint range. It stays 0 until a lookup returns a non-null quantity, so
     * any label number above 0 is rejected before that.
     */
    int qty;
    ArrayAdapter<String> adtDevices;
    /**
     * Backing list for adtDevices. Each change is followed by notifyDataSetChanged so the ListView
     * redraws.
     */
    List<String> lstDevices = new ArrayList();
    /**
     * Order matches the spinner positions, so the selected index picks the model name passed to
     * ConnectPrinter.
     */
    final String[] printName = {"BPLZ", "BPLA", "BPLC"};
    /**
     * Request code whose result chains into initPermission in onRequestPermissionsResult.
     */
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;

    /**
     * Requested together in setPermissions when READ_CONTACTS is missing.
     */
    static final String[] PERMISSION =  new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALL_LOG
    };


    TextView brCode, cnNo1, qty1, origin1, destination1;
    ImageView cnQr1;
    RelativeLayout labelFinderRv, scanLabelRv;

    static   {
        // Runs once when the class loads, before onCreate creates the PrintTest instance.
        System.loadLibrary("LabelPrinterSDK");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_labels);
        showCustomTitle();

        // Starts the permission requests before any view is set up. Their results arrive later
        // through onRequestPermissionsResult.
        setPermissions();

        getCnDetail = findViewById(R.id.getCNDetails);
        bt_connect = findViewById(R.id.bt_connect);
        tv_tips = findViewById(R.id.tv_tips);
        searchRv = findViewById(R.id.bt_search);
        rb_bluetooth = findViewById(R.id.rb_bluetooth);
        lv_devicesInfo = findViewById(R.id.lv_devicesInfo);
        // Keeps the list from taking focus, so row taps go straight to the item click listener.
        lv_devicesInfo.setFocusable(false);
        brCode = findViewById(R.id.brCd);
        cnNo1 = findViewById(R.id.cnNO1);
        qty1 = findViewById(R.id.qty1);
        origin1 = findViewById(R.id.origin1);
        destination1 = findViewById(R.id.destination1);
        cnQr1 = findViewById(R.id.cnQr);
        labelView = findViewById(R.id.labelView);
        cnNumberTxt = findViewById(R.id.cnNumberTxt);
        enterLabelNo = findViewById(R.id.enterLabelNumbers);
        rePrintLabels = findViewById(R.id.rePrintLabels);
        firstNo = findViewById(R.id.firstNumber);
        secondNo = findViewById(R.id.secondNumber);
        bluetoothLV = findViewById(R.id.bluetoothListView);
        fullLLView = findViewById(R.id.fullView);


        // Created after the views exist, so the enumeration below and the click handlers can use
        // it.
        printTest = new   PrintTest(this);
        nReturn = 0;
        adtDevices = new ArrayAdapter(this, android.R.layout.simple_list_item_1, lstDevices);
        lv_devicesInfo.setAdapter(adtDevices);
        // Tapping a device row is what starts the printer connection.
        lv_devicesInfo.setOnItemClickListener(new ItemClickEvent());

        // An empty listener makes the container clickable, so taps on it are absorbed with no
        // action.
        fullLLView.setOnClickListener(view -> {

        });

        getCnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cnNumber = cnNumberTxt.getText().toString();
                // getText().toString() gives an empty string for an empty field, so the isEmpty
                // test is the check that matters here.
                if (cnNumber == null || cnNumber.isEmpty() || cnNumber.equals("")) {
                    Toast.makeText(RePrintLabels.this, "Please enter CN Number", Toast.LENGTH_SHORT).show();
                }
                else {
                    getCnDataPrint(cnNumber);
                }
            }
        });

        sp_printname = findViewById(R.id.sp_printname);


        ArrayAdapter<String> adtSpPrint = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, printName);


        adtSpPrint.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_printname.setAdapter(adtSpPrint);
        // Index 2 selects "BPLC" as the default model before any device is tapped.
        sp_printname.setSelection(2);

        // Runs one enumeration at start-up, the same as the search button, but only if the
        // Bluetooth radio is already checked.
        lstDevices.clear();
        adtDevices.notifyDataSetChanged();
        String[] strInfo = {"", ""};
        if (rb_bluetooth.isChecked()) {
            // Fills strInfo[0] with device entries separated by '@' and returns a count. For
            // example, a string holding two entries joined by '@' gives two list rows.
            int printerCount = printTest.EnumDevice(3, strInfo, 2);
            if (printerCount > 0) {
                String[] devlist = strInfo[0].split("@");
                for(int i = 0; i < devlist.length; i++) {
                    lstDevices.add(devlist[i]);
                }
                adtDevices.notifyDataSetChanged();
            } else {
                Toast.makeText(this, getResources().getString(R.string.DeviceNotFound), Toast.LENGTH_LONG).show();
            }
        }


        // Clears and refills the device list on each tap, so stale entries from an earlier search
        // never stay.
        searchRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lstDevices.clear();
                adtDevices.notifyDataSetChanged();
                String[] strInfo = {"", ""};
                if (rb_bluetooth.isChecked()) {
                    int printerCount = printTest.EnumDevice(3, strInfo, 2);
                    if (printerCount > 0) {
                        String[] devlist = strInfo[0].split("@");
                        for(int i = 0; i < devlist.length; i++) {
                                lstDevices.add(devlist[i]);
                        }
                        adtDevices.notifyDataSetChanged();
                    } else {
                        Toast.makeText(RePrintLabels.this, getResources().getString(R.string.DeviceNotFound), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        rePrintLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the fields up again by the same ids, which gives the same views that
                // onCreate already stored.
                firstNo = findViewById(R.id.firstNumber);
                secondNo = findViewById(R.id.secondNumber);
                String firstNumber = firstNo.getText().toString().trim();
                String secondNumber = secondNo.getText().toString().trim();
                // Both numbers are needed before parsing
                if (firstNumber.isEmpty() || secondNumber.isEmpty()){

                }else{
                    int firstInt = Integer.parseInt(firstNumber);
                    int secondInt = Integer.parseInt(secondNumber);
                    // With qty 5: 3 and 3 prints only label 3, 2 and 4 prints labels 2, 3 and 4, 4
                    // and 2 gives "Enter correct Number", and any value of 6 or more gives the
                    // quantity message.
                    if (!(firstInt > qty) && !(secondInt > qty)){
                        if (firstInt == secondInt) {
                            printSingleLabel(firstInt);
                        }else if (secondInt < firstInt){
                            Toast.makeText(RePrintLabels.this, "Enter correct Number", Toast.LENGTH_LONG).show();
                        }else {
                            printLabels(firstInt, secondInt);
                        }
                    }else{
                        Toast.makeText(RePrintLabels.this, "Value should not be bigger than Total Quantity", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Prints one label on a new thread so the UI thread does not wait on the printer.
     */
    private void printSingleLabel(int labelNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = labelNumber;  // Print only this one label

                    // Passes 1 as the first argument, where printLabels passes the range end.
                    nReturn = printTest.myPrintTest(1, i, branchCode, cnNo, quantity, origin, destination);
                    // A nonzero status leads to one reconnect with the saved address and model,
                    // then one retry. A second failure is not reported to the user.
                    if (nReturn != 0) {
                        nReturn = printTest.ConnectPrinter(7, deviceAddress, modelName);
                        if (nReturn == 0) {
                            nReturn = printTest.myPrintTest(1, i, branchCode, cnNo, quantity, origin, destination);
                        }
                    }
                    // Waits one second after the print call before disconnecting.
                    Thread.sleep(1000);
                    printTest.Disconnect();
                    Log.d("Printer", "Disconnected after printing label " + i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Printer", "Thread interrupted: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Printer", "Exception during printing: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Prints labels startLabel to endLabel inclusive, one per loop pass, on one worker thread.
     */
    private void printLabels(int startLabel, int endLabel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = startLabel; i <= endLabel; i++) {
                        nReturn = printTest.myPrintTest(endLabel, i, branchCode, cnNo, quantity, origin, destination);
                        // Each label gets its own reconnect and single retry, so one failed label
                        // does not stop the loop.
                        if (nReturn != 0) {
                            nReturn = printTest.ConnectPrinter(7, deviceAddress, modelName);
                            if (nReturn == 0) {
                                nReturn = printTest.myPrintTest(endLabel, i, branchCode, cnNo, quantity, origin, destination);
                            }
                        }
                        // Waits 500 ms between labels. If the thread is interrupted here, the
                        // remaining labels and Disconnect are skipped and the catch below logs it.
                        Thread.sleep(500);
                    }
                    // Disconnects once, after the whole range has been sent.
                    printTest.Disconnect();
                    Log.d("Printer", "Disconnected after printing labels " + startLabel + " to " + endLabel);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Printer", "Thread interrupted: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Printer", "Exception during printing: " + e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Shows a blocking dialog, then calls the label endpoint asynchronously. Retrofit delivers
     * both callbacks on the main thread on Android, so they can touch the views directly.
     */
    private void getCnDataPrint(String cnNumberLabel) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Acme Cargo Co", "Loading...", true);

        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        // The CN number is appended to the relative path as typed, so the base URL comes from
        // RetrofitClientPTL.
        Call<List<cnPrintDataModel>> call = apiInterface.getCnPrintData("Api/GetCNForLabel/" + cnNumberLabel);
        call.enqueue(new Callback<List<cnPrintDataModel>>() {
            @Override
            public void onResponse(Call<List<cnPrintDataModel>> call, Response<List<cnPrintDataModel>> response) {
                // On a response the dialog closes two seconds later, whatever the body holds.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 2000);

                // The body is null for a non-success HTTP status, which leads to the last else
                // branch.
                List<cnPrintDataModel> cnPrintData = response.body();

                if (cnPrintData != null){
                    // Only the first element is read. A non-empty cn_no marks the consignment as
                    // valid.
                    if (cnPrintData.get(0).getCn_no() != null && !cnPrintData.get(0).getCn_no().equals("")){
                        tv_tips.setVisibility(View.GONE);
                        branchCode = cnPrintData.get(0).getBranch_code();
                        cnNo = cnPrintData.get(0).getCn_no();
                        // When quantity is null, quantity and qty keep their values from an
                        // earlier lookup.
                        if (cnPrintData.get(0).getQuantity() != null) {
                            quantity = cnPrintData.get(0).getQuantity().toString();
                            qty = cnPrintData.get(0).getQuantity();
                        }
                        labelView.setVisibility(View.VISIBLE);
                        // Reveals the Bluetooth controls, so a printer can be chosen only after a
                        // valid lookup.
                        rb_bluetooth.setVisibility(View.VISIBLE);
                        bluetoothLV.setVisibility(View.VISIBLE);
                        origin = cnPrintData.get(0).getOrigin();
                        destination = cnPrintData.get(0).getDestination();
                        message = cnPrintData.get(0).getMessage();


                        Toast.makeText(getApplicationContext(), "Consignment Number is valid", Toast.LENGTH_LONG).show();

                        brCode.setText(branchCode);
                        cnNo1.setText("CN NO:-   " + cnNo);
                        qty1.setText("QTY:-      " + quantity);
                        origin1.setText("Origin:-   " + origin);
                        destination1.setText("Destination:- " + destination);
                        String textToEncode = cnNo;
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        try {
                            // Encodes cnNo as a 700 by 700 QR bitmap. If encoding throws,
                            // generatedQRCode keeps its earlier bitmap, or null on the first
                            // lookup.
                            generatedQRCode = barcodeEncoder.encodeBitmap(textToEncode, BarcodeFormat.QR_CODE, 700, 700);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        cnQr1.setImageBitmap(generatedQRCode);
                    }else{
                        // The server's message explains the rejection, and the label, printer and
                        // reprint controls are hidden so nothing can print with the old data.
                        Toast.makeText(getApplicationContext(), cnPrintData.get(0).getMessage(), Toast.LENGTH_LONG).show();
                        tv_tips.setText(cnPrintData.get(0).getMessage() + "\nEnter Valid CN");
                        bluetoothLV.setVisibility(View.GONE);
                        labelView.setVisibility(View.GONE);
                        rePrintLabels.setVisibility(View.GONE);
                        rb_bluetooth.setVisibility(View.GONE);
                    }

                }else{
                    // message here is the field left by an earlier successful lookup, or null if
                    // there has been none.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    tv_tips.setText(message + " Enter Valid CN");
                    bluetoothLV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<cnPrintDataModel>> call, Throwable t) {
                // On a network failure the dialog closes at once, with no two-second delay.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The request only fires when READ_CONTACTS is not granted. Its result, under
     * REQUEST_BLUETOOTH_CONNECT, chains into initPermission; with contacts granted,
     * initPermission runs at once.
     */
    private void setPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    PERMISSION,
                    REQUEST_BLUETOOTH_CONNECT);
        } else {
            Log.i("TAG", "setPermissions ok");
            initPermission();
        }
    }

    /**
     * Builds the Bluetooth and location permission list for the running API level, using the
     * Android 12 (S) split for Bluetooth permissions.
     */
    private void initPermission() {
        List<String> reqPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            reqPermission.add(Manifest.permission.BLUETOOTH_SCAN);
            reqPermission.add(Manifest.permission.BLUETOOTH_ADMIN);
            reqPermission.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
            reqPermission.add(Manifest.permission.BLUETOOTH_CONNECT);
            reqPermission.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            reqPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }else {
            reqPermission.add(Manifest.permission.BLUETOOTH_ADMIN);
            reqPermission.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
            reqPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            reqPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Request code 3 is not handled in onRequestPermissionsResult, so nothing follows from
        // this result.
        ActivityCompat.requestPermissions(this, reqPermission.toArray(new String[]{}), 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this code chains, and it does so whether or not the permissions were granted.
        if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
            initPermission();
        }
    }

    /**
     * Handles a tap on a device row. It saves the address and model, then connects on a worker
     * thread while a progress dialog shows.
     */
    class ItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            deviceAddress = lstDevices.get(position);
            // The spinner position indexes printName, so the spinner order must match the array.
            modelName = printName[sp_printname.getSelectedItemPosition()];
            ProgressDialog progressDialog = ProgressDialog.show(RePrintLabels.this, "Acme Cargo Co", "Connecting...", true);

            if (rb_bluetooth.isChecked())//bluetooth print
            {
                // The address is taken from the part after '|' only when the row has exactly two
                // parts. Otherwise the whole row is used as the address.
                String[] strlist = deviceAddress.split("\\|");
                if (strlist.length == 2){
                    deviceAddress = strlist[1];
                }
                // ConnectPrinter blocks while it connects, so it runs off the UI thread with the
                // dialog open; the dialog is closed and the result shown back on the UI thread.
                new Thread(() -> {
                    nReturn = printTest.ConnectPrinter(7, deviceAddress, modelName);
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        // A successful connection reveals the label-number inputs and the reprint
                        // button, which are the only way to start printing.
                        if (nReturn == 0) {
                            Toast.makeText(RePrintLabels.this, "Connection Successful", Toast.LENGTH_LONG).show();
                            tv_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText("Connection Successful");
                            tv_tips.setTextColor(getColor(R.color.greenish));
                            enterLabelNo.setVisibility(View.VISIBLE);
                            rePrintLabels.setVisibility(View.VISIBLE);
                        } else {
                            // Shows the non-zero status code so the failure can be told apart.
                            Toast.makeText(RePrintLabels.this, getResources().getString(R.string.openportfail) + "nReturn = " + nReturn, Toast.LENGTH_LONG).show();
                            tv_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText("Connection Error. Please refresh list and select again.\nOr check device is available.");
                        }
                    });
                }).start();
            }
        }
    }

    /**
     * Replaces the action bar title with the inflated tracking_actionbar view on a fixed blue
     * background.
     */
    private void showCustomTitle(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Set background color to blue
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386"))); // Blue color

        // Inflated with a null parent, so layout params from the XML root are not applied.
        View customView = getLayoutInflater().inflate(R.layout.tracking_actionbar, null);
        actionBar.setCustomView(customView);
    }
}
