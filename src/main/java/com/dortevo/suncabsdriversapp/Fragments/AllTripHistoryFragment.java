/*
 * Loads the signed-in driver's recent trips from a REST backend and shows them as a list of
 * RideRequest rows. onCreateView reads the driver and vehicle ids from the local DataHelper store.
 * onResume, and refreshRideListAPI for outside callers, then run getDriverTripDetails, which shows
 * a blocking dialog and queues one Volley GET through AppController. The success callback turns
 * each JSON trip into a RideRequest, hands the list to a new RequestRideAdapter and switches
 * between the list and the empty-state text; the error callback logs the failure type and hides
 * the loaders. The URL uses driverID, so onCreateView must run first, which the fragment lifecycle
 * ensures before onResume.
 */
package com.dortevo.suncabsdriversapp.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortevo.suncabsdriversapp.Adapter.RequestRideAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Model.RideRequest;
import com.dortevo.suncabsdriversapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTripHistoryFragment extends Fragment {

    public static String ARRIVED_TRIPID = "";
    public static String ARRIVED_TRIP_STATUS = "";
    public static String BOOKINGID;
    public static String BOOKINGTYPE;
    public static String CUSTOMEREMAIL = "";
    public static String CUSTOMERID = "";
    public static String CUSTOMERMOBILENO = "";
    public static String CUSTOMERNAME = "";
    public static String Distance = "";
    public static String DropLatitude;
    public static String DropLongitude;
    public static String GST = "";
    public static String Latitude;
    public static String Longitude;
    public static String MODEBOOKING = "";
    public static String PACKAGE;
    public static String SCHEDULEID;
    public static String TRIPID = "";
    public static String TRIP_STATUS = "";
    public static String initialFare = "";
    public static String price = "";

    RecyclerView recyclerView;
    TextView no_rides;
    String status = "All";
    ProgressBar progressLoader;
    /**
     * Filled from the local driver row in onCreateView; if the store has no row, both stay empty
     * and the request filters on an empty driverId.
     */
    String driverID = "", vehicleId = "";
    DataHelper db;
    SharedPreferences preferences;
    /**
     * Scratch fields overwritten while each trip is parsed. After a response the pickup and drop
     * fields hold the last parsed trip's values, and the customer fields hold those of the last
     * trip that carried a customer object.
     */
    String name, landmark, street, city, state, zipCode, dropLandmark, dropStreet, dropCity, dropState, dropZipCode, dob, deviceId, latitude, longitude, dropAddressLatitude, dropAddressLongitude, email, mobileno, password, id, orderId, orderdate, vehilceLatitude, vehicleLongitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_rides, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        no_rides = (TextView) view.findViewById(R.id.no_rides);
        // Kept hidden until a response shows there are no trips; INVISIBLE still reserves its
        // space in the layout.
        no_rides.setVisibility(View.INVISIBLE);
        progressLoader = (ProgressBar) view.findViewById(R.id.progressLoader);

        db = new DataHelper(getActivity());
        // Only the first row of the cursor is read, and values are taken by column position:
        // column 1 becomes the driver id and column 9 the vehicle id, so a change in the table's
        // column order would feed wrong values here.
        Cursor c = db.getDriveruser();
        if (c.moveToFirst()) {
            driverID = c.getString(1);
            vehicleId = c.getString(9);

            Log.d("driverID", driverID);
            Log.d("vehicleId", vehicleId);
        }
        // Cursor and helper are closed right away because nothing later reads the store; the two
        // ids live on in the fields.
        c.close();
        db.close();

        return view;
    }
    /**
     * Public entry point for reloading the list from outside the fragment; any failure while
     * building or queuing the request is printed rather than thrown.
     */
    public void refreshRideListAPI() {
        try {
            getDriverTripDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so returning to the fragment refetches the trips and replaces
            // the adapter each time.
            getDriverTripDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getDriverTripDetails() throws Exception {

        // A fresh list for each call, captured by the success callback, so the adapter only ever
        // receives this call's trips.
        final List<RideRequest> listItems = new ArrayList<>();

        // The filter asks for trips whose driverId equals driverID, with the customer and booking
        // relations embedded, newest id first, and at most 10 items; %20 is the encoded space
        // before DESC.
        String url = "https://backend.example/api/Trips?filter[where][driverId]="+driverID
            +"&filter[include]=customer&filter[order]=id%20DESC&filter[limit]=10&filter[include]=booking";

        Log.d("TripURL", url);

        // A non-cancelable dialog that blocks the screen until one of the two callbacks hides it.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest request;
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries customer credentials, so only its size is logged
                Log.d("TripRequestResponse", "length=" + response.length());

                // try parsing the returned data to a JSON array object and getting
                // the latitude and longitude values
                try {
                    // A body that is not a JSON array throws here, so no trips are added and the
                    // empty-state text is shown.
                    JSONArray jArray = new JSONArray(response);

                    // Trips are kept in the order the server returns them, which the URL asks to
                    // be newest id first.
                    for (int pos = 0; pos < jArray.length(); pos++) {
                        JSONObject jObject = jArray.getJSONObject(pos);

                        RideRequest allRideRequest = new RideRequest();

                        String startTime = jObject.optString("startTime");
                        String endTime = jObject.optString("endTime");
                        String typeofpayment = jObject.optString("paymentType");

                        // Reads UTC timestamps with milliseconds and a literal Z. The output
                        // formats use the device's default time zone, so a value ending in
                        // T14:05:00.000Z shows as 02:05 PM on a device set to UTC and shifts on
                        // devices in other zones.
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        input.setTimeZone(TimeZone.getTimeZone("UTC"));
                        DateFormat output = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat output2 = new SimpleDateFormat("yyyy-MM-dd");

                        Date startDate = null;
                        Date endDate = null;
                        // If a timestamp is missing or malformed, parse throws and that date stays
                        // null; when startTime fails, endTime is never parsed at all.
                        try {
                            startDate = input.parse(startTime);
                            endDate = input.parse(endTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // Formatting a null date throws and is caught here. A bad start time
                        // therefore leaves both times unset, while a bad end time alone leaves
                        // only the end time unset.
                        try {
                            allRideRequest.setStartTime(output.format(startDate));
                            allRideRequest.setEndTime(output.format(endDate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // optString returns an empty string for any absent key, so missing trip
                        // fields become empty text instead of failing the trip.
                        allRideRequest.setStartLocation(jObject.optString("startLocation"));
                        allRideRequest.setEndLocation(jObject.optString("endLocation"));
                        allRideRequest.setDistance(jObject.optString("distance"));
                        // The total fare on the row is taken from the trip's driverComsn value.
                        allRideRequest.setTotalFare(jObject.optString("driverComsn"));
                        allRideRequest.setDriverID(jObject.optString("driverId"));
                        allRideRequest.setCustomer_email("");
                        allRideRequest.setCustomerID(jObject.optString("customerId"));
                        allRideRequest.setTripID(jObject.optString("id"));
                        allRideRequest.setOperatorID(jObject.optString("operatorId"));
                        allRideRequest.setOTP(jObject.optString("otp"));
                        allRideRequest.setBreakupChargePerDay(jObject.optString("breakupChargePerDay"));
                        allRideRequest.setVehicleType(jObject.optString("vehicleType"));

                        //Customer trip Type and Trip categories
                        allRideRequest.setTripType(jObject.optString("tripType"));
                        allRideRequest.setTripCategory(jObject.optString("tripCategory"));
                        allRideRequest.setBookingId(jObject.optString("bookingId"));
                        allRideRequest.setOrderId(jObject.optString("orderId"));
                        allRideRequest.setScheduleId(jObject.optString("scheduleId"));
                        allRideRequest.setDriveMode(jObject.optString("driveMode"));
                        allRideRequest.setPaymentType(jObject.optString("paymentType"));

                        //Customer RoundTrip Type
                        allRideRequest.setCustomerRoundTripType(jObject.optString("roundtripType"));
                        allRideRequest.setCustomerBookedDuration(jObject.optString("duration"));
                        allRideRequest.setCustomerBookedstartTimeMinutes(jObject.optString("startTimeMinutes"));
                        allRideRequest.setCustomerBookedstartTimeHrs(jObject.optString("startTimeHours"));
                        // The raw startTime string is kept here alongside the formatted start time
                        // set above.
                        allRideRequest.setCustomerBookedstartTime(jObject.optString("startTime"));

                        //Customer Paymnent Type
                        allRideRequest.setPaymentTypeSelected(typeofpayment);

                        //Customer Pick Up Address and Drop Address
                        JSONObject jsonObjectPickupAddress = jObject.getJSONObject("pickAddress");
                        landmark = jsonObjectPickupAddress.optString("landmark");
                        street = jsonObjectPickupAddress.optString("street");
                        city = jsonObjectPickupAddress.optString("city");
                        state = jsonObjectPickupAddress.optString("state");
                        zipCode = jsonObjectPickupAddress.optString("zipCode");
                        latitude =jsonObjectPickupAddress.optString("latitude");
                        longitude = jsonObjectPickupAddress.optString("longitude");

                        // Unlike the optString reads, getJSONObject throws when pickAddress or
                        // dropAddress is absent or not an object. The catch sits outside the loop,
                        // so that trip and every later trip are dropped, while trips already
                        // collected stay in the list.
                        JSONObject jsonObjectDropAddress = jObject.getJSONObject("dropAddress");
                        dropLandmark = jsonObjectDropAddress.optString("landmark");
                        dropStreet = jsonObjectDropAddress.optString("street");
                        dropCity = jsonObjectDropAddress.optString("city");
                        dropState = jsonObjectDropAddress.optString("state");
                        dropZipCode = jsonObjectDropAddress.optString("zipCode");
                        dropAddressLatitude =jsonObjectDropAddress.optString("latitude");
                        dropAddressLongitude = jsonObjectDropAddress.optString("longitude");



                        allRideRequest.setStreet(jsonObjectPickupAddress.optString("street"));
                        allRideRequest.setCity(jsonObjectPickupAddress.optString("city"));
                        allRideRequest.setState(jsonObjectPickupAddress.optString("state"));
                        allRideRequest.setLatitude(jsonObjectPickupAddress.optString("latitude"));
                        allRideRequest.setLongitude(jsonObjectPickupAddress.optString("longitude"));
                        allRideRequest.setZipcode(jsonObjectPickupAddress.optString("zipCode"));

                        allRideRequest.setDropStreet(jsonObjectDropAddress.optString("street"));
                        allRideRequest.setDropCity(jsonObjectDropAddress.optString("city"));
                        allRideRequest.setDropState(jsonObjectDropAddress.optString("state"));
                        allRideRequest.setDropLatitude(jsonObjectDropAddress.optString("latitude"));
                        allRideRequest.setDropLongitude(jsonObjectDropAddress.optString("longitude"));
                        allRideRequest.setDropZipcode(jsonObjectDropAddress.optString("zipCode"));

                        Log.d("PickLatitude", jsonObjectPickupAddress.optString("latitude"));
                        Log.d("PickLongitude", jsonObjectPickupAddress.optString("longitude"));
                        Log.d("DropLatitude", jsonObjectDropAddress.optString("latitude"));
                        Log.d("PickLongitude", jsonObjectDropAddress.optString("longitude"));


                        //Customer pickkup address
                        if (!jsonObjectPickupAddress.optString("address").equals("")) {
                            // The server's ready-made address text is used whenever it is
                            // non-empty.
                            allRideRequest.setCustomer_pickupaddress(jsonObjectPickupAddress.optString("address"));
                        } else {
                            // Otherwise the address is assembled from five parts joined by commas;
                            // empty parts leave adjacent commas, so an empty landmark gives text
                            // that begins with a comma.
                            allRideRequest.setCustomer_pickupaddress(landmark + "," + street + "," + city + "," + state + "," + zipCode);
                        }

                        //Customer drop Address
                        if (!jsonObjectDropAddress.optString("address").equals("")) {
                            allRideRequest.setCustomer_dropaddress(jsonObjectDropAddress.optString("address"));
                        } else {
                            // Same fallback for the drop address, built from the drop-address
                            // parts.
                            allRideRequest.setCustomer_dropaddress(dropLandmark + "," + dropStreet + "," + dropCity + "," + dropState + "," + dropZipCode);
                        }

                        //Customer status
                        allRideRequest.setCustomer_status(jObject.optString("status"));

                        allRideRequest.setDropAddressJSONObject(jsonObjectDropAddress);
                        allRideRequest.setPickupAddressJSONObject(jsonObjectPickupAddress);

                        // Only the name, built as first name, a space and last name, and the
                        // mobile number reach the row; without a customer object, both stay unset.
                        if (jObject.has("customer")) {
                            JSONObject jsonCustomerObject = jObject.optJSONObject("customer");

                            name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                            dob = jsonCustomerObject.optString("dob");
                            mobileno = jsonCustomerObject.optString("mobile");
                            email = jsonCustomerObject.optString("email");
                            password = jsonCustomerObject.optString("password");
                            deviceId= jsonCustomerObject.optString("deviceId");
                            id = jsonCustomerObject.optString("id");




                            allRideRequest.setCustomer_name(name);
                            allRideRequest.setCustomer_mobileno(mobileno);
                            allRideRequest.setDropAddressJSONObject(jsonObjectDropAddress);
                            allRideRequest.setPickupAddressJSONObject(jsonObjectPickupAddress);

                        }
                        // Defaults to an empty object when booking is absent, so the two optString
                        // reads below return empty strings instead of throwing.
                        JSONObject jsonObjectBook = new JSONObject();
                        if (jObject.has("booking")) {
                            jsonObjectBook = jObject.getJSONObject("booking");
                        }

                        allRideRequest.setBookingDate(jsonObjectBook.optString("pickupDate"));
                        allRideRequest.setBookingTime(jsonObjectBook.optString("pickupTime"));



                        listItems.add(allRideRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try, so even a partial or failed parse replaces the adapter with
                // whatever trips were collected before the failure.
                RequestRideAdapter adapter = new RequestRideAdapter(getActivity(), listItems);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);

                // An empty result removes the list from the layout and shows the no-rides text;
                // otherwise the list returns and the text goes back to INVISIBLE.
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    no_rides.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_rides.setVisibility(View.INVISIBLE);
                }

                Log.d("AdapterSet", "" + adapter);
                // Both loaders are cleared last, once the list is in place.
                progressLoader.setVisibility(View.GONE);
                pDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Each flag is computed and logged separately. In Volley, NoConnectionError
                // extends NetworkError, so a lost connection logs both of those flags as true.
                boolean timeOut = error instanceof TimeoutError ? true : false;
                Log.e("LoginActivity", "TimeoutError: " + timeOut);
                boolean isNoConnection = error instanceof NoConnectionError ? true : false;
                Log.e("LoginActivity", "NoConnectionError: " + isNoConnection);
                boolean isNetworkError = error instanceof NetworkError ? true : false;
                Log.e("LoginActivity", "NetworkError: " + isNetworkError);

                boolean isAuthFailurError = error instanceof AuthFailureError ? true : false;
                Log.e("LoginActivity", "AuthFailureError: " + isAuthFailurError);

                boolean isServerError = error instanceof ServerError ? true : false;
                Log.e("LoginActivity", "ServerError: " + isServerError);

                boolean isParseError = error instanceof ParseError ? true : false;
                Log.e("LoginActivity", "ParseError: " + isParseError);

                boolean isNullPointerException = error.getCause() instanceof NullPointerException;
                Log.e("LoginActivity", "NullPointerException: " + isNullPointerException);
                // Only missing connectivity and timeouts produce a toast. Auth, server and parse
                // failures are only logged, and whatever list was shown before stays on screen.
                if (isNoConnection) {
                    Toast.makeText(AppController.getInstance(), "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (timeOut) {
                    Toast.makeText(AppController.getInstance(), "Connection Time Out", Toast.LENGTH_SHORT).show();
                }

                pDialog.hide();
                progressLoader.setVisibility(View.GONE);

            }
        });
        // A 30000 ms initial timeout with zero retries means a single attempt, reported as a
        // TimeoutError after about 30 seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request joins the app-wide queue under the tag json_obj_req; both callbacks run
        // later, so this method returns before any data arrives.
        AppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }
}
