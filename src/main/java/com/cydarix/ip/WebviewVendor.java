/*
 * Shows the check-in web page in a WebView with JavaScript and geolocation on and caching off, and
 * decides what happens when a load fails. onCreate wipes the WebView's stored data and starts the
 * load. It then wires a WebChromeClient that drives the progress overlay and answers location
 * prompts, and installs one of two WebViewClients chosen by API level. Both clients send an
 * unsupported-scheme failure to the Maps app behind a homepage dialog, and a host-lookup failure
 * to a bundled offline page with a dialog. The back key, state save and restore, and the reload
 * click all act on the same WebView field.
 */
package com.cydarix.ip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import es.dmoral.toasty.Toasty;

/**
 * Hosts the check-in site in a WebView and handles load errors by WebViewClient error code:
 * unsupported scheme opens Maps, the page's host lookup shows an offline dialog, and the rest are
 * logged or toasted.
 */
public class WebviewVendor extends AppCompatActivity
{
    /**
     * The one WebView that page loads, dialog buttons, the back key and the reload click all act
     * on; it is looked up in onCreate.
     */
    private WebView mywebView;
    private String empLoginNum;
    private String empLoginPass;
    /**
     * Progress bar and overlay frame; onProgressChanged shows the frame while a page loads and
     * hides it again at 100.
     */
    ProgressBar mProgressBar;
    FrameLayout mFrameLayout;
    /**
     * Holds the once-decoded failing URL from the most recent error callback; both WebViewClients
     * write it.
     */
    String deurl;

    /**
     * Builds the custom action bar, asks for location permission, loads the check-in page and
     * attaches the chrome and error clients; the lint warnings are silenced because JavaScript is
     * switched on below.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_vendor);

        // Requires a theme that provides an action bar, since getSupportActionBar returns null
        // otherwise.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflater = getLayoutInflater();

        // Inflated without a parent and then installed as the action bar's custom view; the title
        // and logo views are looked up but not changed here.
        View actionview = inflater.inflate(R.layout.titlefont, null);
        TextView mTitleTextView = actionview.findViewById(R.id.actionbar_title);
        ImageView mLogo = actionview.findViewById(R.id.ip_logo_refresh);

        actionBar.setCustomView(actionview);

        // Asks for both location permissions at start, so that the page's geolocation, granted per
        // origin in the chrome client below, has the system permission behind it.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        // Both values are null when the keys were never written.
        SharedPreferences userData = getApplicationContext().getSharedPreferences("ChatPrefs", MODE_PRIVATE);
        empLoginNum = userData.getString("employee_login_number", null);
        empLoginPass = userData.getString("employee_login_pass", null);

        Log.d("WebviewFragment", "Values: " + empLoginNum);

        mywebView = findViewById(R.id.webip);

        // Wipes back history, saved form entries, the memory and disk cache and remembered SSL
        // choices before the first load, so each creation starts fresh.
        if (mywebView != null)
        {
            Log.d("Webview", "Cleaing files");
            mywebView.clearHistory();
            mywebView.clearFormData();
            mywebView.clearCache(true);
            mywebView.clearSslPreferences();
            Log.d("Webview", "Everything is cleared on stop.");
        }
        mFrameLayout = findViewById(R.id.framelayout);
        mProgressBar = findViewById(R.id.progressbar);
        mProgressBar.setMax(100);

        // After a recreate, such as a rotation, the page is told to reload; onRestoreInstanceState
        // runs after onCreate and then restores the saved WebView state.
        if (savedInstanceState!=null) {
            mywebView.loadUrl("javascript:window.location.reload( true )");
        }
        // This load starts before the settings below are applied; the javascript: reload issued
        // after setJavaScriptEnabled asks the page to reload once scripts can run.
        mywebView.loadUrl("https://web.a.example/m/checkin.aspx");
        WebSettings webSettings = mywebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        mywebView.loadUrl("javascript:window.location.reload( true )");
        mywebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE sends every request to the network, in line with the cache wipe above.
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mywebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowContentAccess(true);
        webSettings.setEnableSmoothTransition(true);
        // Gives the WebView a hardware layer on KitKat and later; the window flag below turns on
        // hardware acceleration for the whole window.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            mywebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mywebView.getSettings().setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // Only the check-in site gets geolocation; the false argument means the answer is not
        // remembered, so the prompt callback runs again next time.
        mywebView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, "web.a.example".equals(Uri.parse(origin).getHost()), false);
            }

            // Called repeatedly during a load; the overlay is made visible on every call and
            // hidden only when progress reaches 100.
            public void onProgressChanged(WebView view, int newProgress) {
                mFrameLayout.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    mFrameLayout.setVisibility(View.GONE); }
            }});

        // From Marshmallow on, the request-based onReceivedError is used, which also reports
        // failed subresources; older versions get the callback that passes code, description and
        // URL directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            mywebView.setWebViewClient(new WebViewClient() {

                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    // i is one of the WebViewClient ERROR_* codes; the branches below test it in
                    // order, and any code not matched ends in the toast.
                    int i = webResourceError.getErrorCode();
                    String url = String.valueOf(webResourceRequest.getUrl());
                    Log.d("newone","error code is "+i);
                    Log.d("newone","url is "+url);
                    // The failing link is handed to the Maps app while the WebView itself moves to
                    // a bundled page.
                    if (i==WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                        // Locks the screen to portrait: plain portrait when currently landscape,
                        // otherwise sensor portrait, which still lets the device turn upside down.
                        int orien = getResources().getConfiguration().orientation;
                        if(orien == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        // Decoded twice, so a link encoded two levels deep, such as %253A, becomes
                        // %3A and then a colon.
                        deurl = Uri.decode(url);
                        String finalurl = Uri.decode(deurl);
                        Log.d("newone", "this is final::" + finalurl);
                        // drop the fixed 31-character prefix to get the link handed to Maps; a shorter link
                        // has no prefix and goes whole
                        String url2 = finalurl.length() >= 31 ? finalurl.substring(31) : finalurl;
                        Log.d("newone", "fullfinal is " + url2);
                        // Moves the WebView off the failing page to a bundled asset while the
                        // dialog waits for the HomePage button.
                        mywebView.loadUrl("file:///android_asset/googlerr.html");
                        AlertDialog.Builder builder=new AlertDialog.Builder(WebviewVendor.this);
                        // Not cancelable, so the back key cannot dismiss it; the only button loads
                        // the homepage list page.
                        builder.setMessage("Visit your homepage in order to continue.").setCancelable(false).setPositiveButton("HomePage", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mywebView.loadUrl("https://web.a.example/m/frm_DRS_LIST_Mobile.aspx");
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        // Explicit component, so the link opens directly in the Maps activity
                        // instead of going through a chooser.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url2));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);

                    }
                    else if (i==WebViewClient.ERROR_HOST_LOOKUP && webResourceRequest.isForMainFrame()){
                        int orien = getResources().getConfiguration().orientation;
                        if(orien == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/error.html");
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebviewVendor.this);
                        // The button only finishes this activity, unlike the older-API branch,
                        // which also relaunches the app.
                        builder.setMessage("You are not connected to internet. Reopen the application and try again!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("NO INTERNET");
                        alertDialog.show();
                    }
                    else if (i==WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                        Log.d("newone", "Insufficient resources ");
                    }else if(i==WebViewClient.ERROR_CONNECT){
                        Log.d("newone","Connection reseting due to static ip");
                    }else{
                        // Every remaining code shows a long error toast carrying the WebView's
                        // description of the failure.
                        Toasty.error(getApplicationContext(), "Hey!ERROR OCCOURED "+webResourceError.getDescription(), Toast.LENGTH_LONG).show();
                        Log.d("newone", "this is your description" + webResourceError.getDescription());
                        Log.d("newonw", "error code is " + webResourceError.getErrorCode());
                    }

                }});

        }else {
            // Pre-Marshmallow path; this callback form reports failures of the main page, so no
            // main-frame check is made in the host-lookup branch.
            mywebView.setWebViewClient(new WebViewClient() {
                public void onReceivedError(final WebView view, int i, String description, final String failingUrl) {
                    // In this branch decoding and the substring run before the error code is
                    // checked, for every error code, not just ERROR_UNSUPPORTED_SCHEME.
                    deurl = Uri.decode(failingUrl);
                    String finalurl = Uri.decode(deurl);
                    Log.d("final url is","this is final::" +finalurl);
                    // drop the fixed 31-character prefix to get the link handed to Maps; a shorter link
                    // has no prefix and goes whole
                    String url2 = finalurl.length() >= 31 ? finalurl.substring(31) : finalurl;
                    // Same handling as the newer branch, except that url2 was already computed
                    // above.
                    if (i==WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                        int orien = getResources().getConfiguration().orientation;
                        if(orien == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/googlerr.html");
                        AlertDialog.Builder builder=new AlertDialog.Builder(WebviewVendor.this);
                        builder.setMessage("Visit your homepage in order to continue.").setCancelable(false).setPositiveButton("HomePage", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mywebView.loadUrl("https://web.a.example/m/frm_DRS_LIST_Mobile.aspx");
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url2));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                    else if (i==WebViewClient.ERROR_HOST_LOOKUP){
                        int orien = getResources().getConfiguration().orientation;
                        if(orien == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/error.html");
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebviewVendor.this);
                        builder.setMessage("You are not connected to internet. Reopen the application and try again!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                // restart the app from its launcher activity
                                finish();
                                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                // NEW_TASK lets the launch intent start from the base context, and
                                // CLEAR_TOP removes activities stacked above an existing launcher
                                // instance.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("NO INTERNET");
                        alertDialog.show();
                    }
                    else if (i==WebViewClient.ERROR_TOO_MANY_REQUESTS){
                        Log.d("newone", "Insufficient resources ");
                    }
                    else if (i==WebViewClient.ERROR_CONNECT){
                        Log.d("newone", "Connection reseting due to static ip address.");
                    }
                    else{
                        // Only the toast is shown here; this branch logs nothing for the leftover
                        // codes.
                        Toasty.error(getApplicationContext(), "OH!ERROR OCCOURED: "+description, Toast.LENGTH_LONG).show();
                    }
                }});
        }

    }

    /**
     * Public and taking a View so it can serve as a click handler; opens ConsignmentTracking on
     * top of this activity.
     */
    public void trackingDocket(View view){
        Intent intent = new Intent(this, ConsignmentTracking.class);
        startActivity(intent);
    }

    /**
     * The back key first walks the WebView's own history; only when there is none does it reach
     * the default handling, which for back leads to onBackPressed below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mywebView.canGoBack())
        {
            mywebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Stores the WebView's history and page state in the bundle that onCreate and
     * onRestoreInstanceState later receive.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mywebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mywebView.restoreState(savedInstanceState);
    }

    /**
     * Vibrates for 200 ms, then has the page reload itself through a javascript: URL, which works
     * only because onCreate turned JavaScript on.
     */
    public void onClick(View view)
    {
        Vibrator vibr = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
        vibr.vibrate(200);
        mywebView.loadUrl("javascript:window.location.reload( true )");
        Log.d("TAG", "your page is reloaded");
    }

    /**
     * Adds nothing to the default stop handling; the WebView's data is cleared in onCreate
     * instead.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Opens Navigation_main and finishes this activity instead of returning to the screen beneath
     * it; reached once the WebView has no history left to go back through.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(WebviewVendor.this, Navigation_main.class);
        startActivity(intent);
        finish();
    }
}
