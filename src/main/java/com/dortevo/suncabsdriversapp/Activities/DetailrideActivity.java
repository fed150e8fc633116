/*
 * Shows one trip to the driver, filling the screen from Intent extras: addresses, customer name
 * and number, fare, distance and a map marker at the pickup point. The "status" extra decides the
 * path. Active statuses forward straight to EnterOTPActivity, and every other status only sets
 * which views and buttons show. The arrive button confirms and POSTs an arrive notification
 * through Volley. On success it saves "arrived" to the "prefName" SharedPreferences and the local
 * DataHelper, then opens EnterOTPActivity. cancelTrip posts a cancel notification and clears the
 * saved ride flags, and a "CustomerCancel" broadcast closes the screen after a dialog.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailrideActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Static handle to the most recently created instance, overwritten in each onCreate and never
     * cleared here.
     */
    public static DetailrideActivity detailrideActivity;
    /**
     * Static so the buttons can be reached without an instance; each onCreate replaces them with
     * the new layout's views.
     */
    public static Button AcceptBtn, CancelBtn, arrive;
    /**
     * Assigned only once onMapReady runs, so it stays null until the asynchronous map load
     * finishes.
     */
    public static GoogleMap mMap;
    /**
     * Opened in onCreate on the "prefName" file; the arrive and cancel callbacks read and write
     * the AcceptedRide, AcceptedTripID, astatus, OnRide, TripID and status keys in it.
     */
    SharedPreferences sharedpreferences;
    public TextView passagener, pickup, drop, phoneno, bookingText, order_id;
    RelativeLayout nameLayout;
    RelativeLayout numberLayout;
    FloatingActionButton imageView1;

    TextView Cost;
    TextView Travelled;

    BroadcastReceiver cancelreceiver;
    LinearLayout costTravelledLayout;
    RelativeLayout mobile_number_layout;
    DataHelper dbHelper;
    /**
     * Request code passed to startActivityForResult for the overlay settings screen and matched
     * again in onActivityResult.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    String tripID;
    String driverName;
    /**
     * Start empty and are filled from the first driver-user row by cancelTrip or arriveTrip; if
     * that table has no row, they are sent as empty strings.
     */
    String driverID = "";
    String driverVehicleID = "";
    /**
     * Holds the "yyyy-MM-dd HH:mm:ss" timestamp built when the server accepts an arrive request.
     */
    String arrivedTimeStarted = "";
    public static Button call_customer_btn;
    /**
     * Parsed from the address extras in onCreate; left null if the extra is not valid JSON.
     */
    JSONObject pickUpJSONObject;
    JSONObject dropUpJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database helper is created before any view work because later steps in onCreate read
        // the vehicle row through it.
        super.onCreate(savedInstanceState);
        dbHelper = new DataHelper(this);
        setContentView(R.layout.activity_detail_customer);
        // Keeps the screen on while this trip is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 123.456 shows as "123.46"
        // and 5.0 shows as "5".
        DecimalFormat df = new DecimalFormat("#.##");

        imageView1 = findViewById(R.id.imageView1);
        nameLayout = findViewById(R.id.name_layout);
        numberLayout = findViewById(R.id.mobile_number_layout);
        AcceptBtn = findViewById(R.id.AcceptBtn);
        CancelBtn = findViewById(R.id.CancelBtn);
        costTravelledLayout = findViewById(R.id.costTravelledLayout);
        mobile_number_layout = findViewById(R.id.mobile_number_layout);
        Cost = findViewById(R.id.total_price);
        Travelled = findViewById(R.id.travel_km);
        // A missing extra (parseDouble on null) and a non-numeric one both land in the catch,
        // which shows "0.0 Rs" instead.
        try{
            double costVal = Double.parseDouble(getIntent().getStringExtra("totalFare"));
            Cost.setText(df.format(costVal) + " Rs");
        }
        catch (Exception e){
            e.printStackTrace();
            Cost.setText("0.0 Rs");
        }
        // Same fallback for distance: for example "12.345" shows "12.35 KM", while a missing or
        // bad value shows "0.0 KM".
        try{
            double dis = Double.parseDouble(getIntent().getStringExtra("distance"));
            Travelled.setText(df.format(dis) + " KM");
        }
        catch (Exception s){
            Travelled.setText("0.0 KM");

        }

        arrive = findViewById(R.id.arrive);
        call_customer_btn = findViewById(R.id.call_customer_btn);
        // From API 23 drawing over other apps needs a runtime grant. Without it, the settings
        // screen opens and initializeView is deferred to onActivityResult, so the navigation
        // button has no click handler until then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())
                );
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            } else {
                initializeView();
            }
        } else {
            initializeView();
        }

        // The status extra must be present, since equals is called on it directly. For a trip
        // already started or arrived, every extra is copied into an EnterOTPActivity intent and
        // this screen finishes.
        if (getIntent().getStringExtra("status").equals("started") || getIntent().getStringExtra("status").equals("onGoing")
                || getIntent().getStringExtra("status").equals("arrived") || getIntent().getStringExtra("status").equals("DRIVER ARRIVED")) {
            Intent intent = new Intent(this, EnterOTPActivity.class);
            intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
            intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));

            intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
            intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
            intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
            intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
            intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
            intent.putExtra("status", getIntent().getStringExtra("status"));

            intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
            intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
            intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));


            intent.putExtra("OTP", getIntent().getStringExtra("OTP"));
            intent.putExtra("Mode", getIntent().getStringExtra("Mode"));


            intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
            intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
            intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
            intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
            intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
            intent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
            intent.putExtra("duration", getIntent().getStringExtra("duration"));
            intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
            intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
            intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
            intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
            intent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
            intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
            intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
            intent.putExtra("paymentTypeCustomerSelected", getIntent().getStringExtra("paymentTypeCustomerSelected"));
            intent.putExtra("Uniqid", "DetailRideActivity");
            Log.d("TripIDDetail", getIntent().getStringExtra("TripID"));

            // finish() does not return from onCreate, so the rest of the method still runs before
            // the activity is torn down.
            startActivity(intent);
            finish();
        } else if (!getIntent().getStringExtra("status").equals("New Request") && !getIntent().getStringExtra("status").equals("new")) {
            if (getIntent().getStringExtra("status").equals("completed")) {
                costTravelledLayout.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
            } else {
                costTravelledLayout.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
            }
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.VISIBLE);
            costTravelledLayout.setVisibility(View.GONE);
        }
        // Stores this instance in the static field, replacing whatever instance was there before.
        detailrideActivity = this;

        // Enables the up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        passagener = findViewById(R.id.name);
        pickup = findViewById(R.id.pickup);
        drop = findViewById(R.id.drop);
        phoneno = findViewById(R.id.phone);
        bookingText = findViewById(R.id.bookingText);
        order_id = findViewById(R.id.order_id);
        // Uses the single "address" field when it is non-empty, otherwise joins the parts;
        // optString returns "" for missing keys. For example street "1 Main St", city
        // "Springfield", state "IL", zip "62701" give "1 Main St,SpringfieldIL,62701".
        try {
            pickUpJSONObject = new JSONObject(getIntent().getStringExtra("PickUpAddressObject"));
            if (!pickUpJSONObject.optString("address").equals("")) {
                pickup.setText(pickUpJSONObject.optString("address"));
            } else {
                pickup.setText(pickUpJSONObject.optString("street") + "," + pickUpJSONObject.optString("city") + pickUpJSONObject.optString("state") + "," + pickUpJSONObject.optString("zipCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same address rule for the drop location; a JSONException leaves the drop text as the
            // layout default.
            dropUpJSONObject = new JSONObject(getIntent().getStringExtra("dropAddressObject"));
            if (!dropUpJSONObject.optString("address").equals("")) {
                drop.setText(dropUpJSONObject.optString("address"));
            } else {
                drop.setText(dropUpJSONObject.optString("street") + "," + dropUpJSONObject.optString("city") + dropUpJSONObject.optString("state") + "," + dropUpJSONObject.optString("zipCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        passagener.setText(getIntent().getStringExtra("CustomerName"));
        phoneno.setText(getIntent().getStringExtra("CustomerMobileNo"));
        // Example: category "Outstation", type "One Way", mode "Local" read "Outstation  -  One
        // Way  -  Local".
        bookingText.setText(getIntent().getStringExtra("tripCategory") + "  -  " + getIntent().getStringExtra("tripType") + "  -  " + getIntent().getStringExtra("driveMode"));
        call_customer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL needs CALL_PHONE. When it is not granted, the click only asks for it
                // and returns, so the driver must tap again after granting.
                if (ActivityCompat.checkSelfPermission(DetailrideActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DetailrideActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 9945);
                    return;
                }

                // Dials the number currently displayed in phoneno, which was set from the
                // CustomerMobileNo extra above.
                String phone = phoneno.getText().toString();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));

                startActivity(intent);
            }
        });
        // The number row repeats the call button's behaviour: permission check first, then a
        // direct call.
        mobile_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(DetailrideActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DetailrideActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 9945);
                    return;
                }

                String phone = phoneno.getText().toString();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));

                startActivity(intent);
            }
        });
        order_id.setText(getIntent().getStringExtra("orderId"));

        // ACTION_DIAL only opens the dialer with the number filled in, so this path needs no
        // CALL_PHONE permission.
        phoneno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + getIntent().getStringExtra("CustomerMobileNo")));
                startActivity(i);

            }
        });


        // Defaults that the status chain below overrides on every path.
        AcceptBtn.setVisibility(View.VISIBLE);
        CancelBtn.setVisibility(View.GONE);
        Log.d("TRIPSTATUSLOG", getIntent().getStringExtra("status"));


        // A new request hides Accept and Cancel and goes straight to the arrive step; every branch
        // keeps the call button and number row visible.
        if (getIntent().getStringExtra("status").equals("New Request") || getIntent().getStringExtra("status").equals("new")) {
            AcceptBtn.setVisibility(View.GONE);
            CancelBtn.setVisibility(View.GONE);
            arrive.setVisibility(View.VISIBLE);
            call_customer_btn.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        } else if(getIntent().getStringExtra("status").equals("cancelled")){
            CancelBtn.setVisibility(View.GONE);
            arrive.setVisibility(View.GONE);
            AcceptBtn.setVisibility(View.GONE);
            call_customer_btn.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        } else if(getIntent().getStringExtra("status").equals("completed")){
            CancelBtn.setVisibility(View.GONE);
            arrive.setVisibility(View.GONE);
            AcceptBtn.setVisibility(View.GONE);
            call_customer_btn.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including the active ones already forwarded above, leaves only the
            // arrive button.
            CancelBtn.setVisibility(View.GONE);
            arrive.setVisibility(View.VISIBLE);
            AcceptBtn.setVisibility(View.GONE);
            call_customer_btn.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        }

        // Arriving is confirmed in a dialog before arriveTrip sends anything; both SDK branches
        // build the same builder.
        arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(DetailrideActivity.this);

                } else {
                    builder = new AlertDialog.Builder(DetailrideActivity.this);

                }
                builder.setTitle("Confirmation")
                        .setMessage("Have you reached customer's Pick Up Location?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // arriveTrip throws JSONException only while building the request
                                // body; a failure there is logged and no request is sent.
                                try {
                                    arriveTrip();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });
        // Must be set before any arrive or cancel response arrives, because those callbacks read
        // and edit these preferences.
        sharedpreferences = getSharedPreferences("prefName", Context.MODE_PRIVATE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously and calls onMapReady on this activity when it is ready.
        mapFragment.getMapAsync(this);

        // Accepting is local only: it swaps the buttons so arrive shows, with no server call.
        AcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    arrive.setVisibility(View.VISIBLE);
                    AcceptBtn.setVisibility(View.GONE);
                    CancelBtn.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // cancelTrip declares Exception; anything thrown while building or queueing the request is
        // logged here.
        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    cancelTrip();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

        // Reads column 5 of the first vehicle row into driverName; with no rows it stays null. The
        // cursor is closed either way.
        Cursor vehicle = dbHelper.getVehicle();

        if (vehicle.moveToFirst()) {
            driverName = vehicle.getString(5);

        }
        vehicle.close();


        // Built here but registered only in onResume. On a "CustomerCancel" broadcast it shows an
        // alert whose OKAY button finishes this screen.
        cancelreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                AlertDialog.Builder alert = new AlertDialog.Builder(DetailrideActivity.this);
                alert.setTitle("Cancel Trip");
                alert.setMessage("Customer has cancelled the trip");
                alert.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DetailrideActivity.this.finish();
                    }
                });
                alert.show();


            }
        };

    }

    /**
     * Wires the navigation button that opens turn-by-turn directions to the pickup point and
     * starts FloatingViewService with the trip id. It is called only once the overlay permission
     * is known to be granted.
     */
    public void initializeView() {
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty path segment leaves a trailing slash after "dir", and the destination
                // is the pickup "lat,lng" pair taken from the Latitude and Longitude extras.
                Uri.Builder directionsBuilder = new Uri.Builder()
                        .scheme("https")
                        .authority("www.google.com")
                        .appendPath("maps")
                        .appendPath("dir")
                        .appendPath("")
                        .appendQueryParameter("api", "1")
                        .appendQueryParameter("destination", getIntent().getStringExtra("Latitude") + "," + getIntent().getStringExtra("Longitude"));

                String url = directionsBuilder.build().toString();


                Log.d("Directions", url);


                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

                // Started right after the maps view, and receives only the TripID extra.
                Intent intentn = new Intent(DetailrideActivity.this, FloatingViewService.class);
                intentn.putExtra("TripID", getIntent().getStringExtra("TripID"));
                startService(intentn);


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered as not exported, so only broadcasts from this app reach it. The action string
        // must match the sender's "CustomerCancel".
        ContextCompat.registerReceiver(this, cancelreceiver, new IntentFilter("CustomerCancel"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, for example when the activity
        // is destroyed before onResume ran, so the error is caught and logged.
        try {
            unregisterReceiver(cancelreceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Centers on the pickup point, animates to zoom level 10 and drops one marker there. A
        // missing or non-numeric coordinate throws, and the camera and marker steps are skipped.
        try {

            Log.d("Latitude", getIntent().getStringExtra("Latitude"));
            Log.d("Longitude", getIntent().getStringExtra("Longitude"));

            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(getIntent().getStringExtra("Latitude")), Double.parseDouble(getIntent().getStringExtra("Longitude"))));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

            mMap.moveCamera(center);
            mMap.animateCamera(zoom);


            Double pickupLatitude = Double.parseDouble(getIntent().getStringExtra("Latitude"));
            Double pickupLongitude = Double.parseDouble(getIntent().getStringExtra("Longitude"));

            mMap.addMarker(new MarkerOptions().position(new LatLng(pickupLatitude, pickupLongitude)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the map toolbar is disabled even when the coordinates fail to parse.
        mMap.getUiSettings().setMapToolbarEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tells the server the driver cancelled, with a loading dialog shown until a response or error
     * arrives. Each call creates its own RequestQueue. The body is {"details":{customerId,
     * driverId, tripId, vehicleId}}.
     */
    public void cancelTrip() throws Exception {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();


        RequestQueue requestQueue = Volley.newRequestQueue(this);

        String URL = "https://backend.example/api/Customers/sendCancelNotificationToCustomer";

        Log.d("ArriveRideURl", URL);

        // Driver id comes from column 1 and vehicle id from column 9 of the first driver-user row;
        // the cursor is closed after the try whether or not a row was found.
        Cursor driveruser = dbHelper.getDriveruser();

        try {

            if (driveruser.moveToFirst()) {
                driverID = driveruser.getString(1);
                driverVehicleID= driveruser.getString(9);
                Log.d("driverID",driverID);
                Log.d("vehicleID",driverVehicleID);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        driveruser.close();
        JSONObject postData = new JSONObject();
        JSONObject details = new JSONObject();
        Log.d("TripIDCancelled", getIntent().getStringExtra("TripID"));
        try {
            details.put("customerId", getIntent().getStringExtra("customerId"));
            details.put("driverId", driverID);
            details.put("tripId", getIntent().getStringExtra("TripID"));
            details.put("vehicleId", driverVehicleID);
            postData.put("details", details);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("ArriveRideResponseJSON", postData.toString());

        JsonObjectRequest cancelRequest = new JsonObjectRequest(Request.Method.POST, URL, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Cancelled Response", response.toString());
                pDialog.dismiss();
                // The screen only changes when "data.isSuccess" is true. A false flag or a missing
                // "data" just dismisses the dialog and leaves the driver here.
                if (response.has("data")) {
                    try {
                        JSONObject sendNotificationObject = response.getJSONObject("data");
                        boolean isSucess = sendNotificationObject.getBoolean("isSuccess");
                        if (isSucess) {
                            Toast.makeText(DetailrideActivity.this, "Trip Has Cancelled", Toast.LENGTH_LONG).show();

                            // Accepted-ride state is cleared only when it belongs to this trip.
                            // For example, a saved AcceptedTripID of "T1" with this TripID "T1" is
                            // reset, while a saved "T2" is left alone.
                            if (sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putBoolean("AcceptedRide", false);
                                editor.putString("astatus", "cancelled");
                                editor.putString("AcceptedTripID", "");
                                editor.apply();

                            }

                            // The same matching rule applies to an on-ride trip saved under the
                            // "TripID" key; its status becomes "cancelled" and OnRide is cleared.
                            if (sharedpreferences.getBoolean("OnRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("TripID", ""))) {

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putBoolean("OnRide", false);
                                editor.putString("status", "cancelled");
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
                // Network or HTTP errors keep the driver on this screen with a retry message.
                Log.d("AcceptRideOrderError", error.toString());
                pDialog.dismiss();
                Toast.makeText(DetailrideActivity.this, "Error Occured, Please Try Again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };


        //Adding request to the queue
        requestQueue.add(cancelRequest);
    }

    /**
     * Sends the arrive notification for this trip without a loading dialog. The body carries
     * customerId, driverId, tripId, bookingId and scheduleId inside "details". A success response
     * moves to EnterOTPActivity; any error response closes this screen.
     */
    public void arriveTrip() throws JSONException {

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        String URL = "https://backend.example/api/Customers/sendArriveNotification";

        Log.d("ArriveRideURl", URL);

        Cursor driveruser = dbHelper.getDriveruser();
        try {

            // Driver id and vehicle id are re-read on every call, so they track the current first
            // driver-user row.
            if (driveruser.moveToFirst()) {
                driverID = driveruser.getString(1);
                driverVehicleID= driveruser.getString(9);
                Log.d("driverID",driverID);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        driveruser.close();
        JSONObject postData = new JSONObject();
        JSONObject details = new JSONObject();
        details.put("customerId", getIntent().getStringExtra("customerId"));
        details.put("driverId", driverID);
        details.put("tripId", getIntent().getStringExtra("TripID"));
        details.put("bookingId", getIntent().getStringExtra("bookingId"));
        details.put("scheduleId", getIntent().getStringExtra("scheduleId"));

        postData.put("details", details);
        Log.d("ArriveRideResponseJSON", postData.toString());

        JsonObjectRequest arriveRequest = new JsonObjectRequest(Request.Method.POST, URL, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ArriveRideResponse", response.toString());

                try {
                    // A response without "data", "isSuccess" or "message" throws here and is
                    // caught and logged below.
                    JSONObject objects = response.getJSONObject("data");

                    if (objects.getBoolean("isSuccess")) {
                        // Copies the same extras the active-status branch of onCreate copies, so
                        // EnterOTPActivity gets identical input from both paths.
                        Intent intent = new Intent(DetailrideActivity.this, EnterOTPActivity.class);
                        intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                        intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));

                        intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                        Log.d("TripIDArrived", getIntent().getStringExtra("TripID"));
                        intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                        intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                        intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                        intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                        // Forwards the status this screen was opened with, not the "arrived" value
                        // saved below.
                        intent.putExtra("status", getIntent().getStringExtra("status"));
                        intent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                        intent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));

                        intent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                        intent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                        intent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                        intent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                        intent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));

                        intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                        intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                        intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                        intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                        intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                        intent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
                        intent.putExtra("duration", getIntent().getStringExtra("duration"));
                        intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                        intent.putExtra("Uniqid", "DetailRideActivity");
                        intent.putExtra("OTP", getIntent().getStringExtra("OTP"));

                        intent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                        intent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                        intent.putExtra("paymentTypeCustomerSelected", getIntent().getStringExtra("paymentTypeCustomerSelected"));
                        intent.putExtra("Mode", getIntent().getStringExtra("Mode"));
                        Log.d("TRIPIDSTA", getIntent().getStringExtra("TripID"));

                        Log.d("TRIPIDSTA", getIntent().getStringExtra("TripID"));
                        // Uses the device's current local time. Example: 14:05:00 becomes
                        // "2024-01-02 14:05:00".
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        // "HH" is the 24-hour hour, so 14:05:00 on 2024-01-02 is stored as
                        // "2024-01-02 14:05:00".
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        arrivedTimeStarted = df.format(c.getTime());
                        Log.d("TripArriveTime", arrivedTimeStarted);




                        // As in cancelTrip, saved ride state is only updated when its trip id
                        // matches this trip; here only the status text changes to "arrived".
                        if (sharedpreferences.getBoolean("AcceptedRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {


                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("astatus", "arrived");
                            editor.apply();
                        }

                        if (sharedpreferences.getBoolean("OnRide", false) && getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("TripID", ""))) {

                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("status", "arrived");
                            editor.apply();

                        }

                       // Records the arrival with its timestamp in the local database before
                       // leaving, so other screens reading the database see the new state.
                       dbHelper.tripArriveClicked(DetailrideActivity.this, getIntent().getStringExtra("TripID"), "arrived",arrivedTimeStarted );


                        startActivity(intent);
                        finish();
                    }

                    // Runs on both outcomes, since finish() above does not return, so the server's
                    // message is shown on success as well as failure.
                    Toast.makeText(DetailrideActivity.this, objects.getString("message"), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error closes the screen without a message to the driver.
                Log.d("AcceptRideOrderError", error.toString());

                finish();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };


        //Adding request to the queue
        requestQueue.add(arriveRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission is re-checked directly instead of reading resultCode. If it is still
        // missing, a non-cancelable dialog closes the screen; if granted, the navigation button is
        // wired.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            //Check if the permission is granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) { //Permission is not available

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Required");
                    builder.setCancelable(false);
                    builder.setMessage("Enable draw over other apps settings to proceed");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.show();


                } else {
                    initializeView();
                }
            } else {
                initializeView();
            }
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
