/*
 * Activity that shows the activity_gym layout; onCreate only calls the superclass and sets that
 * content view, so the location, camera and upload fields below keep their default values in the
 * shown code.
 */
package com.cydarix.ip;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

public class Gym extends AppCompatActivity {

    private TextView photo_date, photo_time;
    private String lat, longi;
    final Looper looper = null;
    LocationListener locationListener;
    Criteria criteria;
    private String newDate, uploadid, imageFileName, empcodenumbergym, imageFilePath;
    LocationManager locationManager;
    Location mlocation;
    private Uri photoURI;
    boolean cropImage = false, cameraImage = false;
    private Button camerabutton;
    private Button uploadbutton;
    private ImageView gymimageview;
    private Date date;
    private String path, substr;


    private static final int STORAGE_PERMISSION_CODE = 2342;
    private Uri senduri;
    /**
     * Upload address held in a static field, shared by all instances of this activity.
     */
    private static String URL = "https://api.company.example/api/uploadFitness";


    private static final int CAMERA_IMAGE_REQUEST_CODE = 1888;


    private final int REQUEST_CODE = 123;

    /**
     * super.onCreate must come first so that AppCompat's setup is done before setContentView
     * inflates the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym);
    }
}
