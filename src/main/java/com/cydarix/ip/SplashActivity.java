/*
 * Shows an animated splash screen, checks six runtime permissions and then opens LoginActivity.
 * When all six are already granted, onCreate posts a delayed start of the login screen. Otherwise
 * it asks for permissions, and onRequestPermissionsResult opens the login screen after 2750 ms
 * whether or not they were granted. alarmManager is a separate helper that schedules a broadcast
 * five seconds ahead.
 */
package com.cydarix.ip;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

    private ImageView iplogo;
    private TextView textone, texttwo;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores any result
     * carrying another code.
     */
    private static final int RequestPermissionCode = 1;

    /**
     * Root content view, used as the anchor the snackbar attaches to.
     */
    private View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The views must be looked up before startAnimation runs, because it starts the animation
        // on these fields.
        findallid();
        startAnimation();

        // Already-granted path: no dialog, login opens after a 3000 ms splash, and finish() takes
        // the splash off the back stack so Back does not return to it.
        if(CheckingPermissionIsEnabledOrNot())
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent i =new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            },3000);
        }

        // If permission is not enabled
        else {

            // Navigation for this path happens later, in onRequestPermissionsResult, once the user
            // answers the dialog.
            requestPermissions();
        }


    }

    private void findallid() {
        iplogo = findViewById(R.id.imageView);

        textone = findViewById(R.id.textView);
        texttwo = findViewById(R.id.textView3);

        parentLayout = findViewById(android.R.id.content);
    }

    private void startAnimation() {
        // One loaded Animation object drives all three views, so they play in step.
        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.mytransitionmain);

        iplogo.startAnimation(myanim);
        textone.startAnimation(myanim);
        texttwo.startAnimation(myanim);
    }

    /**
     * Asks for six permissions in one dialog; the order of this array sets which grantResults
     * index each check reads in onRequestPermissionsResult.
     */
    private void requestPermissions() {

        //getting persmission from user..
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{ACCESS_FINE_LOCATION,CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,
                READ_CALENDAR,READ_SMS }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the code differs or grantResults is empty, as when the request is cancelled, nothing
        // runs and no navigation is scheduled.
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {
            // Index i matches position i of the array in requestPermissions, e.g. index 0 is
            // ACCESS_FINE_LOCATION and index 5 is READ_SMS.
            boolean check1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean check2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean check3 = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            boolean check4 = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            boolean check5 = grantResults[4] == PackageManager.PERMISSION_GRANTED;
            boolean check6 = grantResults[5] == PackageManager.PERMISSION_GRANTED;


            // The snackbar shows only when all six are granted; both branches open the login
            // screen after the same 2750 ms delay.
            if (check1 && check2 && check3 && check4 && check5 && check6) {

                showSnackbar("All Permissions Granted.");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i =new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                },2750);

                // If permission is not enabled
            } else {

                    // The warning toast shows only if the system would give a rationale for all
                    // three permissions; if any one check returns false, no toast appears and
                    // navigation still goes ahead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, READ_PHONE_STATE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, ACCESS_FINE_LOCATION) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, CAMERA)) {
                        Toasty.warning(SplashActivity.this, "Please Allow location services in Order to use other features of this application.", Toast.LENGTH_LONG).show();
                    }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i =new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                },2750);

            }

        }
    }

    /**
     * Returns true only when all six checked permissions are granted; onCreate uses the result to
     * choose between the delayed login start and the permission request.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);

        int FourthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int FifthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        int SixthPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_CALENDAR);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FourthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FifthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SixthPermissionResult == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Shows the text in a long snackbar on parentLayout, colouring the message yellow by finding
     * the snackbar's own text view inside its layout.
     */
    private void showSnackbar(String text){

        Snackbar snackbar = Snackbar.make(parentLayout, text, Snackbar.LENGTH_LONG);
        View snackbarLayout = snackbar.getView();

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    /**
     * Schedules an exact RTC_WAKEUP broadcast of the DISPLAY_NOTIFICATION action. Request code 100
     * with the same intent gives the same PendingIntent, so calling this again replaces the
     * earlier alarm instead of adding a second one.
     */
    public void alarmManager(){

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                100, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        // The target is the current wall-clock time plus five seconds, e.g. a call at t ms fires
        // at t + 5000 ms, on the same clock RTC_WAKEUP uses.
        calendar.add(Calendar.SECOND, 5);

            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent);
    }

}
