/*
 * Fetches the signed-in driver's ten most recent trips from the fleet API, keeps those that pass
 * isListed, and shows them in a RecyclerView through RequestRideAdapter, with a "no rides" label
 * when none remain. onCreateView first reads the driver and vehicle ids from the local database.
 * The fragment lifecycle runs it before onResume, so the id is set when onResume starts the first
 * fetch, and refreshRideListAPI lets callers repeat that fetch. Each response is turned into
 * RideRequest rows field by field, including pickup and drop addresses, the customer's name and
 * mobile number, and the booking date and time. ScheduledTripFragment reuses all of this and
 * overrides only isListed.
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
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

public class CurrentTripFragment extends Fragment {

    /**
     * Public and static, so any class can read or set these, and the values are shared by every
     * instance of this fragment and its subclass, outliving the view that set them.
     */
    public static String initialFare="";
    public static String price="";
    public static String TRIP_STATUS="";
    public static String TRIPID="";
    public static String ARRIVED_TRIPID="";
    public static String CUSTOMERID="";
    public static String CUSTOMEREMAIL ="";
    public static String CUSTOMERMOBILENO ="";
    public static String CUSTOMERNAME ="";
    public static String GST="";
    public static String Distance = "";
    public static String MODEBOOKING="";
    public static String ARRIVED_TRIP_STATUS="";
    public static String Latitude;
    public static String Longitude;
    public static String DropLatitude;
    public static String DropLongitude;

    String status="All";
    DataHelper db;
    SharedPreferences preferences;
    TextView no_rides;
    ProgressBar progressLoader;
    RecyclerView recyclerView;
    /**
     * Both stay empty until onCreateView finds a stored driver row; an empty driverID still goes
     * into the request URL, giving a where-filter with no value.
     */
    String driverID="";
    String vehicleId="";


    /**
     * These are scratch fields reassigned for every trip in a response. After parsing they hold
     * the last trip read, which with the descending order is the oldest of the batch, whether or
     * not it was listed.
     */
    String landmark, street, city, state, zipCode, latitude, longitude;
    String dropLandmark, dropStreet, dropCity, dropState, dropZipCode, dropAddressLatitude, dropAddressLongitude;
    String name, dob, mobileno, email, password, deviceId, id;
    String vehilceLatitude;
    String vehicleLongitude;
    String orderId;
    String orderdate;

    public static String BOOKINGID;
    public static String BOOKINGTYPE;
    public static String SCHEDULEID;
    public static String PACKAGE;




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_current_rides, container, false);
        recyclerView = root.findViewById(R.id.list);
        no_rides = root.findViewById(R.id.no_rides);
        no_rides.setVisibility(View.INVISIBLE);
        progressLoader =(ProgressBar) root.findViewById(R.id.progressLoader);

        db=new DataHelper(getActivity());
        // Only the first row of the driver table is used: column 1 is the driver id and column 9
        // the vehicle id.
        Cursor cursor = db.getDriveruser();
        // moveToFirst plus the break makes the body run at most once; on an empty cursor it is
        // skipped and both ids stay empty.
        while (cursor.moveToFirst()) {
            driverID = cursor.getString(1);
            vehicleId = cursor.getString(9);
            Log.d("driverID", driverID);
            Log.d("vehicleId", vehicleId);
            break;
        }
        // The cursor and the helper are both closed here, so later code must open a new DataHelper
        // before touching the database.
        cursor.close();
        db.close();
        return root;
    }


    /**
     * Public entry for other classes to reload the list on demand. It runs the same fetch as
     * onResume and only prints failures thrown while building and queuing the request, since
     * network and parse failures arrive later in the callbacks.
     */
    public void refreshRideListAPI(){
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
            // Refetches on every resume, so coming back from another screen shows fresh trip
            // statuses; each call shows its own blocking dialog.
            getDriverTripDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getDriverTripDetails() throws Exception {
       // A new list for each call, captured by the response lambda, so every fetch replaces the
       // adapter's data instead of adding to it.
       final  List<RideRequest> requestRideArrayList= new ArrayList<RideRequest>();
        // Asks the server for this driver's trips with the customer and booking relations
        // embedded, newest id first, capped at ten. Filtering happens afterwards, so fewer than
        // ten rows may show even when older open trips exist.
        String tripRequestUrl = "https://fleet-portal.example/api/Trips?filter[where][driverId]="+driverID+"&filter[include]=customer&filter[order]=id%20DESC&filter[limit]=10&filter[include]=booking";
        Log.d("TripURL",tripRequestUrl);
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        // Not cancelable, so the back button cannot dismiss it; both callbacks hide it when the
        // request finishes.
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, tripRequestUrl,
                response -> {
                        Log.d("TripRequestResponse",response.toString());

                    try {
                        // Expects a top-level array. Any other shape throws JSONException, which
                        // is caught below, leaving the list empty and the empty-state label shown.
                        JSONArray tripsArray = new JSONArray(response);
                        for (int i=0;i<tripsArray.length();i++){

                            JSONObject tripsObject=tripsArray.getJSONObject(i);

                            RideRequest requestRide=new RideRequest();

                            String startTime = tripsObject.optString("startTime");
                            String endTime = tripsObject.optString("endTime");
                            String paymentType = tripsObject.optString("paymentType");

                            // Parses timestamps like "2024-01-05T14:30:00.000Z". The 'Z' is
                            // matched as a literal character, so the parser is set to UTC, the
                            // server's zone. The "hh:mm a" format then shows a 12-hour clock in
                            // the device's zone, for example "02:30 PM".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // No zone is set on df, so it formats in the device's default zone.
                            DateFormat df = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat simpleDateDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            Date startDate=null;
                            Date endDate=null;
                            // A missing or malformed timestamp makes parse throw, leaving that
                            // Date null; optString gives an empty string for an absent key, and
                            // that also fails to parse.
                            try{
                                startDate = simpleDateFormat.parse(startTime);
                                endDate = simpleDateFormat.parse(endTime);
                            }catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // format on a null Date throws, and this catch absorbs it. If
                            // startTime failed, neither time is set; if only endTime failed, the
                            // start time is kept.
                            try {
                                requestRide.setStartTime(df.format(startDate));
                                requestRide.setEndTime(df.format(endDate));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            requestRide.setStartLocation(tripsObject.optString("startLocation"));
                            requestRide.setEndLocation(tripsObject.optString("endLocation"));
                            requestRide.setDistance(tripsObject.optString("distance"));
                            // The fare shown on the row is the trip's driverComsn value.
                            requestRide.setTotalFare(tripsObject.optString("driverComsn"));
                            requestRide.setDriverID(tripsObject.optString("driverId"));
                            requestRide.setCustomer_email("");
                            requestRide.setCustomerID(tripsObject.optString("customerId"));
                            requestRide.setTripID(tripsObject.optString("id"));
                            requestRide.setOperatorID(tripsObject.optString("operatorId"));
                            requestRide.setOTP(tripsObject.optString("otp"));
                            requestRide.setBreakupChargePerDay(tripsObject.optString("breakupChargePerDay"));
                            requestRide.setVehicleType(tripsObject.optString("vehicleType"));
                            requestRide.setTripType(tripsObject.optString("tripType"));
                            requestRide.setTripCategory(tripsObject.optString("tripCategory"));
                            requestRide.setDriveMode(tripsObject.optString("driveMode"));
                            requestRide.setPaymentType(tripsObject.optString("paymentType"));
                            requestRide.setBookingId(tripsObject.optString("bookingId"));
                            requestRide.setOrderId(tripsObject.optString("orderId"));
                            requestRide.setScheduleId(tripsObject.optString("scheduleId"));
                            requestRide.setCustomerRoundTripType(tripsObject.optString("roundtripType"));
                            requestRide.setCustomerBookedDuration(tripsObject.optString("duration"));
                            requestRide.setCustomerBookedstartTimeMinutes(tripsObject.optString("startTimeMinutes"));
                            requestRide.setCustomerBookedstartTimeHrs(tripsObject.optString("startTimeHours"));
                            requestRide.setCustomerBookedstartTime(tripsObject.optString("startTime"));
                            requestRide.setPaymentTypeSelected(paymentType);

                            // getJSONObject throws when pickAddress or dropAddress is absent. The
                            // outer catch then ends the whole loop, so later trips are dropped
                            // while rows already added are still shown.
                            JSONObject pickupAddressObject = tripsObject.getJSONObject("pickAddress");
                            landmark = pickupAddressObject.optString("landmark");
                            street = pickupAddressObject.optString("street");
                            city = pickupAddressObject.optString("city");
                            state = pickupAddressObject.optString("state");
                            zipCode = pickupAddressObject.optString("zipCode");
                            latitude = pickupAddressObject.optString("latitude");
                            longitude = pickupAddressObject.optString("longitude");

                            JSONObject dropAddressObject = tripsObject.getJSONObject("dropAddress");
                            dropLandmark = dropAddressObject.optString("landmark");
                            dropStreet = dropAddressObject.optString("street");
                            dropCity = dropAddressObject.optString("city");
                            dropState = dropAddressObject.optString("state");
                            dropZipCode = dropAddressObject.optString("zipCode");
                            dropAddressLatitude = dropAddressObject.optString("latitude");
                            dropAddressLongitude = dropAddressObject.optString("longitude");

                            requestRide.setStreet(pickupAddressObject.optString("street"));
                            requestRide.setCity(pickupAddressObject.optString("city"));
                            requestRide.setState(pickupAddressObject.optString("state"));
                            requestRide.setLatitude(pickupAddressObject.optString("latitude"));
                            requestRide.setLongitude(pickupAddressObject.optString("longitude"));
                            requestRide.setZipcode(pickupAddressObject.optString("zipCode"));

                            requestRide.setDropStreet(dropAddressObject.optString("street"));
                            requestRide.setDropCity(dropAddressObject.optString("city"));
                            requestRide.setDropState(dropAddressObject.optString("state"));
                            requestRide.setDropLatitude(dropAddressObject.optString("latitude"));
                            requestRide.setDropLongitude(dropAddressObject.optString("longitude"));
                            requestRide.setDropZipcode(dropAddressObject.optString("zipCode"));
                            Log.d("PickLatitude",pickupAddressObject.optString("latitude"));
                            Log.d("PickLongitude",pickupAddressObject.optString("longitude"));
                            Log.d("DropLatitude",dropAddressObject.optString("latitude"));
                            Log.d("PickLongitude",dropAddressObject.optString("longitude"));
                            // A non-empty ready-made address wins; otherwise the parts are joined
                            // with commas. For example, landmark "Gate 2", street "MG Road", city
                            // "Pune", state "MH" and zip "411001" give "Gate 2,MG
                            // Road,Pune,MH,411001", and absent parts leave empty segments such as
                            // ",MG Road,,,".
                            if(!pickupAddressObject.optString("address").equals("")) {
                                requestRide.setCustomer_pickupaddress(pickupAddressObject.optString("address"));
                            }else{
                                requestRide.setCustomer_pickupaddress(landmark+","+street+","+city+","+state+","+zipCode);
                            }
                            if (!dropAddressObject.optString("address").equals("")) {
                                requestRide.setCustomer_dropaddress(dropAddressObject.optString("address"));
                            }else{
                                requestRide.setCustomer_dropaddress(dropLandmark+","+dropStreet+","+dropCity+","+dropState+","+dropZipCode);
                            }
                            requestRide.setCustomer_status(tripsObject.optString("status"));

                            requestRide.setDropAddressJSONObject(dropAddressObject);
                            requestRide.setPickupAddressJSONObject(pickupAddressObject);


                            // Starts as an empty object, so the pickupDate and pickupTime lookups
                            // below yield empty strings when the trip has no booking.
                            JSONObject bookingObject = new JSONObject();
                            if(tripsObject.has("customer")){
                                JSONObject customerObject = tripsObject.optJSONObject("customer");
                                // First and last name are joined by one space, so a missing last
                                // name leaves a trailing space.
                                name = customerObject.optString("firstName") + " " + customerObject.optString("lastName");
                                dob = customerObject.optString("dob");
                                mobileno = customerObject.optString("mobile");
                                email = customerObject.optString("email");
                                password = customerObject.optString("password");
                                deviceId = customerObject.optString("deviceId");
                                id = customerObject.optString("id");

                                requestRide.setCustomer_name(name);
                                requestRide.setCustomer_mobileno(mobileno);
                                requestRide.setDropAddressJSONObject(dropAddressObject);
                                requestRide.setPickupAddressJSONObject(pickupAddressObject);
                            }
                            if(tripsObject.has("booking")){
                                bookingObject = tripsObject.getJSONObject("booking");
                            }
                            requestRide.setBookingDate(bookingObject.optString("pickupDate"));
                            requestRide.setBookingTime(bookingObject.optString("pickupTime"));


                            // This is the hook that subclasses override; trips that fail it are
                            // parsed but not shown.
                            if (isListed(requestRide))
                            requestRideArrayList.add(requestRide);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new adapter and layout manager are installed on every response rather than
                    // updating the existing adapter.
                    RequestRideAdapter requestRideAdapter = new RequestRideAdapter(getActivity(), requestRideArrayList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(requestRideAdapter);

                    // A count of zero means nothing passed isListed or parsing failed early; the
                    // list is then removed from the layout and the label shown.
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        no_rides.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        no_rides.setVisibility(View.INVISIBLE);
                    }
                    Log.d("AdapterSet",""+requestRideAdapter);
                    progressLoader.setVisibility(View.GONE);
                    pDialog.hide();
                },
                error -> {
                    // Every error type is logged as a flag, and the flags are not mutually
                    // exclusive. In Volley a NoConnectionError is also a NetworkError, so both
                    // print true in that case.
                    boolean te = error instanceof TimeoutError;
                    Log.e("LoginActivity", "TimeoutError: " + te);
                    boolean nce = error instanceof NoConnectionError;
                    Log.e("LoginActivity", "NoConnectionError: " + nce);
                    boolean ne = error instanceof NetworkError;
                    Log.e("LoginActivity", "NetworkError: " + ne);
                    boolean afe = error instanceof AuthFailureError;
                    Log.e("LoginActivity", "AuthFailureError: " + afe);
                    boolean se = error instanceof ServerError;
                    Log.e("LoginActivity", "ServerError: " + se);
                    boolean pe = error instanceof ParseError;
                    Log.e("LoginActivity", "ParseError: " + pe);
                    boolean npe = (error.getCause() instanceof NullPointerException);
                    Log.e("LoginActivity", "NullPointerException: " + npe);

                    // Only no-connection and timeout produce a toast, shown through the
                    // application context so it works even if the fragment has left its activity.
                    // Other failures are only logged and leave the previous list on screen.
                    if (nce) {
                        Toast.makeText(AppController.getInstance(), "No internet connection", Toast.LENGTH_SHORT).show();
                    } else if (te) {
                        Toast.makeText(AppController.getInstance(), "Connection Time Out", Toast.LENGTH_SHORT).show();
                    }

                    pDialog.hide();
                    progressLoader.setVisibility(View.GONE);
                });
        // A 30 second timeout with zero retries means one attempt, so a slow server yields a
        // TimeoutError after 30 s and the "Connection Time Out" toast.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Queued on the app-wide Volley queue under this tag. Volley delivers the
                // callbacks on the main thread, which the view updates inside them rely on.
                AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");

    }

    // Only trips that are still open or in progress are listed
    boolean isListed(RideRequest requestRide) {
        // Matching is exact and case sensitive, so only these spellings pass. A trip with no
        // status reads as an empty string and is dropped. The method is package-private, so only
        // classes in this package can override it.
        return requestRide.getCustomer_status().equals("new") || requestRide.getCustomer_status().equals("New Request") || requestRide.getCustomer_status().equals("arrived")
                || requestRide.getCustomer_status().equals("started") || requestRide.getCustomer_status().equals("DRIVER ARRIVED") || requestRide.getCustomer_status().equals("DRIVER ON WAY") || requestRide.getCustomer_status().equals("DRIVER ON WAY") || requestRide.getCustomer_status().equals("onGoing")  || requestRide.getCustomer_status().equals("pending") || requestRide.getCustomer_status().equals("Pending");
    }
}
