/*
 * Gate screen where the driver types the customer's trip code before a trip can begin. On creation
 * it reads the trip status from the launching intent. A trip already started, ongoing or past code
 * entry is sent straight to the drop-location screen with all its extras. Otherwise the activity
 * waits: a matching code forwards the same extras to the before-image-upload screen and marks the
 * trip "OTP Entered" in shared preferences. The cancel button instead posts a cancel notification
 * and, on success, clears this trip's accepted and on-ride flags in the same preferences.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no trip state of its own beyond a few fields; everything about the trip is read from the
 * launching intent each time it is needed, so that intent must stay the source of truth.
 */
public class EnterOTPActivity extends AppCompatActivity {
    EditText enteredOTP;
    Button otpVerifyBtn, cancelBtn;
    SharedPreferences sharedpreferences;
    DataHelper dbHelper;
    /**
     * Filled in cancelTrip from the first row of the local driver table; stays an empty string if
     * that table has no rows, and is then sent empty to the server.
     */
    String driverID = "";
    String driverVehicleID = "";
    /**
     * Set only when the code matches and is only logged; nothing here sends or stores it.
     */
    String arrivedTimeStarted = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        // Keeps the display awake while the driver waits for the customer to read out the code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Every trip flag this activity reads or writes lives in this private file, in two key
        // families: AcceptedRide, AcceptedTripID and astatus for an accepted trip, and OnRide,
        // TripID and status for a trip in progress.
        sharedpreferences = getSharedPreferences("prefName", Context.MODE_PRIVATE);
        otpVerifyBtn = findViewById(R.id.otpVerifyBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        enteredOTP = findViewById(R.id.enteredOTP);

        // Used only by cancelTrip to read the stored driver row.
        dbHelper = new DataHelper(this);
        // The intent must carry a status extra, since equals is called on it directly and a
        // missing one throws NullPointerException. These three statuses mean the code was already
        // entered, so this screen is skipped.
        if (getIntent().getStringExtra("status").equals("started") || getIntent().getStringExtra("status").equals("onGoing") || getIntent().getStringExtra("status").equals("OTP Entered")) {
            // The extras copied here must stay in step with the identical list in the verify
            // handler below; any extra absent from the incoming intent is forwarded as null.
            Intent destinationIntent = new Intent(EnterOTPActivity.this, DropLocationActivity.class);
            destinationIntent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
            destinationIntent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
            destinationIntent.putExtra("TripID", getIntent().getStringExtra("TripID"));
            destinationIntent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
            destinationIntent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
            destinationIntent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
            destinationIntent.putExtra("customerId", getIntent().getStringExtra("customerId"));
            destinationIntent.putExtra("status", getIntent().getStringExtra("status"));
            destinationIntent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
            destinationIntent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
            destinationIntent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
            destinationIntent.putExtra("tripType", getIntent().getStringExtra("tripType"));
            destinationIntent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
            destinationIntent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
            destinationIntent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
            destinationIntent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
            destinationIntent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
            destinationIntent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
            destinationIntent.putExtra("startTime", getIntent().getStringExtra("startTime"));
            destinationIntent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
            destinationIntent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
            destinationIntent.putExtra("duration", getIntent().getStringExtra("duration"));
            destinationIntent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
            destinationIntent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
            destinationIntent.putExtra("orderId", getIntent().getStringExtra("orderId"));
            destinationIntent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
            destinationIntent.putExtra("paymentTypeCustomerSelected", getIntent().getStringExtra("paymentTypeCustomerSelected"));
            destinationIntent.putExtra("Mode", getIntent().getStringExtra("Mode"));
            // Marks this screen as the sender, overriding whatever Uniqid the incoming intent had.
            destinationIntent.putExtra("Uniqid", "EnterOTPActivity");
            destinationIntent.putExtra("OTP", getIntent().getStringExtra("OTP"));
            Log.d("TripIDDetail", getIntent().getStringExtra("TripID"));

            startActivity(destinationIntent);
            // Finishing removes this screen from the back stack, so Back from the drop screen does
            // not return to code entry.
            finish();
        } else if (getIntent().getStringExtra("status").equals("started") || getIntent().getStringExtra("status").equals("onGoing") || getIntent().getStringExtra("status").equals("arrived") || getIntent().getStringExtra("status").equals("DRIVER ARRIVED") || getIntent().getStringExtra("status").equals("New Request") || getIntent().getStringExtra("status").equals("new")) {
        } else if (getIntent().getStringExtra("status").equals("completed")) {

        }

        // Runs on every tap; a wrong code leaves the screen open so the driver can retry any
        // number of times.
        otpVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison with no trimming, so "1234 " does not match "1234"; a
                // missing OTP extra throws instead of showing the toast.
                if (getIntent().getStringExtra("OTP").equals(enteredOTP.getText().toString())) {
                    // Same extra set as the skip branch above, but the target is the
                    // before-image-upload screen.
                    Intent destinationIntent = new Intent(EnterOTPActivity.this, BeforeImageUploadActivity.class);
                    destinationIntent.putExtra("PickUpAddressObject", getIntent().getStringExtra("PickUpAddressObject"));
                    destinationIntent.putExtra("dropAddressObject", getIntent().getStringExtra("dropAddressObject"));
                    destinationIntent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                    destinationIntent.putExtra("CustomerName", getIntent().getStringExtra("CustomerName"));
                    destinationIntent.putExtra("CustomerEmail", getIntent().getStringExtra("CustomerEmail"));
                    destinationIntent.putExtra("CustomerMobileNo", getIntent().getStringExtra("CustomerMobileNo"));
                    destinationIntent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                    destinationIntent.putExtra("status", getIntent().getStringExtra("status"));
                    destinationIntent.putExtra("Latitude", getIntent().getStringExtra("Latitude"));
                    destinationIntent.putExtra("Longitude", getIntent().getStringExtra("Longitude"));
                    destinationIntent.putExtra("driveMode", getIntent().getStringExtra("driveMode"));
                    destinationIntent.putExtra("tripType", getIntent().getStringExtra("tripType"));
                    destinationIntent.putExtra("tripCategory", getIntent().getStringExtra("tripCategory"));
                    destinationIntent.putExtra("DropLatitude", getIntent().getStringExtra("DropLatitude"));
                    destinationIntent.putExtra("DropLongitude", getIntent().getStringExtra("DropLongitude"));
                    destinationIntent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                    destinationIntent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
                    destinationIntent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                    destinationIntent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                    destinationIntent.putExtra("startTimeHours", getIntent().getStringExtra("startTimeHours"));
                    destinationIntent.putExtra("startTimeMinutes", getIntent().getStringExtra("startTimeMinutes"));
                    destinationIntent.putExtra("duration", getIntent().getStringExtra("duration"));
                    destinationIntent.putExtra("roundtripType", getIntent().getStringExtra("roundtripType"));
                    destinationIntent.putExtra("bookingId", getIntent().getStringExtra("bookingId"));
                    destinationIntent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                    destinationIntent.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
                    destinationIntent.putExtra("paymentTypeCustomerSelected", getIntent().getStringExtra("paymentTypeCustomerSelected"));
                    destinationIntent.putExtra("Mode", getIntent().getStringExtra("Mode"));
                    destinationIntent.putExtra("Uniqid", "EnterOTPActivity");
                    destinationIntent.putExtra("OTP", getIntent().getStringExtra("OTP"));
                    Log.d("TRIPIDSTA", getIntent().getStringExtra("TripID"));
                    // The formatted timestamp is only written to the log and is not forwarded or
                    // saved.
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    arrivedTimeStarted = df.format(c.getTime());
                    Log.d("TripArriveTime", arrivedTimeStarted);
                    // The accepted-trip status changes only when this trip is the accepted one:
                    // with AcceptedTripID "T7" and intent TripID "T7", astatus becomes "OTP
                    // Entered"; with "T8" nothing is written.
                    if (sharedpreferences.getBoolean("AcceptedRide", false)) {
                        if (getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("astatus", "OTP Entered");
                            editor.apply();

                        }
                    }

                    // Same check for the on-ride pair, which uses the TripID key and writes to the
                    // separate "status" key; both blocks can fire for one trip.
                    if (sharedpreferences.getBoolean("OnRide", false)) {
                        if (getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("TripID", ""))) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("status", "OTP Entered");
                            editor.apply();
                        }
                    }
                    // The writes above use apply, which commits asynchronously, so the next screen
                    // starts without waiting for the disk write.
                    startActivity(destinationIntent);
                    finish();
                } else {
                    Toast.makeText(EnterOTPActivity.this, "OTP not Matched for Customer and Driver", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Any exception thrown while building or queuing the request is printed and dropped,
        // leaving the driver on this screen.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cancelTrip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the driver and vehicle IDs from the local database, posts them with the customer and
     * trip IDs to the cancel endpoint, and handles the reply asynchronously; the method itself
     * returns as soon as the request is queued.
     */
    public void cancelTrip() throws Exception {
        // Dismissed in both the success and error listeners, so every server reply, good or bad,
        // closes it.
        final ProgressDialog pDialog = new ProgressDialog(EnterOTPActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = "https://www.driver-office.example/api/Customers/sendCancelNotificationToCustomer";
        Log.d("ArriveRideURl", url);
        // Column indexes 1 and 9 depend on the column order of the query behind getDriveruser;
        // changing that query shifts which values are sent.
        Cursor res = dbHelper.getDriveruser();
        try {
            if (res.moveToFirst()) {
                driverID = res.getString(1);
                driverVehicleID = res.getString(9);
                Log.d("driverID", driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the try block so the cursor is released even when reading a column fails.
        res.close();
        // Request body shape: {"details": {"customerId", "driverId", "tripId", "vehicleId"}}.
        JSONObject details = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("customerId", getIntent().getStringExtra("customerId"));
            data.put("driverId", driverID);
            data.put("tripId", getIntent().getStringExtra("TripID"));
            data.put("vehicleId", driverVehicleID);
            details.put("details", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ArriveRideResponseJSON", details.toString());
        // Volley posts both listeners back to the main thread, which is why they can touch the
        // dialog, toasts and preferences directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, details,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Cancelled Response", response.toString());
                        pDialog.dismiss();
                        // The trip counts as cancelled only when the reply has a "data" object
                        // whose isSuccess is true; any other reply just closes the dialog and
                        // keeps the screen open with no message.
                        if (response.has("data")) {
                            try {
                                JSONObject jsonObj = response.getJSONObject("data");
                                if (jsonObj.getBoolean("isSuccess")) {
                                    Toast.makeText(EnterOTPActivity.this, "Trip Has Cancelled", Toast.LENGTH_LONG).show();
                                    // Clears the accepted-trip keys only if this trip is the
                                    // stored accepted one, so another trip's acceptance is not
                                    // wiped.
                                    if (sharedpreferences.getBoolean("AcceptedRide", false)) {
                                        if (getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("AcceptedTripID", ""))) {
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putBoolean("AcceptedRide", false);
                                            editor.putString("astatus", "cancelled");
                                            editor.putString("AcceptedTripID", "");
                                            editor.apply();
                                        }
                                    }

                                    // Ends the on-ride state for this trip; the TripID key itself
                                    // is left as it was.
                                    if (sharedpreferences.getBoolean("OnRide", false)) {
                                        if (getIntent().getStringExtra("TripID").equals(sharedpreferences.getString("TripID", ""))) {
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putBoolean("OnRide", false);
                                            editor.putString("status", "cancelled");
                                            editor.apply();
                                        }
                                    }
                                    // Closes the code screen and returns to whatever activity
                                    // launched it.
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
                // Preferences are left untouched on a network or server error, so the trip stays
                // active and the driver can press cancel again.
                Log.d("AcceptRideOrderError", error.toString());
                pDialog.dismiss();
                Toast.makeText(EnterOTPActivity.this, "Error Occured, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            // Sets the JSON content type explicitly; no authentication header is added here.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Uses the app-wide queue from AppController, so the request outlives this activity if it
        // finishes first.
        queue.add(jsObjRequest);
    }

}
