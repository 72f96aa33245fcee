/*
 * Lets the user pick one employee from a list of "name-code" strings passed in the "empname"
 * extra, with a search box that narrows the list as text is typed. Tapping an entry splits it into
 * a name and a code, which are held in fields. The Done button returns them to the caller with
 * result code 3 under "adminname" and "admincode". If nothing was picked, it returns result code 4
 * with no extras. The full list and each filtered list both use a single-choice ListView with the
 * same item-click parsing.
 */
package com.cydarix.ip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class selectAdmin extends AppCompatActivity {

    public final String URL = "https://api.logistics.example/api/";
    /**
     * emp_code and empnamestr start as "na", which the Done handler treats as no selection.
     */
    public String response,empmobileSP,empcodeSP,emp_name,emp_code = "na",mobile_flag,email_flag,empnamestr="na",emp_codeFinal;
    private ListView emplist;
    private List<String> empname;
    private List<String> selectedList;
    EditText searchbar;
    int textlength = 0;
    private List<String> emailflag,mobileflag;
    private ArrayList<String> array_sort,memberlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_admin);
           emplist = findViewById(R.id.emplist);
           searchbar =  findViewById(R.id.searchbaremp);
           Button done = findViewById(R.id.doneselection);

           // getAllIntent must run before SetAdapter, which builds its adapter from memberlist.
           getAllIntent();
           SetAdapter();
           done.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                       Intent ii = new Intent();
                   // The "na" defaults mean no entry was tapped, and result 4 carries an empty
                   // intent.
                   if (emp_code.equals("na") || empnamestr.equals("na") || emp_code==null || empnamestr.equals(null) ) {
                     setResult(4,ii);
                       finish();
                   } else {
                       ii.putExtra("adminname", empnamestr);
                       ii.putExtra("admincode", emp_code);
                       setResult(3, ii);
                       finish();
                   }
               }
           });

        searchbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rebuilds the filtered list from the full memberlist on every change, so deleting
                // characters widens the results again.
                array_sort=new ArrayList<>();

                textlength=searchbar.getText().length();

                for(int i5 = 0; i5 < memberlist.size(); i5++)
                {
                    // Entries shorter than the query cannot contain it, so they are skipped before
                    // the contains test.
                    if(textlength <= memberlist.get(i5).length())
                    {
                        // The query is upper-cased but entries are compared as they stand, so
                        // matching works only where entries hold upper-case text. For example,
                        // typing "ra" searches for "RA".
                        String getvar = searchbar.getText().toString().toUpperCase();
                        if(memberlist.get(i5).contains(getvar))
                        {
                            array_sort.add(memberlist.get(i5));
                        }
                    }
                }
                // A new adapter and click listener are set on each change, so positions in the
                // click handler refer to the filtered list.
                ArrayAdapter adapter = new ArrayAdapter(
                        selectAdmin.this, android.R.layout.simple_list_item_multiple_choice, array_sort);

                emplist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                emplist.setAdapter(adapter);

                emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedFromList = String.valueOf(emplist.getItemAtPosition(position));

                        // Entries are "name-code"
                        StringTokenizer st = new StringTokenizer(selectedFromList, "-");

                        // For "NAME-101" the first token is "NAME" and the second is "101". An
                        // entry with no "-" has no second token, so nextToken throws
                        // NoSuchElementException. With several "-" characters only the first two
                        // pieces are used.
                        empnamestr = st.nextToken();

                        emp_code = st.nextToken();
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void getAllIntent(){
        memberlist = new ArrayList<String>();
        // Replaces the empty list with the extra. If the extra is absent this is null, and the
        // search loop throws on size.
        memberlist = getIntent().getStringArrayListExtra("empname");
    }



    /**
     * Shows the full memberlist before any search and sets the same name-code parsing on tap as
     * the filtered view.
     */
    public void SetAdapter() {

        ArrayAdapter adapter = new ArrayAdapter(
                this, android.R.layout.simple_list_item_multiple_choice, memberlist);

        emplist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        emplist.setAdapter(adapter);

           emplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedFromList = String.valueOf(emplist.getItemAtPosition(position));

                    // Entries are "name-code"
                    StringTokenizer st = new StringTokenizer(selectedFromList, "-");

                         empnamestr = st.nextToken();

                            emp_code = st.nextToken();
            }
        });
    }

}
