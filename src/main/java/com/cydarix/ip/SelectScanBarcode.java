/*
 * Guides the user through four cascading dropdowns (branch, customer, warehouse, then transaction
 * number), each filled from a JSON GET request whose URL uses the codes picked at the levels
 * before it. Picking a transaction downloads its SKUs into the local SKU database helper. The SKU
 * field then autocompletes from those stored rows, and the verify button looks the typed SKU up
 * before opening AndroidBarcodePutaway with the transaction, the SKU and a serial flag. The
 * selected codes live in shared fields that later requests read, so each level only works after
 * the level above has stored its code.
 */
package com.cydarix.ip;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectScanBarcode extends AppCompatActivity {

    /**
     * SKU input whose dropdown suggestions are rebuilt from the local database on each text
     * change, limited to the selected transaction.
     */
    private AutoCompleteTextView editTextSkuCode;


    /**
     * Base URLs for the branch, customer and warehouse lookups; each caller appends
     * slash-separated codes to them.
     */
    private String URL1 = "https://api.inventory.example/api/getBranch/";
    private String URl2 = "https://api.inventory.example/api/getCustomerCode/";
    private String URl3 = "https://api.inventory.example/api/getWarehouseCode/";

    /**
     * Base URL for the SKU download, extended with branch, customer, warehouse and transaction
     * codes in that order.
     */
    private String URLSKU = "https://api.inventory.example/api/getSkuCodes/";



    /**
     * Code read from shared preferences in getEmpBranchCode; it is the first path segment of the
     * branch, customer and warehouse lookups, so it must be loaded before showSpinnerone runs.
     */
    private String branchcode;

    /**
     * Codes of the current branch, customer and warehouse selections, taken from the label-to-code
     * maps and reused in every request further down the chain.
     */
    private String branchvalue;
    private String customervalue;
    private String warehousevalue;

    /**
     * Label text of the current selection at each level, used as the key into the matching map.
     */
    private String BranchCodeandName;
    private String CustomerCodeandName;
    private String WarehouseCodeandName;



    /**
     * Labels shown in each spinner, rebuilt from scratch on every response so entries from an
     * earlier selection never remain.
     */
    private List<String> listBranch;
    private List<String> listCustomer;
    private List<String> listWarehouse;

    /**
     * Transaction numbers from the last transaction response; shown as they are, with no separate
     * code map.
     */
    private List<String> transactionNumber;

    /**
     * Map each spinner label to its code. Two rows with the same label both appear in the list,
     * but the map keeps the code of the later row, so either entry selects that code.
     */
    private HashMap<String, String> branchcodeandnamehash;
    private HashMap<String, String> customercodeandnamehash;
    private HashMap<String, String> warehousecodeandnamehash;

    private ArrayAdapter<String> SpinnerAdapterBranch;
    private ArrayAdapter<String> SpinnerAdapterCustomer;
    private ArrayAdapter<String> SpinnerAdapterWarehouse;
    private ArrayAdapter<String> SpinnerAdapterTransactionNo;

    private Spinner spinnerBranch, spinnerCustomer, spinnerWarehouse,spinnerTransactionNo;

    /**
     * Text of the SKU field at the moment verify was pressed; the OK handler reads it later to
     * fill the intent.
     */
    private String skuverify;

    private Button verifyButton;

    private boolean shouldSelect = false;

    /**
     * Local store that fetchSKUs fills and that the autocomplete and verification queries read.
     */
    private SKUDatabaseHelper mSKUDatabaseHelper;
    /** The screen's one request queue, stopped when the screen is destroyed. */
    private RequestQueue requestQueue;
    /**
     * Transaction chosen in the last spinner; null until a transaction is selected, and it keys
     * both the SKU download and all local SKU queries.
     */
    private String transactionNumberString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scan_barcode);
        // The helper and the queue are created before any request is sent, because the response
        // callbacks of every level use them.
        mSKUDatabaseHelper = new SKUDatabaseHelper(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerCustomer = findViewById(R.id.spinnerCustomer);
        spinnerWarehouse = findViewById(R.id.spinnerWarehouse);
        spinnerTransactionNo = findViewById(R.id.spinnerTransnum);
        verifyButton = findViewById(R.id.verifybutton);
        editTextSkuCode=findViewById(R.id.entsku);

        // Must run before showSpinnerone, which builds its URL from branchcode.
        getEmpBranchCode();

        showCustomTitle();
        // Starts the chain; each later level is requested from the selection listener of the level
        // above, so nothing else needs to be called here.
        showSpinnerone();

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuverification();
            }
        });

        // On every keystroke the local database is queried with the current text and the selected
        // transaction, and the suggestions become the sku_code column of the matching rows.
        editTextSkuCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                String enteredSKU = editTextSkuCode.getText().toString();
                Cursor data = mSKUDatabaseHelper.getAutoCompleteText(enteredSKU, transactionNumberString);
                // With no matching rows the earlier adapter is left in place, so the suggestions
                // from the last successful match stay visible.
                if (data.getCount() == 0) {
                    Log.d("SelectScanBarcode", "ZeroCount is :" + data.getCount());

                } else {

                    Log.d("SelectScanBarcode", "Count is :" + data.getCount());

                    data.moveToFirst();

                    ArrayList<String> listData = new ArrayList<>();
                    // The list gains one SKU per row; the adapter is set again on each pass, so
                    // after the last row it holds every match, e.g. three rows give three
                    // suggestions.
                    do {
                        listData.add(data.getString(data.getColumnIndex("sku_code")));
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(SelectScanBarcode.this, android.R.layout.simple_dropdown_item_1line, listData);
                        editTextSkuCode.setAdapter(adapter);
                    } while (data.moveToNext());
                }
                // Closed on both branches so every keystroke releases its cursor.
                data.close();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Looks the typed SKU up under the selected transaction and, when a row exists, shows its
     * details in a dialog whose only button opens the putaway screen.
     */
    private void skuverification() {

         skuverify = editTextSkuCode.getText().toString();


        Cursor data = mSKUDatabaseHelper.getSingleSkudetail(transactionNumberString,skuverify);
        // Moving to the first row before the count test is harmless on an empty cursor; the column
        // reads below happen only when a row exists.
        data.moveToFirst();

        if (data.getCount()==0){
            Toasty.error(this, "Enter valid SkU", Toast.LENGTH_SHORT).show();
        }else{
            // Columns 1, 2 and 5 of the first row are shown as transaction number, SKU code and
            // serial flag; only the first matching row is used.
            final String S1 = data.getString(1);
            final String S2 = data.getString(2);
            final String S4 = data.getString(5);
            Log.d("SelectScanBarcode", " data is :" + data.getColumnCount());
            Log.d("SelectScanBarcode", " Values for S1 S2 S3 S4 are :" + "" + S1 + " " + S2 + "  " + S4);
            Log.d("SelectScanBarcode", " check if entered sku code is equal to database sku code :" + skuverify.equals(S2));
            Log.d("SelectScanBarcode", " Total entries in database :" + mSKUDatabaseHelper.getSkuCount());

            AlertDialog.Builder dialogbuilder;
            // The Material alert theme is used from API 21 upward; older devices fall back to the
            // builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogbuilder = new AlertDialog.Builder(SelectScanBarcode.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                dialogbuilder = new AlertDialog.Builder(SelectScanBarcode.this);
            }

            // Not cancelable, so the dialog closes only through OK, and every successful lookup
            // ends by starting the putaway screen.
            dialogbuilder.setTitle("SKU Details")
                    .setMessage("Transaction No: " + S1 + "\n" + "SKU-Code: " + S2 + "\n" + "SKU-SerialFlag: " + S4)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the exact value "Y" sets FLAG to true; any other flag,
                            // including lowercase "y" or an empty string, sends false. Both
                            // branches pass the same transaction and SKU extras.
                            if (S4.equals("Y")) {
                                Intent intent = new Intent(SelectScanBarcode.this, AndroidBarcodePutaway.class);
                                intent.putExtra("FLAG", true);
                                intent.putExtra("TransactionNumberString",transactionNumberString);
                                intent.putExtra("SKUCodeSelected", skuverify);
                                startActivity(intent);
                            } else  {

                                Intent intent = new Intent(SelectScanBarcode.this, AndroidBarcodePutaway.class);
                                intent.putExtra("FLAG", false);
                                intent.putExtra("TransactionNumberString",transactionNumberString);
                                intent.putExtra("SKUCodeSelected", skuverify);
                                startActivity(intent);

                            }
                        }
                    })
                    .setIcon(R.drawable.ip_logohd_round)
                    .setCancelable(false).show();
        }
    }

    /**
     * Downloads the SKU list for the chosen branch, customer, warehouse and transaction and stores
     * each row locally so the autocomplete and verification can find it.
     */
    private void fetchSKUs() {

        // The transaction asked for; the selection may change before the answer arrives.
        final String transaction = transactionNumberString;
        // Example: branch B1, customer 42, warehouse W3 and transaction T9 give the SKU base URL
        // followed by B1/42/W3/T9.
        String lUrl = URLSKU + branchvalue + "/" + customervalue + "/" + warehousevalue+"/"+transactionNumberString;
        Log.d("SelectScanBarcode", "Url for sku :" + lUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, lUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("FirstFragment", "Response is :" + response);

                try {

                    // The response must be an object with a "Table" array; each element needs
                    // sku_code and serial_flag strings.
                    JSONObject obj = new JSONObject(response);
                    JSONArray userArray = obj.getJSONArray("Table");

                    Log.d("SelectScanBarcode", "response length :" + userArray.length());


                    // If any element lacks a field, the JSONException ends the loop, rows already
                    // inserted stay stored, and the success toast is skipped.
                    for (int i = 0; i < userArray.length(); i++) {

                        String skucode = userArray.getJSONObject(i).getString("sku_code");
                        String serialflag = userArray.getJSONObject(i).getString("serial_flag");
                        // Rows are stored under the transaction they were asked for, the value
                        // the autocomplete and verification queries pass once it is selected.
                        mSKUDatabaseHelper.insertSKU(transaction, skucode, serialflag);

                    }
                    // Shown once after all rows are inserted; an empty Table still reports success
                    // with nothing stored.
                    Toasty.success(SelectScanBarcode.this, "Sku downloaded successfully",
                            Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toasty.error(getApplicationContext(), "Error occoured: "+ volleyError.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };

        // Nine-second timeout with one retry; with a backoff multiplier of 1 Volley doubles the
        // timeout, so the retry waits 18000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));

        // Each call goes through the screen's one request queue.
        requestQueue.add(stringRequest);
    }


    /**
     * Reads the "employeecode" value from the "ChatPrefs" preferences into branchcode; it stays
     * null when the key was never written, and the branch URL then ends in "null".
     */
    private void getEmpBranchCode() {
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        branchcode = prefs.getString("employeecode", null);

    }

    /**
     * Requests the branch list for branchcode and fills the first spinner; its selection listener
     * triggers the customer request.
     */
    private void showSpinnerone() {


        String lUrl = URL1 + branchcode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, lUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("FirstFragment", "Response is :" + response);

                // List and map are replaced before parsing, so the adapter below sees only this
                // response.
                listBranch = new ArrayList<>();
                branchcodeandnamehash = new HashMap<>();


                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray userArray = obj.getJSONArray("Table");

                    for (int i = 0; i < userArray.length(); i++) {


                        String branchnamecode = userArray.getJSONObject(i).getString("Branch_Name_Code");
                        String branchc = userArray.getJSONObject(i).getString("branch_code");
                        listBranch.add(branchnamecode);
                        // The label is what the user sees; the code stored beside it is what later
                        // URLs carry.
                        branchcodeandnamehash.put(branchnamecode, branchc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is built even after a parse error, so the spinner shows whatever
                // rows were read before the failure, or nothing.
                SpinnerAdapterBranch = new ArrayAdapter<String>(SelectScanBarcode.this, android.R.layout.simple_spinner_item, listBranch) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings of the selected item, including it's text color, background and size.
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings for the popup's list, including each item's text color, background and size.
                        View v = super.getDropDownView(position, convertView, parent);
                        v.setBackgroundColor(Color.parseColor("#6d95d2"));
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }
                };
                SpinnerAdapterBranch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerBranch.setAdapter(SpinnerAdapterBranch);

                // Setting the adapter makes the spinner report its first item as selected, so the
                // customer level loads without a tap; an empty list selects nothing and the chain
                // stops here.
                spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        BranchCodeandName = parent.getItemAtPosition(position).toString();

                        // A label missing from the map leaves branchvalue at its previous value,
                        // and the customer request still goes out with that older code.
                        if (branchcodeandnamehash.containsKey(BranchCodeandName)) {
                            branchvalue = branchcodeandnamehash.get(BranchCodeandName);

                            Log.d("SelectScanBarcode", "value is  :" + branchvalue);
                        }

                        // Runs on every selection, including re-selecting a branch, so the
                        // customer list and everything below it are rebuilt.
                        showSpinnertwo();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toasty.error(getApplicationContext(), "Error occoured: "+ volleyError.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));

        requestQueue.add(stringRequest);


    }

    /**
     * Requests the customers of the selected branch, fills the second spinner, and starts the
     * warehouse request from its selection listener.
     */
    private void showSpinnertwo() {

        // Example: branchcode E7 and branch B1 give the customer base URL followed by E7/B1.
        String lUrl = URl2 + branchcode + "/" + branchvalue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, lUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("FirstFragment", "Response is :" + response);

                listCustomer = new ArrayList<>();
                customercodeandnamehash = new HashMap<>();


                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray userArray = obj.getJSONArray("Table");

                    for (int i = 0; i < userArray.length(); i++) {

                        String customernamecode = userArray.getJSONObject(i).getString("Customer_Name_Code");
                        // customer_code is read as a number and turned into text, e.g. 42 becomes
                        // "42"; a non-numeric value throws JSONException and stops the loop.
                        String customerc = String.valueOf(userArray.getJSONObject(i).getInt("customer_code"));
                        Log.d("SelectScanBarcode", "Cn :" + customernamecode + " cc :" + customerc);

                        listCustomer.add(customernamecode);
                        customercodeandnamehash.put(customernamecode, customerc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SpinnerAdapterCustomer = new ArrayAdapter<String>(SelectScanBarcode.this, android.R.layout.simple_spinner_item, listCustomer) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings of the selected item, including it's text color, background and size.
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings for the popup's list, including each item's text color, background and size.
                        View v = super.getDropDownView(position, convertView, parent);
                        v.setBackgroundColor(Color.parseColor("#6d95d2"));
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }
                };
                SpinnerAdapterCustomer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCustomer.setAdapter(SpinnerAdapterCustomer);

                spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        CustomerCodeandName = parent.getItemAtPosition(position).toString();

                        if (customercodeandnamehash.containsKey(CustomerCodeandName)) {
                            customervalue = customercodeandnamehash.get(CustomerCodeandName);

                            Log.d("SelectScanBarcode", "value is  :" + customervalue);
                        }

                        // Each customer selection reloads the warehouses, which in turn reloads
                        // the transactions.
                        showSpinnerthree();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Toasty.error(getApplicationContext(), "Error occoured: "+ volleyError.getMessage(), Toast.LENGTH_SHORT, true).show();

            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));

        requestQueue.add(stringRequest);


    }

    /**
     * Requests the warehouses for the selected branch and customer, fills the third spinner, and
     * starts the transaction request from its selection listener.
     */
    private void showSpinnerthree() {

        // Example: E7, B1 and customer 42 give the warehouse base URL followed by E7/B1/42.
        String lUrl = URl3 + branchcode + "/" + branchvalue + "/" + customervalue;
        Log.d("SelectScanBarcode", "spinner 3 url :" + lUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, lUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("FirstFragment", "Response is :" + response);

                listWarehouse = new ArrayList<>();
                warehousecodeandnamehash = new HashMap<>();


                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray userArray = obj.getJSONArray("Table");

                    for (int i = 0; i < userArray.length(); i++) {


                        String warehousenamecode = userArray.getJSONObject(i).getString("warehouse_code_name");
                        String warehousec = userArray.getJSONObject(i).getString("warehouse_code");
                        listWarehouse.add(warehousenamecode);
                        warehousecodeandnamehash.put(warehousenamecode, warehousec);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SpinnerAdapterWarehouse = new ArrayAdapter<String>(SelectScanBarcode.this, android.R.layout.simple_spinner_item, listWarehouse) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings of the selected item, including it's text color, background and size.
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        //Here you can do the settings for the popup's list, including each item's text color, background and size.
                        View v = super.getDropDownView(position, convertView, parent);
                        v.setBackgroundColor(Color.parseColor("#6d95d2"));
                        ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                        return v;
                    }
                };
                SpinnerAdapterWarehouse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerWarehouse.setAdapter(SpinnerAdapterWarehouse);

                spinnerWarehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        WarehouseCodeandName = parent.getItemAtPosition(position).toString();

                        if (warehousecodeandnamehash.containsKey(WarehouseCodeandName)) {
                            warehousevalue = warehousecodeandnamehash.get(WarehouseCodeandName);

                            Log.d("SelectScanBarcode", " warehouse value is  :" + warehousevalue);
                        }


                        // Uses the branch, customer and warehouse codes now stored in the fields,
                        // so all three levels must have selected a code first.
                        fetchTransactionNumbers();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toasty.error(getApplicationContext(), "Error occoured: "+ volleyError.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));

        requestQueue.add(stringRequest);


    }

    /**
     * Requests the transaction numbers for the selected branch, customer and warehouse and fills
     * the last spinner, whose selection starts the SKU download.
     */
    private void fetchTransactionNumbers() {

        String URLGetTransactionNumber = "https://api.inventory.example/api/getTransactionNumber/";

        // Unlike the three lookups above, this URL does not start with branchcode; it is branch,
        // customer and warehouse only.
        String lurl = URLGetTransactionNumber + branchvalue + "/" + customervalue + "/" + warehousevalue;

        Log.d("SelectScanBarcode", "Transaction url :" + lurl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, lurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SelectScanBarcode", response);


                try {

                    // Here the adapter is built inside the try, so a parse failure leaves the
                    // transaction spinner with its previous contents.
                    transactionNumber = new ArrayList<>();
                    JSONObject obj = new JSONObject(response);
                    JSONArray userArray = obj.getJSONArray("Table");
                    for (int i = 0; i < userArray.length(); i++) {

                        String trans = userArray.getJSONObject(i).getString("transaction_no");
                        transactionNumber.add(trans);

                    }



                    SpinnerAdapterTransactionNo = new ArrayAdapter<String>(SelectScanBarcode.this, android.R.layout.simple_spinner_item, transactionNumber) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            //Here you can do the settings of the selected item, including it's text color, background and size.
                            View v = super.getView(position, convertView, parent);
                            ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                            return v;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            //Here you can do the settings for the popup's list, including each item's text color, background and size.
                            View v = super.getDropDownView(position, convertView, parent);
                            v.setBackgroundColor(Color.parseColor("#6d95d2"));
                            ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
                            return v;
                        }
                    };
                    SpinnerAdapterTransactionNo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerTransactionNo.setAdapter(SpinnerAdapterTransactionNo);

                    // Like the levels above, setting the adapter selects the first transaction at
                    // once, so its SKUs download as soon as the list arrives.
                    spinnerTransactionNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Must be stored before fetchSKUs, which builds its URL and its
                            // storage key from this field.
                            transactionNumberString = parent.getItemAtPosition(position).toString();

                            fetchSKUs();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {


                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toasty.error(getApplicationContext(), "Error occoured: "+ volleyError.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));

        requestQueue.add(stringRequest);
    }




    @Override
    protected void onDestroy() {
        // Stopping the queue before the activity is torn down keeps queued requests from being
        // dispatched after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Replaces the default action bar title with the inflated custom layout on a dark blue
     * background.
     */
    private void showCustomTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so the layout's root parameters are not applied until the
        // action bar attaches it.
        View customActionBar = inflater.inflate(R.layout.tracking_actionbar, null);
        TextView actionBarTitle = customActionBar.findViewById(R.id.actionbar_title);
        ImageView actionBarImage = customActionBar.findViewById(R.id.ip_logo_refresh);
        actionBar.setCustomView(customActionBar);
    }
}
