/*
 * Shows an employee login form, sends the entered mobile number and password to the server and
 * routes the user by the reply. onCreate binds views, checks connectivity, asks for the
 * phone-state permission and shows the installed version name; the login button checks input
 * lengths and calls loginUser. loginUser queues a Retrofit call whose callback reads only the
 * first row of the reply table and branches on its status: "L" and "R" open a blocking dialog that
 * ends the app, and "A" stores profile and access data in SharedPreferences before role, version
 * and division checks choose the next screen. Fields filled in that callback are read later by
 * saveEmpCode and showRejectDialog, so those run only after the fields are set.
 */
package com.cydarix.ip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.cydarix.ip.apis.ApiInterface;
import com.cydarix.ip.apis.RetrofitClient;
import com.cydarix.ip.model.UserLoginModel;
import com.cydarix.ip.ptl.PtlMenu;

import es.dmoral.toasty.Toasty;

import java.util.Objects;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {
    private EditText numberLogin, passwordLogin;
    private RelativeLayout loginButton,okBtnn;
    private View parentLayout;
    TextView versionCodeTxt;
    private TextView empCodeStatus;
    Activity activity = this;
    private final String wantPermission = Manifest.permission.READ_PHONE_STATE;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private final String URL = "https://api.logistics.example/api/isLoggedIn_New/";
    /**
     * Filled from row 0 of the login reply inside the Retrofit callback; number is overwritten
     * there with the server's mobile value, which is what saveEmpCode stores under LOGIN_NUMBER.
     */
    private String number,passwords,loggedInUser, employee_rollid, employee_code, appVersion, appLink,empDivision,empBranch,mobile_number;
    private TextView testingWebviewTxt;
    ImageView nextt;
    /**
     * Name of the SharedPreferences file saveEmpCode writes; the five key constants below are the
     * keys it uses there.
     */
    public static final String CHAT_PREFS = "ChatPrefs";
    public static final String DISPLAY_EMP_CODE = "employeecode";
    public static final String LOGIN_NUMBER = "employee_login_number";
    public static final String LOGIN_PASSWORD = "employee_login_pass";
    public static final String MOBILE_NUMBER = "employee_mobile_number";
    public static final String LOGIN_NAME = "login_name";
    /**
     * Assigned only in saveEmpCode, so it stays null until a login reaches that call.
     */
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be bound first: checkIfInternetOrNot may call showSnackbar, which anchors on
        // parentLayout set here, and the listeners below use the fields this fills.
        findAllId();
        // Runs on every creation; when offline it opens a non-cancelable dialog whose only button
        // relaunches the app.
        checkIfInternetOrNot();
        // Below API 23 checkPermission always reports granted, so the request is made only on
        // newer systems where READ_PHONE_STATE is still missing.
        if (!checkPermission(wantPermission)) {
            requestPermission(wantPermission);
        }
        testingWebviewTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, WebviewActivity.class);
                startActivity(i);
            }
        });
         nextt=findViewById(R.id.next);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so surrounding spaces neither count toward the length
                // checks nor reach the server.
                String number = numberLogin.getText().toString().trim();
                String password = passwordLogin.getText().toString().trim();

                // Only a minimum length is enforced: "98765" (5 characters) is rejected, while any
                // 10 or more characters, digits or not, pass.
                if (number.length() < 10) {
                    showSnackbar("Please Enter Correct Mobile Number");
                }
                else if (password.length() < 4) {
                    showSnackbar("Please Check Password");
                } else {
                    loginUser(number,password);
                }

            }
        });
        // versionName comes from the package manager; if the lookup fails the stack trace is
        // printed and the label keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionCodeTxt.setText("Version :- "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //find all id function
    private void findAllId() {
        numberLogin = findViewById(R.id.loginnumber);
        passwordLogin = findViewById(R.id.loginPassword);
        loginButton = findViewById(R.id.loginButton);
        parentLayout = findViewById(android.R.id.content);
        versionCodeTxt=findViewById(R.id.versionCode);
        testingWebviewTxt=findViewById(R.id.testingWebview);
    }

    /**
     * Builds a relative path of the form api/isLoggedIn_New/<number>/<password> and queues it
     * without blocking; the result is handled entirely in the callback.
     */
    private void loginUser(String number, String password) {
        Retrofit retrofit= RetrofitClient.getRetrofitInstance();
        ApiInterface callApi=retrofit.create(ApiInterface.class);
        // Uri.encode keeps each value inside one path segment, e.g. a password "ab/c d" becomes
        // "ab%2Fc%20d" instead of adding a segment.
        String urldata= "api/isLoggedIn_New/"+Uri.encode(number)+"/"+Uri.encode(password);
        Call<UserLoginModel> callRetrofit= callApi.getLoginDetails(urldata);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // show dialogs and start activities directly.
        callRetrofit.enqueue(new Callback<UserLoginModel>() {
            @Override
            public void onResponse(Call<UserLoginModel> call, Response<UserLoginModel> response) {
                // body() is null for a non-2xx reply; that, or an empty table, falls through to
                // the invalid-credentials snackbar at the end.
                UserLoginModel responseData=response.body();
                if(responseData!=null && !responseData.getTable().isEmpty()){
                    // Only row 0 is read and extra rows are ignored. appLink is stored before
                    // branching because showRejectDialog displays it.
                    String status=responseData.getTable().get(0).getEMP_LOGIN_STATUS();
                    appLink=responseData.getTable().get(0).getAapp_link();
                    // A status matching none of "L", "A" or "R" does nothing visible.
                    if(status.equals("L")){
                        showRejectDialog();
                    }else if (status.equals("A")) {
                                 // Copies row 0 into fields that saveEmpCode and the next-screen
                                 // intents read later; the role id is turned into text for the
                                 // comparison with "102".
                                 loggedInUser = responseData.getTable().get(0).getAapp_link();
                                loggedInUser = responseData.getTable().get(0).getEMP_NAME();
                                  employee_code = responseData.getTable().get(0).getEMP_CODE();
                                 appVersion = responseData.getTable().get(0).getAppVersion();
                                 empDivision=responseData.getTable().get(0).getEMP_DIVISION();
                                 empBranch=responseData.getTable().get(0).getEMP_DIVISION();
                                 employee_rollid = responseData.getTable().get(0).getNRole_ID().toString();
                                 LoginActivity.this.number = responseData.getTable().get(0).getEMP_MOBILE();
                                 passwords=responseData.getTable().get(0).getEMP_PASSWORD();

                        // Written with commit(), which stores synchronously before returning, so
                        // the next screen can read these values as soon as it starts.
                        SharedPreferences preferences = getSharedPreferences("MobileNumberPref", MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = preferences.edit();
                        myEdit.putString("MOBILENUMBER",responseData.getTable().get(0).getEMP_MOBILE());
                        myEdit.putString("EMPBRANCH",responseData.getTable().get(0).getEMP_DIVISION());
                        myEdit.commit();

                        SharedPreferences userPreferences = getSharedPreferences("USERDATA", MODE_PRIVATE);
                        SharedPreferences.Editor userEdit = userPreferences.edit();
                        userEdit.putString("USERNAME",responseData.getTable().get(0).getEMP_NAME());
                        userEdit.putString("EMPCODE",responseData.getTable().get(0).getEMP_CODE());
                        userEdit.putString("EMPMOBILENUMBER",responseData.getTable().get(0).getEMP_MOBILE());
                        userEdit.commit();

                        // Per-feature access values are stored as returned, unparsed, in
                        // ACCESSACTIVITIES; like the two writes above this happens before the role
                        // and version checks, so the values are saved whatever those checks
                        // decide.
                        String delivery = responseData.getTable().get(0).getDelivery();
                        String tracking = responseData.getTable().get(0).getTracking();
                        String pod_upload = responseData.getTable().get(0).getPod_upload();
                        String wh_audit = responseData.getTable().get(0).getWh_audit();
                        String asset_verify = responseData.getTable().get(0).getAsset_verify();
                        String pickup = responseData.getTable().get(0).getPickup();

                        SharedPreferences accessActivitiesPref = getSharedPreferences("ACCESSACTIVITIES", MODE_PRIVATE);
                        SharedPreferences.Editor accessActivitiesPrefEdit = accessActivitiesPref.edit();
                        accessActivitiesPrefEdit.putString("DELIVERY_ACCESS",delivery);
                        accessActivitiesPrefEdit.putString("TRACKING_ACCESS",tracking);
                        accessActivitiesPrefEdit.putString("POD_UPLOAD_ACCESS",pod_upload);
                        accessActivitiesPrefEdit.putString("WH_AUDIT_ACCESS",wh_audit);
                        accessActivitiesPrefEdit.putString("ASSETS_ACCESS",asset_verify);
                        accessActivitiesPrefEdit.putString("PICKUP_ACCESS",pickup);
                        accessActivitiesPrefEdit.commit();

                        // Role id "102" ends the flow with the same red message used for a bad
                        // reply; no next screen is opened.
                        if (employee_rollid.equals("102")) {
                             showSnackbarred("Invalid Username/Password");
                         } else {
                           // Objects.equals tolerates a null appVersion; anything other than
                           // exactly "2.2.3", such as "2.2.4" or null, shows the update dialog
                           // instead of logging in.
                           if (!Objects.equals(appVersion, "2.2.3")) {
                               // Computed before the dialog is built, so a link with no colon
                               // throws here, inside getDownloadLink, before any dialog appears.
                               String downloadLink = getDownloadLink(appLink);
                            // The dialog ignores Back and outside taps; OK hands the link to an
                            // ACTION_VIEW intent and closes the dialog, leaving the user on this
                            // screen without logging in.
                            new AlertDialog.Builder(LoginActivity.this)
                                       .setTitle("UPDATE AVAILABLE")
                                      .setIcon(R.drawable.ip_logohd_round)
                                       .setMessage("You are Using Old Version.Please Click OK to download Latest Version")
                                      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialogInterface, int i) {
                                               Toasty.success(LoginActivity.this, "Downloading...", Toast.LENGTH_SHORT, true).show();
                                              Uri uri = Uri.parse(downloadLink);
                                             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                              startActivity(intent);
                                          }
                                     })
                                      .setCancelable(false)
                                    .show();
                             } else {
                            // Runs before the division check, so ChatPrefs is written even when no
                            // next screen opens.
                            saveEmpCode();
                                // Only "IPISPL" and "PDA" start another screen, each passing the
                                // name and employee code as extras; any other division leaves the
                                // user here.
                                if(empDivision.equals("IPISPL")){
                                    Intent intent = new Intent(LoginActivity.this, Navigation_main.class);
                                    intent.putExtra("LoggedInUserName", loggedInUser);
                                    intent.putExtra("EMPLOYEE_CODE", employee_code);
                                    startActivity(intent);
                                    // finish() removes this screen from the back stack, so Back
                                    // from the menu does not return to the login form.
                                    finish();
                                }else if(empDivision.equals("PDA")){
                                    Intent intent = new Intent(LoginActivity.this, PtlMenu.class);
                                    intent.putExtra("LoggedInUserName", loggedInUser);
                                    intent.putExtra("EMPLOYEE_CODE", employee_code);
                                    startActivity(intent);
                                    finish();
                                }

                         }
                     }
                    }else if(status.equals("R")){
                        showRejectDialog();
                    }
              }else{
                    showSnackbarred("Invalid Username/password");
              }
            }
            @Override
           public void onFailure(Call<UserLoginModel> call, Throwable t) {
               Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public String getDownloadLink(String original) {
        StringTokenizer t = new StringTokenizer(original, ":");
        String getFirst = t.nextToken();
        String getSecond = t.nextToken();

        String scheme = "https".equalsIgnoreCase(getFirst.trim()) ? "https:" : "http:";
        return scheme + getSecond;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; both that and a non-connected
     * network lead to the dialog.
     */
    private void checkIfInternetOrNot() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            showSnackbar("Internet Connection Available");
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Oops! No Internet")
                    .setMessage("You are not connected to internet. kindly switch on internet first and restart the application.")
                    .setPositiveButton(R.string.relaunch, (dialog, which) -> {
                        // This activity finishes first, then the package's launch intent with
                        // CLEAR_TOP and NEW_TASK starts the app again from its entry screen.
                        finish();
                        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    })
                    .setIcon(R.drawable.nowifi)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Yellow-text snackbar on parentLayout, so callers rely on findAllId having run.
     */
    private void showSnackbar(String message) {
        // Show a message to the user
        Snackbar bar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        // The text view is looked up by the Material library's own id so its color can be changed.
        TextView snackText = bar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackText.setTextColor(Color.YELLOW);
        bar.show();
    }

    /**
     * Same as showSnackbar but with red text; used for refused logins.
     */
    private void showSnackbarred(String message) {
        // Show a message to the user
        Snackbar bar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        TextView snackText = bar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackText.setTextColor(Color.RED);
        bar.show();
    }

    /**
     * True only for exactly ten characters, so both 9 and 11 fail.
     */
    private boolean isNumberValid(String phone) {
        boolean check;
        if (phone.length() != 10) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * True for four or more characters, the same threshold as the button handler's password check.
     */
    private boolean isPasswordValid(String password) {
        boolean check;
        if (password.length() < 4) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }
    /**
     * Writes to ChatPrefs with apply(), which updates memory at once and saves to disk in the
     * background. The LOGIN_NUMBER value is the server's mobile field because the callback
     * overwrote number, and the stored password is the one the server returned.
     */
    private void saveEmpCode() {
        pref = getApplicationContext().getSharedPreferences(CHAT_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DISPLAY_EMP_CODE, employee_code);
        editor.putString(LOGIN_NUMBER, number);
        editor.putString(MOBILE_NUMBER, mobile_number);
        editor.putString(LOGIN_PASSWORD, passwords);
        editor.putString(LOGIN_NAME, loggedInUser);
        Log.d("LoginActivity","values: " + number);
        editor.apply();
    }
    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial (unless the user chose
     * not to be asked again), so the explaining toast appears only on later attempts; the request
     * itself is always sent.
     */
    private void requestPermission(String permission) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

            Toast.makeText(activity, "Phone state permission allows us to get phone number. Please allow it for additional functionality.", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Before API 23 permissions are granted at install time, so true is returned without asking.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Full-width, wrap-height dialog on a transparent window so the layout's own background shows;
     * it cannot be cancelled, leaving OK as the only way out.
     */
    private void showRejectDialog(){
            //dialog shown when the login status is 'L' or 'R'; pressing OK closes the app
            Dialog rejectDialog = new Dialog(LoginActivity.this);
            rejectDialog.setContentView(R.layout.show_reject_dialog);
            rejectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            rejectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            rejectDialog.setCancelable(false);
           okBtnn = rejectDialog.findViewById(R.id.okBtn);
           empCodeStatus = rejectDialog.findViewById(R.id.userStatusMessage);
           // The message text is appLink from row 0, set in the callback just before this dialog
           // opens.
           empCodeStatus.setText(appLink);
           okBtnn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   rejectDialog.dismiss();
                   // System.exit(0) ends the whole process, not only this activity.
                   System.exit(0);
               }
           });
           rejectDialog.show();
     }

}
