/*
 * Shows the fare for a finished trip to the driver and reports the trip's completion to the
 * server. onCreate starts a chain of requests. The booking lookup in PaidBy gives the payment
 * type. getTotalFareCalculation then measures duration and distance from the local DataHelper
 * tables and picks one of three fare endpoints, whose response fills the screen and the shared
 * fare fields. In "complete" mode the chain goes on to getDriverWalletAmount and then
 * completeTrip. A 10-second timer also calls completeTrip and returns to Main2Activity; the
 * tripCompleted flag stops the second caller from completing the trip again unless the first
 * attempt failed. The fare strings stay empty until a fare response succeeds, and completeTrip and
 * the pay button send whatever those fields hold when they run.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen per finished trip. Every value it shows or sends comes from the launching Intent's
 * extras, the local DataHelper rows or the server responses stored in the fields below. Volley
 * delivers its callbacks on the main thread and the timer Handler is bound to it, so these fields
 * are read and written from that one thread without locking.
 */
public class FareCalculationActivity extends AppCompatActivity {
    /**
     * Filled only for wallet payments, when a fare response makes llCashToPay visible and hides
     * llTotalPay.
     */
    TextView amt_paidByWallet,amt_needToPayByCash;
    LinearLayout llCashToPay,llTotalPay;
    TextView distance_tV;
    TextView duration_tV;
    JSONObject pickUpJSONObject;
    JSONObject dropUpJSONObject;
    /**
     * distance holds kilometres once getTotalFareCalculation divides the stored metres.
     * customerRideTotalFare is the server "totalFare" parsed to a float and stays null until a
     * fare response parses it.
     */
    Float distance = 0.0f, customerRideTotalFare;
    DataHelper dataHelper;
    /**
     * Server strings: totalFareWithTax is the fare response's "totalFare" and totalDurtion its
     * "duration".
     */
    String totalFareWithTax = "", totalDurtion = "";
    /**
     * GST, initialFare and price are copied as strings from the fare response and forwarded both
     * to ProceedtoPayActivity and in the completion payload.
     */
    String GST = "";
    LinearLayout paymentOverDue;
    TextView price_rs_tv, pay_selection;
    String initialFare = "";
    String price = "";
    /**
     * Set only for wallet payments: parseCashToCollect is the parsed "cashToCollect", and
     * amtPaidFromWallet is totalFareWithDiscount minus it.
     */
    double parseCashToCollect;
    int CompleteHour = 0;
    /**
     * CompleteMinutes holds the trip's whole minutes as a float and CompleteSeconds its total
     * seconds, both computed in getTotalFareCalculation from the local trip row.
     */
    float CompleteMinutes = 0;
    double amtPaidFromWallet;
    int CompleteSeconds = 0;
    double reducedAmountDisplayed;
    /**
     * categoryName is column 13 of the driver row and goes into tripDetails as "Category";
     * driverID is column 1 of the same row.
     */
    String categoryName = "";
    String driverID = "";

    /**
     * driverVehicleID is column 9 of the driver row. driverWalletAmount is the server's wallet
     * string and stays empty if the wallet request never succeeded.
     */
    String driverVehicleID = "";
    String driverWalletAmount = "";
    long number = 0;
    int aNumber = 0;

    Button proceedPayBtn;
    /**
     * Shown in onCreate and dismissed only when the booking lookup fails or when completeTrip gets
     * a response or an error, so a failed fare request leaves it showing until a completion
     * attempt answers.
     */
    ProgressDialog progressDialog;
    String customerAirtelMobileNo = "";
    String generatedHash = "";
    /**
     * Opened as "prefName". This screen reads CustomerMobileNo, OnRide and TripID from it, and
     * writes status and OnRide after a successful completion.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Server's "estimatedDistance" and "duration" strings from the fare response; they, not the
     * locally measured values, go into tripDetails.
     */
    String distanceTravelled = "";
    String durationTravelled = "";
    /**
     * From the Intent extras; getTotalFareCalculation compares them to choose the fare endpoint.
     */
    String tripType = "";
    String tripCategory = "";
    String driverTotalFare = "";
    String driveMode = "";
    /**
     * From the Intent; used in the booking URL and in every fare request body.
     */
    String bookingId;
    /**
     * Discounted fare string from the fare response: it drives the headline price, the wallet
     * split and the completion payload.
     */
    String totalFareWithDiscount;
    /**
     * Both are filled from the booking response, first by PaidBy and again by completeTrip.
     * optString yields "" for an absent key, so once set they are never null.
     */
    String CoustomerCouponId;
    String CustomerPaidByMethod;
    /**
     * Start time of day from the extras, 0 when an extra is absent, and sent to every fare
     * endpoint as startTimehrs and startTimeMinutes.
     */
    int startTimeHour = 0;
    int startTimeMinute = 0;
    /**
     * Delay in milliseconds (10 s) before completeTrip runs (if it has not) and the screen returns
     * to Main2Activity.
     */
    public static final int RideCompleted_DelayTimer = 10000;
    /**
     * Created with the activity on the main thread, so it posts to the main looper. goHome is
     * posted in onCreate and removed by the pay button, by the back press and by a failed booking
     * lookup.
     */
    Handler timerHandler = new Handler();
    Runnable goHome;
    /**
     * Guard for completeTrip. It is set before the first completion request goes out and cleared
     * by each of its three error listeners, so a later call can start over.
     */
    boolean tripCompleted = false;
    String outstationSelectedCustomerWish = "";

    /**
     * Copied from the fare response and sent unchanged in the completion payload; they are empty
     * strings when no fare response succeeded.
     */
    String commissionPercent = "";
    String totalFareWithoutNightCharge = "";
    String totalFareWithoutDiscount = "";
    String cashToCollect = "";
    String TAG = "";
    /**
     * Integer coupon amount from getCustomerCoupon; it keeps its earlier value when that lookup
     * reports no success.
     */
    int couponamount = 0;
    float parsedCoupon_amount = 0;
    /**
     * Set from the TripID extra inside completeTrip, just before the completion post, and read two
     * callbacks later by the invoice request.
     */
    String TripID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_total);
        // Keeps the display awake while this screen waits on the request chain and the timer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        price_rs_tv = (TextView) findViewById(R.id.price_rs_tv);

        pay_selection = (TextView) findViewById(R.id.pay_selection);
        // These two extras default to 0 when absent and are forwarded to every fare endpoint.
        startTimeHour = getIntent().getIntExtra("startTimeHours", 0);
        startTimeMinute = getIntent().getIntExtra("startTimeMinutes", 0);
        Log.d("starTimeOnReHour", startTimeHour + "");
        Log.d("startTimeOnReMinute", startTimeMinute + "");
        progressDialog = new ProgressDialog(FareCalculationActivity.this);
        progressDialog.setMessage("Processing...");
        // Shown at once and covers the fare and completion chain; see progressDialog for when it
        // goes away.
        progressDialog.show();
        dataHelper = new DataHelper(FareCalculationActivity.this);
        sharedpreferences = getSharedPreferences("prefName",
                Context.MODE_PRIVATE);
        distance_tV = (TextView) findViewById(R.id.distance_tV);
        duration_tV = (TextView) findViewById(R.id.duration_tV);
        amt_paidByWallet = (TextView) findViewById(R.id.amt_paidByWallet);
        amt_needToPayByCash = (TextView) findViewById(R.id.amt_needToPayByCash);
        paymentOverDue = (LinearLayout) findViewById(R.id.paymentOverDue);
        llCashToPay = (LinearLayout) findViewById(R.id.llCashToPay);
        llTotalPay = (LinearLayout) findViewById(R.id.llTotalPay);
        // Both alternative rows start hidden; only a wallet fare response shows llCashToPay.
        paymentOverDue.setVisibility(View.GONE);
        llCashToPay.setVisibility(View.GONE);
        proceedPayBtn = (Button) findViewById(R.id.proceedPayBtn);
        proceedPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screen takes over: the timed return home is dropped.
                timerHandler.removeCallbacks(goHome);
                // Read at click time, so a number stored after the screen opened is still picked
                // up.
                customerAirtelMobileNo = sharedpreferences.getString("CustomerMobileNo", "");
                Intent intent = new Intent(FareCalculationActivity.this, ProceedtoPayActivity.class);
                // The extras below are the fare fields as they stand when the button is pressed;
                // before the fare response arrives the strings are still empty and
                // customerRideTotalFare is null.
                intent.putExtra("mode", getIntent().getStringExtra("mode"));
                intent.putExtra("TripID", getIntent().getStringExtra("TripID"));
                intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                intent.putExtra("vehicleType", getIntent().getStringExtra("vehicleType"));
                intent.putExtra("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                intent.putExtra("distance", distanceTravelled);
                intent.putExtra("totalFarewithTax", totalFareWithTax);
                intent.putExtra("completeMinuted", CompleteMinutes);
                intent.putExtra("customerRideTotalFare", customerRideTotalFare);
                intent.putExtra("customerAirtelMobileNo", customerAirtelMobileNo);
                intent.putExtra("GST", GST);
                intent.putExtra("initialFare", initialFare);
                intent.putExtra("price", price);
                startActivity(intent);
            }
        });
        driveMode = getIntent().getStringExtra("driveMode");
        tripType = getIntent().getStringExtra("tripType");
        tripCategory = getIntent().getStringExtra("tripCategory");
        // Pickup and drop addresses arrive as JSON strings. A malformed string is only printed and
        // leaves its object null, and the one-way fare call later reads coordinates from these
        // objects.
        try {
            pickUpJSONObject = new JSONObject(getIntent().getStringExtra("PickUpAddressObject"));
            Log.d("PICKUPADDDRESS", getIntent().getStringExtra("PickUpAddressObject"));
            dropUpJSONObject = new JSONObject(getIntent().getStringExtra("dropAddressObject"));
            Log.d("DROPADDDRESS", getIntent().getStringExtra("dropAddressObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bookingId = getIntent().getStringExtra("bookingId");
        Log.d("onCreate:bookingId", "onCreate:bookingId" + bookingId);
        // Starts the request chain; the fare display and the chained trip completion both depend
        // on its response.
        PaidBy(bookingId);
        // After the delay the trip is completed (unless the chain has done it) and the driver is
        // sent back to the main screen
        timerHandler.postDelayed(goHome = new Runnable() {
            @Override
            public void run() {
                try {
                    // Does nothing if the chain has already completed the trip, because
                    // completeTrip checks tripCompleted first.
                    completeTrip();
                    Intent intent = new Intent(FareCalculationActivity.this, Main2Activity.class);
                    // If Main2Activity is already in the task, CLEAR_TOP removes the activities
                    // above it, this one included; the EXIT extra is left for Main2Activity to
                    // read.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                    // Navigation follows right after completeTrip returns, without waiting for its
                    // requests; their callbacks can still arrive after this screen has finished.
                    finishFromChild(FareCalculationActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, RideCompleted_DelayTimer);

        // Early read of the driver id from the first driver row; getTotalFareCalculation,
        // getDriverWalletAmount and completeTrip each read the row again before using it.
        Cursor c = dataHelper.getDriveruser();
        if (c.moveToFirst()) {
            driverID = c.getString(1);
        }
        c.close();
    }

    /**
     * Loads the booking to learn its coupon id and payment type. A failed lookup means no fare is
     * requested from this screen, and the trip is not completed from it.
     */
    private void PaidBy(String bookingId) {
        // The booking id from the Intent is appended to the path as it is.
        String getPaidBy_URL = "https://api.fareservice.example/api/Bookings/" + bookingId;
        Log.i(TAG, "onCreate: getBookingDetailUrl" + getPaidBy_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getPaidBy_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Booking Api Called" + response);
                    JSONObject bookingJSONObject = new JSONObject(response);
                    // optString returns "" for an absent key, so later equals calls on
                    // CustomerPaidByMethod do not meet a null.
                    CoustomerCouponId = bookingJSONObject.optString("customercouponId");
                    CustomerPaidByMethod = bookingJSONObject.optString("paymentType");
                    Log.i(TAG, "onResponse: OnCreated" + CustomerPaidByMethod);
                    // Fare calculation starts only here, so it always has the payment type. A
                    // JSONException in the booking body skips it and leaves completion to the
                    // timer.
                    getTotalFareCalculation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No fare without the booking: the driver is told, and the trip is not completed
                // with empty fare fields when the timer runs
                timerHandler.removeCallbacks(goHome);
                progressDialog.dismiss();
                Toast.makeText(FareCalculationActivity.this, "Fare Not Updated , Oops something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Measures the trip's duration and distance from the local trip tables, shows them, then calls
     * one of the three fare endpoints according to tripCategory and tripType. It runs from
     * PaidBy's success listener, after CustomerPaidByMethod is set.
     */
    public void getTotalFareCalculation() {
        Log.d("totalFarecalculation", "called");
        Cursor c = dataHelper.getDriveruser();
        // Cleared first, so a missing driver row leaves an empty id instead of the one read in
        // onCreate.
        driverID = "";
        try {
            if (c.moveToFirst()) {
                driverID = c.getString(1);
                c.getString(12);
                categoryName = c.getString(13);
                Log.d("driverID", driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String arriveTime = null;
        String startTime = null;
        // Trip row for the TripID extra: column 3 is read as arriveTime and column 6 as startTime,
        // both expected in the format below.
        Cursor cursor = dataHelper.getTripByID(getIntent().getStringExtra("TripID"));
        Log.d("TripIdReceivedForFare", getIntent().getStringExtra("TripID") + " tripId");
        try {
            if (cursor.moveToFirst()) {
                arriveTime = cursor.getString(3);
                startTime = cursor.getString(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both values are parsed in the same default time zone, so the zone drops out of their
        // difference.
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            // If either value is null or does not match the format, parse throws, the catch below
            // prints it, and duration_tV and CompleteMinutes keep their previous values, 0 minutes
            // on the first run.
            Date d1 = sdf.parse(arriveTime);
            Log.d("ARRIVETIME", arriveTime);
            Date d2 = sdf.parse(startTime);
            Log.d("COMPLETETIME", startTime);
            // arriveTime minus startTime. Math.abs below makes the displayed parts and
            // CompleteMinutes positive whichever time is later.
            long milliseconds = d1.getTime() - d2.getTime();
            Date date = new Date(milliseconds);
            // Example: 5,430,000 ms is 5430 s, so seconds = 5430 % 60 = 30, minutes = 90 % 60 = 30
            // and hours = 1 % 24 = 1, shown as "1 : 30 : 30". Hours wrap every 24, so a 25-hour
            // span shows 1.
            int seconds = Math.abs((int) (milliseconds / 1000) % 60);
            int minutes = Math.abs((int) ((milliseconds / (1000 * 60)) % 60));
            int hours = Math.abs((int) ((milliseconds / (1000 * 60 * 60)) % 24));
            Log.d("DIFFFTIME", date.getTime() + "");
            CompleteSeconds = (int) (milliseconds / 1000);
            // Whole minutes by long division before widening to float: 5,430,000 ms gives 90, and
            // 59,999 ms gives 0.
            CompleteMinutes = Math.abs(milliseconds / (60 * 1000));
            String HMS = hours + " : " + minutes + " : " + seconds;
            duration_tV.setText(HMS);
            Log.d("CompleteMinutes", CompleteMinutes + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor c2 = dataHelper.getTripDistancebyID(getIntent().getStringExtra("TripID"));
        // With no distance row, distance keeps its current value, 0 on the first run.
        if (c2.moveToFirst()) {
            // stored distance is in metres
            distance = c2.getFloat(7);
            // Example: 12345 m becomes 12.345 km and shows as "12.35 KM"; %.2f follows the
            // device's default locale.
            distance = distance / 1000;
            distance_tV.setText(String.format("%.2f", distance) + " KM");
        }
        // Only the two round-trip pairs have their own endpoint. Every other combination,
        // including any other category or an empty type, goes to the one-way endpoint.
        if (tripCategory.equals("incity") && tripType.equals("roundtrip")) {
            totalFareForInCityRoundTripAPI();

        } else if (tripCategory.equals("outstation") && tripType.equals("roundtrip")) {
            totalFareForOutStationRoundTripAPI();
        } else {
            totalFareForBothInCityandOutstationOneWayAPI();
        }
    }

    /**
     * Fetches the driver's wallet balance, then, in "complete" mode, goes on to completeTrip
     * whether the fetch succeeds or fails. The fare responses call it only in that mode.
     */
    public void getDriverWalletAmount() {
        final Cursor c = dataHelper.getDriveruser();
        if (c.moveToFirst()) {
            driverID = c.getString(1);
            driverVehicleID = c.getString(9);
            categoryName = c.getString(13);
            Log.d("driverID", driverID);

        }
        // Filter query on the Drivers collection; the response is read as a JSON array and its
        // first element is taken.
        String driver_wallet_URL = "https://api.fareservice.example/api/Drivers?filter[where][id]=" + driverID;
        Log.i(TAG, "getDriverWalletAmount: " + driver_wallet_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, driver_wallet_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("DriverResponse", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array makes getJSONObject(0) throw a JSONException, which is
                    // printed; completeTrip is then not called from here and is left to the timer.
                    JSONObject responseJsonObject = jsonArray.getJSONObject(0);
                    driverWalletAmount = responseJsonObject.optString("walletAmount");
                    if (getIntent().getStringExtra("mode").equals("complete")) {
                        completeTrip();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed wallet fetch still completes the trip, with driverWalletAmount at its
                // last value, or empty if it was never set.
                if (getIntent().getStringExtra("mode").equals("complete")) {
                    try {
                        completeTrip();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(FareCalculationActivity.this, "Driver Wallet not Updated", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest, "driver_wallet_taq");
    }

    /**
     * Re-reads the booking and sets the payment label, looks up the coupon, then posts the
     * completion with the fare fields gathered so far and, on success, requests an invoice. Each
     * step starts from the previous step's success listener, so the order is fixed: booking,
     * coupon, completion, invoice.
     */
    public void completeTrip() throws JSONException {
        // Whichever comes first, the chain or the timer, completes the trip; the other does not,
        // unless that completion failed.
        if (tripCompleted) {
            return;
        }
        // Set before any request is sent, so a second call made while these requests are in flight
        // returns at once.
        tripCompleted = true;
        // Re-reads driver id, vehicle id and category so the payload carries the stored row as it
        // is at completion time.
        final Cursor c = dataHelper.getDriveruser();
        if (c.moveToFirst()) {
            driverID = c.getString(1);
            driverVehicleID = c.getString(9);
            categoryName = c.getString(13);
            Log.d("driverID", driverID);
        }
        // Same booking lookup as in PaidBy, repeated so the coupon id and payment type are set
        // even when the timer gets here before PaidBy has answered.
        String getPaidBy_URL = "https://api.fareservice.example/api/Bookings/" + bookingId;
        Log.i(TAG, "onCreate: getBookingDetailUrl" + getPaidBy_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getPaidBy_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Booking Api Called" + response);
                    JSONObject bookingJSONObject = new JSONObject(response);
                    CoustomerCouponId =
                            bookingJSONObject.optString("customercouponId");
                    CustomerPaidByMethod =
                            bookingJSONObject.optString("paymentType");
                    Log.i(TAG, "onResponse: customercouponId , paymentType" + CoustomerCouponId + " paymentType " + CustomerPaidByMethod);
                    // A cash booking is labelled "Paid By cash / online"; any other value, an
                    // empty one included, shows as "Paid By " followed by the value.
                    if (CustomerPaidByMethod.equals("cash")) {
                        pay_selection.setText("Paid By"+" "+CustomerPaidByMethod+" "+"/"+" online");
                    }
                    else {
                        pay_selection.setText("Paid By"+" "+CustomerPaidByMethod);
                    }
                    // Every step from here makes its own RequestQueue with Volley.newRequestQueue,
                    // not the AppController queue used for the booking and wallet requests.
                    RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
                    String couponUrl = "https://api.fareservice.example/api/CustomerCoupons/getCustomerCoupon";
                    Log.i(TAG, "onResponse:postUrl " + couponUrl);
                    JSONObject postObject = new JSONObject();
                    JSONObject detailsCategories = new JSONObject();
                    try {
                        // An empty coupon id is still sent; the response's isSuccess decides
                        // whether an amount is read.
                        detailsCategories.put("id", CoustomerCouponId);
                        postObject.put("details", detailsCategories);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, couponUrl, postObject, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject postData) {
                            Log.i(TAG, "onResponse: postUrlForBC" + postData);
                            try {
                                // A body without "data" throws into the catch at the end of this
                                // listener, which only prints it: the completion post is not sent
                                // and tripCompleted stays true.
                                JSONObject data = postData.getJSONObject("data");
                                boolean iSuccess = data.optBoolean("isSuccess");
                                String errorMessageSentToCustomer = data.optString("errorMessage");
                                JSONObject resObj = data.optJSONObject("res");
                                // On success the "couponamount" string must parse as an integer; a
                                // value such as "50.5" throws NumberFormatException into the same
                                // catch, and completion is not posted.
                                if (iSuccess) {
                                    JSONObject couponOBj = resObj.optJSONObject("coupon");
                                    couponamount = Integer.parseInt(couponOBj.optString("couponamount"));
                                    Log.i(TAG, "onResponse:couponamount " + couponamount);
                                }
                                RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
                                String postUrl = "https://api.fareservice.example/api/Customers/sendCompleteRideNotificationToCustomer";
                                Log.d("TRIPCOMPLETEURL", postUrl);
                                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                Log.i(TAG, "completeTrip before if: couponamount "+couponamount);
                                JSONObject postObject = new JSONObject();
                                // Stored on the field because the invoice request, two callbacks
                                // later, reads it from there.
                                TripID = getIntent().getStringExtra("TripID");
                                Log.d("TripIDCompleted", getIntent().getStringExtra("TripID"));
                                // Top-level keys identify the trip and its parties and carry the
                                // fare strings. An absent extra adds no key, because
                                // JSONObject.put with a null value removes the mapping.
                                postObject.put("tripId", getIntent().getStringExtra("TripID"));
                                postObject.put("customerId", getIntent().getStringExtra("customerId"));
                                postObject.put("bookingId", getIntent().getStringExtra("bookingId"));
                                postObject.put("scheduleId", getIntent().getStringExtra("scheduleId"));
                                postObject.put("orderId", getIntent().getStringExtra("orderId"));
                                postObject.put("walletAmount", driverWalletAmount);
                                postObject.put("commissionPercent", commissionPercent);
                                postObject.put("totalFareWithoutNightCharge", totalFareWithoutNightCharge);
                                postObject.put("totalFareWithoutDiscount", totalFareWithoutDiscount);
                                postObject.put("cashToCollect", cashToCollect);
                                postObject.put("tripType", tripType);
                                postObject.put("tripCategory", tripCategory);
                                postObject.put("driverTotalFare", driverTotalFare);
                                postObject.put("totalFareWithDiscount", totalFareWithDiscount);
                                JSONObject tripDetails = new JSONObject();
                                // A Date object is put as it is and appears in the JSON text as
                                // its toString form.
                                tripDetails.put("endTime", new Date());
                                // Distance and duration here are the server's estimatedDistance
                                // and duration strings, not the locally measured values.
                                tripDetails.put("distance", distanceTravelled);
                                tripDetails.put("totalFare", totalFareWithTax);
                                tripDetails.put("Duration", durationTravelled);
                                tripDetails.put("duration", durationTravelled);
                                tripDetails.put("Category", categoryName);
                                tripDetails.put("Total", totalFareWithTax);
                                tripDetails.put("paymentType", CustomerPaidByMethod);
                                tripDetails.put("vehicleType", getIntent().getStringExtra("vehicleType"));
                                tripDetails.put("breakupChargePerDay", getIntent().getStringExtra("breakupChargePerDay"));
                                tripDetails.put("GST", GST);
                                tripDetails.put("initialFare", initialFare);
                                tripDetails.put("price", initialFare);
                                postObject.put("driverId", driverID);
                                postObject.put("vehicleId", driverVehicleID);
                                // Driver and vehicle ids sit beside the trip keys, and the fare
                                // breakdown sits under "tripDetails".
                                postObject.put("tripDetails", tripDetails);
                                Log.d("CompletTripJSONResponse", postObject.toString());
                                JSONObject detailsCategories = new JSONObject();
                                // The payload is wrapped under a single "details" key, like the
                                // coupon and invoice bodies.
                                detailsCategories.put("details", postObject);
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, detailsCategories, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The dialog is dismissed on any response, but the trip
                                        // counts as done only when data.isSuccess is true;
                                        // otherwise nothing more happens and tripCompleted stays
                                        // set.
                                        progressDialog.dismiss();
                                        Log.d("CompleteTripResponse", response.toString());
                                        if (response.has("data")) {
                                            try {
                                                JSONObject data = response.getJSONObject("data");
                                                boolean iSuccess = data.optBoolean("isSuccess");
                                                if (iSuccess) {
                                                    // The ride flags are cleared only when the stored
                                                    // TripID matches this trip, so a different ride
                                                    // recorded in preferences is left alone.
                                                    if (sharedpreferences.getBoolean("OnRide", false)) {
                                                        try {
                                                            String tripId = sharedpreferences.getString("TripID", "");
                                                            if (tripId.equals(getIntent().getStringExtra("TripID"))) {
                                                                editor = sharedpreferences.edit();
                                                                editor.putString("status", "completed");
                                                                editor.putBoolean("OnRide", false);
                                                                // apply changes the in-memory preferences at once
                                                                // and writes them to disk in the background.
                                                                editor.apply();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
                                                    // Invoice creation is fire and forget: its response
                                                    // is only printed, and the success toast appears
                                                    // without waiting for it.
                                                    String postUrl = "https://api.fareservice.example/api/Customers/createInvoice";
                                                    JSONObject postObject = new JSONObject();
                                                    JSONObject detailsCategories = new JSONObject();
                                                    try {
                                                        detailsCategories.put("tripId", TripID);
                                                        postObject.put("details", detailsCategories);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, postObject, new Response.Listener<JSONObject>() {

                                                        @Override
                                                        public void onResponse(JSONObject postData) {
                                                            System.out.println("CreateInvoice" + postData);
                                                            Log.i(TAG, "onResponse: TripID" + postData);
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            error.printStackTrace();
                                                        }
                                                    });
                                                    // Sent on a fresh queue with Volley's default retry
                                                    // policy, unlike the completion request.
                                                    queue.add(jsonObjectRequest);
                                                    Toast.makeText(FareCalculationActivity.this, "Trip Has Successfully Completed", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Not completed: a later call may complete the trip
                                        tripCompleted = false;
                                        progressDialog.dismiss();
                                        Log.d("CompleteTripError", error.toString());
                                        Toast.makeText(FareCalculationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Volley's second argument is the maximum retry count, here 0:
                                // a timed-out completion is not resent.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0f));
                                queue.add(jsonObjectRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Same reset as in the completion error listener, so a failed coupon
                            // lookup does not block a later completion.
                            tripCompleted = false;
                            progressDialog.dismiss();
                            Toast.makeText(FareCalculationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    queue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed booking re-read also resets the flag; nothing here sends it again on
                // its own.
                tripCompleted = false;
                progressDialog.dismiss();
                Toast.makeText(FareCalculationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the measured trip to the one-way fare endpoint and, on success, stores the returned
     * fare strings in the fields that the pay button and completeTrip read later.
     * getTotalFareCalculation calls it for every trip that is not an in-city or outstation round
     * trip.
     */
    public void totalFareForBothInCityandOutstationOneWayAPI() {
        // A new queue is made on each call instead of using the AppController queue.
        RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
        JSONObject postObject = new JSONObject();
        JSONObject detailsCategories = new JSONObject();
        String urlCompleteFare = "https://api.fareservice.example/api/Categories/totalFareForOneWay";
        Log.d("TFICURL", urlCompleteFare);
        JSONObject loc = new JSONObject();
        JSONObject dloc = new JSONObject();
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = new Date();
        String stringDate = isoFormat.format(date);
        try {
            // startTime is the raw extra string and endTime the current Date; the duration is
            // still the one measured from the local trip table.
            detailsCategories.put("startTime", getIntent().getStringExtra("startTime"));
            detailsCategories.put("endTime", new Date());
            detailsCategories.put("tripCategory", getIntent().getStringExtra("tripCategory"));
            detailsCategories.put("startTimehrs", startTimeHour);
            detailsCategories.put("customerId", getIntent().getStringExtra("customerId"));
            // Coordinates are sent as strings from the pickup and drop objects; a missing key
            // gives an empty string.
            loc.put("lat", pickUpJSONObject.optString("latitude"));
            loc.put("lng", pickUpJSONObject.optString("longitude"));
            dloc.put("lat", dropUpJSONObject.optString("latitude"));
            dloc.put("lng", dropUpJSONObject.optString("longitude"));
            detailsCategories.put("tripType", getIntent().getStringExtra("tripType"));
            detailsCategories.put("startLocation", loc);
            detailsCategories.put("endLocation", dloc);
            // Example: distance 12.345 and CompleteMinutes 90 are sent as "12.35" and "90.00".
            detailsCategories.put("distance", String.format("%.2f", distance));
            detailsCategories.put("duration", String.format("%.2f", CompleteMinutes));
            detailsCategories.put("startTimeMinutes", startTimeMinute);
            detailsCategories.put("bookingId", bookingId);
            detailsCategories.put("isCompleted", true);
            detailsCategories.put("isAndroid", true);
            Log.i(TAG, "totalFareForBothInCityandOutstationOneWayAPI: payment"+CustomerPaidByMethod);
                // A cash booking sends isWallet false and a wallet booking true; any other payment
                // type leaves the key out.
                if (CustomerPaidByMethod.equals("cash")) {
                    detailsCategories.put("isWallet", false);
                } else if (CustomerPaidByMethod.equals("wallet")) {
                    detailsCategories.put("isWallet", true);
                }

            postObject.put("details", detailsCategories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("completeFaredetailsObj", postObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlCompleteFare, detailsCategories, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ResponseICOW", response.toString());
                try {
                    JSONObject data = response.getJSONObject("data");
                    // When isSuccess is false every field update is skipped, but "complete" mode
                    // still moves on to the wallet step, so completion goes ahead with the
                    // earlier, possibly empty, fare strings.
                    if (data.optBoolean("isSuccess")) {
                        commissionPercent = data.optString("commissionPercent");
                        initialFare = data.optString("baseFare");
                        distanceTravelled = data.optString("estimatedDistance");
                        price = data.optString("price");
                        String maximumUsageHours = data.optString("maximumUsageHours");
                        String waitingFare = data.optString("waitingFare");
                        String waitingtime = data.optString("waitingTime");
                        durationTravelled = data.optString("duration");
                        String totalAmountWithoutGST = data.optString("totalAmountWithoutGST");
                        // The server's "totalFare" becomes both totalFare and Total in the
                        // completion's tripDetails.
                        totalFareWithTax = data.optString("totalFare");
                        totalDurtion = data.optString("duration");
                        GST = data.optString("GST");
                        totalFareWithDiscount = data.optString("totalFareWithDiscount");
                        // Float.parseFloat throws NumberFormatException on an empty "totalFare";
                        // the catch below takes it, so no fare is shown.
                        Float updatedRideTotalFare = Float.valueOf(Float.parseFloat(totalFareWithTax));
                        customerRideTotalFare = Float.parseFloat(totalFareWithTax);
                        // These four are assigned only after totalFare parses. If it does not,
                        // they keep their earlier values and the wallet step is not reached.
                        totalFareWithoutNightCharge = data.optString("totalFareWithoutNightCharge");
                        driverTotalFare = data.optString("driverTotalFare");
                        totalFareWithoutDiscount = data.optString("totalFareWithoutDiscount");
                        cashToCollect = data.optString("cashToCollect");
                        Log.i(TAG, "onResponse: cashToCollect3"+cashToCollect);

                        // Wallet example: totalFareWithDiscount "250.40" and cashToCollect
                        // "100.25" give 150.15 from the wallet, and Math.ceil shows "151" and
                        // "101".
                        if (CustomerPaidByMethod.equals("wallet")){
                            parseCashToCollect = Double.parseDouble(cashToCollect);
                            double parsedTotalFareWithTax=Double.parseDouble(totalFareWithDiscount);
                            Log.i(TAG, "onResponse:totalFareWithTax"+totalFareWithTax);
                            amtPaidFromWallet = parsedTotalFareWithTax - parseCashToCollect;
                            paymentOverDue.setVisibility(View.GONE);
                            llTotalPay.setVisibility(View.GONE);
                            llCashToPay.setVisibility(View.VISIBLE);
                            amt_paidByWallet.setText(new DecimalFormat("##.##").format(Math.ceil(amtPaidFromWallet)));
                            amt_needToPayByCash.setText(new DecimalFormat("##.##").format(Math.ceil(parseCashToCollect)));
                            Log.i(TAG, "onResponse: amtPaidFromWallet"+amtPaidFromWallet);
                        }

                        // The headline price is the discounted fare rounded to the nearest rupee:
                        // "250.40" shows "250 Rs" and "250.50" shows "251 Rs".
                        price_rs_tv.setText(Math.round(Float.parseFloat(totalFareWithDiscount)) + " Rs");
                        // The locally measured duration and distance shown earlier are replaced by
                        // the server's maximumUsageHours and estimatedDistance strings.
                        duration_tV.setText(maximumUsageHours);
                        distance_tV.setText(distanceTravelled);
                        Log.i(TAG, "onResponse: paymentTypeCustomerSelected 4"+CustomerPaidByMethod);
                        try {
                            // The wallet fetch, and completeTrip through it, runs only in
                            // "complete" mode; in other modes only the timer calls completeTrip.
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ErrorICOW", error.toString());
                // A failed fare request only shows a toast. The dialog stays and the timer still
                // runs completeTrip with whatever fare fields are set.
                Toast.makeText(FareCalculationActivity.this, "Fare Not Updated , Oops something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // A 60-second timeout and no retries, so a slow fare response is not resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Outstation round-trip fare call. Compared with the one-way call, it sends roundtripType from
     * the extras in place of tripCategory, tripType and the locations, and reads the same response
     * fields.
     */
    public void totalFareForOutStationRoundTripAPI() {
        Log.d("totalFareOutStationR", "called");
        RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
        String urlCompleteFare = "https://api.fareservice.example/api/Categories/totalFareForOutStationRoundTrip";
        JSONObject postObject = new JSONObject();
        JSONObject detailsCategories = new JSONObject();
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = new Date();
        String stringDate = isoFormat.format(date);
        try {
            detailsCategories.put("startTime", getIntent().getStringExtra("startTime"));
            detailsCategories.put("endTime", new Date());
            detailsCategories.put("distance", String.format("%.2f", distance));
            detailsCategories.put("duration", String.format("%.2f", CompleteMinutes));
            detailsCategories.put("roundtripType", getIntent().getStringExtra("roundtripType"));
            detailsCategories.put("startTimehrs", startTimeHour);
            detailsCategories.put("startTimeMinutes", startTimeMinute);
            detailsCategories.put("customerId", getIntent().getStringExtra("customerId"));
            detailsCategories.put("bookingId", bookingId);
            detailsCategories.put("isCompleted", true);
            detailsCategories.put("isAndroid", true);
            Log.i(TAG, "totalFareForOutStationRoundTripAPI: payment"+CustomerPaidByMethod);
                // Same isWallet rule as the one-way call: key absent for payment types other than
                // cash and wallet.
                if (CustomerPaidByMethod.equals("cash")) {
                    detailsCategories.put("isWallet", false);
                } else if (CustomerPaidByMethod.equals("wallet")) {
                    detailsCategories.put("isWallet", true);
                }

            postObject.put("details", detailsCategories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("completeFaredetailsObj", postObject.toString());
        Log.i(TAG, "totalFareForOutStationRoundTripAPI: ");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlCompleteFare, detailsCategories, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ResponseOSRT", response.toString());
                try {
                    JSONObject data = response.getJSONObject("data");
                    if (data.optBoolean("isSuccess")) {

                        // Every string field is assigned before any number is parsed, so an
                        // unparseable amount still leaves them set for completeTrip.
                        String totalFare = data.optString("totalFare");
                        String base = data.optString("baseFare");
                        initialFare = data.optString("baseFare");
                        distanceTravelled = data.optString("estimatedDistance");
                        price = data.optString("price");
                        String maximumUsageHours = data.optString("maximumUsageHours");
                        String waitingFare = data.optString("waitingFare");
                        String waitingtime = data.optString("waitingTime");
                        durationTravelled = data.optString("duration");
                        String totalAmountWithoutGST = data.optString("totalAmountWithoutGST");
                        totalFareWithTax = data.optString("totalFare");
                        GST = data.optString("GST");
                        commissionPercent = data.optString("commissionPercent");
                        totalFareWithoutNightCharge = data.optString("totalFareWithoutNightCharge");
                        driverTotalFare = data.optString("driverTotalFare");
                        totalFareWithoutDiscount = data.optString("totalFareWithoutDiscount");
                        cashToCollect = data.optString("cashToCollect");
                        totalFareWithDiscount = data.optString("totalFareWithDiscount");
                        Log.i(TAG, "onResponse: cashToCollect1"+cashToCollect);

                        // Same wallet split as the one-way call; cashToCollect or
                        // totalFareWithDiscount that does not parse ends this listener in its
                        // catch.
                        if (CustomerPaidByMethod.equals("wallet")){
                            parseCashToCollect = Double.parseDouble(cashToCollect);
                            double parsedTotalFareWithTax=Double.parseDouble(totalFareWithDiscount);
                            Log.i(TAG, "onResponse:totalFareWithTax"+totalFareWithTax);
                            amtPaidFromWallet = parsedTotalFareWithTax - parseCashToCollect;
                            paymentOverDue.setVisibility(View.GONE);
                            llTotalPay.setVisibility(View.GONE);
                            llCashToPay.setVisibility(View.VISIBLE);
                            amt_paidByWallet.setText(new DecimalFormat("##.##").format(Math.ceil(amtPaidFromWallet)));
                            amt_needToPayByCash.setText(new DecimalFormat("##.##").format(Math.ceil(parseCashToCollect)));
                            Log.i(TAG, "onResponse: amtPaidFromWallet"+amtPaidFromWallet);
                        }
                        // Parsed after the wallet split here, so a bad totalFare still lets the
                        // wallet rows show but skips the price, the labels and the wallet step.
                        Float updatedRideTotalFare = Float.valueOf(Float.parseFloat(totalFareWithTax));
                        customerRideTotalFare = Float.parseFloat(totalFareWithTax);
                        price_rs_tv.setText(Math.round(Float.parseFloat(totalFareWithDiscount)) + " Rs");
                        duration_tV.setText(maximumUsageHours);
                        distance_tV.setText(distanceTravelled);
                        Log.i(TAG, "onResponse: paymentTypeCustomerSelected 5"+CustomerPaidByMethod);
                        try {
                            // Continues the chain in "complete" mode only, as in the one-way call.
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Without isSuccess the chain still continues, carrying the fare
                            // fields from before this call.
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ErrorOSRT", error.toString());
                // Toast only; the timer remains the way the trip gets completed.
                Toast.makeText(FareCalculationActivity.this, "Fare Not Updated , Oops something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Same 60-second timeout with no retries as the other fare calls.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * In-city round-trip fare call. It sends the same body as the one-way call without the pickup
     * and drop locations, and handles the response as the outstation version does.
     */
    public void totalFareForInCityRoundTripAPI() {
        Log.d("totalFareIncityRound", "called");
        RequestQueue queue = Volley.newRequestQueue(FareCalculationActivity.this);
        String urlCompleteFare = "https://api.fareservice.example/api/Categories/totalFareForInCityRoundTrip";
        JSONObject postObject = new JSONObject();
        JSONObject detailsCategories = new JSONObject();
        Log.d("TFICURL", urlCompleteFare);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = new Date();
        String stringDate = isoFormat.format(date);
        try {
            detailsCategories.put("startTime", getIntent().getStringExtra("startTime"));
            detailsCategories.put("endTime", new Date());
            detailsCategories.put("tripType", getIntent().getStringExtra("tripType"));
            detailsCategories.put("distance", String.format("%.2f", distance));
            detailsCategories.put("duration", String.format("%.2f", CompleteMinutes));
            detailsCategories.put("startTimehrs", startTimeHour);
            detailsCategories.put("startTimeMinutes", startTimeMinute);
            detailsCategories.put("tripCategory", getIntent().getStringExtra("tripCategory"));
            detailsCategories.put("customerId", getIntent().getStringExtra("customerId"));
            detailsCategories.put("isCompleted", true);
            detailsCategories.put("isAndroid", true);
            detailsCategories.put("bookingId", bookingId);
            Log.i(TAG, "totalFareForInCityRoundTripAPI: payment"+CustomerPaidByMethod);
                // isWallet follows the same cash or wallet rule and is left out for any other
                // type.
                if (CustomerPaidByMethod.equals("cash")) {
                    detailsCategories.put("isWallet", false);
                } else if (CustomerPaidByMethod.equals("wallet")) {
                    detailsCategories.put("isWallet", true);
                }

            postObject.put("details", detailsCategories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("completeFaredetailsObj", postObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlCompleteFare, detailsCategories, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ResponseICRT", response.toString());
                try {
                    JSONObject data = response.getJSONObject("data");
                    // All fare strings below are assigned before the first numeric parse, so
                    // completeTrip gets them even if a parse later fails.
                    if (data.optBoolean("isSuccess")) {
                        String totalFare = data.optString("totalFare");
                        String base = data.optString("baseFare");
                        initialFare = data.optString("baseFare");
                        distanceTravelled = data.optString("estimatedDistance");
                        price = data.optString("price");
                        String maximumUsageHours = data.optString("maximumUsageHours");
                        String waitingFare = data.optString("waitingFare");
                        String waitingtime = data.optString("waitingTime");
                        durationTravelled = data.optString("duration");
                        commissionPercent = data.optString("commissionPercent");
                        totalFareWithoutNightCharge = data.optString("totalFareWithoutNightCharge");
                        driverTotalFare = data.optString("driverTotalFare");
                        totalFareWithoutDiscount = data.optString("totalFareWithoutDiscount");
                        cashToCollect = data.optString("cashToCollect");
                        totalFareWithDiscount = data.optString("totalFareWithDiscount");
                        Log.i(TAG, "onResponse: cashToCollect2 , totalFareWithDiscount "+cashToCollect +","+totalFareWithDiscount);
                        String totalAmountWithoutGST = data.optString("totalAmountWithoutGST");
                        totalFareWithTax = data.optString("totalFare");
                        GST = data.optString("GST");

                        // Wallet split: amount from the wallet is the discounted fare minus the
                        // cash to collect, each shown rounded up.
                        if (CustomerPaidByMethod.equals("wallet")){
                            parseCashToCollect = Double.parseDouble(cashToCollect);
                            double parsedTotalFareWithTax=Double.parseDouble(totalFareWithDiscount);
                            Log.i(TAG, "onResponse:totalFareWithTax"+totalFareWithTax);
                            amtPaidFromWallet = parsedTotalFareWithTax - parseCashToCollect;
                            paymentOverDue.setVisibility(View.GONE);
                            llTotalPay.setVisibility(View.GONE);
                            llCashToPay.setVisibility(View.VISIBLE);
                            amt_paidByWallet.setText(new DecimalFormat("##.##").format(Math.ceil(amtPaidFromWallet)));
                            amt_needToPayByCash.setText(new DecimalFormat("##.##").format(Math.ceil(parseCashToCollect)));
                            Log.i(TAG, "onResponse: amtPaidFromWallet"+amtPaidFromWallet);
                        }

                        // A totalFare that does not parse stops here, after the wallet rows but
                        // before the price and the labels.
                        Float updatedRideTotalFare = Float.valueOf(Float.parseFloat(totalFareWithTax));
                        customerRideTotalFare = Float.parseFloat(totalFareWithTax);
                        price_rs_tv.setText(Math.round(Float.parseFloat(totalFareWithDiscount)) + " Rs");
                        duration_tV.setText(maximumUsageHours);
                        distance_tV.setText(distanceTravelled);
                        Log.i(TAG, "onResponse: paymentTypeCustomerSelected 6"+CustomerPaidByMethod);
                        try {
                            // Moves to the wallet fetch and completion only in "complete" mode.
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Failed fare calculation still continues to completion in "complete"
                            // mode with the earlier fare strings.
                            if (getIntent().getStringExtra("mode").equals("complete")) {
                                getDriverWalletAmount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ErrorICRT", error.toString());
                // Toast only; the dialog stays up until completeTrip answers.
                Toast.makeText(FareCalculationActivity.this, "Fare Not Updated , Oops something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the timer and goes straight to Main2Activity. Requests already in flight
        // still deliver, so completeTrip is then reached only through the chain.
        timerHandler.removeCallbacks(goHome);
        Intent intent = new Intent(FareCalculationActivity.this, Main2Activity.class);
        // Same navigation as the timer path: CLEAR_TOP with NEW_TASK and the EXIT extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finishFromChild(FareCalculationActivity.this);
    }

    private void postDelayedFunction() {
    }
}
