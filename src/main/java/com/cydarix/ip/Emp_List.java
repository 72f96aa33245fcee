/*
 * Lets the user pick several employees from a server list and returns the picks to the calling
 * activity. fetchempname loads the list with Volley, resets the shared selection lists and fills a
 * multiple-choice ListView. Typing in the search box rebuilds the list from the loaded names and
 * re-checks rows already chosen. Both row click handlers toggle an entry in selectedList (codes)
 * and selectedname (full row text), so the two lists stay in step. The submit button returns them
 * with result code 2, or with code 1 and no extras when nothing is selected.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Emp_List extends AppCompatActivity{

    //ListviewProperty
    private ListView emplist;
    private EditText searchet;
    /**
     * Length of the current search text, recomputed on each change.
     */
    int textlength=0;
    public ArrayList<String> empname,mobileflag,emailflag;
    /**
     * Rows shown after a search; ListView positions index into this list while a filter is active.
     */
    private ArrayList<String> array_sort;
    public ArrayList<String> selectedList;
    public ArrayList<String> selectedname;
    public final String URL = "https://api.logistics.example/api/";
    public String response;
    /**
     * emp_code is overwritten on every row click; empcodeSP and empmobileSP are filled only by
     * getSharedPrefData.
     */
    public String emp_code,emp_name,mobile_flag,email_flag,empcodeSP,empmobileSP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_list);

        emplist = findViewById(R.id.emplist);
        searchet = findViewById(R.id.searchet);
        Button submit = findViewById(R.id.doneselection);

        fetchempname();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Both lists are created together in the response handler, so they are null until
                // the list has loaded, and submit then takes the code 1 branch.
                if (selectedList != null && selectedname != null && selectedList.size() != 0 && selectedname.size() !=0){
                    returnIntent.putExtra("member",selectedList);
                    returnIntent.putStringArrayListExtra("membername",selectedname);

                    // Code 2 carries both "member" (the codes) and "membername" (the row texts).
                    setResult(2,returnIntent);
                    finish();
                }else {
                    setResult(1, returnIntent);
                    finish();
                }
            }

        });


        searchet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the employee list has not been loaded yet
                if (empname == null) {
                    return;
                }
                array_sort=new ArrayList<String>();
                textlength = searchet.getText().length();
                for(int m=0; m<empname.size();m++)
                {
                    // Names shorter than the query cannot contain it, so they are skipped early.
                    if(textlength<=empname.get(m).length()){
                        // Only the query is upper-cased, so the match is case-sensitive against
                        // the stored names. For example, typing "ra" looks for "RA", which matches
                        // "RAJ-101" but not "Raj-101".
                        String f = searchet.getText().toString().toUpperCase();
                        if(empname.get(m).contains(f))
                        {
                            array_sort.add(empname.get(m));
                        }}}

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Emp_List.this, android.R.layout.simple_list_item_multiple_choice, array_sort);
                emplist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                emplist.setAdapter(adapter);
                // The new adapter clears the checks, so the selected rows are checked again.
                for (int m = 0; m < array_sort.size(); m++) {
                    emplist.setItemChecked(m, selectedname.contains(array_sort.get(m)));
                }


                // Same toggle logic as in fetchempname. The position now indexes the filtered
                // rows, so the row text is read back from the ListView rather than from empname.
                emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String value = String.valueOf(emplist.getItemAtPosition(i));
                        // The row is split on "-", with the second token taken as the code; for
                        // example, "RAJ-101" gives "101", but a name containing a hyphen shifts
                        // it, so "A-B-7" gives "B".
                        StringTokenizer tokens = new StringTokenizer(value, "-");
                        String emp_name = tokens.nextToken();
                        emp_code = tokens.nextToken();

                        // Toggle: a second click on the same row removes its code, matching its
                        // checkbox being cleared.
                        if (selectedList.contains(emp_code)){
                            selectedList.remove(emp_code);
                        }else {
                            selectedList.add(emp_code);
                        }

                        if (selectedname.contains(value)){
                            selectedname.remove(value);
                        }else {
                            selectedname.add(value);
                        }
                    }
                });
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Queues the request and returns at once with selectedList as it stands. The lists are
     * replaced later in the response handler.
     */
    public List<String> fetchempname(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL + "getAllUsers", response -> {
            Log.d("Response", "Response is :" + response);

            // Every response starts with new lists, so any earlier selection is discarded.
            empname = new ArrayList<>();
            selectedList = new ArrayList<>();
            mobileflag = new ArrayList<>();
            emailflag = new ArrayList<>();
            selectedname = new ArrayList<>();

            JSONArray array = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                array = jsonObject.getJSONArray("Table");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject names = array.getJSONObject(i);
                    String emp_sort_data = names.getString("EMP_NAME");
                    // Each EMP_NAME holds three "~"-separated parts: the display row, a mobile
                    // flag and an email flag, kept at the same index in the three lists.
                    StringTokenizer tokens = new StringTokenizer(emp_sort_data, "~");
                    emp_name = tokens.nextToken();
                    mobile_flag = tokens.nextToken();
                    email_flag = tokens.nextToken();
                    empname.add(emp_name);
                    emailflag.add(email_flag);
                    mobileflag.add(mobile_flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, empname);
            emplist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            emplist.setAdapter(adapter);
            emplist.setTextFilterEnabled(true);

            emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String value = String.valueOf(emplist.getItemAtPosition(i));
                    StringTokenizer tokens = new StringTokenizer(value, "-");
                    String emp_name = tokens.nextToken();
                    emp_code = tokens.nextToken();

                    if (selectedList.contains(emp_code)){
                        selectedList.remove(emp_code);
                    }else {
                        selectedList.add(emp_code);
                    }

                    if (selectedname.contains(value)){
                        selectedname.remove(value);
                    }else {
                        selectedname.add(value);
                    }
                }
            });
        }, error -> {
            Toasty.error(getApplicationContext(), "Error occoured: " + error.getMessage(), Toast.LENGTH_SHORT, true).show();
        }) {
        };
        // Timeout in milliseconds per attempt, used with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 9000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        return selectedList;
    }

    // Getting SharedPreferences Data
    public void getSharedPrefData() {
        // Reads the "ChatPrefs" file with empty-string defaults, so both fields are non-null after
        // this runs.
        SharedPreferences sharedPreferences = getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);

        empmobileSP = sharedPreferences.getString("employee_login_number", "");
        empcodeSP = sharedPreferences.getString("employeecode", "");
    }

}
