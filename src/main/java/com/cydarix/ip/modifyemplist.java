/*
 * Lets the user pick employees from a list fetched from getAllUsers and returns the chosen
 * employee codes to the caller. The names passed in as "currentemplist" are pre-checked once the
 * list arrives, and typing in the search box rebuilds the list from the matching entries. Entries
 * are "name-code" strings; selectedList holds only the codes and is shared by the click handlers
 * of the full list and the filtered list. Done finishes with result 5 and the codes under
 * "member", or with result 6 when nothing is selected.
 */
package com.cydarix.ip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class modifyemplist extends AppCompatActivity {

    /**
     * Names to pre-check, matched by exact equality against the full "name-code" entries; the
     * preselection loop calls size() on it, so the extra must be present.
     */
    private ArrayList<String> tempemplist;
    /**
     * Null until the first response; holds the "name-code" part of each user record and backs the
     * unfiltered list.
     */
    public ArrayList<String> empname;
    /**
     * Codes only, without names; this is what Done returns and what both click handlers toggle.
     */
    public ArrayList<String> selectedList;
    /**
     * mobileflag and emailflag are parallel to empname by index, one value per user record.
     */
    public ArrayList<String> mobileflag;
    public ArrayList<String> emailflag;
    public String emp_name;
    public String mobile_flag;
    public String email_flag;
    public String emp_code;
    public String response;
    //search
    private EditText searchet;
    /**
     * Length of the search text; entries shorter than it are skipped before the contains test.
     */
    int textlength = 0;
    /**
     * The entries currently shown after a search; list positions refer to this list until the next
     * keystroke.
     */
    private ArrayList<String> array_sort;

    private ListView emplist;
    public final String URL = "https://api.eventsapp.example/api/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modifyemplist);
        emplist = findViewById(R.id.emplist);
        searchet = findViewById(R.id.searchet);
        Button doneselection = findViewById(R.id.doneselection);


        // The intent data is read first, so tempemplist is set before the response callback runs
        // the preselection.
        getIntentData();
        fetchempname();

        //Done selection
        doneselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 6 means nothing was picked, or the list never loaded, and carries no
                // extra. Code 5 carries the codes under "member".
                if (selectedList == null || selectedList.size() == 0) {
                    setResult(6, intent); //empty arraylist
                    finish();
                } else {
                    intent.putStringArrayListExtra("member", selectedList);
                    setResult(5, intent);
                    finish();

                }

            }
        });

        searchet.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the employee list has not been loaded yet
                if (empname == null) {
                    return;
                }
                // The filter always starts from the full empname, so deleting characters widens
                // the result again.
                array_sort = new ArrayList<>();
                textlength = searchet.getText().length();
                for (int i = 0; i < empname.size(); i++) {
                    //if the keyword you entered matches with arraylist element corresponding to some index add it in array sort
                    if (textlength <= empname.get(i).length()) {
                        // Entries are matched case-sensitively against the upper-cased key and on
                        // the whole "name-code" string, so typing "ab" finds "XAB-E1" but not
                        // "xab-E1", and typing part of a code also matches; empty text matches
                        // every entry.
                        String key_item = searchet.getText().toString().toUpperCase(); //smallcase to uppercase
                        if (empname.get(i).contains(key_item)) {
                            array_sort.add(empname.get(i));
                        }
                    }
                }

                //adapter to adapt new arrray_sort's elements to show it
                ArrayAdapter<String> new_adapter = new ArrayAdapter<>(modifyemplist.this, android.R.layout.simple_list_item_multiple_choice, array_sort);

                //emplist's listview mode is multiple, set adapter
                emplist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // A new adapter clears all checked states, so the entries whose code is selected
                // (the preselected ones until the user changes them) are re-checked below by their
                // position in array_sort.
                emplist.setAdapter(new_adapter);

                for (int i = 0; i < array_sort.size(); i++) {
                    StringTokenizer token = new StringTokenizer(array_sort.get(i), "-");
                    String empname = token.nextToken();
                    String empcode = token.nextToken();

                    // Checks a row only when its code is selected, so picks made before the search
                    // survive the new adapter.
                    emplist.setItemChecked(i, selectedList.contains(empcode));
                }

                //OnClick listener that listens to your arraylist click
                emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition reads from the current adapter, so position refers to
                        // array_sort here, not empname.
                        String item_id = emplist.getItemAtPosition(position) + ""; //name-code
                        StringTokenizer token = new StringTokenizer(item_id, "-");//name-code
                        String empname = token.nextToken();
                        emp_code = token.nextToken();
                        // Each tap toggles the code, so tapping a checked row removes it from the
                        // result.
                        if (selectedList.contains(emp_code)) {
                            selectedList.remove(emp_code);
                        } else {
                            selectedList.add(emp_code);
                        }

                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //STEP 1
    public List<String> fetchempname() {
        // Starts an asynchronous load and wires up the list once Volley delivers the response.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL + "getAllUsers", new Response.Listener<String>() { //data, response
            @Override
            public void onResponse(String response) {
                Log.d("Branch Response", "Response is :" + response);

                // Every response rebuilds these lists, and resetting selectedList drops any picks
                // made before it.
                empname = new ArrayList<>();
                selectedList = new ArrayList<>();
                mobileflag = new ArrayList<>();
                emailflag = new ArrayList<>();

                try {
                    JSONObject curruser = new JSONObject(response);
                    JSONArray jsonArray = curruser.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String empdata = jsonArray.getJSONObject(i).getString("EMP_NAME");
                        // A value such as "Name-E1~m~e" gives "Name-E1", "m" and "e"; a value with
                        // fewer than three parts throws NoSuchElementException, which the
                        // JSONException catch below does not handle.
                        StringTokenizer flags = new StringTokenizer(empdata, "~"); //name-code~mobile~email
                        emp_name = flags.nextToken();
                        mobile_flag = flags.nextToken();
                        email_flag = flags.nextToken();

                        empname.add(emp_name);
                        emailflag.add(email_flag);
                        mobileflag.add(mobile_flag);

                    }
                } catch (JSONException ex) {
                    // Entries parsed before a JSON failure are still shown and can be selected.
                    ex.printStackTrace();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(modifyemplist.this, android.R.layout.simple_list_item_multiple_choice, empname);
                emplist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// select many at a time
                emplist.setAdapter(adapter);
                emplist.setTextFilterEnabled(true); //changes are reflected in ur listview


                // Each entry is compared with every preselected name; a match checks row i in the
                // unfiltered adapter and adds its code once.
                for (int i = 0; i < empname.size(); i++) {
                    for (int j = 0; j < tempemplist.size(); j++) {
                        if (empname.get(i).equals(tempemplist.get(j))) {
                            emplist.setItemChecked(i, true);

                            StringTokenizer token = new StringTokenizer(empname.get(i), "-");
                            String empname = token.nextToken();
                            String empcode = token.nextToken();

                            if (!selectedList.contains(empcode))
                                selectedList.add(empcode);
                        }
                    }
                }


                //listview clicks
                emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This listener serves the unfiltered list; the first keystroke in the
                        // search box installs the equivalent one in onTextChanged.
                        String item_id = emplist.getItemAtPosition(position) + ""; //name-code
                        StringTokenizer token = new StringTokenizer(item_id, "-");//name-code
                        String empname = token.nextToken();
                        emp_code = token.nextToken();
                        if (selectedList.contains(emp_code)) {
                            selectedList.remove(emp_code);
                        } else {
                            selectedList.add(emp_code);
                        }
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toasty.LENGTH_SHORT, true).show();

            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

        // Volley answers later, so this returns what selectedList held before the request, which
        // is null on the first call.
        return selectedList;
    }

    public void getIntentData() {
        tempemplist = new ArrayList<String>();//empty temp list
        Intent intent = getIntent();
        // Replaces the empty list created above; a missing extra leaves tempemplist null.
        tempemplist = intent.getStringArrayListExtra("currentemplist");
    }

    @Override
    public void onBackPressed() {
        // Starts ModifyTeam again and finishes without setResult, so a caller waiting for a result
        // gets RESULT_CANCELED rather than 5 or 6.
        startActivity(new Intent(modifyemplist.this, ModifyTeam.class));
        finish();
    }
}
