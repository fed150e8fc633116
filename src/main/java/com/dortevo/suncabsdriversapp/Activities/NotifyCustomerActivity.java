/*
 * Shows one booking's details, taken from the launching intent's extras, and lets the driver start
 * it. Depending on the trip status, it may instead forward the same extras to EnterOTPActivity or
 * DetailrideActivity and close. The Ride Now path runs in a chain: checkReassignedOrNot asks the
 * server whether the booking was reassigned. If it was not, startToArriveCustomerLocation notifies
 * the server and opens DetailrideActivity. If it was, changeVehicleTripOnlineStatus marks the
 * vehicle available, then changeTripStatus is fired and the app returns to Main2Activity. Shared
 * preference flags and the local driver row (driver id, vehicle id) are read or updated along the
 * way. A "CustomerCancel" broadcast closes the screen after a dialog.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps no booking state of its own beyond the views: every request and forward
 * re-reads the values it needs from getIntent(). Any new field must therefore be passed in as a
 * string extra by whoever starts this activity.
 */
public class NotifyCustomerActivity extends AppCompatActivity {
    /**
     * Both addresses are parsed in onCreate only to fill the pickup and drop text views; the raw
     * JSON strings, not these objects, are what get forwarded to later screens.
     */
    JSONObject pickUpJSONObject,dropUpJSONObject;
    public TextView passagener,pickup,drop,phoneno,heading1,heading2,option,order_id,bookingDateTime;
    /**
     * Built in onCreate, registered in onResume and unregistered in onDestroy; it turns a
     * customer-side cancellation into a dialog that closes this screen.
     */
    BroadcastReceiver cancelreceiver;
    Button rideNow,rideLater,call_customer_btn;
    /**
     * Local database helper; getDriveruser's first row supplies the driver id (column 1) in
     * checkReassignedOrNot and the vehicle id (column 9) in changeVehicleTripOnlineStatus.
     */
    DataHelper dataHelper;
    SharedPreferences sharedpreferences;
    /**
     * Shared editor field, assigned and applied only in changeVehicleTripOnlineStatus; the other
     * preference writes use local editors.
     */
    SharedPreferences.Editor editor;
    /**
     * Both start empty and are filled from the local driver row just before a request; if that row
     * is missing they keep their previous value, initially "".
     */
    String vehicleId="",driverID="";

    RelativeLayout mobile_number_layout;


    /**
     * Fills the views from the extras, then routes by the "status" extra. Arrived trips go to OTP
     * entry; started or ongoing trips go to the ride detail screen. Cancelled or completed trips
     * hide the start button; new or unrecognised ones show it. The cancel receiver and button
     * handlers are set up after the routing, so they exist even when the screen is about to
     * finish.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_notify_customer);
        this.dataHelper = new DataHelper(this);

        this.rideNow = (Button)findViewById(R.id.rideNow);
        this.passagener = (TextView)findViewById(R.id.name);
        this.pickup = (TextView)findViewById(R.id.pickup);
        this.heading1 = (TextView)findViewById(R.id.heading1);
        this.drop = (TextView)findViewById(R.id.drop);
        this.phoneno = (TextView)findViewById(R.id.phone);
        order_id=(TextView)findViewById(R.id.order_id);
        bookingDateTime=(TextView)findViewById(R.id.bookingDateTime);
        call_customer_btn=(Button)findViewById(R.id.call_customer_btn);
        mobile_number_layout=(RelativeLayout) findViewById(R.id.mobile_number_layout);

        // Opened in private mode under the name "prefName"; its AcceptedRide/AcceptedTripID and
        // OnRide/TripID pairs are compared with this booking's TripID before any status is
        // written.
        sharedpreferences = getSharedPreferences("prefName",Context.MODE_PRIVATE);


        this.passagener.setText(getIntent().getStringExtra("CustomerName"));
        this.phoneno.setText(getIntent().getStringExtra("CustomerMobileNo"));
        this.order_id.setText(getIntent().getStringExtra("orderId"));

        Log.d("startTimeReceived",getIntent().getStringExtra("startTime"));

        // Joins the two extras with the literal word "and", e.g. pickUpDate "D" and pickUpTime "T"
        // display as "D and T"; a missing extra appears as the text "null".
        this.bookingDateTime.setText(getIntent().getStringExtra("pickUpDate")+" and "+getIntent().getStringExtra("pickUpTime"));



        try {
            // If the extra cannot be parsed, the JSONException is only printed and the pickup view
            // keeps whatever text the layout gave it.
            pickUpJSONObject = new JSONObject((getIntent().getStringExtra("PickUpAddressObject")));
            // optString returns "" for an absent key, so a missing or empty "address" selects the
            // fallback built from the parts.
            if(!pickUpJSONObject.optString("address").equals("")){
                this.pickup.setText(pickUpJSONObject.optString("address"));
            }else{
                // Worked example: street "1 Main St", city "Springfield", state "IL", zipCode
                // "62701" gives "1 Main St,SpringfieldIL,62701", with city and state joined
                // directly. If every part is absent the view shows ",,".
                this.pickup.setText(pickUpJSONObject.optString("street")+","+pickUpJSONObject.optString("city")+pickUpJSONObject.optString("state")+","+pickUpJSONObject.optString("zipCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Same handling as the pickup address: an unparseable extra leaves the drop view
            // untouched.
            dropUpJSONObject = new JSONObject((getIntent().getStringExtra("dropAddressObject")));
            if(!dropUpJSONObject.optString("address").equals("")){
                this.drop.setText(dropUpJSONObject.optString("address"));
            }else{
                // Same concatenation as the pickup fallback, so the same sample parts produce "1
                // Main St,SpringfieldIL,62701".
                this.drop.setText(dropUpJSONObject.optString("street")+","+dropUpJSONObject.optString("city")+dropUpJSONObject.optString("state")+","+dropUpJSONObject.optString("zipCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }





        // Tapping the number row opens the dialer pre-filled with the customer's number.
        // ACTION_DIAL only fills in the number for the user to confirm, so no call-phone
        // permission is used.
        mobile_number_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent dialIntent = new Intent("android.intent.action.DIAL");
                // The number is read again from the intent extra rather than from the phone text
                // view, so both stay in step only because onCreate copied the same extra into the
                // view.
                dialIntent.setData(Uri.parse("tel:" + NotifyCustomerActivity.this.getIntent().getStringExtra("CustomerMobileNo")));
                NotifyCustomerActivity.this.startActivity(dialIntent);
            }
        });


        // The call button does exactly what the number row does; a change to one handler has to be
        // repeated in the other.
        call_customer_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent dialIntent = new Intent("android.intent.action.DIAL");
                dialIntent.setData(Uri.parse("tel:" + NotifyCustomerActivity.this.getIntent().getStringExtra("CustomerMobileNo")));
                NotifyCustomerActivity.this.startActivity(dialIntent);
            }
        });


        // Route to the matching screen for the current trip status
        Log.d("CurrentStatus",getIntent().getStringExtra("status"));
        // "DRIVER ARRIVED" and "arrived" both mean the driver is at the pickup, so the trip
        // continues at OTP entry with every booking extra copied across.
        if((getIntent().getStringExtra("status").equals("DRIVER ARRIVED")) || (getIntent().getStringExtra("status").equals("arrived"))){
            Log.d("NotCalled","NotCalled");
            Intent enterOTP = new Intent(NotifyCustomerActivity.this, EnterOTPActivity.class);

            enterOTP.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
            enterOTP.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
            enterOTP.putExtra("TripID",getIntent().getStringExtra("TripID"));
            Log.d("TripIDArrived",getIntent().getStringExtra("TripID"));
            enterOTP.putExtra("CustomerName",getIntent().getStringExtra("CustomerName"));
            enterOTP.putExtra("CustomerEmail",getIntent().getStringExtra("CustomerEmail"));
            enterOTP.putExtra("CustomerMobileNo",getIntent().getStringExtra("CustomerMobileNo"));
            enterOTP.putExtra("customerId",getIntent().getStringExtra("customerId"));
            enterOTP.putExtra("status",getIntent().getStringExtra("status"));
            enterOTP.putExtra("Latitude",getIntent().getStringExtra("Latitude"));
            enterOTP.putExtra("Longitude",getIntent().getStringExtra("Longitude"));
            enterOTP.putExtra("driveMode",getIntent().getStringExtra("driveMode"));
            enterOTP.putExtra("tripType",getIntent().getStringExtra("tripType"));
            enterOTP.putExtra("tripCategory",getIntent().getStringExtra("tripCategory"));
            enterOTP.putExtra("DropLatitude",getIntent().getStringExtra("DropLatitude"));
            enterOTP.putExtra("DropLongitude",getIntent().getStringExtra("DropLongitude"));
            enterOTP.putExtra("vehicleType",getIntent().getStringExtra("vehicleType"));
            enterOTP.putExtra("paymentType",getIntent().getStringExtra("paymentType"));
            enterOTP.putExtra("breakupChargePerDay",getIntent().getStringExtra("breakupChargePerDay"));
            enterOTP.putExtra("startTime",getIntent().getStringExtra("startTime"));
            enterOTP.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
            enterOTP.putExtra("startTimeMinutes",getIntent().getStringExtra("startTimeMinutes"));
            enterOTP.putExtra("duration",getIntent().getStringExtra("duration"));
            enterOTP.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
            // Tells EnterOTPActivity which screen it was reached from; the value is a fixed label,
            // not taken from the incoming intent.
            enterOTP.putExtra("Uniqid","DetailRideActivity");
            enterOTP.putExtra("OTP",getIntent().getStringExtra("OTP"));
            enterOTP.putExtra("bookingId",getIntent().getStringExtra("bookingId"));
            enterOTP.putExtra("orderId",getIntent().getStringExtra("orderId"));
            enterOTP.putExtra("scheduleId",getIntent().getStringExtra("scheduleId"));
            enterOTP.putExtra("paymentTypeCustomerSelected",getIntent().getStringExtra("paymentTypeCustomerSelected"));
            // Unlike the ride-detail forwards below, this one passes the incoming "Mode" through
            // unchanged.
            enterOTP.putExtra("Mode",getIntent().getStringExtra("Mode"));
            Log.d("TRIPIDSTA",getIntent().getStringExtra("TripID"));
            startActivity(enterOTP);
            // Finishing right after starting the next screen means Back from there does not land
            // on this pass-through screen.
            NotifyCustomerActivity.this.finish();
        }else if((getIntent().getStringExtra("status").equals("started"))  || (getIntent().getStringExtra("status").equals("arrived")) || (getIntent().getStringExtra("status").equals("DRIVER ON WAY"))|| (getIntent().getStringExtra("status").equals("onGoing"))){

            // Started, on-the-way and ongoing trips skip this screen and open the ride detail
            // screen directly. Mode is forced to "Customer" rather than copied from the incoming
            // extras.
            Intent intent = new Intent(this, DetailrideActivity.class);
            intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
            intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
            intent.putExtra("CustomerMobileNo",getIntent().getStringExtra("CustomerMobileNo"));
            intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
            intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
            intent.putExtra("customerId",getIntent().getStringExtra("customerId"));
            intent.putExtra("status",getIntent().getStringExtra("status"));
            intent.putExtra("Latitude",getIntent().getStringExtra("Latitude"));
            intent.putExtra("Longitude",getIntent().getStringExtra("Longitude"));
            intent.putExtra("driveMode",getIntent().getStringExtra("driveMode"));
            intent.putExtra("tripType",getIntent().getStringExtra("tripType"));
            intent.putExtra("tripCategory",getIntent().getStringExtra("tripCategory"));
            intent.putExtra("DropLatitude",getIntent().getStringExtra("DropLatitude"));
            intent.putExtra("DropLongitude",getIntent().getStringExtra("DropLongitude"));
            intent.putExtra("vehicleType",getIntent().getStringExtra("vehicleType"));
            intent.putExtra("paymentType",getIntent().getStringExtra("paymentType"));
            intent.putExtra("breakupChargePerDay",getIntent().getStringExtra("breakupChargePerDay"));
            intent.putExtra("startTime",getIntent().getStringExtra("startTime"));
            intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
            intent.putExtra("startTimeMinutes",getIntent().getStringExtra("startTimeMinutes"));
            intent.putExtra("duration",getIntent().getStringExtra("duration"));
            intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
            intent.putExtra("OTP",getIntent().getStringExtra("OTP"));
            intent.putExtra("bookingId",getIntent().getStringExtra("bookingId"));
            intent.putExtra("orderId",getIntent().getStringExtra("orderId"));
            intent.putExtra("scheduleId",getIntent().getStringExtra("scheduleId"));
            intent.putExtra("paymentTypeCustomerSelected",getIntent().getStringExtra("paymentTypeCustomerSelected"));
            intent.putExtra("Mode","Customer");
            intent.putExtra("TripID",getIntent().getStringExtra("TripID"));
            Log.d("TripIDDetail",getIntent().getStringExtra("TripID"));

            startActivity(intent);
            // As with the OTP branch, this screen is removed from the back stack once it has
            // forwarded.
            NotifyCustomerActivity.this.finish();

        }else if((getIntent().getStringExtra("status").equals("cancelled"))) {
            // A cancelled trip can still be viewed but not started: the Ride Now button and its
            // heading are removed from the layout.
            rideNow.setVisibility(View.GONE);
            heading1.setVisibility(View.GONE);
        }else if((getIntent().getStringExtra("status").equals("New Request"))||(getIntent().getStringExtra("status").equals("new"))) {
            // Only new requests, and any status not matched above, leave the start button visible.
            rideNow.setVisibility(View.VISIBLE);
            heading1.setVisibility(View.VISIBLE);
        }else if((getIntent().getStringExtra("status").equals("completed"))) {
            // Completed trips are shown read-only, the same way as cancelled ones.
            rideNow.setVisibility(View.GONE);
            heading1.setVisibility(View.GONE);
        }else{
            rideNow.setVisibility(View.VISIBLE);
            heading1.setVisibility(View.VISIBLE);
        }
        // Any broadcast matching the filter registered in onResume triggers this. The intent's
        // contents are ignored, so the dialog does not check which trip was cancelled. Pressing
        // OKAY closes the screen; dismissing the dialog otherwise leaves it open.
        this.cancelreceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                AlertDialog.Builder builder = new  AlertDialog.Builder(NotifyCustomerActivity.this);
                builder.setTitle("Cancel Trip");

                builder.setMessage("Customer has cancelled the trip");

                builder.setPositiveButton("OKAY",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        NotifyCustomerActivity.this.finish();
                    }
                });

                builder.show();

            }
        };

        // Starting the ride first asks the server whether the booking is still this driver's; the
        // start notification is sent only from that check's callback.
        this.rideNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("rideNowButton"," clicked");
                checkReassignedOrNot();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up button, enabled at the end of onCreate, simply closes this
        // screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registration happens on every resume; the action string "CustomerCancel" must match the
     * action of whatever code broadcasts the cancellation.
     */
    protected void onResume() {
        super.onResume();
        registerReceiver(this.cancelreceiver, new IntentFilter("CustomerCancel"));
    }

    /**
     * The forwarding branches of onCreate call finish before onResume ever runs, so the receiver
     * may never have been registered. unregisterReceiver then throws IllegalArgumentException,
     * which the catch absorbs.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.cancelreceiver);
            return;

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server the driver is setting out for a scheduled ride, then opens the ride detail
     * screen. The POST body has the form {"details":{"scheduleId":…,"bookingId":…,"tripId":…}},
     * each value copied from the extras (a missing extra is simply left out by JSONObject.put).
     */
    public void startToArriveCustomerLocation() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        String url = "https://www.tripserver.example/api/Customers/sendRideLaterStartNotificationAndMessageToCustomer";
        Log.d("scheduleUrl",url);
        JSONObject jsonObject = new JSONObject();
        JSONObject detailsObject = null;
        try {
            detailsObject = new JSONObject();
            detailsObject.put("scheduleId",getIntent().getStringExtra("scheduleId"));
            detailsObject.put("bookingId",getIntent().getStringExtra("bookingId"));
            detailsObject.put("tripId",getIntent().getStringExtra("TripID"));
            jsonObject.put("details", detailsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ScheduledDriverId",getIntent().getStringExtra("scheduleId"));


        Log.d("details",jsonObject.toString());

        // Volley delivers both callbacks on the main thread, so the dialog, preferences and new
        // activity can be handled directly here.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ScheduleResponse", response.toString());
                progressDialog.dismiss();
                try {
                    // getJSONObject throws if "data" is missing; that case is only printed,
                    // leaving the screen open with the dialog already dismissed and no message
                    // shown.
                    if (response.getJSONObject("data").optBoolean("isSuccess")) {

                        // Built only after a confirmed success, with the same extras as the
                        // on-the-way forward in onCreate; Mode is again fixed to "Customer".
                        Intent intent = new Intent(NotifyCustomerActivity.this, DetailrideActivity.class);
                        intent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                        intent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                        intent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                        intent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                        intent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
                        intent.putExtra("customerId",getIntent().getStringExtra("customerId"));
                        intent.putExtra("status",getIntent().getStringExtra("status"));
                        intent.putExtra("Latitude",getIntent().getStringExtra("Latitude"));
                        intent.putExtra("Longitude",getIntent().getStringExtra("Longitude"));
                        intent.putExtra("driveMode",getIntent().getStringExtra("driveMode"));
                        intent.putExtra("tripType",getIntent().getStringExtra("tripType"));
                        intent.putExtra("tripCategory",getIntent().getStringExtra("tripCategory"));
                        intent.putExtra("DropLatitude",getIntent().getStringExtra("DropLatitude"));
                        intent.putExtra("DropLongitude",getIntent().getStringExtra("DropLongitude"));
                        intent.putExtra("vehicleType",getIntent().getStringExtra("vehicleType"));
                        intent.putExtra("paymentType",getIntent().getStringExtra("paymentType"));
                        intent.putExtra("breakupChargePerDay",getIntent().getStringExtra("breakupChargePerDay"));
                        intent.putExtra("startTime",getIntent().getStringExtra("startTime"));
                        intent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                        intent.putExtra("startTimeMinutes",getIntent().getStringExtra("startTimeMinutes"));
                        intent.putExtra("duration",getIntent().getStringExtra("duration"));
                        intent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                        intent.putExtra("OTP",getIntent().getStringExtra("OTP"));
                        intent.putExtra("bookingId",getIntent().getStringExtra("bookingId"));
                        intent.putExtra("orderId",getIntent().getStringExtra("orderId"));
                        intent.putExtra("scheduleId",getIntent().getStringExtra("scheduleId"));
                        intent.putExtra("paymentTypeCustomerSelected",getIntent().getStringExtra("paymentTypeCustomerSelected"));
                        intent.putExtra("Mode","Customer");
                        intent.putExtra("TripID",getIntent().getStringExtra("TripID"));

                        // The stored accepted-ride status is advanced only when an accepted ride
                        // is flagged and its stored trip id equals this TripID. An accepted ride
                        // for a different trip is left alone.
                        if ((sharedpreferences.getBoolean("AcceptedRide", false)) && (getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", "")))) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("astatus", "DRIVER ON WAY");
                            editor.apply();
                        }
                        // Independently, the on-ride status key "status" is advanced only for the
                        // trip currently marked as on ride; both checks may update preferences in
                        // one response.
                        if ((sharedpreferences.getBoolean("OnRide", false)) && ((getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("TripID", ""))))) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("status", "DRIVER ON WAY");
                            editor.apply();
                        }
                        // The preference writes use apply, which stores them in memory straight
                        // away, so the next screen reads the new status even before the disk write
                        // finishes.
                        startActivity(intent);
                        NotifyCustomerActivity.this.finish();

                    } else {
                        // A response whose data.isSuccess is false or absent keeps the driver on
                        // this screen so the button can be pressed again.
                        Toast.makeText(NotifyCustomerActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A server error body can produce its own long toast before the generic
                // network-error toast below, so the driver may see two messages.
                parseVolleyError(error);
                progressDialog.dismiss();
                Toast.makeText(NotifyCustomerActivity.this, "Network Error,Please try again." , Toast.LENGTH_SHORT).show();


            }
        });

        // 30-second timeout with zero retries, so the start notification is sent at most once per
        // button press.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "schedule_taq");

    }

    /**
     * Asks the server whether this booking has been given to another driver before the ride is
     * started. The GET is built from the booking id and the local driver id. A reassigned booking
     * goes to the release path; any other successful reply continues to
     * startToArriveCustomerLocation.
     */
    public void checkReassignedOrNot(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Only the first row of the local driver table is read; the cursor is closed straight away
        // because only that one value is needed.
        Cursor acc = dataHelper.getDriveruser();
        if (acc.moveToFirst()) {
            driverID = acc.getString(1);
        }
        acc.close();
        JSONObject detailsObject = null;
        JSONObject jsonObject = new JSONObject();
        try {
            detailsObject = new JSONObject();
            detailsObject.put("bookingId",getIntent().getStringExtra("bookingId"));
            detailsObject.put("driverId",driverID);
            jsonObject.put("details", detailsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uri.encode escapes the JSON text, e.g. {"bookingId":"B1"} becomes
        // %7B%22bookingId%22%3A%22B1%22%7D, so it survives as a single query value.
        Log.d("ScheduledbookingIdId",getIntent().getStringExtra("bookingId"));

        // The details JSON is appended to the query string as its toString form, URL-encoded (its quotes and
        // braces are not allowed raw in a URL).
        String url = "https://tripserver.example/api/Bookings/isReassignVaildOrNotVaild?details="+Uri.encode(String.valueOf(detailsObject));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try{
                    // The dialog is dismissed before parsing so that a malformed response, whose
                    // JSONException is only printed, does not leave it spinning.
                    progressDialog.dismiss();
                    Log.d("ReassignedResponse", response);

                    JSONObject resObject = new JSONObject(response);
                    JSONObject dataObj = resObject.getJSONObject("data");
                    if(dataObj.optBoolean("isSuccess")){
                        JSONObject responseObject=dataObj.optJSONObject("res");
                        // isReassign true means the booking now belongs to another driver: the
                        // driver is told so, and confirming frees the vehicle instead of starting
                        // the ride.
                        if(responseObject.optBoolean("isReassign")){

                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(NotifyCustomerActivity.this);
                            } else {
                                builder = new AlertDialog.Builder(NotifyCustomerActivity.this);
                            }
                            builder.setTitle("Already Assigned to Another Driver")
                                    .setMessage("This Booking ID ("+getIntent().getStringExtra("orderId")+") has Already Assigned to another driver")
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Releasing the vehicle with "available" also ends
                                            // this screen, via changeVehicleTripOnlineStatus's
                                            // success path.
                                            changeVehicleTripOnlineStatus("available");
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }else{
                            // Booking still valid for this driver: go ahead with the start
                            // notification.
                            startToArriveCustomerLocation();
                        }

                    }else{
                        // A reply whose isSuccess is false or absent is also treated as "not
                        // reassigned", so the ride start proceeds.
                        startToArriveCustomerLocation();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // A failed check does not fall through to starting the ride; the driver has to press
            // the button again.
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NotifyCustomerActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
            }
        });
        // Same single-attempt, 30-second policy as the start request; both are queued under the
        // same tag.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "schedule_taq");
    }

    /**
     * Shows the first error message from a failed request's body. The body is expected to look
     * like {"errors":[{"message":"Trip not found"}]}, which shows "Trip not found" as a long
     * toast. A missing body, a non-JSON body or a different shape shows nothing; the exceptions
     * are swallowed.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            // Timeouts and connection failures carry no response body
            if (error.networkResponse == null || error.networkResponse.data == null) {
                return;
            }

            // The response bytes are decoded as UTF-8 before parsing.
            String responseBody = new String(error.networkResponse.data, "utf-8");
            JSONObject data = new JSONObject(responseBody);
            JSONArray errors = data.getJSONArray("errors");
            JSONObject jsonMessage = errors.getJSONObject(0);
            String message = jsonMessage.getString("message");

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        } catch (JSONException | UnsupportedEncodingException e) {
        }
    }


    /**
     * Sets the driver's vehicle trip status on the server with a PATCH whose body is
     * {"tripStatus":status}. On success it fires changeTripStatus, clears the local on-ride flag
     * for this trip, and returns to Main2Activity. On failure it only shows a toast and stays
     * here.
     */
    public void changeVehicleTripOnlineStatus(String status) {
        Cursor acc = dataHelper.getDriveruser();

        if (acc.moveToFirst()) {
            // Column 9 of the first local driver row holds the vehicle id used in the path; with
            // no row, vehicleId keeps its previous value.
            vehicleId =acc.getString(9);

        }
        acc.close();

        String cancelUrl = "https://tripserver.example/api/Vehicles/"+vehicleId;
        Log.d("VehicleUrl",cancelUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tripStatus", status);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Created after the body is built; no custom retry policy is set on this request, so
        // Volley's default policy applies.
        final ProgressDialog progressDialog = new ProgressDialog(NotifyCustomerActivity.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, cancelUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("UpdateVehicleStatus", jsonObject.toString());
                Log.d("alex 2 BundleFound "," datas "+jsonObject.toString());
                progressDialog.dismiss();
                // The trip status change is fired and not awaited; this screen finishes a few
                // lines later, before its reply arrives.
                changeTripStatus();

                // OnRide is cleared and status set to "completed" only when the stored on-ride
                // TripID matches this booking; otherwise another ride's flags are kept.
                if (sharedpreferences.getBoolean("OnRide", false)) {
                    if(sharedpreferences.getString("TripID", "").equals(getIntent().getStringExtra("TripID"))){
                        editor = sharedpreferences.edit();
                        editor.putString("status", "completed");
                        editor.putBoolean("OnRide", false);
                        editor.apply();
                    }
                }
                Intent intent = new Intent(getApplicationContext(),Main2Activity.class);
                // CLEAR_TOP removes the activities above an existing Main2Activity in the task,
                // and the EXIT extra is handed to that screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                // The vehicle status is unchanged on failure, so the driver can tap
                // Okay-equivalent actions again only by re-running the reassignment check.
                Toast.makeText(NotifyCustomerActivity.this,"Please Try Again for changing your trip status",Toast.LENGTH_SHORT).show();
            }
        });
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }



    /**
     * Sends {"details":{"tripId":…}} to the reassignment status endpoint; nothing waits for the
     * outcome and it is only logged. It is called from changeVehicleTripOnlineStatus's success
     * path just before the screen finishes.
     */
    public void changeTripStatus() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {

            dataObject.put("tripId",getIntent().getStringExtra("TripID"));
            jsonObject.put("details",dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://tripserver.example/api/Bookings/ReassignToTripChangeStatus";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The screen finishes as soon as this request is sent; its window is gone by now
                if (!isDestroyed()) progressDialog.dismiss();
                Log.d("TripChangeResponse",response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed()) progressDialog.dismiss();
                // Concatenating "" turns a null error message into the text "null", since Log
                // rejects a null message.
                Log.d("TripChangeError",error.getMessage()+"");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
// Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // 20-second timeout with no retries; the request runs on the shared queue and outlives
        // this activity.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,"changeTripStatus");




    }

}
