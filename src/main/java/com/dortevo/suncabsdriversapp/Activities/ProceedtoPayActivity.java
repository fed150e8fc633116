/*
 * Collects a ride fare either through an OTP-confirmed mobile-money transfer or as cash, then
 * reports the trip as complete to the server. On creation it draws a random reference into number,
 * fetches an OTP-generation hash, and with that hash asks the server to text the customer an OTP.
 * The pay button fetches a transaction hash for the same reference and submits the typed OTP; a
 * result code of "0" leads to completeTripByWallet, while the cash button calls completeTrip
 * directly. The reference, both hashes and the progress dialog are fields shared across these
 * chained asynchronous Volley callbacks.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All trip and payment inputs are read from launch-intent extras: mode, TripID, customerId, the
 * fare and distance strings, the customerRideTotalFare and completeMinuted floats, and
 * customerAirtelMobileNo.
 */
public class ProceedtoPayActivity extends AppCompatActivity {

    /**
     * One static generator supplies both the ten-digit transaction reference and the seven-digit
     * session suffix.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    Intent intent;
    DataHelper dataHelper;
    EditText customerOTP;
    Button payByOTPBtn;
    Button receivedByCashBtn;
    /**
     * Transaction reference (TXNREFNO) set once from onCreate by transationOtpHashRequest; the
     * OTP-hash, OTP, transaction-hash and transfer requests all send this same value.
     */
    long number;
    /**
     * Seven-digit suffix drawn anew on each airtelMoneyGenerateOTP call and sent inside
     * FESESSIONID.
     */
    long aNumber;
    /**
     * Hash from getHashKeyForTransactionApi, stored just before
     * airtelMoneyTransactionCompleteProcess sends it.
     */
    String generatedHash = "";
    /**
     * Hash from getHashKeyForOtpGenerationApi, sent by airtelMoneyGenerateOTP.
     */
    String generatedOTPHash = "";
    /**
     * Filled from the stored driver row by completeTrip or completeTripByWallet; stays empty if
     * the table has no row.
     */
    String driverID = "";
    String driverVehicleID = "";
    String categoryName = "";

    /**
     * Progress dialog shared by the payment requests; each callback dismisses whichever dialog
     * this field holds when it runs.
     */
    ProgressDialog progressDialog;

    /**
     * Message object from the last transfer response whose isSuccess was true.
     */
    JSONObject messageObject;

    /**
     * messageText of a transfer with code "0", forwarded to TransactionCompleteActivity as the
     * Amount extra.
     */
    String transactionResponse = "";
    /**
     * Private preferences file holding the ride-state keys OnRide, TripID and status, changed only
     * after a completion report succeeds.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_otp);

        // Keeps the screen awake while the driver waits for the customer's OTP and the server
        // replies.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();

        dataHelper = new DataHelper(this);

        customerOTP = findViewById(R.id.customerOTP);
        payByOTPBtn = findViewById(R.id.payByOTPBtn);
        receivedByCashBtn = findViewById(R.id.receivedByCashBtn);

        sharedpreferences = getSharedPreferences("prefName", Context.MODE_PRIVATE);

        // Starts the OTP flow at once, so the intent must already carry customerAirtelMobileNo and
        // customerRideTotalFare when the screen opens.
        try {
            transationOtpHashRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The OTP field is not read here but later, inside airtelMoneyTransactionCompleteProcess,
        // once the transaction hash has arrived.
        payByOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    transationHashRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        receivedByCashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cash payment acts only when the launch mode is complete; in any other mode
                    // the button does nothing.
                    if(intent.getStringExtra("mode").equals("complete")){
                        completeTrip();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Swaps in the new launch intent so later extra reads (mode, TripID, fare fields) see it; the
     * OTP request already sent from onCreate is not repeated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
    }


    /**
     * First step of paying by OTP: asks the server to hash MID, the existing reference and SALT in
     * REAL mode, so number must already have been set by transationOtpHashRequest. When
     * data.isSuccess is true the hash is stored and the transfer is submitted; a false or missing
     * flag ends the flow with no message, and a response without data is only logged through the
     * caught JSONException.
     */
    public void transationHashRequest() throws JSONException {

        // The dialog of the OTP request, if still up, gives way to this one
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing..");
        progressDialog.show();

        final JSONObject details = new JSONObject();
        final JSONObject postData = new JSONObject();

        postData.put("MID", "YOUR_MERCHANT_ID");
        postData.put("TXNREFNO", number);
        postData.put("SALT", "YOUR_SALT");
        postData.put("TXNMODE", "REAL");

        details.put("details", postData);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://www.taxi-office.example/api/Drivers/getHashKeyForTransactionApi",
                details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TransactionHash", response.toString());
                        progressDialog.dismiss();
                        try {
                            JSONObject dataObject = response.getJSONObject("data");

                            boolean isSuccess = dataObject.optBoolean("isSuccess");

                            if (isSuccess) {
                                String hash = dataObject.optString("hash");
                                generatedHash = hash;
                                // Chained from the callback so the transfer never starts before
                                // generatedHash is filled.
                                airtelMoneyTransactionCompleteProcess();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProceedtoPayActivity.this, "Network Error in Generating Hash", Toast.LENGTH_SHORT).show();
            }
        });

        // Gives the request a 30000 ms initial timeout; every request in this activity uses the
        // same policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "otp_hash_tag");

    }

    /**
     * Submits the transfer with the reference, the OTP exactly as typed (even if empty), the
     * transaction hash and a fixed FESESSIONID. Success needs data.isSuccess true and data.code
     * equal to "0"; then message.messageText is kept and, in complete mode, completeTripByWallet
     * records the trip. isSuccess true with any other code shows a pay-by-cash toast, and
     * isSuccess false shows nothing. Any exception while parsing or in the follow-up call is
     * caught and only logged.
     */
    public void airtelMoneyTransactionCompleteProcess() throws JSONException {

        final JSONObject details = new JSONObject();
        final JSONObject postData = new JSONObject();

        postData.put("MID", "YOUR_MERCHANT_ID");
        postData.put("TXNREFNO", number);
        postData.put("FESESSIONID", "ECOM1377825395");
        postData.put("OTP", customerOTP.getText().toString());
        postData.put("HASH", generatedHash);
        postData.put("TXNMODE",  "REAL");

        details.put("details", postData);

        progressDialog = new ProgressDialog(this);
        progressDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://www.taxi-office.example/api/Drivers/airtelMoneyTransferAmount",
                details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TransactionHashComplete", response.toString());
                        progressDialog.dismiss();
                        try {
                            JSONObject dataObject = response.getJSONObject("data");

                            boolean isSuccess = dataObject.optBoolean("isSuccess");

                            if (isSuccess) {
                                 messageObject = dataObject.getJSONObject("message");

                                 // optString turns a numeric 0 into "0", so the code matches
                                 // whether the server sends it as a number or as a string.
                                 if(dataObject.optString("code").equals("0")){
                                     transactionResponse = messageObject.optString("messageText");
                                     if(intent.getStringExtra("mode").equals("complete")){
                                         completeTripByWallet();
                                     }
                                 }
                                 else{
                                     Toast.makeText(ProceedtoPayActivity.this, "Invalid Transaction,Please Pay By Cash", Toast.LENGTH_SHORT).show();
                                 }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProceedtoPayActivity.this, "Network Error in receiving OTP", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "otp_hash_tag");

    }

    /**
     * Reports a cash-paid trip: builds tripDetails from intent extras and the stored driver row
     * and posts it to the completion endpoint. On data.isSuccess it updates ride state and returns
     * to Main2Activity; isSuccess false or a missing data key only dismisses the dialog.
     */
    public void completeTrip() throws JSONException {

        // Driver id, vehicle id and category come from columns 1, 9 and 13 of the first stored
        // driver row; with no row the fields keep their earlier values.
        Cursor cursor = dataHelper.getDriveruser();
        if(cursor.moveToFirst()){
            driverID = cursor.getString(1);
            driverVehicleID = cursor.getString(9);
            categoryName = cursor.getString(13);
            Log.d("driverID",driverID);
        }

        // Uses a new request queue for each call rather than the AppController queue that the
        // payment requests use.
        RequestQueue queue = Volley.newRequestQueue(this);

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.show();

        String urlcom = "https://www.taxi-office.example/api/Customers/sendCompleteRideNotificationToCustomer";

        Log.d("TRIPCOMPLETEURL", urlcom);
        Log.d("DistanceTravelledRec", intent.getStringExtra("distance"));

        // Pattern for endTime, which is formatted from the current device clock while the body is
        // built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Log.d("TripIDCompleted",intent.getStringExtra("TripID"));

        JSONObject postData = new JSONObject();

        postData.put("tripId",intent.getStringExtra("TripID"));
        postData.put("customerId",intent.getStringExtra("customerId"));

        JSONObject tripObject = new JSONObject();

        tripObject.put("endTime",sdf.format(new Date()));
        tripObject.put("distance",intent.getStringExtra("distance"));
        // totalFare and Total both carry the same totalFarewithTax extra.
        tripObject.put("totalFare",intent.getStringExtra("totalFarewithTax"));
        // Minutes to two decimals: a completeMinuted of 7.5 gives "7.50", and a missing extra
        // gives "0.00".
        tripObject.put("Duration",String.format("%.2f", intent.getFloatExtra("completeMinuted",0)));
        tripObject.put("Category",categoryName);
        tripObject.put("Total",intent.getStringExtra("totalFarewithTax"));
        // The only field that tells this cash report apart from the wallet report, which is
        // otherwise built the same way.
        tripObject.put("paymentType","cash");
        tripObject.put("vehicleType",intent.getStringExtra("vehicleType"));
        tripObject.put("breakupChargePerDay",intent.getStringExtra("breakupChargePerDay"));
        tripObject.put("GST",intent.getStringExtra("GST"));
        tripObject.put("initialFare",intent.getStringExtra("initialFare"));
        tripObject.put("price",intent.getStringExtra("price"));

        postData.put("driverId",driverID);
        postData.put("vehicleId",driverVehicleID);
        postData.put("tripDetails",tripObject);

        Log.d("CompletTripJSONResponse",postData.toString());

        final JSONObject details = new JSONObject();
        details.put("details",postData);

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlcom, details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        Log.d("CompleteTripResponse",response.toString());
                        if(response.has("data")){
                            try {
                                JSONObject dataObject = response.getJSONObject("data");
                                if(dataObject.optBoolean("isSuccess")){
                                    // Ride state is updated only while the OnRide flag is set:
                                    // status becomes completed and OnRide is cleared, and apply
                                    // writes the change in the background.
                                    if(sharedpreferences.getBoolean("OnRide",false)){
                                        if(sharedpreferences.getString("TripID","").equals(intent.getStringExtra("TripID"))){
                                            editor = sharedpreferences.edit();
                                            editor.putString("status","completed");
                                            editor.putBoolean("OnRide",false);
                                            editor.apply();
                                        }
                                    }
                                    Toast.makeText(ProceedtoPayActivity.this, "Trip Has Completed", Toast.LENGTH_SHORT).show();
                                    // CLEAR_TOP brings back an existing Main2Activity and removes
                                    // the activities above it; the EXIT extra is passed on for
                                    // that activity, and this one also finishes itself.
                                    Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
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
                // error
                pDialog.dismiss();
                Log.d("CompleteTripError", error.toString());
                Toast.makeText(ProceedtoPayActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

        queue.add(jsonObjReq);
    }

    /**
     * Opens the OTP flow: draws a new reference into number, then requests a hash over MID, the
     * reference, SALT, the customer mobile number and the fare rounded to whole units. On
     * data.isSuccess it stores generatedOTPHash and calls airtelMoneyGenerateOTP; the dialog shown
     * here stays open on success because that method shows it again and dismisses it.
     */
    public void transationOtpHashRequest() throws JSONException {

        // ten-digit transaction reference number
        number = (long) Math.floor(RANDOM.nextDouble() * 9E9) + 1000000000L;

        final JSONObject details = new JSONObject();
        final JSONObject postData = new JSONObject();

        postData.put("MID", "YOUR_MERCHANT_ID");
        postData.put("TXNREFNO", number);
        postData.put("SALT", "YOUR_SALT");
        postData.put("CUSTMOBILENO", intent.getStringExtra("customerAirtelMobileNo"));
        // Math.round on a float yields an int: a fare of 149.6 becomes 150, and a missing extra
        // sends 0.
        postData.put("AMOUNT",Math.round(intent.getFloatExtra("customerRideTotalFare",0)));

        details.put("details", postData);

        progressDialog = new ProgressDialog(this);
        progressDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://www.taxi-office.example/api/Drivers/getHashKeyForOtpGenerationApi",
                details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("GeneratedAirtelMoney", response.toString());
                        try {
                            JSONObject dataObject = response.getJSONObject("data");

                            boolean isSuccess = dataObject.optBoolean("isSuccess");

                            if (isSuccess) {
                                String hash = dataObject.optString("hash");
                                generatedOTPHash = hash;
                                airtelMoneyGenerateOTP();
                            } else {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProceedtoPayActivity.this, "Network Error in Generating Hash", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "otp_hash_tag");

    }

    /**
     * Asks the server to send the customer an OTP by SMS for this reference and amount, signed
     * with generatedOTPHash. The amount is rounded to the same whole number as in the hash
     * request. Only a messageText of exactly SMS sent!! counts as success; any other text under
     * isSuccess true tells the driver to take cash.
     */
    public void airtelMoneyGenerateOTP() throws JSONException {

        // Shows again the dialog created by transationOtpHashRequest, which this field still
        // holds.
        progressDialog.show();

        // seven-digit session suffix
        aNumber = (int) (RANDOM.nextDouble() * 9E6 + 1E6);

        final JSONObject details = new JSONObject();
        final JSONObject postData = new JSONObject();

        postData.put("FESESSIONID", "Sun" + aNumber);
        postData.put("MID","YOUR_MERCHANT_ID");
        postData.put("TXNREFNO", number);
        postData.put("AMT", Math.round(Math.round(intent.getFloatExtra("customerRideTotalFare",0))));
        postData.put("HASH", generatedOTPHash);
        postData.put("CUSTMOBILENO", intent.getStringExtra("customerAirtelMobileNo"));

        details.put("details", postData);

        Log.d("DetailsJSONAirtelOTP", details.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://www.taxi-office.example/api/Drivers/airtelMoneyGenerateOtp",
                details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("GeneratedOTP", response.toString());

                        progressDialog.dismiss();
                        try {
                            JSONObject dataObject = response.getJSONObject("data");
                            if (dataObject.optBoolean("isSuccess")) {

                                JSONObject messageObject = dataObject.getJSONObject("message");
                                if(messageObject.optString("messageText").equals("SMS sent!!")){

                                    Toast.makeText(ProceedtoPayActivity.this, messageObject.optString("messageText") +" to Customer", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(ProceedtoPayActivity.this, "Failed to Create OTP,Please Pay by Cash",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProceedtoPayActivity.this, "Network Error in receiving OTP", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "otp_hash_tag");
    }

    /**
     * Wallet version of completeTrip, reached only after a transfer returns code "0": it sends the
     * same tripDetails with paymentType wallet. On data.isSuccess it updates ride state as
     * completeTrip does and opens TransactionCompleteActivity with transactionResponse as Amount,
     * without finishing this activity; isSuccess false shows a failure toast.
     */
    public void completeTripByWallet() throws JSONException {

        Cursor cursor = dataHelper.getDriveruser();
        if(cursor.moveToFirst()){
            driverID = cursor.getString(1);
            driverVehicleID = cursor.getString(9);
            categoryName = cursor.getString(13);
            Log.d("driverID",driverID);
            Log.d("vehicleID",driverVehicleID);
        }


        RequestQueue queue = Volley.newRequestQueue(this);

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.show();

        String urlcom = "https://www.taxi-office.example/api/Customers/sendCompleteRideNotificationToCustomer";

        Log.d("TRIPCOMPLETEURLWal", urlcom);

        Log.d("DistanceTravelledRec", intent.getStringExtra("distance"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Log.d("TripIDCompletedWallet",intent.getStringExtra("TripID"));

        JSONObject postData = new JSONObject();

        postData.put("tripId",intent.getStringExtra("TripID"));
        postData.put("customerId",intent.getStringExtra("customerId"));

        JSONObject tripObject = new JSONObject();

        tripObject.put("endTime",sdf.format(new Date()));
        tripObject.put("distance",intent.getStringExtra("distance"));
        tripObject.put("totalFare",intent.getStringExtra("totalFarewithTax"));
        tripObject.put("Duration",String.format("%.2f", intent.getFloatExtra("completeMinuted",0)));
        tripObject.put("Category",categoryName);
        tripObject.put("Total",intent.getStringExtra("totalFarewithTax"));
        tripObject.put("paymentType","wallet");
        tripObject.put("vehicleType",intent.getStringExtra("vehicleType"));
        tripObject.put("breakupChargePerDay",intent.getStringExtra("breakupChargePerDay"));
        tripObject.put("GST",intent.getStringExtra("GST"));
        tripObject.put("initialFare",intent.getStringExtra("initialFare"));
        tripObject.put("price",intent.getStringExtra("price"));

        postData.put("driverId",driverID);
        postData.put("vehicleId",driverVehicleID);
        postData.put("tripDetails",tripObject);

        Log.d("CompletWalletResponse",postData.toString());

        final JSONObject details = new JSONObject();
        details.put("details",postData);

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlcom, details,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        Log.d("CompleteTripWalletRes",response.toString());
                        if(response.has("data")){
                            try {
                                JSONObject dataObject = response.getJSONObject("data");
                                if(dataObject.optBoolean("isSuccess")){
                                    if(sharedpreferences.getBoolean("OnRide",false)){
                                        if(sharedpreferences.getString("TripID","").equals(intent.getStringExtra("TripID"))){
                                            editor = sharedpreferences.edit();
                                            editor.putString("status","completed");
                                            editor.putBoolean("OnRide",false);
                                            editor.apply();
                                        }
                                    }
                                    Toast.makeText(ProceedtoPayActivity.this, "Trip Has Completed", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(ProceedtoPayActivity.this,TransactionCompleteActivity.class);
                                    i.putExtra("Amount",transactionResponse);
                                    startActivity(i);
                                }
                                else{
                                    Toast.makeText(ProceedtoPayActivity.this, "Something Wen Wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                pDialog.dismiss();
                Log.d("CompleteTripError", error.toString());
                Toast.makeText(ProceedtoPayActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0));

        queue.add(jsonObjReq);
    }



}
