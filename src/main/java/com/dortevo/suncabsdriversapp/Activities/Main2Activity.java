/*
 * Runs the driver's home screen. Action-bar switches show and change the driver's duty status and
 * the vehicle's trip availability on the backend. A map marks the position held by
 * FloatingViewService, and two buttons reopen an accepted or ongoing trip. onCreate loads the
 * driver and vehicle ids from the first DataHelper row, wires listeners and queues Volley requests
 * whose callbacks later update the switches, buttons and static trip fields. Trip details pass
 * between screens through those statics and the "prefName" preferences, where "a"-prefixed keys
 * hold the accepted trip; initViews must run before loadLocale, and preferences must be set before
 * onResume reads it.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.Adapter.RequestRideAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Model.RideRequest;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.Utils.MyBottomSheetDialogFragment;
import com.dortevo.suncabsdriversapp.Utils.SharedPrefManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer callback, attached in updateTexts, and the map callback, requested through
 * getMapAsync in onCreate; both are invoked on the main thread, so they never run at the same time
 * as each other or as the click listeners.
 */
public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback {

    /**
     * Static, so code without a reference to this activity can reach the switches; each onCreate
     * rebinds them to the newest instance's views, and every status callback both checks and
     * relabels them.
     */
    public static SwitchCompat statusSwitch,tripStatusSwitch;
    RecyclerView recyclerView;
    TextView customerName, customerMobile;
    List<RideRequest> rideList;
    RequestRideAdapter adapter;
    DataHelper db;
    String driverName,driver_Name = "",driver_MobileNumber = "";
    /**
     * Built during field initialization, before onCreate runs, with this activity as context; only
     * Sendtokenserver reads through it, while every other database read goes through db, which is
     * created in onCreate.
     */
    DataHelper dbHelper = new DataHelper(this);
    String status="All" ;
    /**
     * Static reference to the most recently created instance, assigned at the top of onCreate and
     * never cleared anywhere in this class.
     */
    public static AppCompatActivity main2Activity;
    String rate;
    TextView tripID ,no_rides;
    String landmark, city, state, street,street1, state1, city1, zipCode,zipCode1, landmark1;
    ImageView currentRide,acceptedRide;
    /**
     * Handle on the "prefName" file, assigned in onCreate after the trip buttons are wired; it
     * holds Sharing_Enabled, the AcceptedRide and OnRide flags, and trip details under both
     * "a"-prefixed and plain keys.
     */
    SharedPreferences preferences;
    boolean isEnabled;
    /**
     * Mirrors the "OnRide" flag; it is re-read in onResume and in the trip-check callbacks but
     * does not itself decide which trip button is shown.
     */
    boolean onRide;
    /** True while the duty switch shows the vehicle record's state, which is not sent back. */
    boolean dutyFromVehicle = false;

    /**
     * Request code handed to requestPermissions in getCurrentLocation (FragmentActivity takes 16 bits only).
     */
    int MY_PERMISSION = 3234;
    String deviceId;

    /**
     * Process-wide trip state shared by every instance and read when building intents for the trip
     * screens; onResume overwrites these from the plain preference keys, and the trip buttons
     * overwrite most of them from the "a"-prefixed keys just before launching.
     */
    public static String Latitude;
    public static String DropLatitude;
    public static String Longitude;
    public static String DropLongitude;
    public static boolean save_value = true;
    public static String TRIPID = "";
    public static String BOOKINGID = "";
    public static String SELECTEDPAYMENTTYPE = "";
    public static String BOOKINGORDERID = "";
    public static String SCHEDULEID = "";
    public static String TRIPTYPE = "";
    public static String DRIVEMODE = "";
    public static String MODEBOOKING = "";
    public static String ROUNDTRIPTYPE = "";
    public static String TRIPCATEGORY = "";
    public static String StartTime= "";
    public static String StartTimeHours= "";
    public static String StartTimeMinutes= "";
    public static String price= "";
    public static String GST= "";
    public static String initialFare= "";
    public static String Distance= "";
    public static String ARRIVED_TRIP_STATUS= "";

    public static String Duration= "";

    /**
     * Empty until onCreate reads column 1 of the first DataHelper row; with an empty table it
     * stays empty, and every driver URL is then built with nothing after the id parameter or path
     * slash.
     */
    String driverID = "";
    String id;
    String mobileno;
    String name;
    /**
     * Column 9 of the same DataHelper row; it is the id used in the Vehicles URLs of
     * getOnlineStatus and changeOnlineVehicleTripStatus.
     */
    String vehicleId = "";
    String capacity;
    String password;
    String isMultiStop;

    boolean refreshtheOrdersAPILists = false;
    String[] dropdownItems = {"All","NEW REQUEST", "CANCELLED RIDE", "COMPLETED RIDE","ACCEPTED RIDE"};

    String latitude,longitude;
    String dropAddressLatitude,dropAddressLongitude;
    /**
     * Filled by getCurrentLocation from FloatingViewService.location; no other method of this
     * class reads them.
     */
    private double currentlong;
    private double currentlati;


    String waitingTime;
    String startTime;
    String endTime;
    String vehilceLatitude;
    String vehicleLongitude;

    String imageUrl;
    String dob;
    String orderdate;
    String orderId;

    NavigationView navigationView;

    /*Google Map*/
    SupportMapFragment mapFragment;

    public static String CUSTOMERNAME = "";
    public static String CUSTOMEREMAIL = "";
    public static String CUSTOMERMOBILENO = "";
    public static String CUSTOMERID = "";
    public static String TRIP_STATUS= "";
    public static String ARRIVED_TRIPID = "";
    /**
     * Static handle on the Locale_Preference file plus one shared editor, both set in initViews;
     * saveLocale commits through this editor.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static Locale myLocale;
    /**
     * File name and key under which the chosen language code is stored, kept apart from the
     * "prefName" file.
     */
    private static final String Locale_Preference = "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    boolean startPermission;
    private RelativeLayout mRelativeLayout;
    ProgressBar progressLoader;;
    /**
     * Request code sent with the overlay-permission settings screen from onResume and onDestroy.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    Menu navigationViewMenu;
    String vehicleName;

    LocationManager locationManager;
    String  provider;

    private PopupWindow pw;
    private Button mButton;

    String TRIPSTATUS="";
    String TRIPARRIVETIME="";
    String TRIPSTARTTIME="";
    String TRIPWAITINGTIME="";
    String TRIPENDTIME="";
    String TRIPTOTALTIME="";
    /**
     * Current language code; only the English and Hindi menu items change it, each time followed
     * by changeLocale.
     */
    String lang = "en";

    String TAG = "Main2Activity";
    /**
     * Receives the "CustomerCancel" broadcast; registered near the end of onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver cancelreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Published at the very start of onCreate, so it is set even when onCreate later returns
        // early for missing location permission.
        main2Activity= this;
        Log.d("RideRequestActivity","OnCreate");
        Log.i(TAG, "onCreate: This is Main2Activity");

        recyclerView = (RecyclerView) findViewById(R.id.list);

        no_rides = (TextView)findViewById(R.id.no_rides);
        no_rides.setVisibility(View.INVISIBLE);
        progressLoader =  (ProgressBar) findViewById(R.id.progressLoader);

        mRelativeLayout = (RelativeLayout)findViewById(R.id.container);

        // Column 1 of the first driver row is taken as the driver id and column 9 as the vehicle
        // id; when the table has no rows both keep their empty defaults.
        db = new DataHelper(this);
        Cursor res = db.getDriveruser();

        if (res.moveToFirst()) {
            driverID = res.getString(1);
            vehicleId = res.getString(9);
            Log.d("driverID",driverID);
            Log.d("vehicleId",vehicleId);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Replaces the title with the switch_layout view; the findViewById calls below find the
        // two switches because this custom view is now part of the activity's view tree.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.switch_layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

        statusSwitch = (SwitchCompat) findViewById(R.id.switchForActionBar);
        tripStatusSwitch = (SwitchCompat) findViewById(R.id.tripStatusActionBar);
        statusSwitch.setTextOff("Off Duty");
        statusSwitch.setTextOn("On Duty");
        tripStatusSwitch.setTextOff("not available");
        tripStatusSwitch.setTextOn("available");

        //for xiaomi service
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached through
            // reflection; a missing class or method, or a null result from invoke that then fails
            // isEmpty, lands in the catch, which only prints the stack trace.
            Class<?> miuiBuildClass = Class.forName("android.os.SystemProperties");
            Method getMethod = miuiBuildClass.getMethod("get", new Class[] { String.class });
            String version_name = (String) (getMethod.invoke(miuiBuildClass,
                    new Object[] { "ro.miui.ui.version.code" }));
            if (!version_name.isEmpty() && !getSharedPreferences("prefName", MODE_PRIVATE).getBoolean("Started", false)) {
                startActivity(new Intent(this, AllowMIUserPermissionActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Check DriveStatus
        getDriverStatusCheck();

        // currentRide reopens an ongoing trip and acceptedRide an accepted one; the tap handler
        // below and checkBookingStatus decide which of them is visible.
        currentRide = findViewById(R.id.onRide);
        acceptedRide = findViewById(R.id.acceptedRide);
        // Re-reads the driver id from the database on every tap, then asks the server for this
        // driver's trips that are not completed, updates both buttons and, for an ongoing trip,
        // moves on to DropLocationActivity.
        currentRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("currentRide function ","function called");
                Cursor res = db.getDriveruser();
                if (res.moveToFirst()) {
                    driverID = res.getString(1);
                }
                res.close();
                // The filter parameters keep only trips whose driverId matches and whose status is
                // not equal to "completed", and ask the server to embed the related driver and
                // vehicle data.
                String url = "https://www.backend.example/api/Trips?filter[include][driver][vehicle]=make"+
                        "&filter[where][driverId]="+driverID+"&filter[where][status][neq]=completed";

                Log.d("DriverTripUrlCheck", url);
                // Modal spinner for the duration of the request; the success and the error
                // listener both dismiss it before anything else.
                final ProgressDialog pDialog1 = new ProgressDialog(Main2Activity.this);
                pDialog1.setMessage("Checking trip Progress");
                pDialog1.show();

                StringRequest tripCheckReq = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                pDialog1.dismiss();
                                Log.d("CheckTripResponse", response);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // Only the first trip in the returned array is examined, so
                                    // when several non-completed trips exist, the server's
                                    // ordering decides which one is reopened.
                                    JSONObject jsonObject = jsonArray.optJSONObject(0);

                                    Log.d("JsonArrayLength",jsonArray.length()+"");
                                    Log.d("JsonArrayResponse",response.length()+"");
                                    if(jsonArray.length() == 0){
                                        sharedPreferences.getString("TripID","");
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("status","completed");
                                        editor.putBoolean("AcceptedRide",false);
                                        editor.putBoolean("OnRide",false);
                                        editor.apply();
                                    }
                                    else{
                                        // The visibility blocks below overwrite each other; after
                                        // the last one, currentRide is visible exactly when the
                                        // trip status is "onGoing" and acceptedRide exactly when
                                        // the AcceptedRide preference is true. Example: status
                                        // "accepted" with AcceptedRide false first shows
                                        // acceptedRide, then hides it again.
                                        onRide = preferences.getBoolean("OnRide", false);
                                        if(jsonObject.optString("status").equals("onGoing"))
                                        {
                                            //ride-start
                                            currentRide.setVisibility(View.VISIBLE);
                                            acceptedRide.setVisibility(View.GONE);
                                        }
                                        else{
                                            acceptedRide.setVisibility(View.VISIBLE);
                                            currentRide.setVisibility(View.GONE);
                                        }
                                        if(jsonObject.optString("status").equals("onGoing"))
                                        {
                                            currentRide.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            currentRide.setVisibility(View.GONE);
                                        }
                                        boolean acceptedFlag = preferences.getBoolean("AcceptedRide", false);
                                        Log.d("OnRideCheckStatus",acceptedFlag+"11");
                                        if(acceptedFlag)
                                            acceptedRide.setVisibility(View.VISIBLE);
                                        else
                                            acceptedRide.setVisibility(View.GONE);

                                        onRide = preferences.getBoolean("OnRide", false);
                                        Log.d("OnRideCheckStatus",onRide+"");
                                        if(jsonObject.optString("status").equals("onGoing"))
                                        {
                                            //ride-start
                                            currentRide.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            currentRide.setVisibility(View.GONE);
                                        }
                                        acceptedFlag = preferences.getBoolean("AcceptedRide", false);
                                        Log.d("OnRideCheckStatus1",acceptedFlag+"");
                                        if(acceptedFlag)
                                            acceptedRide.setVisibility(View.VISIBLE);
                                        else
                                            acceptedRide.setVisibility(View.GONE);

                                        // For an ongoing trip, customer and trip details come from
                                        // the "a"-prefixed keys saved when the trip was accepted,
                                        // while the trip id comes from the server reply itself.
                                        if(jsonObject.optString("status").equals("onGoing")) {
                                            Log.d("onGoing",jsonObject.optString("status"));
                                            Log.d("preferences",String.valueOf(preferences.getAll().keySet()));
                                            CUSTOMERNAME = preferences.getString("aCustomerName",CUSTOMERNAME);
                                            CUSTOMEREMAIL = preferences.getString("aCustomerEmail",CUSTOMEREMAIL);
                                            CUSTOMERMOBILENO = preferences.getString("aCustomerMobileNo",CUSTOMERMOBILENO);
                                            CUSTOMERID = preferences.getString("acustomerId",CUSTOMERID);
                                            TRIP_STATUS = preferences.getString("astatus",TRIP_STATUS);
                                            TRIPID = jsonObject.optString("id");
                                            Latitude = preferences.getString("aLatitude",Latitude);
                                            Longitude = preferences.getString("aLongitude",Longitude);
                                            DropLatitude = preferences.getString("aDropLatitude",DropLatitude);
                                            DropLongitude = preferences.getString("aDropLongitude",DropLongitude);
                                            // A missing Mode key falls back to "Customer Booking";
                                            // this branch does not read MODEBOOKING again and
                                            // always passes Mode "Customer" to the next screen.
                                            MODEBOOKING = preferences.getString("Mode","Customer Booking");
                                            DRIVEMODE = preferences.getString("adriveMode",DRIVEMODE);
                                            TRIPCATEGORY= preferences.getString("atripCategory",TRIPCATEGORY);
                                            TRIPTYPE = preferences.getString("atripType",TRIPTYPE);
                                            StartTime = preferences.getString("astartTime","");
                                            StartTimeHours = preferences.getString("astartTimeHours","");
                                            StartTimeMinutes = preferences.getString("astartTimeMinutes","");
                                            Duration = preferences.getString("aduration","");
                                            ROUNDTRIPTYPE = preferences.getString("aroundtripType","");
                                            BOOKINGID = preferences.getString("aBookingId","");
                                            BOOKINGORDERID = preferences.getString("aorderId","");
                                            SCHEDULEID = preferences.getString("ascheduleId","");
                                            SELECTEDPAYMENTTYPE = preferences.getString("apaymentTypeCustomerSelected","");

                                            Intent dropActivity = new Intent(Main2Activity.this,DropLocationActivity.class);

                                            dropActivity.putExtra("CustomerName", CUSTOMERNAME);
                                            dropActivity.putExtra("CustomerEmail", CUSTOMEREMAIL);
                                            dropActivity.putExtra("CustomerMobileNo", CUSTOMERMOBILENO);
                                            dropActivity.putExtra("status", TRIP_STATUS);
                                            // getJSONObject throws JSONException when the reply
                                            // lacks pickAddress or dropAddress; the catch then
                                            // logs the message and no screen is opened.
                                            dropActivity.putExtra("PickUpAddressObject", jsonObject.getJSONObject("pickAddress").toString());
                                            dropActivity.putExtra("dropAddressObject", jsonObject.getJSONObject("dropAddress").toString());
                                            // Without a stored OTP this extra is a single space
                                            // rather than empty or null.
                                            dropActivity.putExtra("OTP", preferences.getString("OTP"," "));
                                            dropActivity.putExtra("customerId", CUSTOMERID);
                                            dropActivity.putExtra("TripID", TRIPID);
                                            dropActivity.putExtra("Latitude", Latitude);
                                            dropActivity.putExtra("Longitude", Longitude);
                                            dropActivity.putExtra("DropLatitude", DropLatitude);
                                            dropActivity.putExtra("DropLongitude", DropLongitude);
                                            dropActivity.putExtra("Mode", "Customer");
                                            dropActivity.putExtra("driveMode", DRIVEMODE);
                                            dropActivity.putExtra("tripType",TRIPTYPE);
                                            // These three keys are put again below with the
                                            // server's values; Intent extras keep the last value
                                            // per key, so DropLocationActivity receives the
                                            // reply's bookingId, orderId and scheduleId. Example:
                                            // stored aBookingId "B1" and reply bookingId "B2"
                                            // deliver "B2".
                                            dropActivity.putExtra("bookingId", BOOKINGID);
                                            dropActivity.putExtra("orderId", BOOKINGORDERID);
                                            dropActivity.putExtra("scheduleId", SCHEDULEID);
                                            dropActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                                            dropActivity.putExtra("tripCategory", TRIPCATEGORY);
                                            // The start-time parts sent here come from the reply,
                                            // whereas StartTime and its hour and minute fields
                                            // loaded above stay only in the statics.
                                            dropActivity.putExtra("startTime", jsonObject.optString("startTime"));
                                            dropActivity.putExtra("startTimeHours", jsonObject.optString("startTimeHours"));
                                            dropActivity.putExtra("startTimeMinutes", jsonObject.optString("startTimeMinutes"));
                                            dropActivity.putExtra("duration",Duration);
                                            dropActivity.putExtra("roundtripType",ROUNDTRIPTYPE);
                                            dropActivity.putExtra("bookingId",jsonObject.optString("bookingId"));
                                            dropActivity.putExtra("orderId",jsonObject.optString("orderId"));
                                            dropActivity.putExtra("scheduleId",jsonObject.optString("scheduleId"));
                                            dropActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                                            // price, GST, initialFare and Distance are passed
                                            // exactly as the static fields hold them; this class
                                            // never assigns them beyond their empty initial value.
                                            dropActivity.putExtra("price",price);
                                            dropActivity.putExtra("GST",GST);
                                            dropActivity.putExtra("initialFare",initialFare);
                                            dropActivity.putExtra("distance",Distance);

                                            Log.d("IdBookingDropPage",BOOKINGID);
                                            Log.d("IdOrderDropPage",BOOKINGORDERID);
                                            Log.d("IdScheduleDropPage",SCHEDULEID);
                                            Log.d("IdIDTrip",TRIPID);

                                            Log.d("beforestart",String.valueOf(dropActivity.getData()));
                                            startActivity(dropActivity);
                                            // Finishing removes the home screen from the back
                                            // stack, so going back from DropLocationActivity does
                                            // not return to it; checkBookingStatus opens the same
                                            // screen but keeps this one.
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("startjerror",e.getMessage());
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any request failure both trip buttons are hidden and an alert is
                        // shown; unlike checkBookingStatus, OK here only closes the alert and does
                        // not retry the check.
                        currentRide.setVisibility(View.GONE);
                        acceptedRide.setVisibility(View.GONE);
                        Log.d("CheckTripResponse", "Error");
                        pDialog1.dismiss();
                        // If the activity window is already gone when the error arrives, showing
                        // the dialog can throw; the catch prints that instead of letting it
                        // propagate.
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    Main2Activity.this).create();
                            alertDialog.setTitle("Check Internet Availability");
                            alertDialog.setMessage("Internet not available, Cross check your internet connectivity and try again");
                            alertDialog.setButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                AppController.getInstance().addToRequestQueue(tripCheckReq,"check_taq");
            }
        });

        // Reopens the accepted trip purely from stored preferences without a server round trip;
        // the trip id comes from AcceptedTripID rather than from a reply.
        acceptedRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CUSTOMERNAME = preferences.getString("aCustomerName",CUSTOMERNAME);
                CUSTOMEREMAIL = preferences.getString("aCustomerEmail",CUSTOMEREMAIL);
                CUSTOMERMOBILENO = preferences.getString("aCustomerMobileNo",CUSTOMERMOBILENO);
                CUSTOMERID = preferences.getString("acustomerId",CUSTOMERID);
                TRIP_STATUS = preferences.getString("astatus",TRIP_STATUS);
                TRIPID = preferences.getString("AcceptedTripID",TRIPID);
                Latitude = preferences.getString("aLatitude",Latitude);
                Longitude = preferences.getString("aLongitude",Longitude);
                DropLatitude = preferences.getString("aDropLatitude",DropLatitude);
                DropLongitude = preferences.getString("aDropLongitude",DropLongitude);
                MODEBOOKING = preferences.getString("Mode","Customer Booking");
                DRIVEMODE = preferences.getString("adriveMode",DRIVEMODE);
                TRIPCATEGORY= preferences.getString("atripCategory",TRIPCATEGORY);
                TRIPTYPE = preferences.getString("atripType",TRIPTYPE);
                StartTime = preferences.getString("astartTime","");
                StartTimeHours = preferences.getString("astartTimeHours","");
                StartTimeMinutes = preferences.getString("astartTimeMinutes","");
                Duration = preferences.getString("aduration","");
                ROUNDTRIPTYPE = preferences.getString("aroundtripType","");
                BOOKINGID = preferences.getString("aBookingId","");
                BOOKINGORDERID = preferences.getString("aorderId","");
                SCHEDULEID = preferences.getString("ascheduleId","");
                SELECTEDPAYMENTTYPE = preferences.getString("apaymentTypeCustomerSelected","");

                // Mode decides the target screen: exactly "Customer" opens NotifyCustomerActivity,
                // while anything else, including the "Customer Booking" default for a missing key,
                // opens DropLocationActivity.
                if(MODEBOOKING.equals("Customer")) {

                    Intent notifyActivity = new Intent(Main2Activity.this,NotifyCustomerActivity.class);
                    notifyActivity.putExtra("CustomerName", CUSTOMERNAME);
                    notifyActivity.putExtra("CustomerEmail", CUSTOMEREMAIL);
                    notifyActivity.putExtra("CustomerMobileNo", CUSTOMERMOBILENO);
                    notifyActivity.putExtra("status", TRIP_STATUS);
                    // The address JSON comes from the "a"-prefixed keys, falling back to this
                    // activity's own launch extras, which are null when it was started without
                    // them.
                    notifyActivity.putExtra("PickUpAddressObject", preferences.getString("aPickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject")));
                    notifyActivity.putExtra("dropAddressObject", preferences.getString("adropAddressObject",getIntent().getStringExtra("dropAddressObject")));
                    notifyActivity.putExtra("OTP", preferences.getString("OTP"," "));
                    notifyActivity.putExtra("customerId", CUSTOMERID);
                    notifyActivity.putExtra("TripID", TRIPID);
                    notifyActivity.putExtra("Latitude", Latitude);
                    notifyActivity.putExtra("Longitude", Longitude);
                    notifyActivity.putExtra("DropLatitude", DropLatitude);
                    notifyActivity.putExtra("DropLongitude", DropLongitude);
                    notifyActivity.putExtra("Mode", "Customer");
                    notifyActivity.putExtra("driveMode", DRIVEMODE);
                    notifyActivity.putExtra("tripType",TRIPTYPE);
                    notifyActivity.putExtra("tripCategory", TRIPCATEGORY);
                    notifyActivity.putExtra("startTime", StartTime);
                    notifyActivity.putExtra("startTimeHours",StartTimeHours);
                    notifyActivity.putExtra("startTimeMinutes",StartTimeMinutes);
                    notifyActivity.putExtra("duration",Duration);
                    notifyActivity.putExtra("roundtripType",ROUNDTRIPTYPE);
                    notifyActivity.putExtra("price",price);
                    notifyActivity.putExtra("GST",GST);
                    notifyActivity.putExtra("initialFare",initialFare);
                    notifyActivity.putExtra("distance",Distance);
                    notifyActivity.putExtra("bookingId",BOOKINGID);
                    notifyActivity.putExtra("orderId",BOOKINGORDERID);
                    notifyActivity.putExtra("scheduleId",SCHEDULEID);
                    notifyActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                    notifyActivity.putExtra("pickUpDate", preferences.getString("apickUpDate", ""));
                    notifyActivity.putExtra("pickUpTime", preferences.getString("apickUpTime", ""));

                    Log.d("IdBookingDropPage1",BOOKINGID);
                    Log.d("IdOrderDropPage1",BOOKINGORDERID);
                    Log.d("IdScheduleDropPage1",SCHEDULEID);
                    // This screen is not finished, so pressing back on the next screen returns
                    // here.
                    startActivity(notifyActivity);
                }
                else {
                    Intent dropActivity = new Intent(Main2Activity.this,DropLocationActivity.class);
                    dropActivity.putExtra("CustomerName", CUSTOMERNAME);
                    dropActivity.putExtra("CustomerEmail", CUSTOMEREMAIL);
                    dropActivity.putExtra("CustomerMobileNo", CUSTOMERMOBILENO);
                    dropActivity.putExtra("status", TRIP_STATUS);
                    // This branch reads the plain PickUpAddressObject and dropAddressObject keys,
                    // not the "a"-prefixed ones used by the Customer branch.
                    dropActivity.putExtra("PickUpAddressObject", preferences.getString("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject")));
                    dropActivity.putExtra("dropAddressObject", preferences.getString("dropAddressObject",getIntent().getStringExtra("dropAddressObject")));
                    dropActivity.putExtra("OTP", preferences.getString("OTP"," "));
                    dropActivity.putExtra("customerId", CUSTOMERID);
                    dropActivity.putExtra("TripID", TRIPID);
                    dropActivity.putExtra("Latitude", Latitude);
                    dropActivity.putExtra("Longitude", Longitude);
                    dropActivity.putExtra("DropLatitude", DropLatitude);
                    dropActivity.putExtra("DropLongitude", DropLongitude);
                    dropActivity.putExtra("Mode", "Customer");
                    dropActivity.putExtra("driveMode", DRIVEMODE);
                    dropActivity.putExtra("tripType",TRIPTYPE);
                    dropActivity.putExtra("tripCategory", TRIPCATEGORY);
                    dropActivity.putExtra("startTime", StartTime);
                    dropActivity.putExtra("startTimeHours",StartTimeHours);
                    dropActivity.putExtra("startTimeMinutes",StartTimeMinutes);
                    dropActivity.putExtra("duration",Duration);
                    dropActivity.putExtra("roundtripType",ROUNDTRIPTYPE);
                    dropActivity.putExtra("price",price);
                    dropActivity.putExtra("GST",GST);
                    dropActivity.putExtra("initialFare",initialFare);
                    dropActivity.putExtra("distance",Distance);
                    dropActivity.putExtra("bookingId",BOOKINGID);
                    dropActivity.putExtra("orderId",BOOKINGORDERID);
                    dropActivity.putExtra("scheduleId",SCHEDULEID);
                    dropActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                    startActivity(dropActivity);
                }
            }
        });

        //GetDriverStatusCheck
        preferences = getSharedPreferences("prefName", Context.MODE_PRIVATE);
        // preferences is assigned just above; the trip buttons only read it on a later tap, and
        // onResume, which always follows onCreate, depends on it already being set.
        isEnabled = preferences.getBoolean("Sharing_Enabled", false);
        if (isEnabled) {
            // Queues another driver-status request; its reply arrives after onCreate returns, when
            // the switch listeners below are attached, so a reply that changes a switch's checked
            // state fires that listener and sends a matching PATCH back to the server.
            getDriverStatusCheck();
        }
        else{
            getDriverStatusCheck();
        }


        //Switch Checking
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Persists the duty choice as Sharing_Enabled, relabels the switch and PATCHes the
            // driver's status; exitApp stays false, so neither the reply nor a failure closes the
            // app.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("switched",""+isChecked);
                SharedPreferences.Editor editor;
                Boolean exitApp = false;
                if(isChecked){
                    editor =  preferences.edit();
                    editor.putBoolean("Sharing_Enabled", true);
                    Log.d("switched","ON");
                    statusSwitch.setText("Online");
                    // changeOnlineStatus may call setChecked(false) from its callbacks, which
                    // re-enters this listener with false and sends an "offline" PATCH as well.
                    if (!dutyFromVehicle) changeOnlineStatus("online",exitApp);
                    editor.apply();
                }else{
                    editor =  preferences.edit();
                    editor.putBoolean("Sharing_Enabled", false);
                    Log.d("switched","OFF");
                    statusSwitch.setText("Offline");
                    if (!dutyFromVehicle) changeOnlineStatus("offline",exitApp);
                    editor.apply();
                }
            }
        });

        // Checking clears the local trip state, writing status "completed" and both trip flags
        // false, hides both trip buttons and marks the vehicle available; unchecking only marks it
        // not available and leaves the trip flags alone. Both branches also overwrite
        // Sharing_Enabled, the same key the duty switch writes.
        tripStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("onRide",""+isChecked);
            SharedPreferences.Editor editor;
            if(isChecked){
                editor =  preferences.edit();
                editor.putBoolean("Sharing_Enabled", true);
                editor.putString("status","completed");
                editor.putBoolean("AcceptedRide",false);
                editor.putBoolean("OnRide",false);
                Log.d("switched","ON");
                tripStatusSwitch.setText("Available");
                changeOnlineVehicleTripStatus("available");
                currentRide.setVisibility(View.GONE);
                acceptedRide.setVisibility(View.GONE);
                editor.apply();
            }else{
                editor =  preferences.edit();
                editor.putBoolean("Sharing_Enabled", false);
                Log.d("switched","OFF");
                tripStatusSwitch.setText("Not Available");
                changeOnlineVehicleTripStatus("not available");
                editor.apply();
            }
        }
        });

        //Request Appbar with ActionBarDrawerToggle
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If neither location permission is granted, onCreate asks for it and stops here: token
        // upload, drawer, header, cancel receiver, map, language loading and the initial trip check
        // are all skipped until onRequestPermissionsResult creates the activity again.
        if (ActivityCompat.checkSelfPermission(Main2Activity.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(Main2Activity.this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getCurrentLocation();
            return;
        }

        // The stored token may be null; Sendtokenserver turns that into a request body without a
        // deviceId key.
        String tokenid = SharedPrefManager.getInstance(getApplicationContext()).getDeviceToken();

        Sendtokenserver(tokenid); //Update device token in server

        // Ties the toolbar's navigation icon to the drawer; syncState then draws the icon for the
        // drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        // Header text comes from the named columns driver_name and driver_mobile of the first
        // driver row, read through a fresh cursor that is closed right after.
        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        final TextView driverName = (TextView) header.findViewById(R.id.driverName);
        final TextView driverMobileNumber = (TextView) header.findViewById(R.id.driverMobileNumber);


        Cursor cursor = db.getDriveruser();
        if(cursor.moveToFirst()){

            driver_Name = cursor.getString(cursor.getColumnIndex("driver_name"));
            driver_MobileNumber = cursor.getString(cursor.getColumnIndex("driver_mobile"));
        }
        cursor.close();
        driverName.setText(driver_Name);
        driverMobileNumber.setText(driver_MobileNumber);

        // Shows a plain notice when a "CustomerCancel" broadcast arrives; it changes neither the
        // preferences nor the trip buttons, so their state only updates on the next trip check.
        cancelreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this);
                alertDialogBuilder.setTitle("Cancel Trip");
                alertDialogBuilder.setMessage("Customer has cancelled the trip");
                alertDialogBuilder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        };
        // Registered for the whole life of the activity, including while it is in the background,
        // until onDestroy unregisters it.
        registerReceiver(cancelreceiver, new IntentFilter("CustomerCancel"));
        // A cancel push received in the background starts this screen with "CancelMessage".
        if (getIntent().hasExtra("CancelMessage")) cancelreceiver.onReceive(this, getIntent());

        // getMapAsync calls onMapReady on the main thread once the map is ready to draw.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // initViews must precede loadLocale because it assigns the static sharedPreferences that
        // loadLocale reads, which is still null in a fresh process; updateTexts then sets the
        // drawer titles and attaches the drawer listener.
        initViews();
        loadLocale();
        updateTexts();

        // The bottom sheet is created once per onCreate and shown again on each tap of the button.
        BottomSheetDialogFragment bottomSheetFragment = MyBottomSheetDialogFragment.newInstance("My Rides List");
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        });

        // Runs last, after both trip buttons have been looked up and wired, so the reply can show
        // or hide them.
        checkLastTrip();
    }

    /**
     * Opens the language preference file and the single editor that saveLocale commits through;
     * every later use of either depends on this having run.
     */
    private void initViews() {
        sharedPreferences = getSharedPreferences(Locale_Preference, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Applies and saves the given language.
     *
     * @param lang
     */
    public void changeLocale(String lang) {
        // An empty code is ignored, so a first launch with nothing saved keeps the device
        // language. Example: "hi" is saved, made the default locale, applied to the base context's
        // resources and then used by updateTexts for the drawer titles; text already shown
        // elsewhere is not reloaded.
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);

        // Saved before applying, so the choice survives for the next launch even though only the
        // drawer titles change immediately.
        saveLocale(lang);

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        updateTexts();
    }

    /**
     * Also the only place the drawer item listener is attached, so drawer items respond only once
     * onCreate has passed the permission check. Wallets gets a literal title, so it reads the same
     * in every language.
     */
    private void updateTexts() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        MenuItem changeProfile = menu.findItem(R.id.nav_camera);
        changeProfile.setTitle(R.string.profile);
        MenuItem rides = menu.findItem(R.id.nav_gallery);
        rides.setTitle(R.string.rides);
        MenuItem accounts = menu.findItem(R.id.nav_accounts);
        accounts.setTitle(R.string.accounts);
        MenuItem wallets = menu.findItem(R.id.nav_wallet);
        wallets.setTitle("Wallets");
    }

    /**
     * commit writes synchronously on the calling thread, unlike the apply calls used for the trip
     * preferences.
     */
    public void saveLocale(String lang) {
        editor.putString(Locale_KeyValue, lang);
        editor.commit();
    }

    /**
     * Applies the saved language.
     */
    public void loadLocale() {
        // Passes an empty string when nothing is stored, which changeLocale then ignores.
        String language = sharedPreferences.getString(Locale_KeyValue, "");
        changeLocale(language);
    }


    /**
     *  Update Device Token
     *
     * @param tokenID
     */
    public void Sendtokenserver(String tokenID) {
        // Walks every row and keeps column 1 of the last one as the driver id; the cursor is
        // closed only when it has at least one row.
        final Cursor res1 = dbHelper.getDriveruser();

        JSONObject tokenObject = new JSONObject();
        try {
            // With a null token, JSONObject.put removes the key, so an empty object is POSTed;
            // Token_id below only feeds the log line.
            tokenObject.put("deviceId",tokenID);
            Log.d("DeviceIDd","deviceId set");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String DRIVERID = "";

        if (res1.moveToFirst()) {
            do {
                DRIVERID = res1.getString(1);
            } while (res1.moveToNext());

            res1.close();
        }
        Log.d("tokenUpdate_DriverId",DRIVERID);

        String Token_id = tokenID;
        if (tokenID == null) {
            Token_id = "";
        }
        Log.d("tokenUpdate_token",Token_id.isEmpty() ? "" : "<redacted>");
        // Posts to the Drivers update endpoint filtered by driver id; an empty DRIVERID leaves the
        // filter value blank.
        String url =  "https://www.backend.example/api/Drivers/update?where[id]="+DRIVERID;
        Log.d("TokenURL",url);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,tokenObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is only logged and a failure is not retried, so the server
                        // keeps its previous token until the next successful onCreate.
                        Log.d("tokenUpdate_Response",response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("tokenUpdate_Response",""+error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Replaces Volley's default header map for this request with a single Content-Type
                // entry.
                HashMap<String,String> headerMap = new HashMap<>();
                headerMap.put("Content-Type","application/json");
                return headerMap;
            }
        };


        AppController.getInstance().addToRequestQueue(req,"string_sendtoken" );


    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The back key first closes an open drawer; only with the drawer closed does it lead to
        // the exit prompt.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
                alertBox.setMessage("Confirmation !");

                // Setting Dialog Message
                alertBox.setMessage("Do you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, close
                                // current activity
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // finishAndRemoveTask exists from API 21; on older versions
                                    // the Yes button leaves everything as it is.
                                    finishAndRemoveTask();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });
                // Creating Alert Dialog
                AlertDialog alert = alertBox.create();
                alert.setTitle("Confirmation?");
                // Showing Alert Message
                alert.show();
            }
            catch(Exception e){

                // Falls back to the normal back behaviour if building or showing the dialog
                // throws.
                super.onBackPressed();
            }

        }
    }

    // Starts the floating view service for the current trip
    public void initializeView() {
        // Starts FloatingViewService with the TripID extra from this activity's launch intent,
        // null when absent; onResume, onPause and onDestroy call it whenever overlay permission is
        // granted and the duty switch is on.
        Intent mservice = new Intent(Main2Activity.this, FloatingViewService.class);
        mservice.putExtra("TripID",this.getIntent().getStringExtra("TripID"));
        startService(mservice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_right_navigation_drawer, menu);


         // Returning false leaves the click unconsumed, so onOptionsItemSelected still runs for
         // it. Logout marks the driver offline through changeOnlineStatusWhenLogout, which on
         // success deletes the local driver row and ends the process.
         menu.findItem(R.id.logout).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
             @Override
             public boolean onMenuItemClick(MenuItem item) {
                 SharedPreferences.Editor editor;
            editor =  preferences.edit();
            editor.putBoolean("Sharing_Enabled", false);
            editor.apply();
            Log.d("switched","OFF");
            statusSwitch.setText("Offline");
            changeOnlineStatusWhenLogout("offline");

            return false;
             }
        });

        // A confirmed exit sends "offline" with exitApp true, so changeOnlineStatus stops the
        // floating service and closes the task's activities whether the request succeeds or fails.
        menu.findItem(R.id.exit).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog alertDialog = new AlertDialog.Builder(Main2Activity.this).create();
                alertDialog.setTitle("Do you really want to Quit?");
                alertDialog.setMessage("You will become offline, and no requests will be sent to you.");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor;
                        editor =  preferences.edit();
                        editor.putBoolean("Sharing_Enabled", false);
                        editor.apply();
                        Log.d("switched","OFF");
                        statusSwitch.setText("Offline");
                        changeOnlineStatus("offline",true);
                        dialog.dismiss();
                    }
                });

                alertDialog.show();

                return false;
            }
        });

        // Each language item sets lang and applies it at once; changeLocale also saves the code
        // for the next launch.
        menu.findItem(R.id.english).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                lang = "en";
                changeLocale(lang);
                return false;
            }
        });

        menu.findItem(R.id.hindi).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                lang = "hi";
                changeLocale(lang);
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action; every other id goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Getting Current Location
     */
    private void getCurrentLocation() {

        // Requests the permissions only when both location permissions are missing;
        // requestPermissions is asynchronous, so the lines below run before the user answers.
        if ((ActivityCompat.checkSelfPermission(Main2Activity.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(Main2Activity.this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ){
            ActivityCompat.requestPermissions(Main2Activity.this,
                    new String[]{Manifest.permission.INTERNET,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE},
                    MY_PERMISSION);

        }

        // Copies the last position held by FloatingViewService; a null position leaves the
        // previous values untouched.
        if (FloatingViewService.location != null) {
            currentlong = FloatingViewService.location.getLongitude();
            currentlati = FloatingViewService.location.getLatitude();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once a location permission is granted, onCreate runs again past its permission check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        }
        catch (Exception e){

        }
    }

    public  void checkLastTrip(){
        // isOnline shows its own toast when offline; the alert below still lets the driver run the
        // trip check on OK.
        if (isOnline()) {
            checkBookingStatus();
        }
        else {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(Main2Activity.this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("Internet not available, Cross check your internet connectivity and try again");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkBookingStatus();
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        // Reloads the static trip fields from the plain preference keys every time the screen
        // comes to the front, replacing values the trip buttons loaded from "a"-prefixed keys; a
        // missing key yields an empty string. Only ARRIVED_TRIP_STATUS and ARRIVED_TRIPID come
        // from "a"-prefixed keys here.
        onRide = preferences.getBoolean("OnRide", false);
        CUSTOMERNAME = preferences.getString("CustomerName","");
        CUSTOMEREMAIL = preferences.getString("CustomerEmail","");
        CUSTOMERMOBILENO = preferences.getString("CustomerMobileNo","");
        CUSTOMERID = preferences.getString("customerId","");
        TRIP_STATUS = preferences.getString("status","");
        TRIPID = preferences.getString("TripID","");
        Latitude = preferences.getString("Latitude","");
        Longitude = preferences.getString("Longitude","");
        DropLatitude = preferences.getString("DropLatitude","");
        DropLongitude = preferences.getString("DropLongitude","");
        MODEBOOKING = preferences.getString("Mode","");
        DRIVEMODE = preferences.getString("driveMode","");
        TRIPCATEGORY = preferences.getString("tripCategory","");
        StartTime = preferences.getString("startTime","");
        StartTimeHours = preferences.getString("startTimeHours","");
        StartTimeMinutes = preferences.getString("startTimeMinutes","");
        Duration = preferences.getString("duration","");
        ROUNDTRIPTYPE = preferences.getString("roundtripType","");
        BOOKINGID = preferences.getString("bookingId","");
        BOOKINGORDERID = preferences.getString("orderId","");
        SCHEDULEID = preferences.getString("scheduleId","");
        SELECTEDPAYMENTTYPE = preferences.getString("paymentTypeCustomerSelected","");
        TRIPTYPE = preferences.getString("tripType","");
        ARRIVED_TRIP_STATUS = preferences.getString("astatus","");
        ARRIVED_TRIPID = preferences.getString("AcceptedTripID","");


        // getCurrentLocation is called only once the floating service holds a position.
        if (FloatingViewService.location != null) {
            getCurrentLocation();
        }

        // getOnlineStatus reads the vehicle record and getDriverStatusCheck the driver record, and
        // both set the duty switch; whichever reply arrives last decides its state and label.
        // Example: vehicle "offline" with driver "online" can end either on and labelled "Online"
        // or off and labelled "Off Duty".
        getOnlineStatus();
        getVersion();
        // Ask for the overlay permission, otherwise show the floating view while online
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Each resume without overlay permission opens this package's overlay settings screen
            // instead of starting the floating view.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        } else if (statusSwitch.isChecked()) {
            initializeView();
        }

        getDriverStatusCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering a receiver that was never registered, as when onCreate returned early,
            // throws; the catch prints it and destruction continues.
            unregisterReceiver(cancelreceiver);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Leaves the floating view service running after this screen is destroyed, or sends the
        // driver to the overlay settings when permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        } else if (statusSwitch.isChecked()) {
            initializeView();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Sets this activity's title before opening the chosen screen; the wallet item reuses the
        // accounts title. Every path closes the drawer and returns true, so the tapped item shows
        // as selected.
        if (id == R.id.nav_camera) {
            setTitle(R.string.profile);
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_gallery) {
            setTitle(R.string.rides);
            Intent intent = new Intent(this, RidesActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_accounts) {
            setTitle(R.string.accounts);
            startActivity(new Intent(this, AccountsActivity.class));

        }else if (id == R.id.nav_wallet) {
            setTitle(R.string.accounts);
            startActivity(new Intent(this, WalletAmountActivity.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Method to change the Online Status of the Driver.
     * @param status
     */
    public void changeOnlineStatus(String status,Boolean exitApp) {
        // PATCHes the driver record with {"status": status} behind a modal dialog that both
        // listeners dismiss.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Changing Status..");
        pDialog.show();

        String driverUrl =  "https://www.backend.example/api/Drivers/"+driverID;
        Log.d("VehicleUrl",driverUrl);
        final JSONObject changeDriverStatus = new JSONObject();
        try{
            changeDriverStatus.put("status",status);
        }catch(JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest changeStatusRq = new JsonObjectRequest(Request.Method.PATCH, driverUrl,changeDriverStatus,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("UpdateVehicleStatus",response.toString());
                        pDialog.dismiss();
                        // A reply without an "id" field, like any error below, unchecks the duty
                        // switch; if it was checked, that re-enters the switch listener with false
                        // and sends an "offline" PATCH.
                        if (!response.has("id")) {
                            statusSwitch.setChecked(false);
                        }

                        // With exitApp true, both success and failure broadcast "StopFloatService"
                        // and call finishAffinity, closing this task's activities.
                        if(exitApp) {
                            Intent i = new Intent("StopFloatService");
                            sendBroadcast(i);
                            finishAffinity();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                pDialog.dismiss();
                statusSwitch.setChecked(false);
                if(exitApp) {
                    Intent i = new Intent("StopFloatService");
                    sendBroadcast(i);
                    finishAffinity();
                }

            }
        });
        AppController.getInstance().addToRequestQueue(changeStatusRq,"json_obj_req" );


    }

    /**
     * Method to change the Online Status of the Driver on logout.
     * @param status
     */
    public void changeOnlineStatusWhenLogout(String status) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Changing Status..");
        pDialog.show();
        // Sends the same status PATCH as changeOnlineStatus, but its outcomes end the session
        // instead of only updating the switch.
        String driverUrl = "https://www.backend.example/api/Drivers/" + driverID;
        Log.d("VehicleUrl", driverUrl);
        final JSONObject changeDriverStatus = new JSONObject();
        try {
            changeDriverStatus.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest changeStatusRq = new JsonObjectRequest(Request.Method.PATCH, driverUrl, changeDriverStatus,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("UpdateVehicleStatus", response.toString());


                        pDialog.dismiss();
                        statusSwitch.setText("Offline");
                        // On success the local driver row is deleted, the task moves to the back
                        // and the process is killed, so nothing held in memory survives into the
                        // next launch.
                        db.deleteDriverUser();
                        // finish the current session
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                        if (!response.has("id")) {
                            statusSwitch.setChecked(false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // On failure the dialog closes and the switch is unchecked, while the driver stays
                // signed in with the local row intact.
                pDialog.dismiss();
                statusSwitch.setChecked(false);
            }
        });
        AppController.getInstance().addToRequestQueue(changeStatusRq, "json_obj_req");



    }


        /**
         * Method to change the Online Trip Status of the specific vehicle.
         * @param status
         */
    public void changeOnlineVehicleTripStatus(String status) {

        // PATCHes the vehicle record with {"tripStatus": status} without a progress dialog. A
        // reply lacking "id", or any error, unchecks the trip switch; if it was checked, its
        // listener then runs the unchecked branch and sends "not available".
        String Vehicle_url =  "https://www.backend.example/api/Vehicles/"+vehicleId;
        Log.d("VehicleUrl",Vehicle_url);
        final JSONObject changeVehicleStatus = new JSONObject();
        try{
            changeVehicleStatus.put("tripStatus",status);
        }catch(JSONException e){
            e.printStackTrace();
        }
        JsonObjectRequest changeStatusRq = new JsonObjectRequest(Request.Method.PATCH, Vehicle_url,changeVehicleStatus,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("UpdateVehicleStatus",response.toString());
                        if (!response.has("id")) {
                            tripStatusSwitch.setChecked(false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                tripStatusSwitch.setChecked(false);
            }
        });
        AppController.getInstance().addToRequestQueue(changeStatusRq,"json_obj_req" );


    }



    public void getOnlineStatus() {

        // Reads the vehicle by id and syncs both switches from its status and tripStatus. Only the
        // exact strings "online" and "available" turn a switch on; a missing field reads as "" and
        // turns it off. An empty array makes getJSONObject(0) throw, the catch prints it, and both
        // switches stay as they were.
        String Vehicle_url =  "https://www.backend.example/api/Vehicles?filter[where][id]=" + vehicleId;
        Log.d("VehicleUrl",Vehicle_url);
        StringRequest vehicleReq = new StringRequest(Request.Method.GET, Vehicle_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VehicleResponse",response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray( response );
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            String status = jsonObject.optString("status");
                            String tripStatus = jsonObject.optString("tripStatus");
                            // setChecked fires the switch listener when the state actually
                            // changes, which writes Sharing_Enabled; the vehicle's state is only
                            // shown, not PATCHed back to the driver.
                            dutyFromVehicle = true;
                            if(!status.equals("online")) {
                                statusSwitch.setChecked(false);
                                statusSwitch.setText("Off Duty");
                            }else{
                                statusSwitch.setChecked(true);
                                statusSwitch.setText("On Duty");
                            }
                            dutyFromVehicle = false;

                            if(tripStatus.equals("available")) {
                                tripStatusSwitch.setChecked(true);
                                tripStatusSwitch.setText("available");
                            }
                            else {
                                tripStatusSwitch.setChecked(false);
                                tripStatusSwitch.setText("not available");
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ErrorCommitee", "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(vehicleReq,"json_obj_req" );


    }


    public void getVersion() {
        // Fetches the single Versions row with the lowest id and asks for an update when that row
        // forces one.
        final StringRequest Version_requ = new StringRequest(Request.Method.GET,
                "https://www.backend.example/api/Versions?filter[order]=id%20ASC&filter[limit]=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each parsing step falls back to an empty array or object, so an
                        // unparsable reply ends with driverVersion 0 and driverForceUpdate "" and
                        // no dialog.
                        JSONArray jsonArray = new JSONArray();

                        try {
                            jsonArray = new JSONArray(response);

                        } catch (JSONException e2) {
                            e2.printStackTrace();

                        }

                        JSONObject jsonObject1 = new JSONObject();

                        try {
                            jsonObject1 = jsonArray.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String driverForceUpdate;
                        int driverVersion = 0, version_code = 0;

                        try {
                            String driverversionfromdb = jsonObject1.optString("driverVersion");
                            // A non-numeric driverVersion throws NumberFormatException, caught
                            // below, which sets driverForceUpdate to "no".
                            if(driverversionfromdb.length()!=0)
                                driverVersion =   Integer.parseInt(driverversionfromdb);
                            else
                                driverVersion =  0;


                            driverForceUpdate = jsonObject1.optString("driverForceUpdate");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            driverForceUpdate = "no";
                        }
                        // The dialog needs driverForceUpdate exactly "yes" and a server version
                        // above the installed versionCode. Example: driverVersion "12", installed
                        // 10 and force "yes" give the dialog; installed 12 gives none.
                        if (driverForceUpdate.equals("yes")) {
                            try {
                                version_code = getPackageManager().getPackageInfo(Main2Activity.this.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (driverVersion>version_code){

                                try{
                                    //show Alert for Update
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main2Activity.this);
                                    alertDialogBuilder.setTitle("New Update Available");
                                    alertDialogBuilder.setMessage("Please update the app");
                                    alertDialogBuilder.setPositiveButton("Update",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                            try {
                                                // Opens the store app through a market URI and falls
                                                // back to the Play Store web page when no activity
                                                // handles that scheme.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });

                                    // Not cancelable, and its only button just closes it and opens
                                    // the store; since getVersion runs on every resume, the dialog
                                    // returns while the installed version stays behind.
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.show();
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Thirty-second timeout, no retries and backoff multiplier 1.0; the error listener ignores
        // failures, so a timeout only skips the check until the next resume.
        Version_requ.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(Version_requ,"check_version" );


    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null FloatingViewService.location throws inside the try, the catch prints it, and the
        // map stays without a marker or camera move. setAnimation draws its own 100-pixel icon
        // from the same drawable.
        Bitmap icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.car_top_view_for_map_icon)).getBitmap();
        int width = 70;
        int height = 70;
        Bitmap smallMarker = Bitmap.createScaledBitmap(icon, width, height, false);
        try {
            List<LatLng> points = new ArrayList<>();
            points.add(new LatLng(FloatingViewService.location.getLatitude(),FloatingViewService.location.getLongitude()));

            setAnimation(googleMap, points, smallMarker);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Runs every time the screen leaves the foreground: the floating view starts while online.
        // The overlay permission is asked for on resume only, so leaving the screen, as the
        // settings screen that onResume opened does, opens no second settings screen.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) && statusSwitch.isChecked()) {
            initializeView();
        }
    }

    /*
    GMap for SetAnimation

     */
    public void setAnimation(GoogleMap myMap, final List<LatLng> directionPoint, Bitmap smallMarker) {

        Bitmap icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.car_top_view_for_map_icon)).getBitmap();
        int width = 100;
        int height = 100;
        Bitmap smallMarker1 = Bitmap.createScaledBitmap(icon, width, height, false);

        // The marker starts at the first point and is flat, so it lies on the map surface and
        // turns with it; the camera animates to zoom 18 on that point. An empty list makes get(0)
        // throw.
        final Marker marker = myMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(smallMarker1)).position(directionPoint.get(0)).flat(true));
        myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(directionPoint.get(0), 18f));


        animateMarker(myMap,marker, directionPoint, false);
        myMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LatLng center = myMap.getCameraPosition().target;
            }
        });


    }

    // animating the marker
    private static void animateMarker(GoogleMap myMap, final Marker marker, final List<LatLng> directionPoint,
                                      final boolean hideMarker) {
        // The Handler binds to the calling thread, the main thread here, and runs every frame
        // there. Each frame moves the marker one point further regardless of elapsed time and
        // re-posts every 16 ms until 30000 ms pass, about 1875 frames; with the single point from
        // onMapReady only the first frame moves it.
        final Handler handler = new Handler();

        final long start = SystemClock.uptimeMillis();
        myMap.getProjection();
        final long duration = 30000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            int i = 0;

            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The linear interpolator returns elapsed over 30000 unchanged; t only decides
                // when to stop, after which hideMarker chooses whether the marker is hidden or
                // shown.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);

                if (i < directionPoint.size()) {
                    marker.setPosition(directionPoint.get(i));
                }
                i++;

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }






    public void  getDriverStatusCheck(){
        // Reads the driver record by id and syncs both switches with the labels "Online"/"Offline"
        // and "Available"/"Not Available". Errors are ignored, and an empty array throws in
        // getJSONObject(0) and is printed, leaving the switches as they were. A state change fires
        // the switch listeners, which PATCH the matching value back.
        String driverUrl = "https://www.backend.example/api/Drivers?filter[where][id]="+driverID;
        StringRequest driverReq = new StringRequest(Request.Method.GET, driverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response",response);
                            JSONArray jsonArray = new JSONArray( response );
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            String driverStatus1 = jsonObject.optString("status");
                            String driverTripStatus1 = jsonObject.optString("tripStatus");
                            if(driverStatus1.equals("online")){

                                statusSwitch.setChecked(true);
                                statusSwitch.setText("Online");
                            }

                            else {
                                statusSwitch.setChecked(false);
                                statusSwitch.setText("Offline");
                            }

                            if(driverTripStatus1.equals("available")){

                                tripStatusSwitch.setChecked(true);
                                tripStatusSwitch.setText("Available");
                            }

                            else {
                                tripStatusSwitch.setChecked(false);
                                tripStatusSwitch.setText("Not Available");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );

        AppController.getInstance().addToRequestQueue(driverReq,"taq");
    }

    public void checkBookingStatus() {
        Log.i("checkBookingStatus","checkBookingStatus function called ");

        // Runs the same trip check as the currentRide tap, with three differences: both buttons
        // are hidden before the request, the ongoing-trip branch keeps this screen, and its
        // address extras come from the plain preference keys.
        Cursor res = db.getDriveruser();
        if (res.moveToFirst()) {
            driverID = res.getString(1);
        }
        res.close();

        String url = "https://www.backend.example/api/Trips?filter[include][driver][vehicle]=make" +
                "&filter[where][driverId]=" + driverID + "&filter[where][status][neq]=completed";

        Log.d("DriverTripUrlCheck", url);

        final ProgressDialog pDialog1 = new ProgressDialog(Main2Activity.this);
        pDialog1.setMessage("Checking trip Progress");
        pDialog1.show();
        // Hidden up front, so a failed reply or one without a matching trip leaves neither trip
        // button showing.
        currentRide.setVisibility(View.GONE);
        acceptedRide.setVisibility(View.GONE);

        StringRequest tripCheckReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog1.dismiss();
                        Log.d("CheckTripResponse", response);
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.optJSONObject(0);
                            Log.d("JsonArrayLength",jsonArray.length()+"");
                            Log.d("JsonArrayResponse",response.length()+"");
                            if(jsonArray.length() == 0){
                                sharedPreferences.getString("TripID","");
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("status","completed");
                                editor.putBoolean("AcceptedRide",false);
                                editor.putBoolean("OnRide",false);
                                editor.apply();
                            }
                            else{
                                // As in the tap handler, once these blocks finish currentRide
                                // shows only for an "onGoing" trip and acceptedRide only when
                                // AcceptedRide is true.
                                onRide = preferences.getBoolean("OnRide", false);
                                if(jsonObject.optString("status").equals("onGoing"))
                                {
                                    //ride-start
                                    currentRide.setVisibility(View.VISIBLE);
                                    acceptedRide.setVisibility(View.GONE);
                                }
                                else{
                                    acceptedRide.setVisibility(View.VISIBLE);
                                    currentRide.setVisibility(View.GONE);
                                }
                                if(jsonObject.optString("status").equals("onGoing"))
                                {
                                    currentRide.setVisibility(View.VISIBLE);
                                }
                                else{
                                    currentRide.setVisibility(View.GONE);
                                }
                                boolean acceptedFlag = preferences.getBoolean("AcceptedRide", false);
                                Log.d("OnRideCheckStatus",acceptedFlag+"11");
                                if(acceptedFlag)
                                    acceptedRide.setVisibility(View.VISIBLE);
                                else
                                    acceptedRide.setVisibility(View.GONE);

                                onRide = preferences.getBoolean("OnRide", false);
                                Log.d("OnRideCheckStatus",onRide+"");
                                if(jsonObject.optString("status").equals("onGoing"))
                                {
                                    //ride-start
                                    currentRide.setVisibility(View.VISIBLE);
                                }
                                else{
                                    currentRide.setVisibility(View.GONE);
                                }
                                acceptedFlag = preferences.getBoolean("AcceptedRide", false);
                                Log.d("OnRideCheckStatus1",acceptedFlag+"");
                                if(acceptedFlag)
                                    acceptedRide.setVisibility(View.VISIBLE);
                                else
                                    acceptedRide.setVisibility(View.GONE);

                                if(jsonObject.optString("status").equals("onGoing")) {
                                    Log.d("onGoing",jsonObject.optString("status"));
                                    Log.d("preferences",String.valueOf(preferences.getAll().keySet()));
                                    CUSTOMERNAME = preferences.getString("aCustomerName",CUSTOMERNAME);
                                    CUSTOMEREMAIL = preferences.getString("aCustomerEmail",CUSTOMEREMAIL);
                                    CUSTOMERMOBILENO = preferences.getString("aCustomerMobileNo",CUSTOMERMOBILENO);
                                    CUSTOMERID = preferences.getString("acustomerId",CUSTOMERID);
                                    TRIP_STATUS = preferences.getString("astatus",TRIP_STATUS);
                                    // The trip id comes from the reply, the other details from
                                    // "a"-prefixed keys, and the booking, order and schedule
                                    // extras put later from the reply replace the stored ones.
                                    TRIPID = jsonObject.optString("id");
                                    Latitude = preferences.getString("aLatitude",Latitude);
                                    Longitude = preferences.getString("aLongitude",Longitude);
                                    DropLatitude = preferences.getString("aDropLatitude",DropLatitude);
                                    DropLongitude = preferences.getString("aDropLongitude",DropLongitude);
                                    MODEBOOKING = preferences.getString("Mode","Customer Booking");
                                    DRIVEMODE = preferences.getString("adriveMode",DRIVEMODE);
                                    TRIPCATEGORY = preferences.getString("atripCategory",TRIPCATEGORY);
                                    TRIPTYPE = preferences.getString("atripType",TRIPTYPE);
                                    StartTime = preferences.getString("astartTime","");
                                    StartTimeHours = preferences.getString("astartTimeHours","");
                                    StartTimeMinutes = preferences.getString("astartTimeMinutes","");
                                    Duration = preferences.getString("aduration","");
                                    ROUNDTRIPTYPE = preferences.getString("aroundtripType","");
                                    BOOKINGID = preferences.getString("aBookingId","");
                                    BOOKINGORDERID = preferences.getString("aorderId","");
                                    SCHEDULEID = preferences.getString("ascheduleId","");
                                    SELECTEDPAYMENTTYPE = preferences.getString("apaymentTypeCustomerSelected","");

                                    Intent dropActivity = new Intent(Main2Activity.this,DropLocationActivity.class);

                                    dropActivity.putExtra("CustomerName", CUSTOMERNAME);
                                    dropActivity.putExtra("CustomerEmail", CUSTOMEREMAIL);
                                    dropActivity.putExtra("CustomerMobileNo", CUSTOMERMOBILENO);
                                    dropActivity.putExtra("status", TRIP_STATUS);
                                    dropActivity.putExtra("PickUpAddressObject", preferences.getString("PickUpAddressObject",getIntent().getStringExtra("PickUpAddressObject")));
                                    dropActivity.putExtra("dropAddressObject", preferences.getString("dropAddressObject",getIntent().getStringExtra("dropAddressObject")));
                                    dropActivity.putExtra("OTP", preferences.getString("OTP"," "));
                                    dropActivity.putExtra("customerId", CUSTOMERID);
                                    dropActivity.putExtra("TripID", TRIPID);
                                    dropActivity.putExtra("Latitude", Latitude);
                                    dropActivity.putExtra("Longitude", Longitude);
                                    dropActivity.putExtra("DropLatitude", DropLatitude);
                                    dropActivity.putExtra("DropLongitude", DropLongitude);
                                    dropActivity.putExtra("Mode", "Customer");
                                    dropActivity.putExtra("driveMode", DRIVEMODE);
                                    dropActivity.putExtra("tripType",TRIPTYPE);
                                    dropActivity.putExtra("bookingId", BOOKINGID);
                                    dropActivity.putExtra("orderId", BOOKINGORDERID);
                                    dropActivity.putExtra("scheduleId", SCHEDULEID);
                                    dropActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                                    dropActivity.putExtra("tripCategory", TRIPCATEGORY);
                                    dropActivity.putExtra("startTime", jsonObject.optString("startTime"));
                                    dropActivity.putExtra("startTimeHours", jsonObject.optString("startTimeHours"));
                                    dropActivity.putExtra("startTimeMinutes", jsonObject.optString("startTimeMinutes"));
                                    dropActivity.putExtra("duration",Duration);
                                    dropActivity.putExtra("roundtripType",ROUNDTRIPTYPE);
                                    dropActivity.putExtra("bookingId",jsonObject.optString("bookingId"));
                                    dropActivity.putExtra("orderId",jsonObject.optString("orderId"));
                                    dropActivity.putExtra("scheduleId",jsonObject.optString("scheduleId"));
                                    dropActivity.putExtra("paymentTypeCustomerSelected", SELECTEDPAYMENTTYPE);
                                    dropActivity.putExtra("price",price);
                                    dropActivity.putExtra("GST",GST);
                                    dropActivity.putExtra("initialFare",initialFare);
                                    dropActivity.putExtra("distance",Distance);

                                    Log.d("IdBookingDropPage",BOOKINGID);
                                    Log.d("IdOrderDropPage",BOOKINGORDERID);
                                    Log.d("IdScheduleDropPage",SCHEDULEID);
                                    Log.d("IdIDTrip",TRIPID);

                                    Log.d("beforestart",String.valueOf(dropActivity.getData()));
                                    // startActivity is not followed by finish, so this screen
                                    // stays underneath DropLocationActivity.
                                    startActivity(dropActivity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("startjerror",e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                currentRide.setVisibility(View.GONE);
                acceptedRide.setVisibility(View.GONE);
                Log.d("CheckTripResponse", "Error");
                pDialog1.dismiss();
                try {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            Main2Activity.this).create();
                    alertDialog.setTitle("Check Internet Availability");
                    alertDialog.setMessage("Internet not available, Cross check your internet connectivity and try again");
                    alertDialog.setButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // OK runs the whole check again with a new spinner; while the
                                    // network stays down each failure brings the alert back, so
                                    // the driver can retry as often as needed.
                                    checkBookingStatus();
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(tripCheckReq,"check_taq");
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network; only a connected and
        // available network counts, and every other case shows a toast before returning false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }

}
