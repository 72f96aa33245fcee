/*
 * Activity that fetches one consignment's label data from a web API, using the number passed in
 * the launching intent, and shows a label preview with a QR code. It lists Bluetooth printers
 * through printTest, connects to the one the user taps, and prints one label per piece.
 * getCnDataPrint fills the shared fields branchCode, cnNo, quantity, qty, origin and destination,
 * which printLabels later reads. ItemClickEvent stores selectedDevice and modelName, and
 * printLabels reuses them for every reconnect. nReturn and printThread are written on background
 * threads.
 */
package com.cydarix.ip.printer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

public class PrinterMain extends AppCompatActivity
{
    static {
        // Runs once when the class is initialised, so the native library is loaded before onCreate
        // builds printTest and enumerates devices.
        System.loadLibrary("LabelPrinterSDK");
    }

    /**
     * Adapter over lstDevices; the list is changed in place and then notifyDataSetChanged is
     * called so the ListView redraws.
     */
    ArrayAdapter<String>adtDevices;
    List<String>lstDevices = new ArrayList<String>();
    /**
     * Static, so each onCreate replaces the instance; the UI thread and the connect and print
     * threads all call into it.
     */
    public static PrintTest printTest;
    /**
     * Requested together by setPermissions under REQUEST_BLUETOOTH_CONNECT, which makes
     * onRequestPermissionsResult go on to the Bluetooth set.
     */
    static final String[] PERMISSION = new String[]
            {

                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CALL_LOG
            };
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;
    /**
     * Status of the last printTest call; the code treats 0 as success, and both background threads
     * and UI callbacks write it.
     */
    public int nReturn;
    /**
     * After a list click, holds the part after "|" when the entry splits into exactly two parts;
     * printLabels reconnects with this value.
     */
    String selectedDevice;
    String modelName;
    public Button bt_connect;
    public RadioButton rb_bluetooth;
    public RelativeLayout searchRv,printLabelRv;
    public ListView lv_devicesInfo;

    TextView brCode,cnNo1,qty1,origin1,destination1;
    public TextView tv_tips;
    ImageView cnQr1;
    CardView labelView;

    /**
     * Piece count from the API response; it stays 0 if no response has carried a quantity, and
     * then the first batch has end = min(5, 0) = 0, prints nothing and only disconnects.
     */
    int qty;
    /** The thread printing the current batch, while a print job runs. */
    private volatile Thread printThread;
    private Bitmap generatedQRCode;
    /**
     * Filled by getCnDataPrint and passed unchanged to every myPrintTest call.
     */
    String quantity, cnNo, branchCode, origin, destination, message;
    public Spinner sp_printname;
    /**
     * Spinner choices; the selected one is passed as the model name to ConnectPrinter.
     */
    final String [] printName = {"BPLZ", "BPLA", "BPLC" };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);
        bt_connect=findViewById(R.id.bt_connect);

        // The contacts, storage and call-log set is requested here while contacts are not granted,
        // and the Bluetooth set follows from onRequestPermissionsResult; else the Bluetooth set is
        // requested at once.
        setPermissions();
        printLabelRv=findViewById(R.id.printLabelsNew);
        tv_tips=findViewById(R.id.tv_tips);
        searchRv=findViewById(R.id.bt_search);
        rb_bluetooth=findViewById(R.id.rb_bluetooth);
        lv_devicesInfo=findViewById(R.id.lv_devicesInfo);
        lv_devicesInfo.setFocusable(false);

        //___________________________________________ID Declaration For Label ____________________________________________//
        brCode=findViewById(R.id.brCd);
        cnNo1=findViewById(R.id.cnNO1);
        qty1=findViewById(R.id.qty1);
        origin1=findViewById(R.id.origin1);
        destination1=findViewById(R.id.destination1);
        cnQr1=findViewById(R.id.cnQr);
        labelView=findViewById(R.id.labelView);

        showCustomTitle();
        // Built before the first device enumeration below and before any list item can be clicked.
        printTest = new PrintTest(this);
        nReturn=0;
        adtDevices=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,lstDevices);
        lv_devicesInfo.setAdapter(adtDevices);
        lv_devicesInfo.setOnItemClickListener(new ItemClickEvent());

        Intent iGet=getIntent();
        // The consignment number from the launching intent; the fetch runs asynchronously, so the
        // fields it fills are empty until the response arrives.
        String CnNumber=iGet.getStringExtra("CnNUMBERDATA");
        getCnDataPrint(CnNumber);

        rb_bluetooth.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                bt_connect.setVisibility(View.GONE);
                searchRv.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.VISIBLE);
                String srch_bl_dv=getResources().getString(R.string.ClickButtonBlueThooth);
                tv_tips.setText(srch_bl_dv);
            }});
        printLabelRv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                // qty is read at tap time, so it holds whatever the latest successful response
                // set.
                int printAllLabels=qty;
                // Label numbers start at 1, and each batch of 5 is followed by a disconnect and
                // reconnect. A tap while a print job runs starts no second one.
                if (printThread == null || !printThread.isAlive())
                    printLabels(1,5,printAllLabels);
            }});

        sp_printname=findViewById(R.id.sp_printname);
        ArrayAdapter<String> adapterprintername = new ArrayAdapter<String>(PrinterMain.this, android.R.layout.simple_spinner_item, printName);
        adapterprintername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_printname.setAdapter(adapterprintername);
        // Index 2 preselects "BPLC".
        sp_printname.setSelection(2);

        // Runs the same enumeration as the search button once at start, but only if the Bluetooth
        // radio button is already checked.
        lstDevices.clear();
        adtDevices.notifyDataSetChanged();
        String[] strDevice=new String[]{"",""};
        if(rb_bluetooth.isChecked())
        {
            // A positive return is taken as devices found; the list is read from strDevice[0].
            if(printTest.EnumDevice(3, strDevice,2)>0)
            {
                // Entries are separated by "@"; for example "A|X@B|Y" gives two rows, "A|X" and
                // "B|Y".
                String[] devlist=strDevice[0].split("@");
                for (int i=0;i<devlist.length;i++)
                    lstDevices.add(devlist[i]);

                adtDevices.notifyDataSetChanged();
            }
            else
            {
                String notfound=getResources().getString(R.string.DeviceNotFound);
                Toast.makeText(this, notfound,Toast.LENGTH_LONG).show();
            }


        }

        searchRv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                // The list is cleared first so that repeated searches do not add duplicate rows.
                lstDevices.clear();
                adtDevices.notifyDataSetChanged();
                String[] strDevice=new String[]{"",""};
                if(rb_bluetooth.isChecked())
                {
                    if(printTest.EnumDevice(3, strDevice,2)>0)
                    {
                        String[] devlist=strDevice[0].split("@");
                        for (int i=0;i<devlist.length;i++)
                            lstDevices.add(devlist[i]);

                        adtDevices.notifyDataSetChanged();
                    }
                    else
                    {
                        String notfound=getResources().getString(R.string.DeviceNotFound);
                        Toast.makeText(PrinterMain.this, notfound,Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
    }

    private void getCnDataPrint(String cnNumber) {

        // Modal dialog, closed in both onResponse and onFailure.
        final ProgressDialog pd = ProgressDialog.show(this, "Example Cargo Company", "Loading...", true);

        ApiInterfacePTL apiInterface = RetrofitClientPTL.getRetrofitInstance().create(ApiInterfacePTL.class);
        Call<List<cnPrintDataModel>> call = apiInterface.getCnPrintData("Api/GetCNForLabel/"+cnNumber);
        // Retrofit runs the request off the main thread and on Android delivers these callbacks on
        // the main thread, so views are updated directly.
        call.enqueue(new Callback<List<cnPrintDataModel>>() {
            @Override
            public void onResponse(Call<List<cnPrintDataModel>> call, Response<List<cnPrintDataModel>> response) {
                pd.dismiss();
                List<cnPrintDataModel> result = response.body();
                // Only the first element of the returned list is used.
                if (result != null && !result.isEmpty()) {
                    // A null or empty cn_no marks the number as invalid; the server's message is
                    // then shown and the label preview is hidden.
                    if (result.get(0).getCn_no() != null && !result.get(0).getCn_no().equals("")) {
                        branchCode = result.get(0).getBranch_code();
                        cnNo = result.get(0).getCn_no();
                        // quantity and qty are set together; when the response has no quantity,
                        // both keep their earlier values.
                        if (result.get(0).getQuantity()!= null) {
                            quantity = result.get(0).getQuantity().toString();
                            qty = result.get(0).getQuantity();
                        }

                        labelView.setVisibility(View.VISIBLE);
                        origin = result.get(0).getOrigin();
                        destination = result.get(0).getDestination();
                        message = result.get(0).getMessage();
                        Toast.makeText(getApplicationContext(), "Consignment Number is valid", Toast.LENGTH_LONG).show();

                        brCode.setText(branchCode);
                        cnNo1.setText("CN NO:-   "+cnNo);
                        qty1.setText("QTY:-      "+quantity);
                        origin1.setText("Origin:-   "+origin);
                        destination1.setText("Destination:- "+destination);
                        String qrCode=cnNo;
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        try {
                            // The QR code encodes only the consignment number at 700x700 pixels;
                            // on WriterException generatedQRCode keeps its previous value, which
                            // is null the first time.
                            generatedQRCode = barcodeEncoder.encodeBitmap(qrCode, BarcodeFormat.QR_CODE, 700, 700);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        cnQr1.setImageBitmap(generatedQRCode);

                    } else {
                        Toast.makeText(getApplicationContext(), result.get(0).getMessage(), Toast.LENGTH_LONG).show();
                        tv_tips.setText(result.get(0).getMessage()+"\nEnter Valid CN");
                        lv_devicesInfo.setVisibility(View.GONE);
                        labelView.setVisibility(View.GONE);

                    }

                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    tv_tips.setText(message+ " Enter Valid CN");
                    lv_devicesInfo.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<cnPrintDataModel>> call, Throwable t) {
                // A network or parsing failure only closes the dialog and shows a generic toast;
                // the fields and views are left as they were.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();

            }
        });


    }

    /**
     * Connects to the tapped device with the printer model currently selected in the spinner.
     */
    class ItemClickEvent implements android.widget.AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position,long id)
        {
            selectedDevice=lstDevices.get(position);
            modelName= printName[sp_printname.getSelectedItemPosition()];
            final ProgressDialog pd = ProgressDialog.show(PrinterMain.this, "Example Cargo Company", "Connecting...", true);
            if(rb_bluetooth.isChecked())
            {
                // "|" is escaped because split takes a regex; an entry without "|" or with more
                // than two parts is used whole as the device.
                String[] strlist=selectedDevice.split("\\|");
                if(strlist.length==2)
                   selectedDevice=strlist[1];

                // ConnectPrinter blocks while it connects, so it runs off the UI thread with the
                // dialog open; the dialog is closed and the result shown back on the UI thread.
                new Thread(() -> {
                    nReturn=printTest.ConnectPrinter(7,selectedDevice,modelName);
                    runOnUiThread(() -> {
                        pd.dismiss();
                        // On success the print button appears, so printing is offered only after a
                        // connection.
                        if(nReturn==0){
                            Toast.makeText(PrinterMain.this, "Connection Successful",Toast.LENGTH_LONG).show();
                            tv_tips.setText("Connection Successful");
                            tv_tips.setTextColor(getColor(R.color.greenish));
                            printLabelRv.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // The raw return code is added to the toast text.
                            Toast.makeText(PrinterMain.this,getResources().getString(R.string.openportfail)+"nReturn = "+nReturn,Toast.LENGTH_LONG).show();
                            tv_tips.setText("Connection Error. Please refresh list and select again.\nOr check device is available.");
                        }
                    });
                }).start();

            }

        }
    }

    private void setPermissions() {
        // Only READ_CONTACTS decides whether the first set is requested or the Bluetooth set is
        // requested directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSION, REQUEST_BLUETOOTH_CONNECT);
        } else {
            Log.i("TAG", "setPermissions ok");
            initPermission();
        }
    }

    private void initPermission() {
        List<String> permissionList = new ArrayList<>();
        // Android 12 and later get the scan, connect and advertise permissions; older versions get
        // coarse location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 12
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
            permissionList.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
            permissionList.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Request code 3 has no case in onRequestPermissionsResult, so this result only reaches
        // the superclass.
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Runs whether or not the first set was granted, so the Bluetooth request always
            // follows it.
            case REQUEST_BLUETOOTH_CONNECT:
                initPermission();
                break;



        }
    }

    private void showCustomTitle()
    {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ColorDrawable colorDrawable  = new ColorDrawable(Color.parseColor("#1B4386"));
        ab.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflator = getLayoutInflater();
        // Inflated with no parent and set as the action bar's custom view, which replaces the
        // title that is hidden above.
        View v = inflator.inflate(R.layout.tracking_actionbar, null);
        ab.setCustomView(v);
    }

    /**
     * Runs off the UI thread. It prints labels currentIndex..totalLabels in batches, then
     * disconnects and reconnects between batches. Example: 12 labels, batch 5 -> 1-5, 6-10, 11-12.
     * Each batch's thread becomes printThread once started, so the next batch's is set before the
     * last one ends.
     */
    private void printLabels(final int currentIndex, final int labelsPerBatch, final int totalLabels) {
        Thread batch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, with a batch of 5 and 12 labels, start 6 gives min(10, 12) = 10
                    // and start 11 gives min(15, 12) = 12.
                    int end = Math.min(currentIndex + labelsPerBatch - 1, totalLabels);

                    for (int i = currentIndex; i <= end; i++) {
                        // Passes the label's number i together with the total.
                        nReturn = printTest.myPrintTest(totalLabels, i, branchCode, cnNo, quantity, origin, destination);

                        // On a nonzero status it reconnects once and retries the same label once;
                        // if that also fails, the loop goes on to the next label.
                        if (nReturn != 0) {
                            nReturn = printTest.ConnectPrinter(7, selectedDevice, modelName);
                            if (nReturn == 0) {
                                nReturn = printTest.myPrintTest(totalLabels, i, branchCode, cnNo, quantity, origin, destination);
                            }
                        }
                        Thread.sleep(1000); // Short delay between labels
                    }

                    // Runs after every batch, including the last one.
                    printTest.Disconnect();
                    Log.d("Printer", "Disconnected after printing labels " + currentIndex + " to " + end);

                    // Short pause before reconnecting
                    Thread.sleep(500);

                    // Check if more labels to print
                    if (end < totalLabels) {
                        // Reconnects with the device and model stored by the last list click.
                        nReturn = printTest.ConnectPrinter(7, selectedDevice, modelName);

                        if (nReturn == 0) {
                            Log.d("Printer", "Reconnected, resuming print starting from label " + (end + 1));
                            // The next batch runs on a new thread, and this thread ends after the
                            // call returns.
                            printLabels(end + 1, labelsPerBatch, totalLabels);
                        } else {
                            // The remaining labels are not printed; printThread then holds a
                            // finished thread, so another tap can start a new job.
                            Log.e("Printer", "Error reconnecting printer");
                        }
                    } else {
                        Log.d("Printer", "All labels printed");
                    }

                } catch (InterruptedException e) {
                    // An interrupt during a sleep ends the chain, and no further batches start.
                    e.printStackTrace();
                    Log.e("Printer", "Thread interrupted: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Printer", "Exception during printing: " + e.getMessage());
                }
            }
        });
        // The thread starts before printThread is assigned; the tap handler checks isAlive on
        // whatever printThread holds.
        batch.start();
        printThread = batch;
    }

}
