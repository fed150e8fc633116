/*
 * Runs the driver's in-trip screen, from the point a trip can start until it is completed or
 * cancelled. onCreate reads the trip from intent extras, the local DataHelper rows and the
 * "prefName" preferences. It then chooses which buttons show, stamps the start and waiting times,
 * and starts a chronometer; a non-counter trip that is not yet running is started through
 * startTrip. The map shows pickup and drop markers and animates a car marker between them, while
 * two local broadcasts deliver GPS distance and accuracy and announce a customer cancellation.
 * Completion goes through completeTrip for counter bookings, or through getTripDetails and the
 * fare screen otherwise, and cancelTrip notifies the customer; trip state is shared through static
 * fields and the stored "OnRide", "TripID" and "AcceptedRide" preferences.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the map through onMapReady once the fragment looked up in onCreate has loaded it; the
 * static fields below keep their values across instances of this screen.
 */
public class DropLocationActivity extends AppCompatActivity implements OnMapReadyCallback  {
    /**
     * Parsed drop address, set in onCreate from the "dropAddressObject" extra and again in
     * startTrip, then read for the navigation target, the drop marker and the end point of the
     * marker animation.
     */
    public static  JSONObject dropUpJSONObject ;
    FloatingActionButton imageView1;
    /**
     * Parsed pickup address; onMapReady centres the camera on its latitude and longitude, so a
     * missing object makes the whole marker setup fail inside that method's try block.
     */
    public static JSONObject pickUpJSONObject;
    /**
     * Full start time string, taken from the "startTime" extra when a running trip is resumed,
     * from the server reply in startTrip, and from the trip record in getTripDetails, which passes
     * it on to the fare screen.
     */
    public static String startTimeFull = "";
    public static String CUSTOMERNAME ="";
    public static String CUSTOMERMOBILENO ="";
    public static String CUSTOMERID="";
    public static String CUSTOMEREMAIL="";
    TextView totalDistance;
    DeluxeSpeedView speedometer;
    public static String DropLatitude;
    public static String DropLongitude;
    public static String Latitude;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    TextView accuracy;
    BroadcastReceiver cancelreceiver;
    private GeofencingClient mGeofencingClient;
    public static boolean geofencesAlreadyRegistered = false;
    /**
     * Created by setVisibilityTimerOn; setVisibilityTimerOff needs it to be non-null.
     */
    private Handler handler;
    private Runnable updateView;
    Button start_ride,cancel_ride;
    String driverID = "",driverVehicleID="";
    /**
     * Map handed to onMapReady; being static, it is shared by every instance of this screen.
     */
    public static GoogleMap mMap;
    public static String Longitude ;
    DataHelper dataHelper;
    TextView start_trip_time_tv;
    TextView waiting_time_tv;
    Button complete;
    /**
     * Start stamp in the "yyyy-MM-dd HH:mm:ss" local-time pattern, written to the local trip row
     * through dataHelper.tripStartTime.
     */
    String tripStartTime = "";
    String currentTime = "";
    String completeTime = "";
    String vehicleNo = "", categoryName = "";
    public static String TRIP_STATUS = "";
    Chronometer chronometer;
    String TRIPSTATUS = "";
    /**
     * TRIPARRIVETIME and TRIPSTARTTIME are read from columns 3 and 4 of the local trip row;
     * TRIPWAITINGTIME is the "h:m:s" text built from the span between them.
     */
    String TRIPARRIVETIME = "";
    String TRIPSTARTTIME = "";
    String TRIPWAITINGTIME = "";
    String TRIPENDTIME = "";
    String TRIPTOTALTIME = "";
    String trip_ONRIDE = "";
    String distance = "";
    String totalFareWithTax = "";
    /**
     * Set when a counter booking is started locally in onCreate.
     */
    boolean counterbookingStarted = false;
    /**
     * Start hour and minute taken from the intent extras when a running trip is resumed; an empty
     * or missing extra gives 0.
     */
    public static int startTimeHours;
    public static int startTimeMinutes;
    /**
     * Trip id of the ride in progress, refreshed from the stored "TripID" preference by
     * gpsReceiver before each comparison.
     */
    public static String TRIPID = "";
    public static String TAG = "lstech.aos.debug";

    /**
     * Builds the screen and settles the trip state in a fixed order: extras and map, then the
     * local trip row, then start or resume, then the receivers, then button visibility from the
     * stored status, then the chronometer. Later steps overwrite the visibility chosen by earlier
     * ones, so the final button state comes from the status block near the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mGeofencingClient = LocationServices.getGeofencingClient(this);
        setContentView(R.layout.drop_location);
        // Keeps the display on for as long as this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataHelper = new DataHelper(this);
        Log.d("startTimeReceived",getIntent().getStringExtra("startTime"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView1 = findViewById(R.id.imageView1);
        start_trip_time_tv = findViewById(R.id.start_trip_time_tv);
        waiting_time_tv = findViewById(R.id.waiting_time_tv);
        start_ride = findViewById(R.id.start_ride);
        cancel_ride = findViewById(R.id.cancel);
        chronometer = findViewById(R.id.chronometer1);
        complete = findViewById(R.id.arrive);
        speedometer = findViewById(R.id.speedView);
        accuracy = findViewById(R.id.accuracy);
        totalDistance = findViewById(R.id.totalDistance);
        // The gauge starts at 0 with no unit and a maximum of 30; gpsReceiver later drives it with
        // the GPS accuracy value rather than a speed.
        speedometer.speedTo(0f);
        speedometer.setUnit("");
        speedometer.setMaxSpeed(30);

        // The completion button and the waiting label start hidden; the start and resume paths
        // below reveal the completion button.
        complete.setVisibility(View.GONE);
        waiting_time_tv.setVisibility(View.GONE);
        // Every trip flag shared with other screens lives in this private preference file.
        sharedpreferences= getSharedPreferences("prefName", Context.MODE_PRIVATE);
        try {
            // Both address objects are parsed only when the pickup extra is present; a malformed
            // string is logged and leaves the static objects as they were, which may be from an
            // earlier trip.
            if ( getIntent().getStringExtra("PickUpAddressObject") != null) {
                pickUpJSONObject = new JSONObject(getIntent().getStringExtra("PickUpAddressObject"));
                pickUpJSONObject=new JSONObject(getIntent().getStringExtra("PickUpAddressObject"));
                Log.d("PICKUPADDDRESS", getIntent().getStringExtra("PickUpAddressObject"));
                dropUpJSONObject=new JSONObject(getIntent().getStringExtra("dropAddressObject"));
                Log.d("DROPADDDRESS", getIntent().getStringExtra("dropAddressObject"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("exception 05-08-2021",e.getMessage());
        }
        // getMapAsync delivers the map to onMapReady later on the main thread, after onCreate
        // returns, so the address objects parsed above are already set by then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Navigation button: opens Google Maps directions to a target chosen by mode and by which
        // action button is showing, then starts FloatingViewService with the trip id.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(getIntent().getStringExtra("Mode").equals("Counter")) {
                        // In counter mode the target is the pickup point from the Latitude and
                        // Longitude extras while start_ride shows, or the drop point from the drop
                        // extras while complete shows; if neither is visible, nothing happens.
                        if(start_ride.getVisibility() == View.VISIBLE){
                            Uri.Builder builder = new Uri.Builder();
                            // The builder yields a directions link carrying api=1 and a
                            // destination of the form "lat,lng", for example 12.97,77.59 when
                            // those are the extras.
                            builder.scheme("https")
                                    .authority("www.google.com")
                                    .appendPath("maps")
                                    .appendPath("dir")
                                    .appendPath("")
                                    .appendQueryParameter("api", "1")
                                    .appendQueryParameter("destination", getIntent().getStringExtra("Latitude") + ","
                                            +getIntent().getStringExtra("Longitude"));

                            String url = builder.build().toString();

                            Log.d("Directions", url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            Intent intent = new Intent(DropLocationActivity.this, FloatingViewService.class);
                            intent.putExtra("TripID",getIntent().getStringExtra("TripID"));
                            // The service receives only the trip id; no coordinates are passed to
                            // it.
                            startService(intent);

                        }else if(complete.getVisibility() == View.VISIBLE){
                            Uri.Builder builder = new Uri.Builder();
                            builder.scheme("https")
                                    .authority("www.google.com")
                                    .appendPath("maps")
                                    .appendPath("dir")
                                    .appendPath("")
                                    .appendQueryParameter("api", "1")
                                    .appendQueryParameter("destination", getIntent().getStringExtra("DropLatitude") + ","
                                            +getIntent().getStringExtra("DropLongitude"));

                            String url = builder.build().toString();

                            Log.d("Directions", url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            Intent intent = new Intent(DropLocationActivity.this, FloatingViewService.class);
                            intent.putExtra("TripID",getIntent().getStringExtra("TripID"));
                            startService(intent);
                        }

                    } else {
                        // Every other mode navigates to the drop point, read from the parsed drop
                        // JSON rather than from the drop extras.
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("https")
                                .authority("www.google.com")
                                .appendPath("maps")
                                .appendPath("dir")
                                .appendPath("")
                                .appendQueryParameter("api", "1")
                                .appendQueryParameter("destination", dropUpJSONObject.optString("latitude") + ","
                                        +dropUpJSONObject.optString("longitude"));

                        String url = builder.build().toString();

                        Log.d("Directions", url);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        Intent intent = new Intent(DropLocationActivity.this, FloatingViewService.class);
                        intent.putExtra("TripID",getIntent().getStringExtra("TripID"));
                        startService(intent);
                    }
                } catch (Exception e){
                    // Any failure, such as a missing Mode extra, is printed and the button does
                    // nothing.
                    e.printStackTrace();
                }
            }
        });

        // Local row for this trip; column 3 is read as the arrival time and column 4 as the start
        // time, both in "yyyy-MM-dd HH:mm:ss".
        Cursor cursor = dataHelper.getTripByID(getIntent().getStringExtra("TripID"));
        cancel_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // cancelTrip only builds and queues a request; its result arrives later in the
                    // Volley listeners.
                    cancelTrip();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        try {
            // Only the first row is read; with no row both times stay empty, and later attempts to
            // parse them fall into catch blocks.
            if (cursor.moveToFirst()) {
                    TRIPARRIVETIME = cursor.getString(3);
                    Log.d("ARRIVEDRIME",TRIPARRIVETIME);
                    start_trip_time_tv.setText(TRIPARRIVETIME);
                    TRIPSTARTTIME = cursor.getString(4);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // start_ride is hidden here, before the mode checks; the blocks that follow either show
        // complete or start the trip.
        start_ride.setVisibility(View.GONE);
        Log.d("statusindroppage", getIntent().getStringExtra("status"));


        if(!getIntent().getStringExtra("status").equals("started") || !getIntent().getStringExtra("status").equals("onGoing")){
           Log.d("Visibility","InVisible");
            try{
                Log.d("statusMode", getIntent().getStringExtra("Mode"));
                // Counter bookings start on the spot without a server call: the current time
                // becomes the start time, the waiting time and "TripStarted" go to the local row,
                // and the ride details go to preferences.
                if(getIntent().getStringExtra("Mode").equals("Counter")){
                    counterbookingStarted = true;
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Start stamp from the device clock, in the same pattern used to parse the
                    // stored arrival time.
                    tripStartTime = df.format(c.getTime());
                    try {
                        Date date1 = df.parse(TRIPARRIVETIME);
                        Log.d("ARRIVETIME" , TRIPARRIVETIME);
                        Date date2 = df.parse(tripStartTime);
                        Log.d("CURREENTTIME" , tripStartTime);
                        // diff is arrival minus now, so it is negative for an arrival in the past;
                        // that sign is what lets the chronometer base below count from the
                        // arrival.
                        long diff = date1.getTime() - date2.getTime();
                        String formattedDiff = df.format(new Date(diff));
                        System.out.println("Time Diff = "+formattedDiff);
                        Log.d("DIFFFTIME" ,diff+"");
                        // Seconds, minutes and hours are split out with % 60, % 60 and % 24, so
                        // whole days are dropped from the waiting text.
                        int diffSeconds = (int) (diff / 1000 % 60);
                        int diffMinutes = (int) (diff / (60 * 1000)% 60);
                        int diffHours = (int) (diff / (60 * 60 * 1000)%24);
                        TRIPWAITINGTIME = diffHours+":"+diffMinutes+":"+diffSeconds;
                        Log.d("TRIPWAITINGTIME" ,TRIPWAITINGTIME);

                        dataHelper.tripStartTime(DropLocationActivity.this, getIntent().getStringExtra("TripID"),  "TripStarted", tripStartTime, TRIPWAITINGTIME);
                        // The OnRide flag put here is not applied yet, so the next line reads the
                        // value stored before this screen opened; it is committed by the apply
                        // inside the !OnRide branch.
                        editor = sharedpreferences.edit();
                        editor.putBoolean("OnRide", true);
                        FloatingViewService.OnRide = getSharedPreferences("prefName", MODE_PRIVATE).getBoolean("OnRide", false);
                        Log.d("TRIPONRIDE" , FloatingViewService.OnRide+"");
                        // Clears the accepted-ride marker only when it names this trip; a marker
                        // for a different trip is left untouched.
                        if(sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {

                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putBoolean("AcceptedRide", false);
                            editor.putString("AcceptedTripID","");
                            editor.apply();
                        }
                        // Only a driver not already on a ride saves this trip as the current one;
                        // otherwise the stored trip is kept, and the buttons and timer are left to
                        // the checks further down.
                        if(!FloatingViewService.OnRide){
                            Log.d("DropTripID", TRIPID);
                            editor.putString("TripID",getIntent().getStringExtra("TripID"));
                            editor.putString("CustomerName",getIntent().getStringExtra("CustomerName"));
                            editor.putString("CustomerEmail",getIntent().getStringExtra("CustomerEmail"));
                            editor.putString("CustomerMobileNo",getIntent().getStringExtra("CustomerMobileNo"));
                            editor.putString("status", "onGoing");
                            editor.putString("astatus", "onGoing");
                            editor.putString("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject"));
                            editor.putString("dropAddressObject",getIntent().getStringExtra("dropAddressObject"));
                            editor.putString("customerId",getIntent().getStringExtra("customerId"));
                            editor.putString("Latitude", getIntent().getStringExtra("Latitude"));
                            editor.putString("Longitude", getIntent().getStringExtra("Longitude"));
                            editor.putString("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                            editor.putString("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                            editor.apply();
                            Toast.makeText(DropLocationActivity.this, "Your Trip has Started", Toast.LENGTH_SHORT).show();
                            complete.setVisibility(View.VISIBLE);
                            cancel_ride.setVisibility(View.GONE);
                            start_ride.setVisibility(View.GONE);
                            // Setting the base to now plus diff puts the zero point at the
                            // arrival: an arrival 4 minutes ago gives a diff of -240000, so the
                            // chronometer opens at 04:00 and keeps counting.
                            chronometer.setBase(SystemClock.elapsedRealtime() + diff);
                            chronometer.start();

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("Visibility" , "It should call right then Y it is Going to Else");

                } else {
                    // For other bookings, a trip already running, by the stored flag or by its
                    // status, is resumed here; otherwise startTrip asks the server to start it.
                    Log.d("Visibility" , "Why Calling");
                    sharedpreferences= getSharedPreferences("prefName", Context.MODE_PRIVATE);
                    FloatingViewService.OnRide = getSharedPreferences("prefName", MODE_PRIVATE).getBoolean("OnRide", false);
                    Log.d("TRIPONRIDESTARTTRIP" , FloatingViewService.OnRide+"");
                    // A trip the server has started already is resumed, not started again
                    if(FloatingViewService.OnRide || getIntent().getStringExtra("status").equals("onGoing") || getIntent().getStringExtra("status").equals("started")) {
                        Log.d("OnRideComplete","yes");
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A resumed ride keeps the start time stored when it started
                        tripStartTime = TRIPSTARTTIME != null && !TRIPSTARTTIME.equals("") ? TRIPSTARTTIME : df.format(c.getTime());
                        SharedPreferences.Editor editor =sharedpreferences.edit();
                        // The start time, hour and minute come from the extras; an empty hour or
                        // minute becomes 0, and a non-numeric one throws, is caught by the outer
                        // catch, and skips the rest of this block.
                        startTimeFull = getIntent().getStringExtra("startTime");
                        startTimeMinutes = android.text.TextUtils.isEmpty(getIntent().getStringExtra("startTimeMinutes")) ? 0 : Integer.parseInt(getIntent().getStringExtra("startTimeMinutes"));
                        startTimeHours = android.text.TextUtils.isEmpty(getIntent().getStringExtra("startTimeHours")) ? 0 : Integer.parseInt(getIntent().getStringExtra("startTimeHours"));
                        editor.apply();
                        try {
                            long diff = 0 ;
                            SimpleDateFormat dfNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The waiting time runs from the stored arrival to the start
                            if (TRIPARRIVETIME == null || TRIPARRIVETIME.equals("")) TRIPARRIVETIME = tripStartTime;
                            Date date1 = dfNew.parse(TRIPARRIVETIME);
                            Log.d("ARRIVETIME" , TRIPARRIVETIME);
                            Date date2 = dfNew.parse(tripStartTime);
                            Log.d("CURREENTTIME" , tripStartTime);
                             // Here diff is start minus arrival: an arrival at 10:00:00 and a
                             // start at 10:07:30 give 450000 ms and the waiting text "0:7:30".
                             // With no stored arrival the two times match and the text is "0:0:0".
                             diff = date2.getTime() - date1.getTime();
                            String formattedDiff = df.format(new Date(diff));
                            System.out.println("Time Diff = "+formattedDiff);
                            Log.d("DIFFFTIME" ,diff+"");

                            int diffSeconds = (int) (diff / 1000 % 60);
                            int diffMinutes = (int) (diff / (60 * 1000)% 60);
                            int diffHours = (int) (diff / (60 * 60 * 1000)%24);
                            TRIPWAITINGTIME = diffHours+":"+diffMinutes+":"+diffSeconds;
                            Log.d("TRIPWAITINGTIME" ,TRIPWAITINGTIME);

                            dataHelper.tripStartTime(DropLocationActivity.this, getIntent().getStringExtra("TripID"),  "TripStarted", tripStartTime,TRIPWAITINGTIME );
                            // OnRide and the trip details are written through one editor and
                            // committed together by the apply below.
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            editor1.putBoolean("OnRide", true);
                            // Unlike the counter path, this path sets the accepted-trip id to this
                            // trip instead of clearing it.
                            if(sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {
                                SharedPreferences.Editor editor2 = sharedpreferences.edit();
                                editor2.putBoolean("AcceptedRide", false);
                                editor2.putString("AcceptedTripID",getIntent().getStringExtra("TripID"));
                                editor2.apply();
                            }
                            Log.d("DropTripID", TRIPID);
                            editor1.putString("TripID",getIntent().getStringExtra("TripID"));
                            editor1.putString("CustomerName",getIntent().getStringExtra("CustomerName"));
                            editor1.putString("CustomerEmail",getIntent().getStringExtra("CustomerEmail"));
                            editor1.putString("CustomerMobileNo",getIntent().getStringExtra("CustomerMobileNo"));
                            editor1.putString("status", "onGoing");
                            editor1.putString("astatus", "onGoing");
                            editor1.putString("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject"));
                            editor1.putString("dropAddressObject",getIntent().getStringExtra("dropAddressObject"));
                            editor1.putString("customerId",getIntent().getStringExtra("customerId"));
                            editor1.putString("Latitude", getIntent().getStringExtra("Latitude"));
                            editor1.putString("Longitude", getIntent().getStringExtra("Longitude"));
                            editor1.putString("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                            editor1.putString("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                            editor1.apply();

                            // No chronometer is started here; the block that reads the trip row
                            // further down starts it from the stored start time.
                            complete.setVisibility(View.VISIBLE);
                            cancel_ride.setVisibility(View.GONE);
                            start_ride.setVisibility(View.GONE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.d("OnRideComplete","No");
                        if(getIntent().getStringExtra("status").equals("onGoing") && FloatingViewService.OnRide){
                            complete.setVisibility(View.VISIBLE);
                            cancel_ride.setVisibility(View.GONE);
                            start_ride.setVisibility(View.GONE);
                        } else {
                            // A trip that is neither running nor flagged is started through
                            // startTrip, which shows a progress dialog and switches the buttons
                            // only when the server reports success.
                            startTrip();
                        }
                    }
                }
            } catch (Exception e){
                // Any runtime failure in the mode checks, such as a missing Mode or status extra,
                // is printed, and the screen keeps whatever visibility it had reached.
                e.printStackTrace();
            }
        }



        // Customer cancellation: OnRide is cleared at once, before the driver sees the dialog, and
        // confirming closes this screen and the detail screen held in
        // DetailrideActivity.detailrideActivity when one is set.
        cancelreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("OnRide", false);
                editor.apply();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(DropLocationActivity.this);
                builder1.setTitle("Cancel Trip");
                builder1.setMessage("Customer has cancelled the trip");
                builder1.setPositiveButton(
                        "OKAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                if (DetailrideActivity.detailrideActivity != null) {
                                    DetailrideActivity.detailrideActivity.finish();
                                }
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        };
        IntentFilter intentFilter1 = new IntentFilter("CustomerCancel");
        // Not exported, so only broadcasts sent from inside the app reach it; it is unregistered
        // in onDestroy.
        ContextCompat.registerReceiver(this, cancelreceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Completion asks for confirmation first. Counter bookings then post the trip summary
        // through completeTrip; other bookings fetch the server trip record in getTripDetails and
        // go on to the fare screen.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(DropLocationActivity.this);
                } else {
                    builder = new AlertDialog.Builder(DropLocationActivity.this);
                }
                builder.setTitle("Confirmation")
                        .setMessage("Are you sure you want to complete the ride ...?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(getIntent().getStringExtra("Mode").equals("Counter")){
                                    try {
                                        completeTrip();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    getTripDetails();
                                }
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        Cursor cursorDistance = dataHelper.getTripDistancebyID(getIntent().getStringExtra("TripID"));
        if (cursorDistance.getCount() >=0) {

            Cursor cursor1 = dataHelper.getTripByID(getIntent().getStringExtra("TripID"));
            try {
                if (cursor1.moveToFirst()) {

                    // Column 2 of the local row holds the trip status, read with the same
                    // first-row rule as above.
                    String Status = cursor1.getString(2);
                    Log.d("DropTripStatus", Status);

                    // Visibility is decided again here and overrides the earlier choices: a
                    // started or ongoing status shows only the completion button, and any other
                    // status hides all three buttons.
                    if (getIntent().getStringExtra("status").equals("started") || getIntent().getStringExtra("status").equals("onGoing")) {
                        complete.setVisibility(View.VISIBLE);
                        start_ride.setVisibility(View.GONE);
                        cancel_ride.setVisibility(View.GONE);


                    } else {
                        complete.setVisibility(View.GONE);
                        start_ride.setVisibility(View.GONE);
                        if(getIntent().getStringExtra("Mode").equals("Counter")){
                            cancel_ride.setVisibility(View.GONE);
                        }else {
                            cancel_ride.setVisibility(View.GONE);
                        }


                    }

                    // A local "TripStarted" status shows the completion button even when the
                    // intent status says otherwise.
                    if (Status.equals("TripStarted")) {
                        complete.setVisibility(View.VISIBLE);
                        start_ride.setVisibility(View.GONE);
                        cancel_ride.setVisibility(View.GONE);

                    }


                    start_trip_time_tv.setText(TRIPARRIVETIME);
                    // The chronometer is based on the stored start time, falling back to the
                    // arrival time for a trip that has not started yet.
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    currentTime = df.format(c.getTime());

                    try {
                        long diff = 0;
                        Date date2 = df.parse(currentTime);
                        Date date1 = null;
                        if (TRIPSTARTTIME != null && !TRIPSTARTTIME.equals("")) {
                            date1 = df.parse(TRIPSTARTTIME);
                            Log.d("STARTTIME", TRIPSTARTTIME);
                        } else {
                            date1 = df.parse(TRIPARRIVETIME);
                            Log.d("ARRIVETIME", TRIPARRIVETIME);
                        }

                        Log.d("CURREENTTIME", currentTime);
                        // diff is the stored time minus now, negative for a past time: a start 12
                        // minutes ago gives -720000 and the chronometer shows 12:00. With neither
                        // time stored the parse throws, is caught, and the chronometer stays
                        // stopped.
                        diff = date1.getTime() - date2.getTime();
                        String formattedDiff = df.format(new Date(diff));
                        System.out.println("Time Diff = " + formattedDiff);
                        Log.d("DIFFFTIME", diff + "");
                        int diffSeconds = (int) (diff / 1000 % 60);
                        int diffMinutes = (int) (diff / (60 * 1000) % 60);
                        int diffHours = (int) (diff / (60 * 60 * 1000) % 24);
                        currentTime = diffHours + ":" + diffMinutes + ":" + diffSeconds;
                        Log.d("CurrentTime", currentTime);
                        chronometer.setBase(SystemClock.elapsedRealtime() + diff);
                        chronometer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The GPS receiver is registered last and unregistered in onDestroy together with the
        // cancel receiver.
        ContextCompat.registerReceiver(this, gpsReceiver, new IntentFilter("GPSUpdate"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Tells the server the driver cancelled: reads the driver id (column 1) and vehicle id (column
     * 9) from the first local driver row, posts them under "details" with the customer and trip
     * ids, and closes the screen once data.isSuccess is true.
     */
    public void cancelTrip() throws Exception {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // A new request queue is created on each call, separate from the AppController queue that
        // getTripDetails uses.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = "https://api.taxidispatch.example/" + "api/Customers/sendCancelNotificationToCustomer";
        Log.d("ArriveRideURl", URL);
        Cursor cursor = dataHelper.getDriveruser();
        try {
            if (cursor.moveToFirst()) {
                driverID = cursor.getString(1);
                driverVehicleID = cursor.getString(9);
                Log.d("driverID", driverID);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject SenderJSONObject = new JSONObject();
        JSONObject detailObject = new JSONObject();
        try {
            detailObject.put("customerId", getIntent().getStringExtra("customerId"));
            detailObject.put("driverId", driverID);
            detailObject.put("tripId", getIntent().getStringExtra("TripID"));
            detailObject.put("vehicleId", driverVehicleID);
            SenderJSONObject.put("details", detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ArriveRideResponseJSON", SenderJSONObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, URL, SenderJSONObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Cancelled Response", response.toString());
                        pDialog.dismiss();
                        // A reply without data, or with isSuccess false, only dismisses the dialog
                        // and keeps the screen open; a missing isSuccess key throws and is
                        // printed.
                        if (response.has("data")) {
                            try {
                                if (response.getJSONObject("data").getBoolean("isSuccess")) {


                                    Toast.makeText(DropLocationActivity.this, "Trip Has Cancelled", Toast.LENGTH_LONG).show();

                                    // The accepted-ride marker is cleared only when it names this
                                    // trip.
                                    if(sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.putBoolean("AcceptedRide", false);
                                        editor.putString("AcceptedTripID","");
                                        editor.apply();
                                    }

                                    finish();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("AcceptRideOrderError", error.toString());
                        pDialog.dismiss();
                        Toast.makeText(DropLocationActivity.this, "Error Occured, Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Adds the JSON content type header; the body is the details object built above.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Fed by "GPSUpdate" broadcasts that carry a trip id, a distance and an accuracy; updates for
     * any trip other than the stored current one are ignored.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ReceivedBroadcast","yes");
            Log.d("ReceivedAccuracy",""+intent.getFloatExtra("accuracy", 0f));
            // The stored trip id takes precedence; the field's current value is used only when the
            // preference is absent.
            TRIPID=sharedpreferences.getString("TripID", TRIPID);
            Log.d("ONRIDETRIP", TRIPID);
            Log.d("CURRENTRIDE", intent.getStringExtra("TripID"));
            if(TRIPID.equals(intent.getStringExtra("TripID"))) {
                // The gauge is driven by the accuracy extra, and a missing extra gives 0.
                speedometer.speedTo(intent.getFloatExtra("accuracy", 0f));
                // Distance arrives in metres and is shown in kilometres with two decimals, so 1500
                // becomes "1.50 KM".
                totalDistance.setText(String.format("%.2f", intent.getFloatExtra("distance", 0f)/ 1000) + " KM");
                accuracy.setText("GPS ACCURACY  : " + intent.getFloatExtra("accuracy", 0f));
            }
        }
    };
    /**
     * Both receivers were registered in onCreate, so they are unregistered here within the same
     * lifetime.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(gpsReceiver);
        unregisterReceiver(cancelreceiver);
    }

    /**
     * Places the markers once the map loads: a tinted passenger icon at the pickup, a car icon
     * that starts at the pickup and is animated to the drop, and the tinted passenger icon at the
     * drop.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        try{


            // A drawable that is not a BitmapDrawable throws on the cast, and the catch then skips
            // the whole marker setup.
            BitmapDrawable carIconBitMapOne = (BitmapDrawable) getResources().getDrawable(R.drawable.car_top_view_for_map_icon);
            BitmapDrawable passengerIconBitMap = (BitmapDrawable) getResources().getDrawable(R.drawable.passenger_icon);
            Bitmap carBitmap = carIconBitMapOne.getBitmap();
            Bitmap passengerBitmap = passengerIconBitMap.getBitmap();
            // Both icons are scaled to 90x90 pixels without filtering.
            Bitmap smallMarker = Bitmap.createScaledBitmap(carBitmap, 90, 90, false);
            Bitmap smallMarkerTwo = Bitmap.createScaledBitmap(passengerBitmap, 90, 90, false);

            Paint paint = new Paint();
            // SRC_IN keeps each pixel's alpha and replaces its colour with colorAccent, so the
            // passenger icon becomes a solid accent silhouette once it is drawn onto itself below.
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN));

            Canvas canvas = new Canvas(smallMarkerTwo);
            canvas.drawBitmap(smallMarkerTwo, 0, 0, paint);
            // The camera first centres on the pickup at zoom 15 and then moves to the drop; the
            // marker animation later takes over camera movement.
            CameraUpdate center=
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(pickUpJSONObject.getString("latitude"))
                            , Double.parseDouble(pickUpJSONObject.getString("longitude"))));
            CameraUpdate zoom=CameraUpdateFactory.zoomTo(15);
            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
            Double pickupLatitude = Double.parseDouble(pickUpJSONObject.getString("latitude"));
            Double pickupLongitude = Double.parseDouble(pickUpJSONObject.getString("longitude"));
            mMap.addMarker(new MarkerOptions().position(new LatLng(pickupLatitude, pickupLongitude)).title("Pickup Location").snippet("Pickup Location").icon(BitmapDescriptorFactory.fromBitmap(smallMarkerTwo)));

            // The drop coordinates use optString, so a missing key gives an empty string,
            // parseDouble throws, and the rest of the setup is skipped.
            center=
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(dropUpJSONObject.optString("latitude"))
                            , Double.parseDouble(dropUpJSONObject.optString("longitude"))));
            zoom=CameraUpdateFactory.zoomTo(15);
            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
            Double dropLatitude = Double.parseDouble(dropUpJSONObject.optString("latitude"));
            Double dropLongitude = Double.parseDouble(dropUpJSONObject.optString("longitude"));
            // This car marker starts at the pickup; it is the marker that animateMarkerNew moves.
            Marker marker1 = mMap.addMarker(new MarkerOptions().position(new LatLng(pickupLatitude, pickupLongitude)).title("Pickup Location").snippet("Pickup Location").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
            mMap.addMarker(new MarkerOptions().position(new LatLng(dropLatitude, dropLongitude)).title("Drop Location").snippet("Drop Location").icon(BitmapDescriptorFactory.fromBitmap(smallMarkerTwo)));

            Location location = new Location("gps");
            location.setLatitude(dropLatitude);
            location.setLongitude(dropLongitude);
            animateMarkerNew( location, marker1);
        }       catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so the map toolbar is turned off even when the marker setup fails.
        mMap.getUiSettings().setMapToolbarEnabled(false);

    }

    /**
     * Slides the marker in a straight line to the drop point over 3 seconds, keeping the camera on
     * it at zoom 15.5 and turning the marker to face the drop.
     */
    private void animateMarkerNew(Location destination, final Marker marker) {

        if (marker != null) {
            try{
                final LatLng startPosition = marker.getPosition();
                // The end point is read again from dropUpJSONObject with getString, which throws
                // for a missing key and so skips the animation.
                final LatLng endPosition = new LatLng(Double.parseDouble(dropUpJSONObject.getString("latitude")), Double.parseDouble(dropUpJSONObject.getString("longitude")));

                marker.getRotation();
                final DropLocationActivity.LatLngInterpolatorNew latLngInterpolator = new DropLocationActivity.LatLngInterpolatorNew.LinearFixed();

                // The animator runs a fraction from 0 to 1, which with the linear interpolator
                // grows evenly over time.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(3000); // duration 3 second
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            float v = animation.getAnimatedFraction();
                            // Each frame places the marker at fraction v along the path and moves
                            // the camera there without animation, so the camera follows every
                            // step.
                            LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                            marker.setPosition(newPosition);
                            mMap.moveCamera(CameraUpdateFactory
                                    .newCameraPosition
                                            (new CameraPosition.Builder()
                                                    .target(newPosition)
                                                    .zoom(15.50f)
                                                    .build()));
                            // The bearing runs from the fixed start to the fixed end, so it is the
                            // same on every frame.
                            marker.setRotation(getBearing(startPosition, endPosition));
                        } catch (Exception ex) {

                        }
                    }
                });
                // The end listener adds nothing beyond the default behaviour.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                valueAnimator.start();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns the latitude and longitude differences into a compass bearing in degrees, clockwise
     * from north, by picking the quadrant of end relative to begin and adding that quadrant's
     * offset to atan(dLng / dLat).
     */
    private float getBearing(LatLng begin, LatLng end) {
        double ALatitude = Math.abs(begin.latitude-end.latitude);
        double ALongitude = Math.abs(begin.longitude-end.longitude);
        if(begin.latitude < end.latitude && begin.longitude < end.longitude){
            // North-east: going from (0,0) to (1,1) gives atan(1), which is 45 degrees.
            return (float) Math.toDegrees(Math.atan(ALongitude/ALatitude));

        }
        if(begin.latitude>=end.latitude && begin.longitude<end.longitude){
            // South-east: going from (1,0) to (0,1) gives (90 - 45) + 90 = 135; due east at equal
            // latitudes gives atan of infinity, which is 90, so (90 - 90) + 90 = 90.
            return (float)((90 - Math.toDegrees(Math.atan(ALongitude/ALatitude)))+90);

        }
        if(begin.latitude>=end.latitude && begin.longitude>=end.longitude){
            // South-west: going from (1,1) to (0,0) gives 45 + 180 = 225.
            return (float)(Math.toDegrees(Math.atan(ALongitude/ALatitude))+180);

        }
        if(begin.latitude<end.latitude && begin.longitude>=end.longitude){
            // North-west: going from (0,1) to (1,0) gives (90 - 45) + 270 = 315.
            return (float)((90-Math.toDegrees(Math.atan(ALongitude/ALatitude)))+270);
        }
        return -1;
    }

    /**
     * Asks the server to start a non-counter trip and, only on data.isSuccess, records the start
     * locally, saves the ride in preferences and switches the screen to the completion state.
     */
    public void startTrip() throws JSONException {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = "https://api.taxidispatch.example/" + "api/Customers/sendStartTripMessageToCustomer";
        Log.d("StartTripURl", URL);
        // Columns 1, 12 and 13 of the driver row are read as the driver id, plate number and
        // category; with no row, those fields keep their earlier values.
        Cursor cursor = dataHelper.getDriveruser();
        try {
            if (cursor.moveToFirst()) {
                driverID = cursor.getString(1);
                vehicleNo = cursor.getString(12);
                categoryName = cursor.getString(13);
                Log.d("driverID", driverID);
                Log.d("plateNo", vehicleNo);
                Log.d("categoryName", categoryName);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("TripIDStarted" , getIntent().getStringExtra("TripID"));
        // Both address extras are parsed again here; a malformed extra throws JSONException to the
        // caller after the progress dialog is already showing.
        pickUpJSONObject = new JSONObject(getIntent().getStringExtra("PickUpAddressObject"));

        String pickupstreet = pickUpJSONObject.optString("street");
        String pickupcity = pickUpJSONObject.optString("city");
        String pickupstate = pickUpJSONObject.optString("state");
        String pickuplandmark = pickUpJSONObject.optString("landmark");
        String pickupzipCode = pickUpJSONObject.optString("zipCode");

        dropUpJSONObject = new JSONObject(getIntent().getStringExtra("dropAddressObject"));
        String dropstreet = dropUpJSONObject.optString("street");
        String dropcity = dropUpJSONObject.optString("city");
        String dropstate = dropUpJSONObject.optString("state");
        String droplandmark = dropUpJSONObject.optString("landmark");
        String ZipCode = dropUpJSONObject.optString("zipCode");
        final Date date = new Date();

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        JSONObject SenderJSONObject = new JSONObject();
        JSONObject detailObject = new JSONObject();
        detailObject.put("customerId", getIntent().getStringExtra("customerId"));
        detailObject.put("customerName", getIntent().getStringExtra("CustomerName"));
        detailObject.put("tripId", getIntent().getStringExtra("TripID"));
        detailObject.put("category", categoryName);
        detailObject.put("vehicleNo", vehicleNo);
        detailObject.put("bookingId", getIntent().getStringExtra("bookingId"));
        detailObject.put("scheduleId", getIntent().getStringExtra("scheduleId"));
        detailObject.put("startTime", new Date());
        Calendar calendar = Calendar.getInstance();
        int startTimehrs = calendar.get(Calendar.HOUR_OF_DAY);
        // This local startTimeMinutes hides the static field of the same name, so the static value
        // is not changed here; the hour and minute come from the device clock.
        int startTimeMinutes = calendar.get(Calendar.MINUTE);
        detailObject.put("startTimehrs", startTimehrs);
        detailObject.put("startTimeMinutes", startTimeMinutes);
        // The from and to texts join street, city, state, landmark and zip code with ", ";
        // optString turns a missing part into an empty slot, so street S and city C alone give "S,
        // C, , , ".
        detailObject.put("from", pickupstreet+", "+pickupcity+", "+pickupstate+", "+pickuplandmark+", "+pickupzipCode);
        detailObject.put("to", dropstreet+", "+dropcity+", "+dropstate+", "+droplandmark+", "+ZipCode);


        SenderJSONObject.put("details", detailObject);
        Log.d("TripStartResponseJSON", SenderJSONObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, URL, SenderJSONObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("TripStartResponse", response.toString());
                        pDialog.dismiss();
                        try {
                            // A reply without data throws JSONException, which the outer catch
                            // prints; the dialog has already been dismissed by then.
                            JSONObject tripData = response.getJSONObject("data");
                            if (tripData.getBoolean("isSuccess")) {
                                Calendar c = Calendar.getInstance();
                                System.out.println("Current time => " + c.getTime());

                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The start is stamped with the device clock when the reply
                                // arrives, not with the server's startTime, which is stored
                                // separately below.
                                tripStartTime = df.format(c.getTime());
                                if(sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {

                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putBoolean("AcceptedRide", false);
                                    editor.putString("AcceptedTripID",getIntent().getStringExtra("TripID"));
                                    editor.apply();
                                }
                                try {
                                    long diff = 0;

                                    SimpleDateFormat dfNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // The waiting time runs from the stored arrival to the start
                                    if (TRIPARRIVETIME == null || TRIPARRIVETIME.equals("")) TRIPARRIVETIME = tripStartTime;
                                    Date date1 = dfNew.parse(TRIPARRIVETIME);
                                    Log.d("ARRIVETIME", TRIPARRIVETIME);
                                    Date date2 = dfNew.parse(tripStartTime);
                                    Log.d("CURREENTTIME", tripStartTime);
                                    // diff is start minus arrival, the waiting span: an arrival at
                                    // 09:50:00 and a start at 10:02:15 give 735000 ms and the text
                                    // "0:12:15".
                                    diff = date2.getTime() - date1.getTime();
                                    String formattedDiff = df.format(new Date(diff));
                                    System.out.println("Time Diff = " + formattedDiff);
                                    Log.d("DIFFFTIME", diff + "");

                                    int diffSeconds = (int) (diff / 1000 % 60);
                                    int diffMinutes = (int) (diff / (60 * 1000) % 60);
                                    int diffHours = (int) (diff / (60 * 60 * 1000) % 24);

                                    TRIPWAITINGTIME = diffHours + ":" + diffMinutes + ":" + diffSeconds;
                                    Log.d("TRIPWAITINGTIME", TRIPWAITINGTIME);

                                    dataHelper.tripStartTime(DropLocationActivity.this, getIntent().getStringExtra("TripID"), "TripStarted", tripStartTime, TRIPWAITINGTIME);

                                    SharedPreferences.Editor editor2 =sharedpreferences.edit();
                                    editor2.putBoolean("OnRide", true);
                                    // The server's start values are stored under plain keys and
                                    // again under "a"-prefixed keys; astartTimeHours comes from
                                    // the intent extra rather than from the reply.
                                    editor2.putString("startTime", tripData.optString("startTime"));
                                    editor2.putString("startTimeMinutes", tripData.optString("startTimeMinutes"));
                                    editor2.putString("startTimeHours", tripData.optString("startTimehrs"));

                                    editor2.putString("astartTime", tripData.optString("startTime"));
                                    editor2.putString("astartTimeHours", getIntent().getStringExtra("startTimeHours"));
                                    editor2.putString("astartTimeMinutes", tripData.optString("startTimeMinutes"));

                                    startTimeFull = tripData.optString("startTime");
                                    Log.d("DropTripID", TRIPID);
                                    editor2.putString("TripID",getIntent().getStringExtra("TripID"));
                                    editor2.putString("CustomerName",getIntent().getStringExtra("CustomerName"));
                                    editor2.putString("CustomerEmail",getIntent().getStringExtra("CustomerEmail"));
                                    editor2.putString("CustomerMobileNo",getIntent().getStringExtra("CustomerMobileNo"));
                                    editor2.putString("status", "onGoing");
                                    editor2.putString("astatus", "onGoing");
                                    editor2.putString("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject"));
                                    editor2.putString("dropAddressObject",getIntent().getStringExtra("dropAddressObject"));
                                    editor2.putString("customerId",getIntent().getStringExtra("customerId"));
                                    editor2.putString("Latitude", getIntent().getStringExtra("Latitude"));
                                    editor2.putString("Longitude", getIntent().getStringExtra("Longitude"));
                                    editor2.putString("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                                    editor2.putString("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                                    // The waiting span is also stored in milliseconds as TimeDiff.
                                    editor2.putLong("TimeDiff",diff);
                                    editor2.apply();
                                    Toast.makeText(DropLocationActivity.this, "Your Trip has Started", Toast.LENGTH_SHORT).show();
                                    complete.setVisibility(View.VISIBLE);
                                    cancel_ride.setVisibility(View.GONE);
                                    start_ride.setVisibility(View.GONE);
                                    chronometer.setBase(SystemClock.elapsedRealtime() + diff);
                                    chronometer.start();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    // On a network error only the dialog closes, and a toast asks the driver to
                    // try again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.d("AcceptRideOrderError", error.toString());
                        Toast.makeText(DropLocationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Posts updateView to run once after 90000 ms on a Handler bound to the current thread's
     * looper; the runnable's body is empty.
     */
    private void setVisibilityTimerOn() {
        // Initialize a new Handler
        handler = new Handler();

        // Define the code block to be executed
        updateView = new Runnable() {
            @Override
            public void run() {
            }
        };
        // Schedule the task to run after 90 seconds
        handler.postDelayed(
                updateView,
                90000
        );
    }
    /**
     * Removes the pending runnable; handler stays null until setVisibilityTimerOn has run, so this
     * must be called after it.
     */
    private void setVisibilityTimerOff() {
        handler.removeCallbacks(updateView);
    }

    /**
     * Computes a point between a and b for a fraction from 0 to 1; animateMarkerNew uses the
     * LinearFixed form.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * A linear blend of latitude and longitude that takes the short way across the 180th
         * meridian.
         */
        class LinearFixed implements DropLocationActivity.LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat=(b.latitude-a.latitude)*fraction+a.latitude;
                double lngDelta=b.longitude-a.longitude;
                // A longitude gap wider than 180 degrees is wrapped: from 179 to -179 the delta of
                // -358 becomes 2, so the halfway point is 180 rather than 0.
                if(Math.abs(lngDelta)>180){
                    lngDelta -= Math.signum(lngDelta)*360;
                }

                double lng=lngDelta*fraction+a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * The action-bar up arrow, enabled in onCreate, is routed to onBackPressed, which closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the trip record by id and takes its startTime, marks the local row "Complete" with
     * the current time, opens FareCalculationActivity with the trip's extras, and then closes this
     * screen.
     */
    public void getTripDetails() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        // The driver cannot cancel the dialog, so it stays until a reply or an error arrives.
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://api.taxidispatch.example/" + "api/Trips?filter[where][id]="+getIntent().getStringExtra("TripID");
        Log.d("url trips filter ", url);
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("currentTirpDetails", response.toString());
                        int startingHours = 0;
                        int startingMinutes = 0;
                        pDialog.dismiss();

                        // An empty array only dismisses the dialog; the screen stays open and
                        // nothing is recorded.
                        if(response.length()>0){
                            try {
                                // Only the first record is used; startTime is read as a UTC
                                // instant and split into hour and minute in the device time zone,
                                // so 04:30 UTC on a device at UTC+05:30 gives 10 and 0.
                                startTimeFull = response.getJSONObject(0).getString("startTime");

                                SimpleDateFormat formatterNew = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                formatterNew.setTimeZone(TimeZone
                                        .getTimeZone("UTC"));
                                Date dateParsed = null;
                                // If the time does not match the pattern, the hour and minute stay
                                // 0, but the fare screen still opens with startTimeFull as
                                // received.
                                try {
                                    dateParsed = formatterNew.parse(startTimeFull);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(dateParsed);
                                    startingHours = calendar.get(Calendar.HOUR_OF_DAY);
                                    startingMinutes = calendar.get(Calendar.MINUTE);
                                    dateParsed.getHours();
                                    Log.d("dateParsed",dateParsed+"");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currentTime = df.format(c.getTime());
                            // The end time comes from the device clock in "yyyy-MM-dd HH:mm:ss",
                            // the same pattern used for the start time.
                            dataHelper.updateEndTime(DropLocationActivity.this,getIntent().getStringExtra("TripID"),"Complete",currentTime);
                            // Most extras are copied unchanged from this screen's intent;
                            // startTime, startTimeHours and startTimeMinutes come from the server
                            // record, the hour and minute as ints.
                            Intent intent = new Intent(DropLocationActivity.this, FareCalculationActivity.class);
                            intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                            Log.d("TripIdForCompleting", getIntent().getStringExtra("TripID") + " tripId");
                            intent.putExtra("status", getIntent().getStringExtra("status"));
                            intent.putExtra("mode", "complete");
                            intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                            intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                            intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                            intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                            intent.putExtra("startTime", startTimeFull);
                            Log.d("StartTimeFetchHour", startingHours + "");
                            Log.d("StartTimeFetchMinute", startingMinutes + "");
                            intent.putExtra("startTimeHours", startingHours);
                            intent.putExtra("startTimeMinutes", startingMinutes);
                            intent.putExtra("duration", getIntent().getStringExtra("duration"));
                            intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                            intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                            intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                            intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
                            intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                            intent.putExtra("DropLongitude",getIntent().getStringExtra("DropLongitude"));
                            intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                            intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                            intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                            intent.putExtra("paymentTypeCustomerSelected", getIntent().getStringExtra("paymentTypeCustomerSelected"));
                            intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                            intent.putExtra("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject"));
                            intent.putExtra("dropAddressObject",getIntent().getStringExtra("dropAddressObject"));
                            startActivity(intent);
                            // This screen is finished right after the fare screen starts, so back
                            // from there does not return here.
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog; no message is shown and the trip is left as it
                // was.
                pDialog.dismiss(); // dismissing progress dialog in event of error
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrReq);

    }

    /**
     * Back simply finishes this screen, without calling the superclass.
     */
    @Override
    public void onBackPressed() {


        finish();

    }
    /**
     * Posts the counter-booking summary to the server and, on success, clears the ride flags for
     * this trip and returns to Main2Activity.
     */
    public void completeTrip() throws JSONException {
        // Reads the driver id, vehicle id and category from columns 1, 9 and 13 of the first
        // driver row; with no row, the earlier values of those fields are sent.
        Cursor cursor = dataHelper.getDriveruser();
        if (cursor.moveToFirst()) {
            driverID = cursor.getString(1);
            driverVehicleID = cursor.getString(9);
            categoryName = cursor.getString(13);
            Log.d("driverID", driverID);
        }
        String URL = "https://api.taxidispatch.example/" + "api/Customers/sendCompleteRideMessageToCustomerForCounterBooking";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The dialog has no message and stays up until the request succeeds or fails.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.show();
        Log.d("TRIPCOMPLETEURL", URL);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The end time is sent in UTC, as its Z says
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Log.d("TripIDCompleted",getIntent().getStringExtra("TripID"));
        JSONObject SenderJSONObject = new JSONObject();
        SenderJSONObject.put("tripId", getIntent().getStringExtra("TripID"));
        SenderJSONObject.put("customerId", getIntent().getStringExtra("customerId"));
        JSONObject tripDetails = new JSONObject();
        // endTime is the current moment in UTC with milliseconds, so a local 10:00:00 on a device
        // at UTC+05:30 is sent as 04:30:00.000Z.
        tripDetails.put("endTime", sdf.format(new Date()));
        tripDetails.put("distance", getIntent().getStringExtra("distance"));
        tripDetails.put("totalFare", getIntent().getStringExtra("totalFare"));
        // Duration is the float extra completeMinuted with two decimals in the default locale, so
        // 12.5 is sent as "12.50" and a missing extra as "0.00".
        tripDetails.put("Duration", String.format("%.2f", getIntent().getFloatExtra("completeMinuted", 0f)));
        tripDetails.put("Category", categoryName);
        tripDetails.put("Total", getIntent().getStringExtra("totalFare"));
        // The payment type is fixed to cash for these bookings.
        tripDetails.put("paymentType", "cash");
        tripDetails.put("vehicleType", getIntent().getStringExtra("vehicleType"));
        tripDetails.put("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
        tripDetails.put("GST", getIntent().getStringExtra("GST"));
        tripDetails.put("initialFare", getIntent().getStringExtra("initialFare"));
        tripDetails.put("price", getIntent().getStringExtra("price"));
        tripDetails.put("customerName", getIntent().getStringExtra("CustomerName"));
        tripDetails.put("customerEmail", getIntent().getStringExtra("CustomerEmail"));
        tripDetails.put("customerMobile", getIntent().getStringExtra("CustomerMobileNo"));
        SenderJSONObject.put("driverId", driverID);
        SenderJSONObject.put("vehicleId", driverVehicleID);
        SenderJSONObject.put("bookingId", getIntent().getStringExtra("bookingId"));
        SenderJSONObject.put("scheduleId", getIntent().getStringExtra("scheduleId"));
        SenderJSONObject.put("tripDetails", tripDetails);
        Log.d("CompletTripJSONResponse", SenderJSONObject.toString());

        JSONObject postData= new JSONObject();
        // The whole summary is wrapped under "details" in the posted body.
        postData.put("details", SenderJSONObject);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, URL, postData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        Log.d("CompleteTripResponse", response.toString());
                        if (response.has("data")) {
                            try {
                                // optBoolean treats a missing isSuccess as false, so such a reply
                                // leaves the screen open.
                                if (response.getJSONObject("data").optBoolean("isSuccess")) {

                                    // Ride flags are cleared only when the stored ride is this
                                    // trip, so another trip's state is kept.
                                    if(sharedpreferences.getBoolean("OnRide", false)) {
                                        if(sharedpreferences.getString("TripID", "").equals(getIntent().getStringExtra("TripID"))){
                                            editor =sharedpreferences.edit();
                                            editor.putString("status", "completed");
                                            editor.putBoolean("OnRide", false);
                                            editor.apply();
                                        }
                                    }

                                    Toast.makeText(DropLocationActivity.this, "Trip Has Completed", Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(getApplicationContext(),Main2Activity.class);
                                    // CLEAR_TOP brings back an existing Main2Activity in the task
                                    // and closes the screens above it, and the EXIT extra goes
                                    // with it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("EXIT", true);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.d("CompleteTripError", error.toString());
                        Toast.makeText(DropLocationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();

                    }
                });
        // A 30 s timeout with 0 retries means a timeout goes straight to the error listener and
        // the completion request is not resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Takes a single argument, so it is a separate private overload with an empty body; the
     * receivers in onCreate are registered through ContextCompat.registerReceiver.
     */
    private void registerReceiver(BroadcastReceiver cancelreceiver) {
    }
}
