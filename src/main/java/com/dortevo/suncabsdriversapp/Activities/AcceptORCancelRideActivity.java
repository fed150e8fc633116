/*
 * Shows one pushed ride request and settles it on the driver's tap. The intent's String extras are
 * the single source of the request: they fill the text views, the accept POST body and, after a
 * successful reply, both the stored accepted-trip preferences and the extras forwarded to the next
 * screen. The driver id comes from the local database and the trip id, OTP and status come from
 * the server's data.tripDetails, so nothing is stored until the server answers. Cancel writes only
 * the local database and closes the screen, sending no request.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen ride request, started by MyFirebaseMessagingService and FirebaseBackgroundService
 * with the request as String extras (customer, pickup and drop, fare, ids, trip details).
 * Accept tells the backend (sendAcceptNotificationtoAdmin), keeps the accepted trip in "prefName"
 * where Main2Activity's accepted-trip button reads it, and opens NotifyCustomerActivity. Cancel
 * records the request as declined, so the next push of it is not shown.
 */
public class AcceptORCancelRideActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate from the request's extras; nothing updates them later.
     */
    TextView customerNameTxt, pickupStreetTxt, dropStreetTxt, totalPriceTxt, requestDateTxt;
    Button acceptBtn, cancelBtn;
    /**
     * Local database, read for the driver id when accepting and written with the request id when
     * cancelling.
     */
    DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_or_cancel_ride);
        dataHelper = new DataHelper(this);
        customerNameTxt = findViewById(R.id.customerNameTxt);
        pickupStreetTxt = findViewById(R.id.pickupStreetTxt);
        dropStreetTxt = findViewById(R.id.dropStreetTxt);
        totalPriceTxt = findViewById(R.id.totalPriceTxt);
        requestDateTxt = findViewById(R.id.requestDateTxt);
        acceptBtn = findViewById(R.id.acceptBtn);
        cancelBtn = findViewById(R.id.cancelBtn);

        // A missing extra comes back null, which TextView shows as empty text.
        customerNameTxt.setText(getIntent().getStringExtra("CustomerName"));
        pickupStreetTxt.setText(getIntent().getStringExtra("pickUpAddressStreet"));
        dropStreetTxt.setText(getIntent().getStringExtra("dropUpAddressStreet"));
        totalPriceTxt.setText(getIntent().getStringExtra("totalPrice"));
        requestDateTxt.setText(getIntent().getStringExtra("requestDate"));

        // Each tap runs acceptRide again, with its own progress dialog and its own POST.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptRide();
            }
        });
        // The push handlers skip a request whose id getCancelled finds.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent on cancel; the decline exists only in the local table, and
                // finish returns to whatever screen lies below.
                dataHelper.addCancels(getIntent().getStringExtra("requestId"));
                finish();
            }
        });
    }

    /**
     * Builds the accept body from the stored driver, the intent extras and two parsed address
     * objects, posts it once and, on success, stores the trip and opens NotifyCustomerActivity; on
     * failure the screen stays open.
     */
    public void acceptRide() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Column 1 of the first driver row is taken as the id; with no stored driver the id stays
        // empty and is still sent.
        String driverID = "";
        Cursor driver = dataHelper.getDriveruser();
        if (driver.moveToFirst()) {
            driverID = driver.getString(1);
        }
        driver.close();
        final Intent request = getIntent();
        JSONObject postData = new JSONObject();
        // Any JSONException here, for example from a malformed address string, skips the final
        // put, so the POST goes out as an empty object.
        try {
            JSONObject tripDetails = new JSONObject();
            // The status sent is always "New Request"; the status stored afterwards is the one the
            // server returns.
            tripDetails.put("status", "New Request");
            tripDetails.put("requestId", request.getStringExtra("requestId"));
            tripDetails.put("driverId", driverID);
            tripDetails.put("customerId", request.getStringExtra("customerId"));
            tripDetails.put("totalFare", request.getStringExtra("totalPrice"));
            tripDetails.put("paymentType", request.getStringExtra("paymentType"));
            tripDetails.put("vehicleType", request.getStringExtra("vehicleType"));
            tripDetails.put("breakupChargePerDay", request.getStringExtra("breakupChargePerDay"));
            tripDetails.put("tripType", request.getStringExtra("tripType"));
            tripDetails.put("tripCategory", request.getStringExtra("tripCategory"));
            tripDetails.put("driveMode", request.getStringExtra("driveMode"));
            tripDetails.put("startTime", request.getStringExtra("startTime"));
            tripDetails.put("startTimeHours", request.getStringExtra("startTimeHours"));
            tripDetails.put("startTimeMinutes", request.getStringExtra("startTimeMinutes"));
            tripDetails.put("duration", request.getStringExtra("duration"));
            tripDetails.put("roundtripType", request.getStringExtra("roundtripType"));
            tripDetails.put("bookingId", request.getStringExtra("bookingID"));
            tripDetails.put("orderId", request.getStringExtra("orderId"));
            tripDetails.put("scheduleId", request.getStringExtra("scheduleId"));
            // These extras carry JSON text, which is parsed so the addresses nest as objects
            // instead of quoted strings.
            tripDetails.put("pickAddress", new JSONObject(request.getStringExtra("PickUpAddressObject")));
            tripDetails.put("dropAddress", new JSONObject(request.getStringExtra("dropAddressObject")));
            JSONObject details = new JSONObject();
            details.put("driverId", driverID);
            details.put("requestId", request.getStringExtra("requestId"));
            details.put("tripDetails", tripDetails);
            postData.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AcceptRideJSON", postData.toString());

        // Volley calls either listener on the main thread once the request ends, and each listener
        // dismisses the dialog first.
        JsonObjectRequest acceptRequest = new JsonObjectRequest(Request.Method.POST, "https://www.backend.example/api/Customers/sendAcceptNotificationtoAdmin", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("AcceptRideResponse", response.toString());
                progressDialog.dismiss();
                // A reply without data or data.tripDetails throws here; the catch only logs,
                // leaving this screen open with the dialog gone.
                try {
                    JSONObject data = response.getJSONObject("data");
                    if (!data.optBoolean("isSuccess")) {
                        // Another driver took the request first.
                        Toast.makeText(AcceptORCancelRideActivity.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    JSONObject trip = data.getJSONObject("tripDetails");
                    // optString yields an empty string when the server omits id, and that empty
                    // value is what gets stored as AcceptedTripID.
                    String tripId = trip.optString("id");

                    // The "a" keys are what Main2Activity's accepted-trip button reads; Mode
                    // "Customer" sends it to NotifyCustomerActivity.
                    SharedPreferences.Editor editor = getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // screens started right after this already read the new values.
                    editor.putBoolean("AcceptedRide", true);
                    editor.putString("AcceptedTripID", tripId);
                    editor.putString("Mode", "Customer");
                    editor.putString("OTP", trip.optString("otp"));
                    editor.putString("astatus", trip.optString("status"));
                    editor.putString("aCustomerName", request.getStringExtra("CustomerName"));
                    editor.putString("aCustomerEmail", request.getStringExtra("CustomerEmail"));
                    editor.putString("aCustomerMobileNo", request.getStringExtra("CustomerMobileNo"));
                    editor.putString("acustomerId", request.getStringExtra("customerId"));
                    editor.putString("aLatitude", request.getStringExtra("Latitude"));
                    editor.putString("aLongitude", request.getStringExtra("Longitude"));
                    editor.putString("aDropLatitude", request.getStringExtra("DropLatitude"));
                    editor.putString("aDropLongitude", request.getStringExtra("DropLongitude"));
                    editor.putString("adriveMode", request.getStringExtra("driveMode"));
                    editor.putString("atripCategory", request.getStringExtra("tripCategory"));
                    editor.putString("atripType", request.getStringExtra("tripType"));
                    editor.putString("astartTime", request.getStringExtra("startTime"));
                    editor.putString("astartTimeHours", request.getStringExtra("startTimeHours"));
                    editor.putString("astartTimeMinutes", request.getStringExtra("startTimeMinutes"));
                    editor.putString("aduration", request.getStringExtra("duration"));
                    editor.putString("aroundtripType", request.getStringExtra("roundtripType"));
                    editor.putString("aBookingId", request.getStringExtra("bookingID"));
                    editor.putString("aorderId", request.getStringExtra("orderId"));
                    editor.putString("ascheduleId", request.getStringExtra("scheduleId"));
                    editor.putString("apaymentTypeCustomerSelected", request.getStringExtra("paymentTypeCustomerSelected"));
                    editor.putString("aPickUpAddressObject", request.getStringExtra("PickUpAddressObject"));
                    editor.putString("adropAddressObject", request.getStringExtra("dropAddressObject"));
                    editor.putString("apickUpDate", request.getStringExtra("tripDetailPickupDate"));
                    editor.putString("apickUpTime", request.getStringExtra("tripDetailPickUpTime"));
                    editor.apply();

                    // The push names bookingID and mode; the next screens read bookingId and Mode.
                    Intent notifyActivity = new Intent(AcceptORCancelRideActivity.this, NotifyCustomerActivity.class);
                    // Every extra from the push is copied first; the putExtra calls below replace
                    // any copied key with the same name.
                    notifyActivity.putExtras(request);
                    notifyActivity.putExtra("bookingId", request.getStringExtra("bookingID"));
                    notifyActivity.putExtra("Mode", "Customer");
                    notifyActivity.putExtra("TripID", tripId);
                    notifyActivity.putExtra("status", trip.optString("status"));
                    notifyActivity.putExtra("OTP", trip.optString("otp"));
                    notifyActivity.putExtra("pickUpDate", request.getStringExtra("tripDetailPickupDate"));
                    notifyActivity.putExtra("pickUpTime", request.getStringExtra("tripDetailPickUpTime"));
                    startActivity(notifyActivity);
                    // Finishing takes this screen off the stack, so going back from the next
                    // screen does not show the request again.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The screen stays open, so the driver can tap Accept again, which sends a fresh
                // POST.
                Toast.makeText(AcceptORCancelRideActivity.this, "Network Error,Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // Sent once: a resent accept would be refused as already accepted.
        acceptRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(acceptRequest, "accept_ride");
    }
}
