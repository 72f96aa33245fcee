/*
 * Shows a web portal inside a WebView, signing in by appending two values read from shared
 * preferences as query parameters, and handles navigation around it. onCreate styles the action
 * bar, asks for location permissions, clears the WebView's stored data and starts the page load.
 * It then installs a chrome client for progress and geolocation, plus one of two error clients
 * chosen by API level. The error clients swap in local asset pages, lock orientation to portrait
 * and show blocking dialogs, and they hand a decoded, trimmed URL to a maps activity when a link
 * cannot be loaded. Menu items, the back key and a reload handler move between this screen, other
 * activities and the WebView's own history.
 */
package com.cydarix.ip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import es.dmoral.toasty.Toasty;

/**
 * Every handler below uses mywebView directly, so onCreate must assign it before any menu, key,
 * state or click callback runs.
 */
public class WhAuditCheck extends AppCompatActivity {
    /**
     * Holds the failing URL after one Uri.decode pass and is overwritten by each error callback
     * that reaches the decode step; the maps intent is built from a local, twice-decoded copy
     * instead.
     */
    String deUrl;
    private WebView mywebView;
    /**
     * Either value is null when its preference key has never been stored.
     */
    private String empLoginNum;
    private String empLoginPass;

    /**
     * Its maximum is set to 100 in onCreate, matching the 0 to 100 range the chrome client
     * reports.
     */
    ProgressBar mProgressBar;
    /**
     * Wraps the progress bar and is shown or hidden as a whole while pages load.
     */
    FrameLayout mFrameLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the webip, framelayout and progressbar ids, which are looked up
        // below without a null check except for the WebView.
        setContentView(R.layout.activity_webview);

        // The activity theme must supply an action bar, because the calls below dereference it
        // without a null check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1B4386"));
        actionBar.setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.tracking_actionbar, null);

        TextView title = view.findViewById(R.id.actionbar_title);
        ImageView imageView = view.findViewById(R.id.ip_logo_refresh);

        actionBar.setCustomView(view);

        // The permission request runs asynchronously, so onCreate keeps going and starts the page
        // load without waiting for the user's answer.
        ActivityCompat.requestPermissions(this, new String[] {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

        // Reads from the application-wide ChatPrefs file; getString falls back to null for a
        // missing key.
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empLoginNum = preferences.getString("employee_login_number", null);
        empLoginPass= preferences.getString("employee_login_pass", null);

        Log.d("WebViewFragment", "Values: " + empLoginNum);

        mywebView =findViewById(R.id.webip);

        // Clears history, form data, the cache including disk files, and remembered SSL choices
        // before any load, so each opening of the screen starts without data left by an earlier
        // session.
        if(mywebView!=null){
            Log.d("WebView","Clearing files");
            mywebView.clearHistory();
            mywebView.clearFormData();
            mywebView.clearCache(true);
            mywebView.clearSslPreferences();
            Log.d("WebView","Everything is cleared on stop.");
        }
        mFrameLayout = findViewById(R.id.framelayout);
        mProgressBar = findViewById(R.id.progressbar);

        mProgressBar.setMax(100);
        // On recreation a JavaScript reload is queued ahead of the fresh portal load;
        // onRestoreInstanceState later restores the saved history.
        if (savedInstanceState != null) {
            mywebView.loadUrl("javascript:window.location.reload( true )");
        }

        // Uri.encode percent-encodes each stored value so reserved characters cannot break the
        // query string, for example a value a&b is sent as a%26b.
        mywebView.loadUrl("https://erp.portal.example/m/frm_AuditCheckOptions.aspx?EMP_MOBILE="+Uri.encode(empLoginNum) +"&EMP_PASSWORD=" + Uri.encode(empLoginPass));
        WebSettings webSettings = mywebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        mywebView.loadUrl("javascript:window.location.reload( true )");
        mywebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE every resource is fetched from the network, so being offline surfaces
        // as a host lookup error below rather than a cached copy.
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mywebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowContentAccess(true);
        webSettings.setEnableSmoothTransition(true);
        // Puts the WebView on a hardware layer from API 19 onward; older versions keep the default
        // layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mywebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mywebView.getSettings().setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        mywebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only when the requesting origin's host equals the portal host
                // exactly, so another host or a subdomain is refused; passing false means the
                // answer is not retained and later requests ask again.
                callback.invoke(origin, "erp.portal.example".equals(Uri.parse(origin).getHost()), false);

            }
            // Shows the progress frame on every update and hides it only at 100, so a load that
            // never reports 100 leaves the bar visible.
            public void onProgressChanged(WebView view, int newProgress){
                mFrameLayout.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                //Make the bar disappear after URL is loaded
                if(newProgress == 100) {

                    mFrameLayout.setVisibility(View.GONE);
                }
            }
        });
        // The error callback with WebResourceRequest and WebResourceError exists from API 23;
        // older devices get the four-argument variant in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mywebView.setWebViewClient(new WebViewClient(){
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerr) {
                    final int status = rerr.getErrorCode();
                    String url = String.valueOf(request.getUrl());
                    Log.d("newone","error code is "+ status);
                    Log.d("newone","url is "+ url);
                    // An unsupported scheme means the WebView cannot open the link itself; this
                    // branch shows a local page and a dialog, and passes the link to a maps app.
                    if (status == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        // Locks the screen to a portrait mode: landscape becomes fixed portrait,
                        // and any other orientation becomes sensor portrait, which still allows
                        // upside-down portrait.
                        int orientation = getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {

                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }

                            // Decodes twice so that doubly encoded text unwinds fully, for example
                            // %253A becomes %3A after the first pass and a colon after the second.
                            deUrl = Uri.decode(url);
                            String decodeFinal = Uri.decode(deUrl);
                            Log.d("newone","this is final::" + decodeFinal);
                            // Drops the first 31 characters when there are at least 31; a
                            // 40-character string keeps its last 9, and a shorter one passes
                            // through unchanged.
                            String fullfinal = decodeFinal.length() >= 31 ? decodeFinal.substring(31) : decodeFinal;
                            Log.d("newone","fullfinal is "+fullfinal);
                        mywebView.loadUrl("file:///android_asset/googlerr.html");

                        // The dialog cannot be dismissed by tapping outside it; its single button
                        // loads a different portal page from the one opened in onCreate.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WhAuditCheck.this);
                        builder.setMessage("Visit your homepage in order to continue.")
                                .setCancelable(false)
                                .setPositiveButton("HomePage", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mywebView.loadUrl("https://erp.portal.example/m/frm_DRS_LIST_Mobile.aspx");
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                        // The maps activity is named explicitly, so the intent resolves only to
                        // that app; startActivity throws ActivityNotFoundException when no such
                        // activity is installed. The dialog above is shown first, so it is waiting
                        // when the user returns.
                        Intent launchmaps = new Intent(Intent.ACTION_VIEW, Uri.parse(fullfinal));
                        launchmaps.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(launchmaps);

                    }

                    // if you want to load local error page without internet
                    else if (status == WebViewClient.ERROR_HOST_LOOKUP && request.isForMainFrame()) {

                        // The main-frame check lets lookup failures for subresources, such as a
                        // missing image host, fall through to the generic toast branch instead of
                        // replacing the page.
                        int orientation = getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {

                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/error.html");

                        AlertDialog.Builder builder = new AlertDialog.Builder(WhAuditCheck.this);
                        builder.setMessage("You are not connected to internet. Reopen the application and try again!")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Finishes this screen, then relaunches the app's launcher
                                        // activity in a new task with CLEAR_TOP;
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launcher entry.
                                        finish();
                                        Intent i = getBaseContext().getPackageManager()
                                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("NO INTERNET");
                        alert.show();
                    }
                    else if (status ==WebViewClient.ERROR_TOO_MANY_REQUESTS){
                        Log.d("newone","Insufficient resources ");
                    }
                    else if (status ==WebViewClient.ERROR_CONNECT){
                        Log.d("newone","Connection resetting due to static ip");
                    }
                    else {
                        // Any other error code shows a long Toasty error toast that includes the
                        // WebView's description of the failure.
                        Toasty.error(getApplicationContext(), "Hey!ERROR OCCOURED " + rerr.getDescription(), Toast.LENGTH_LONG).show();
                        Log.d("newone","this is your description"+rerr.getDescription());
                        Log.d("newonw","error code is "+ rerr.getErrorCode());
                    }

                }

            });

        } else {

            //below Android M
            mywebView.setWebViewClient(new WebViewClient() {

                // On these versions this callback fires only for main-frame errors, which is why
                // there is no isForMainFrame check here.
                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Unlike the API 23 client, decoding and trimming happen for every error
                    // before the code is examined, not only for unsupported schemes.
                    deUrl = Uri.decode(failingUrl);
                    String decodedFinal = Uri.decode(deUrl);
                    Log.d("final url is", "this is final::" + decodedFinal);
                    String fullfinal = decodedFinal.length() >= 31 ? decodedFinal.substring(31) : decodedFinal;

                    if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        int orientation = getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {

                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/googlerr.html");

                        AlertDialog.Builder builder = new AlertDialog.Builder(WhAuditCheck.this);
                        builder.setMessage("Visit your homepage in order to continue.")
                                .setCancelable(false)
                                .setPositiveButton("HomePage", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // This button reopens the audit options page without the
                                        // query parameters that onCreate appends.
                                        mywebView.loadUrl("https://erp.portal.example/m/frm_AuditCheckOptions.aspx");
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        Intent launchmaps = new Intent(Intent.ACTION_VIEW, Uri.parse(fullfinal));
                        launchmaps.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(launchmaps);
                    }
                    // if you want to load local error page without internet
                    else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {

                        int orientation = getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {

                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }

                        mywebView.loadUrl("file:///android_asset/error.html");

                        AlertDialog.Builder builder = new AlertDialog.Builder(WhAuditCheck.this);
                        builder.setMessage("You are not connected to internet. Reopen the application and try again!")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Here Yes only finishes the activity, whereas the API 23
                                        // client also relaunches the app.
                                        finish();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("NO INTERNET");
                        alert.show();
                    } else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                        Log.d("new one", "Insufficient resources ");
                    } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                        Log.d("new one", "Connection resetting due to static ip address.");
                    } else {
                        // Falls back to a toast for any code not handled above, with the message
                        // taken from the description argument.
                        Toasty.error(getApplicationContext(), "OH!ERROR OCCURRED::" + description, Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    /**
     * Returning true makes the inflated menu visible in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dashboard opens the main navigation screen, finishes this one and consumes the event.
        // Tracking opens consignment tracking but keeps this screen on the stack and falls through
        // to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_dashboard){
            Intent intent = new Intent(this, Navigation_main.class);
            startActivity(intent);
            finish();
            return true;

        } else if(id == R.id.action_tracking){
            Intent intent = new Intent(this, ConsignmentTracking.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens consignment tracking on top of this screen; it takes a View so it can serve as a click
     * handler.
     */
    public void trackingDocket(View view) {
        startActivity(new Intent(this, ConsignmentTracking.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView's own history; once there is none, the key goes to
        // default handling, which leads to onBackPressed below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mywebView.canGoBack()) {
            mywebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back and forward list into the same bundle that
        // onRestoreInstanceState reads from.
        mywebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView history saved above after onCreate has already queued its reload
        // and portal load.
        mywebView.restoreState(savedInstanceState);
    }

    /**
     * Vibrates for 200 milliseconds, which needs the VIBRATE permission, then reloads the current
     * page through JavaScript.
     */
    public void onClick(View view) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        mywebView.loadUrl("javascript:window.location.reload( true )");
        Log.d("TAG", "your page is reloaded");
    }

    /**
     * Only defers to the superclass; WebView data is cleared in onCreate instead.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // Always opens the main navigation screen and finishes this one, instead of returning to
        // whichever activity was below it.
        startActivity(new Intent(WhAuditCheck.this, Navigation_main.class));
        finish();
    }
}
