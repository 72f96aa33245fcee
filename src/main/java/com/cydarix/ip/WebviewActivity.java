/*
 * Shows an employee web portal in a WebView, logged in with a mobile number and password read from
 * private shared preferences, and turns load failures into bundled asset pages, dialogs or toasts.
 * onCreate builds the custom action bar, asks for location permission, wipes the WebView's stored
 * data, starts the login load and sets up the WebView. It then attaches a chrome client for
 * geolocation and progress, and a WebViewClient whose error handling depends on the API level.
 * Both handlers share mywebView, deurl and the progress frame. The menu, the back key and the
 * refresh click either navigate inside the WebView or start other activities.
 */
package com.cydarix.ip;

import android.Manifest;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import es.dmoral.toasty.Toasty;

public class WebviewActivity extends AppCompatActivity {


    /**
     * Both are read from the "ChatPrefs" preferences in onCreate and are null when the keys were
     * never stored. They are used only to build the login URL.
     */
    private String empLoginNum,empLoginPass;

    private WebView mywebView;
    /**
     * Holds the decoded failing URL. Each error handler writes it before reading it, so it always
     * reflects the latest error that reached the decoding step.
     */
    String deurl;
    /**
     * The bar sits inside mFrameLayout, and the chrome client toggles the frame rather than the
     * bar itself.
     */
    ProgressBar mProgressBar;
    FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_webview);

        ActionBar actionBar =
                getSupportActionBar();
        // With custom display on and the title off, only the inflated tracking_actionbar layout
        // appears in the bar, drawn over a solid color parsed from the hex string.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1B4386")));
        LayoutInflater inflator = this
                .getLayoutInflater();

        View v = inflator.inflate(R.layout.tracking_actionbar, null);

        TextView titleTV = v.findViewById(R.id.actionbar_title);
        ImageView refreshLogo = v.findViewById(R.id.ip_logo_refresh);
        actionBar.setCustomView(v);

        // The permission result is not awaited, so loading continues at once. Each page's request
        // for location is still decided per origin in onGeolocationPermissionsShowPrompt below.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                0);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        empLoginNum = prefs.getString("employee_login_number",null);
        empLoginPass = prefs.getString("employee_login_pass",null);
        Log.d("WebviewFragment", "Values: "+ empLoginNum);

        mywebView = findViewById(R.id.webip);
        // These clears run before any URL is loaded, so the login request starts without earlier
        // history, saved form entries, cached pages or remembered SSL decisions.
        if (mywebView != null) {
            Log.d("WebView","Clearing files");
            mywebView.clearHistory();
            mywebView.clearFormData();
            mywebView.clearCache(true);
            mywebView.clearSslPreferences();
            Log.d("WebView","Everything is cleared on stop.");
        } //deleted cache with this snippet
        mFrameLayout = findViewById(R.id.framelayout);
        mProgressBar = findViewById(R.id.progressbar);
        // A max of 100 matches the 0 to 100 range that WebChromeClient passes to
        // onProgressChanged.
        mProgressBar.setMax(100);
        if(savedInstanceState != null) {
            mywebView.loadUrl( "javascript:window.location.reload( true )" );
        }

        // Each stored value is percent-encoded, so characters like & or spaces cannot split the
        // query. For example, a password "a&b" is sent as a%26b.
        mywebView.loadUrl("https://erp.company.example/m/frm_EmployeeDirectLogin.aspx?EMP_MOBILE="+Uri.encode(empLoginNum)+"&EMP_PASSWORD="+Uri.encode(empLoginPass));
        final WebSettings webSetting = mywebView.getSettings();
        // A wide viewport lets the page's viewport meta tag set the layout width.
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true); //enabled javascript
        mywebView.loadUrl("javascript:window.location.reload( true )");
        mywebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE sends every load to the network, which fits the cache wipe done before the
        // first load.
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mywebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setAllowContentAccess(true);
        webSetting.setEnableSmoothTransition(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    mywebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        mywebView.getSettings().setGeolocationEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        mywebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
            {
                // Location is granted only when the origin's host equals the portal host exactly,
                // so a subdomain is refused. The final false means the answer is not remembered,
                // so the prompt comes back on each request.
                callback.invoke(origin, "erp.company.example".equals(Uri.parse(origin).getHost()), false);
            }

            // show the progress frame while loading, hide it once the page is complete
            @Override
            public void onProgressChanged(WebView view,int newProgress){
                // Each callback makes the frame visible, so it reappears for every new load and
                // hides only when progress reaches exactly 100.
                mFrameLayout.setVisibility(FrameLayout.VISIBLE);
                mProgressBar.setProgress(newProgress);
                if(newProgress == 100){
                    mFrameLayout.setVisibility(FrameLayout.GONE);
                }
            }
        });

        //error handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mywebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    int errorCode = error.getErrorCode();
                    String url = String.valueOf(request.getUrl());
                    Log.d("newone", "error code is " + errorCode);
                    Log.d("newone", "url is " + url);
                    // A link with a scheme the WebView cannot load arrives here. The handler locks
                    // portrait, shows the bundled googlerr page with a non-cancelable dialog whose
                    // button loads the portal list page, and hands the URL to the maps activity.
                    if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                        // A landscape screen is forced to fixed portrait, and any other
                        // orientation to sensor portrait, so the dialog and asset page are always
                        // shown upright.
                        if (getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        // The URL is decoded twice, first into the field and then into a local of
                        // the same name, so doubly escaped text is unwrapped. For example, %2520
                        // becomes %20 and then a space.
                        deurl = Uri.decode(url);
                        String deurl = Uri.decode(WebviewActivity.this.deurl);
                        Log.d("newone", "this is final::" + deurl);
                        // The first 31 characters are removed only when the decoded URL has at
                        // least 31. A 40-character string keeps its last 9, and a 20-character one
                        // is used whole.
                        String fullfinal = deurl.length() >= 31 ? deurl.substring(31) : deurl;
                        Log.d("newone", "fullfinal is " + fullfinal);
                        mywebView.loadUrl("file:///android_asset/googlerr.html");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                WebviewActivity.this);
                        alertDialogBuilder.setMessage("Visit your homepage in order to continue.")
                                .setCancelable(false).setPositiveButton("HomePage",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mywebView.loadUrl("https://erp.company.example/m/frm_DRS_LIST_Mobile.aspx");
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // setClassName sends the intent to one named activity in the named
                        // package. If that activity is not installed, startActivity throws
                        // ActivityNotFoundException.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(fullfinal));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                        else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP && request.isForMainFrame()){
                            if (getResources().getConfiguration().orientation ==
                                    Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            mywebView.loadUrl("file:///android_asset/error.html");
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    WebviewActivity.this);
                            alertDialogBuilder.setMessage("You are not connected to internet. Reopen the application and try again!")
                                    .setCancelable(false).setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Finishing here and starting the app's launch intent
                                            // with CLEAR_TOP and NEW_TASK restarts the app from
                                            // its entry screen.
                                            finish();
                                            Intent i2 = getBaseContext().getPackageManager()
                                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i2);
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // The title is set on the built dialog, so it appears above the
                            // message set on the builder.
                            alertDialog.setTitle("NO INTERNET");
                            alertDialog.show();
                }
                        else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS){
                            Log.d("newone","Insufficient resources ");
                        }
                        else if(errorCode == WebViewClient.ERROR_CONNECT){
                            Log.d("newone","Connection resetting due to static ip");
                        }
                        else {
                            // Every other code shows a long Toasty error toast that carries the
                            // WebView's own description.
                            Toasty.error(getApplicationContext(), "Hey!ERROR OCCOURED "+error.getDescription(), Toast.LENGTH_LONG).show();
                            Log.d("newone","this is your description"+error.getDescription());
                            Log.d("newonw","error code is "+error.getErrorCode());
                        }
                }
            });
    }
        else {
            // Below API 23, the string-based overload receives the failing URL directly.
            mywebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Decoding and trimming happen before the error code is checked, so every
                    // error here overwrites deurl, not only the unsupported-scheme case.
                    deurl = Uri.decode(failingUrl);
                    String deurl = Uri.decode(WebviewActivity.this.deurl);
                    Log.d("final url is", "this is final::" + deurl);
                    // The 31-character trim works as in the newer handler: a URL shorter than that
                    // is kept whole.
                    String finalurl = deurl.length() >= 31 ? deurl.substring(31) : deurl;
                    if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                        if (getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/googlerr.html");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                WebviewActivity.this);
                        alertDialogBuilder.setMessage("Visit your homepage in order to continue.")
                                .setCancelable(false).setPositiveButton("HomePage",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mywebView.loadUrl("https://erp.company.example/m/frm_DRS_LIST_Mobile.aspx");
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(finalurl));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                    else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                        if (getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        mywebView.loadUrl("file:///android_asset/error.html");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                WebviewActivity.this);
                        alertDialogBuilder.setMessage("You are not connected to internet. Reopen the application and try again!")
                                .setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("NO INTERNET");
                        alertDialog.show();
                    }
                    else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS){
                        Log.d("newone","Insufficient resources ");
                    }
                    else if(errorCode == WebViewClient.ERROR_CONNECT){
                        Log.d("newone","Connection resetting due to static ip address.");
                    }
                    else {
                        Toasty.error(getApplicationContext(), "OH! ERROR OCCURRED::" + description, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_main, menu);
        // Returning true makes the inflated navigation_main items appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        // Dashboard opens Navigation_main and finishes this screen. Tracking opens
        // ConsignmentTracking on top of it, then falls through, and the super call's result is
        // returned.
        if(id == R.id.action_dashboard){
            Intent go2home = new Intent(this,Navigation_main.class);
            startActivity(go2home);
            finish();
            return true;
        }
        if(id == R.id.action_tracking){
            Intent go2Tracking = new Intent(this,ConsignmentTracking.class);
            startActivity(go2Tracking);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the same screen as the tracking menu item. Its single View parameter is the signature
     * an android:onClick attribute requires.
     */
    public void trackingDocket(View view) {
        Intent go2Tracking = new Intent(this,ConsignmentTracking.class);
        startActivity(go2Tracking);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history, and the key is consumed while a previous
        // page exists. Only when there is none does it go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mywebView.canGoBack()) {
            mywebView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The WebView's back/forward list goes into the same bundle, so onRestoreInstanceState can
        // hand it back.
        mywebView.saveState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored history is applied after onCreate has already
        // started its own login load.
        mywebView.restoreState(savedInstanceState);
    }

    /**
     * Reloads the page on screen through a javascript: URL, with vibration as feedback, so it
     * refreshes the current page rather than repeating the login.
     */
    public void onClick(View v) {
        Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 200 milliseconds
        vb.vibrate(200);
        mywebView.loadUrl( "javascript:window.location.reload( true )" );
        Log.d("TAG","your page is reloaded");
    }

    @Override
    protected void onStop()
    {
        super.onStop();


    }


    @Override
    public void onBackPressed() {

            // Back never returns to the previous activity here: it starts Navigation_main and
            // finishes this one, so the WebView screen does not stay on the stack.
            Intent in = new Intent(WebviewActivity.this, Navigation_main.class);
            startActivity(in);
            finish();
    }

}
