/*
 * Turns each incoming Firebase push into one of three outcomes: opening the ride accept-or-cancel
 * screen with the request's details as intent extras, broadcasting a "CustomerCancel" intent, or
 * opening a payment confirmation screen. onMessageReceived parses the data map into an outer
 * object and its "message" object, then picks a path from the title and from which keys are
 * present, and each request path flattens the same kinds of fields (pickup and drop points,
 * customer contact, trip timing, booking details) into extras. Each request path needs at least
 * one driver user in the local database, and before starting the screen it checks an accepted-ride
 * flag in shared preferences and a per-request cancelled mark in the database. While the OnRide
 * flag is set, a request screen can open only when the trip's stored point in the database is less
 * than 500 m from the drop point held in preferences.
 */
package com.dortevo.suncabsdriversapp.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.RemoteViews;

import com.dortevo.suncabsdriversapp.Activities.AcceptORCancelRideActivity;
import com.dortevo.suncabsdriversapp.Activities.ConfiramctionSuccessAlerts;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being a FirebaseMessagingService subclass, the platform creates it and hands it each message.
 * The helper and preferences fields it reads are reassigned at the start of every message, so
 * nothing from an earlier message is reused through them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Database access for three questions asked on the request paths: whether any driver user
     * exists, which stored row belongs to the current trip, and whether a request id is marked
     * cancelled. A new instance is made for every message.
     */
    DataHelper dataHelper;
    /**
     * The private "prefName" file, which supplies the OnRide and AcceptedRide flags, the current
     * TripID and the DropLatitude and DropLongitude strings used by the ride gates.
     */
    SharedPreferences sharedpreferences;
    PopupWindow popupWindow;
    RemoteViews contentViewBig;

    /**
     * The Firebase messaging library calls this for each data message, off the main thread. The
     * whole body sits in one try, so any JSON, number-format or database exception that no inner
     * try catches ends the call with a log line and nothing started. Preference values are read
     * once at the top, so a change written elsewhere while this runs is seen only from the next
     * message on.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        dataHelper = new DataHelper(this);
        sharedpreferences = getSharedPreferences("prefName", Context.MODE_PRIVATE);
        // OnRide chooses which gate each request path applies: false uses only the accepted and
        // cancelled checks, true adds the distance-to-drop test. Both flags default to false when
        // the key has never been written.
        Boolean onRide = sharedpreferences.getBoolean("OnRide", false);
        // When AcceptedRide is true, no request screen opens on any path, whatever the distance or
        // cancelled state.
        Boolean acceptedRide = sharedpreferences.getBoolean("AcceptedRide", false);
        String SharedTripID = sharedpreferences.getString("AcceptedTripID", "");
        // The raw data map is logged before parsing, so a payload that fails to parse can still be
        // inspected in the log.
        Log.d(TAG, "Message Received: ");
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Data:" + remoteMessage.getData().toString());
        // Both objects start empty so that, if parsing below fails part way, later optString and
        // has calls on them return "" or false rather than meeting a null reference.
        JSONObject jresponse = new JSONObject();
        JSONObject jsonResponse = new JSONObject();
        try {
            // The data map's string form wraps the JSON payload; cut off the leading key and the closing brace
            jresponse = new JSONObject(remoteMessage.getData().toString().substring(6, remoteMessage.getData().toString().length() - 1));
            Log.d("FirebaseResponse", jresponse.toString());
            // getJSONObject throws when "message" is missing or is not an object. The catch then
            // leaves jsonResponse empty while jresponse keeps its parsed content, so later checks
            // that read jresponse's title can still match in that case.
            jsonResponse = jresponse.getJSONObject("message");
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }

        try {
            // Both titles are logged so the log shows whether the title came from the outer object
            // or the inner one.
            Log.d("Title", jsonResponse.optString("title"));
            Log.d("TitleNew", jresponse.optString("title"));
            // Routing is on the inner object's title. Inside this branch the two request layouts
            // are told apart only by whether the inner object holds a further "message" object of
            // its own.
            if (jsonResponse.optString("title").equals("Sun Drivers Request Notification")) {
                Log.d("CalledNotification", "CalledNotification");
                JSONObject jsonObject = new JSONObject();

                // Without a nested message, the else branch below reads the ride fields from
                // jsonResponse itself.
                if (jsonResponse.has("message"))
                    jsonObject = jsonResponse.getJSONObject("message");

                // Nested layout: ride fields come from jsonObject, the inner message's own
                // "message", while the trip id, vehicle type, per-day breakup charge, booking id
                // and schedule id are still read one level up from jsonResponse.
                if (jsonResponse.has("message")) {
                    Log.d("comingFrom", "1");
                    JSONObject jsonPickUpAddressObject = new JSONObject();
                    JSONObject jsonDropAddressObject = new JSONObject();

                    // The checks keep the empty defaults when a key is absent, or the drop address
                    // is null. optJSONObject returns null when a key holds a non-object value.
                    if (jsonObject.has("pickAddress"))
                        jsonPickUpAddressObject = jsonObject.optJSONObject("pickAddress");

                    if (jsonObject.optJSONObject("dropAddress") != null)
                        jsonDropAddressObject = jsonObject.optJSONObject("dropAddress");

                    // bookingDetails is optional; without it every trip-detail, category and order
                    // extra read from it below is "".
                    JSONObject jsonBookingDetailsObject = new JSONObject();
                    if (jsonObject.has("bookingDetails"))
                        jsonBookingDetailsObject = jsonObject.optJSONObject("bookingDetails");

                    // customerDetails is required here: getJSONObject throws when it is missing or
                    // not an object, and because this is outside the inner try, the outer catch
                    // ends the call before any intent is built.
                    JSONObject jsonCustomerObject = jsonObject.getJSONObject("customerDetails");

                    // With zero driver users in the database the message is parsed and then
                    // dropped with no screen and no log entry of its own.
                    if (dataHelper.getDriverUserCount() > 0) {
                        Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                        try {
                            intent.setData(Uri.fromParts("package", getPackageName(), null));

                            // Values are forwarded as text exactly as optString renders them;
                            // nothing is parsed as a number here. A numeric price of 250 in the
                            // payload arrives as "250", and 250.5 as "250.5".
                            String totalPrice = jsonObject.optString("totalPrice");
                            // id and requestId are kept apart: id becomes both the "requestId" and
                            // "RequestID" extras and is the key for the cancelled check, while
                            // requestId travels only as "RequestID1".
                            String requestID = jsonObject.optString("id");
                            String requestID1 = jsonObject.optString("requestId");
                            String customerId = jsonObject.optString("customerId");
                            String requestType = jsonObject.optString("requestType");
                            String ModeRequest = jsonObject.optString("Mode");
                            String requestMode = jsonObject.optString("mode");
                            Log.d("RequestModeTAC", ModeRequest);
                            String requestDate = jsonObject.optString("requestDate");
                            String tripType = jsonObject.optString("tripType");
                            String driveMode = jsonObject.optString("driveMode");
                            String tripCategory = jsonObject.optString("tripCategory");
                            String startTime = jsonObject.optString("startTime");
                            String startTimeHours = jsonObject.optString("startTimeHours");
                            String startTimeMinutes = jsonObject.optString("startTimeMinutes");
                            String roundTripType = jsonObject.optString("roundTripType");
                            String duration = jsonObject.optString("duration");
                            String status = jsonObject.optString("status");

                            // Coordinates stay strings and are forwarded unparsed, so a pickup or
                            // drop point without a latitude gives "" in the extras rather than 0.
                            String latitude = jsonPickUpAddressObject.optString("latitude");
                            String longitude = jsonPickUpAddressObject.optString("longitude");
                            String droplatitude = jsonDropAddressObject.optString("latitude");
                            String droplongitude = jsonDropAddressObject.optString("longitude");
                            String pickupStreet = jsonPickUpAddressObject.optString("street");
                            String dropStreet = jsonDropAddressObject.optString("street");
                            // The name is first name, a space, then last name; when both keys are
                            // absent the result is a single space, not an empty string.
                            String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                            String email = jsonCustomerObject.optString("email");
                            String mobile = jsonCustomerObject.optString("mobile");
                            // TripID and requestID both come from an "id" key but on different
                            // objects: TripID from jsonResponse and requestID from the nested
                            // jsonObject, so the two can hold different values.
                            String TripID = jsonResponse.optString("id");
                            // Unlike the optString reads, getString throws when vehicleType or
                            // breakupChargePerDay is missing from jsonResponse; the inner catch
                            // below logs it and no screen is started.
                            String vehicleType = jsonResponse.getString("vehicleType");
                            String breakUpPerDayCharge = jsonResponse.getString("breakupChargePerDay");

                            String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                            String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                            String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                            String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");
                            // Category id and name are forwarded as "categoryId" and
                            // "categoryName"; the flat, requestDetails and top-level paths further
                            // down do not send these two extras.
                            String categoryID=jsonBookingDetailsObject.optString("categoryId");
                            String category=jsonBookingDetailsObject.optString("category");
                            String orderID = jsonBookingDetailsObject.optString("orderId");
                            String bookingID = jsonResponse.optString("bookingId");
                            String scheduleId = jsonResponse.optString("scheduleId");

                            // The same extra keys are written on every request path, so the screen
                            // receives the same set of keys whichever payload layout the message
                            // used; a key changed on one path alone would make that value appear
                            // on some paths and not others.
                            intent.putExtra("Latitude", latitude);
                            intent.putExtra("Longitude", longitude);
                            intent.putExtra("DropLatitude", droplatitude);
                            intent.putExtra("DropLongitude", droplongitude);
                            intent.putExtra("CustomerName", name);
                            intent.putExtra("CustomerEmail", email);
                            intent.putExtra("CustomerMobileNo", mobile);
                            intent.putExtra("totalPrice", totalPrice);
                            intent.putExtra("requestId", requestID);
                            intent.putExtra("requestDate", requestDate);
                            intent.putExtra("pickUpAddressStreet", pickupStreet);
                            intent.putExtra("dropUpAddressStreet", dropStreet);
                            intent.putExtra("status", status);
                            // "requestId" and "RequestID" carry the same value, so a reader of the
                            // screen's extras gets the id under either key.
                            intent.putExtra("RequestID", requestID);
                            intent.putExtra("RequestID1", requestID1);
                            intent.putExtra("vehicleType", vehicleType);
                            intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                            intent.putExtra("requestType", requestType);
                            // The pickup and drop objects are also passed whole as JSON text; an
                            // empty default object is sent as "{}".
                            intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                            intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                            intent.putExtra("customerId", customerId);
                            // "mode" is always the fixed text "Customer Booking" on the request
                            // paths; the payload's own Mode and mode values are not passed on.
                            intent.putExtra("mode", "Customer Booking");

                            intent.putExtra("tripCategory", tripCategory);
                            intent.putExtra("tripType", tripType);
                            intent.putExtra("driveMode", driveMode);
                            intent.putExtra("startTime", startTime);
                            intent.putExtra("startTimeHours", startTimeHours);
                            intent.putExtra("startTimeMinutes", startTimeMinutes);
                            intent.putExtra("duration", duration);
                            intent.putExtra("duration", duration);

                            intent.putExtra("categoryId",categoryID);
                            intent.putExtra("categoryName",category);

                            // optString gives "" for a missing key, and that case is sent as the
                            // word "empty", so this extra is never blank; any other value is
                            // passed through as it is.
                            if (roundTripType.equals("")) {
                                intent.putExtra("roundtripType", "empty");
                            } else {
                                intent.putExtra("roundtripType", roundTripType);
                            }
                            intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                            intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                            intent.putExtra("tripDetailPickupDate", pickUpDate);
                            intent.putExtra("tripDetailPickUpTime", pickUpTime);
                            intent.putExtra("orderId", orderID);
                            intent.putExtra("bookingID", bookingID);
                            intent.putExtra("scheduleId",scheduleId);
                            Log.d("CUSTOMERID", customerId);
                            intent.putExtra("TripID", TripID);
                            Log.d("TripIDTACRequest", TripID);
                            // NEW_TASK is needed to start an activity from a service, which has no
                            // task of its own. CLEAR_TOP makes an instance of the screen already
                            // in the task receive the intent with any activities above it closed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // While on a ride, a new request is only shown when the current ride is close to its drop point
                            if (onRide) {
                                // Drop coordinates are stored as strings. The fallback "0f" parses
                                // to 0.0 because Double.parseDouble accepts a trailing float
                                // suffix; a stored value that is not numeric throws
                                // NumberFormatException, which the inner catch handles, so nothing
                                // opens.
                                Double viewApiDropLat = Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f"));
                                Double viewApiDropLng = Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f"));
                                Log.d("DropLat", viewApiDropLat + "");
                                Log.d("DropLon", viewApiDropLng + "");
                                // The provider names given to Location are only labels; distanceTo
                                // uses just the latitude and longitude set on each point.
                                Location ToLocation = new Location("DropPoint");
                                ToLocation.setLatitude(viewApiDropLat);
                                ToLocation.setLongitude(viewApiDropLng);

                                // The current trip id from preferences keys the database lookup
                                // for the point measured against the drop point.
                                String tripId = sharedpreferences.getString("TripID", "0f");
                                // When the database holds no row for this trip, nothing opens
                                // while on a ride, since no distance can be measured.
                                if (dataHelper.getTripDistancebyID(tripId).getCount() > 0) {
                                    Cursor c = dataHelper.getTripDistancebyID(tripId);
                                    if (c.moveToFirst()) {
                                        String storedTripId = c.getString(1);
                                        // Columns 4 and 5 of the first row serve as the point
                                        // measured from; the value read from column 1 takes no
                                        // part in the decision.
                                        Double currentLatitude = c.getDouble(4);
                                        Double currentLongitude = c.getDouble(5);
                                        Location FromLocation = new Location("CurrentPoint");
                                        FromLocation.setLatitude(currentLatitude);
                                        FromLocation.setLongitude(currentLongitude);
                                        Log.d("PickLat", currentLatitude + "");
                                        Log.d("PickLon", currentLongitude + "");
                                        // distanceTo returns metres on the WGS84 ellipsoid. A
                                        // stored point 0.003 degrees of latitude from the drop
                                        // point is about 333 m away and passes the test below;
                                        // 0.005 degrees, about 556 m, does not.
                                        Float fDistance = ToLocation.distanceTo(FromLocation);
                                        Log.d("CurrentDistance", fDistance + "");
                                        // The comparison is strict, so a point exactly 500 m away
                                        // does not pass.
                                        if (fDistance < 500) {
                                            // Within range, the accepted-ride flag must be false
                                            // and the request's "id" value must not be marked
                                            // cancelled; the "requestId" value is not part of this
                                            // check.
                                            if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Off a ride no distance is measured. With AcceptedRide false and
                                // no cancelled mark for the id the screen opens; AcceptedRide true
                                // alone is enough to skip it.
                                if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                    startActivity(intent);
                                }
                                // The flags are logged after the decision, so the log shows the
                                // state that led to a skipped or opened screen.
                                Log.d("AcceptedRide", acceptedRide + "");
                                Log.d("OnRide", onRide + "");
                            }
                        } catch (Exception ae) {
                            Log.d("firebaseError", ae.getMessage());
                            ae.printStackTrace();
                        }
                    }
                } else {
                    // From here jsonObject and jsonResponse are the same object, so reads through
                    // either name see the same keys.
                    jsonObject = jsonResponse;
                    String totalPrice;
                    String requestID;
                    String requestID1;
                    String customerId;
                    String requestMode;
                    Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    Log.d("comingFrom", "2");
                    JSONObject jsonPickUpAddressObject = new JSONObject();
                    JSONObject jsonDropAddressObject = new JSONObject();
                    // For this title, only jresponse's title is compared. A customer cancel
                    // broadcasts "CustomerCancel" and builds no request intent.
                    if (jresponse.optString("title").equals("sendCancelNotificationToDriver")) {
                        sendBroadcast(new Intent("CustomerCancel"));
                        return;
                    } else {
                        // For any other outer title pickAddress is expected to be an object:
                        // optJSONObject returns null otherwise, and the first coordinate read
                        // below then throws, ending the call in the outer catch.
                        jsonPickUpAddressObject = jsonResponse.optJSONObject("pickAddress");
                    }
                    // The drop address is optional; without an object under that key the drop
                    // coordinates and street come out as "" and the drop JSON extra as "{}".
                    if (jsonResponse.optJSONObject("dropAddress") != null)
                        jsonDropAddressObject = jsonResponse.optJSONObject("dropAddress");
                    // customerDetails is read with optJSONObject, but the name, email and mobile
                    // reads below need it to be present; without it they throw and the outer catch
                    // ends the call.
                    JSONObject jsonCustomerObject = jsonResponse.optJSONObject("customerDetails");
                    JSONObject jsonBookingDetailsObject = new JSONObject();
                    if (jsonObject.has("bookingDetails"))
                        jsonBookingDetailsObject = jsonObject.optJSONObject("bookingDetails");

                    // This path has no inner try, so a failure while reading, building or gating
                    // goes straight to the outer catch, again with a log line and no screen.
                    if (dataHelper.getDriverUserCount() > 0) {
                        // Fields are read through jsonResponse and jsonObject interchangeably
                        // here, since both names refer to one object.
                        totalPrice = jsonResponse.optString("totalPrice");
                        requestID = jsonResponse.optString("id");
                        requestID1 = jsonObject.optString("requestId");
                        requestMode = jsonResponse.optString("Mode");
                        String requestMode1 = jsonObject.optString("mode");

                        // This path also forwards the payload's paymentType as an extra, which the
                        // nested path above does not.
                        String paymentType = jsonObject.optString("paymentType");
                        Log.d("RequestModeCancelNot", requestMode);
                        customerId = jsonResponse.optString("customerId");
                        String requestDate = jsonResponse.optString("requestDate");
                        String tripType = jsonObject.optString("tripType");
                        String driveMode = jsonObject.optString("driveMode");
                        String tripCategory = jsonObject.optString("tripCategory");
                        String startTime = jsonObject.optString("startTime");
                        String startTimeHours = jsonObject.optString("startTimeHours");
                        String startTimeMinutes = jsonObject.optString("startTimeMinutes");
                        String duration = jsonObject.optString("duration");
                        String roundTripType = jsonObject.optString("roundTripType");
                        String status = jsonResponse.optString("status");
                        String latitude = jsonPickUpAddressObject.optString("latitude");
                        String longitude = jsonPickUpAddressObject.optString("longitude");

                        String droplatitude = jsonDropAddressObject.optString("latitude");
                        String droplongitude = jsonDropAddressObject.optString("longitude");
                        String pickupStreet = jsonPickUpAddressObject.optString("street");
                        String dropStreet = jsonDropAddressObject.optString("street");
                        String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                        // email, mobile and id use getString, so each must be present. vehicleType
                        // and breakupChargePerDay are logged with optString first, so their
                        // values, or "", appear in the log before the getString that would fail on
                        // a missing key.
                        String email = jsonCustomerObject.getString("email");
                        String mobile = jsonCustomerObject.getString("mobile");
                        // TripID and requestID both come from jsonResponse's "id" here, so on this
                        // path they hold the same text.
                        String TripID = jsonResponse.getString("id");
                        Log.d("VehicleType", jsonResponse.optString("vehicleType"));
                        Log.d("breakupChargePerDay", jsonResponse.optString("breakupChargePerDay"));
                        String vehicleType = jsonResponse.getString("vehicleType");
                        String breakUpPerDayCharge = jsonResponse.getString("breakupChargePerDay");

                        // bookingDetails is looked up through jsonObject, which here is
                        // jsonResponse itself; without it the trip-detail and order extras are all
                        // "".
                        String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                        String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                        String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                        String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");
                        String orderID = jsonBookingDetailsObject.optString("orderId");
                        String bookingID =jsonResponse.optString("bookingId");
                        String scheduleId = jsonResponse.optString("scheduleId");
                        intent.putExtra("Latitude", latitude);
                        intent.putExtra("Longitude", longitude);

                        intent.putExtra("DropLatitude", droplatitude);
                        intent.putExtra("DropLongitude", droplongitude);
                        intent.putExtra("CustomerName", name);
                        intent.putExtra("CustomerEmail", email);
                        intent.putExtra("CustomerMobileNo", mobile);
                        intent.putExtra("totalPrice", totalPrice);
                        intent.putExtra("requestId", requestID);
                        intent.putExtra("requestDate", requestDate);
                        intent.putExtra("vehicleType", vehicleType);
                        intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                        intent.putExtra("pickUpAddressStreet", pickupStreet);
                        intent.putExtra("dropUpAddressStreet", dropStreet);
                        intent.putExtra("status", status);
                        intent.putExtra("RequestID", requestID);
                        intent.putExtra("RequestID1", requestID1);
                        intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                        intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                        intent.putExtra("customerId", customerId);
                        intent.putExtra("mode", "Customer Booking");

                        intent.putExtra("tripCategory", tripCategory);
                        intent.putExtra("tripType", tripType);
                        intent.putExtra("driveMode", driveMode);
                        intent.putExtra("paymentType", paymentType);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("startTimeHours", startTimeHours);
                        intent.putExtra("startTimeMinutes", startTimeMinutes);
                        intent.putExtra("duration", duration);

                        if (roundTripType.equals("")) {
                            intent.putExtra("roundtripType", "empty");
                        } else {
                            intent.putExtra("roundtripType", roundTripType);
                        }
                        intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                        intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                        intent.putExtra("tripDetailPickupDate", pickUpDate);
                        intent.putExtra("tripDetailPickUpTime", pickUpTime);
                        intent.putExtra("orderId", orderID);
                        intent.putExtra("bookingID", bookingID);
                        intent.putExtra("scheduleId",scheduleId);
                        Log.d("CUSTOMERID", customerId);
                        intent.putExtra("TripID", TripID);
                        Log.d("TripIDCancelledtoDriver", TripID);
                        // The same two flags as the nested path, for the same reason: this runs in
                        // a service.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The gate matches the nested path: while on a ride, a stored trip point
                        // less than 500 m from the drop point is needed before the accepted and
                        // cancelled checks run.
                        if (onRide) {
                            // A non-numeric stored coordinate throws here and, with no inner try
                            // on this path, is caught by the outer catch.
                            Double viewApiDropLat = Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f"));
                            Double viewApiDropLng = Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f"));
                            Log.d("DropLat", viewApiDropLat + "");
                            Log.d("DropLon", viewApiDropLng + "");
                            Location ToLocation = new Location("DropPoint");
                            ToLocation.setLatitude(viewApiDropLat);
                            ToLocation.setLongitude(viewApiDropLng);

                            String tripId = sharedpreferences.getString("TripID", "0f");
                            // As on the nested path, no stored row for the current trip means no
                            // screen while on a ride.
                            if (dataHelper.getTripDistancebyID(tripId).getCount() > 0) {
                                Cursor c = dataHelper.getTripDistancebyID(tripId);
                                if (c.moveToFirst()) {
                                    String storedTripId = c.getString(1);
                                    Double currentLatitude = c.getDouble(4);
                                    Double currentLongitude = c.getDouble(5);
                                    Location FromLocation = new Location("CurrentPoint");
                                    FromLocation.setLatitude(currentLatitude);
                                    FromLocation.setLongitude(currentLongitude);
                                    Log.d("PickLat", currentLatitude + "");
                                    Log.d("PickLon", currentLongitude + "");
                                    // Metres between the stored trip point and the drop point;
                                    // under 500 lets the remaining checks run.
                                    Float fDistance = ToLocation.distanceTo(FromLocation);
                                    Log.d("CurrentDistance", fDistance + "");
                                    if (fDistance < 500) {
                                        if (!acceptedRide) {
                                            // The id is logged only after the distance test passes
                                            // and no ride is accepted, just before the cancelled
                                            // check.
                                            Log.d("receivedRequest", requestID);
                                            if (!dataHelper.getCancelled(requestID)) {
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Logged before the checks, so every request reaching this point off a
                            // ride is recorded whether or not the screen opens.
                            Log.d("receivedRequest", requestID);
                            if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                startActivity(intent);
                            }
                            Log.d("AcceptedRide", acceptedRide + "");
                            Log.d("OnRide", onRide + "");
                        }
                    }
                }
            } else {

                if (jsonResponse.optString("title").equals("Sun Drivers Request Notification")) {
                    Log.d("comingFrom", "3");
                    JSONObject jsonObject = new JSONObject();

                    if (jsonResponse.has("message"))
                        jsonObject = jsonResponse.getJSONObject("message");

                    if (jsonResponse.has("message")) {

                        Log.d("comingFrom", "13");
                        JSONObject jsonPickUpAddressObject;
                        JSONObject jsonDropAddressObject;
                        jsonPickUpAddressObject = jsonObject.optJSONObject("pickAddress");
                        jsonDropAddressObject = jsonObject.optJSONObject("dropAddress");
                        JSONObject jsonCustomerObject = jsonObject.getJSONObject("customerDetails");
                        JSONObject jsonBookingDetailsObject = new JSONObject();
                        if (jsonObject.has("bookingDetails"))
                            jsonBookingDetailsObject = jsonObject.optJSONObject("bookingDetails");
                        if (dataHelper.getDriverUserCount() > 0) {
                            Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                            try {
                                intent.setData(Uri.fromParts("package", getPackageName(), null));

                                String totalPrice = jsonObject.optString("totalPrice");
                                String requestID = jsonObject.optString("id");
                                String requestID1 = jsonObject.optString("requestId");
                                String customerId = jsonObject.optString("customerId");
                                String ModeRequest = jsonObject.optString("Mode");
                                String paymentType = jsonObject.optString("paymentType");
                                String requestMode = jsonObject.optString("mode");
                                Log.d("RequestModeSun", ModeRequest);
                                String requestDate = jsonObject.optString("requestDate");
                                String tripType = jsonObject.optString("tripType");
                                String driveMode = jsonObject.optString("driveMode");
                                String startTime = jsonObject.optString("startTime");
                                String startTimeHours = jsonObject.optString("startTimeHours");
                                String startTimeMinutes = jsonObject.optString("startTimeMinutes");
                                String duration = jsonObject.optString("duration");
                                String roundTripType = jsonObject.optString("roundTripType");
                                String tripCategory = jsonObject.optString("tripCategory");
                                String status = jsonObject.optString("status");
                                String latitude = jsonPickUpAddressObject.optString("latitude");
                                String longitude = jsonPickUpAddressObject.optString("longitude");

                                String droplatitude = jsonDropAddressObject.optString("latitude");
                                String droplongitude = jsonDropAddressObject.optString("longitude");
                                String pickupStreet = jsonPickUpAddressObject.optString("street");
                                String dropStreet = jsonDropAddressObject.optString("street");
                                String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                                String email = jsonCustomerObject.optString("email");
                                String mobile = jsonCustomerObject.optString("mobile");
                                String TripID = jsonResponse.optString("id");
                                Log.d("c", jsonResponse.optString("vehicleType"));
                                Log.d("breakupChargePerDay", jsonResponse.optString("breakupChargePerDay"));
                                String vehicleType = jsonResponse.optString("vehicleType");
                                String breakUpPerDayCharge = jsonResponse.optString("breakupChargePerDay");

                                String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                                String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                                String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                                String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");
                                String categoryID=jsonBookingDetailsObject.optString("categoryId");
                                String category=jsonBookingDetailsObject.optString("category");
                                String orderID = jsonBookingDetailsObject.optString("orderId");
                                String bookingID=jsonResponse.optString("bookingId");
                                String scheduleId = jsonResponse.optString("scheduleId");

                                intent.putExtra("Latitude", latitude);
                                intent.putExtra("Longitude", longitude);
                                intent.putExtra("DropLatitude", droplatitude);
                                intent.putExtra("DropLongitude", droplongitude);
                                intent.putExtra("CustomerName", name);
                                intent.putExtra("CustomerEmail", email);
                                intent.putExtra("CustomerMobileNo", mobile);
                                intent.putExtra("totalPrice", totalPrice);
                                intent.putExtra("requestId", requestID);
                                intent.putExtra("requestDate", requestDate);
                                intent.putExtra("vehicleType", vehicleType);
                                intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                                intent.putExtra("pickUpAddressStreet", pickupStreet);
                                intent.putExtra("dropUpAddressStreet", dropStreet);
                                intent.putExtra("status", status);
                                intent.putExtra("RequestID", requestID);
                                intent.putExtra("RequestID1", requestID1);
                                intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                                intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                                intent.putExtra("customerId", customerId);
                                intent.putExtra("mode", "Customer Booking");

                                intent.putExtra("tripCategory", tripCategory);
                                intent.putExtra("tripType", tripType);
                                intent.putExtra("driveMode", driveMode);
                                intent.putExtra("paymentType", paymentType);
                                intent.putExtra("startTime", startTime);
                                intent.putExtra("startTimeHours", startTimeHours);
                                intent.putExtra("startTimeMinutes", startTimeMinutes);
                                intent.putExtra("duration", duration);

                                intent.putExtra("categoryId",categoryID);
                                intent.putExtra("categoryName",category);
                                if (roundTripType.equals("")) {
                                    intent.putExtra("roundtripType", "empty");
                                } else {
                                    intent.putExtra("roundtripType", roundTripType);
                                }
                                intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                                intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                                intent.putExtra("tripDetailPickupDate", pickUpDate);
                                intent.putExtra("tripDetailPickUpTime", pickUpTime);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("bookingID", bookingID);
                                intent.putExtra("scheduleId",scheduleId);
                                Log.d("CUSTOMERID", customerId);
                                intent.putExtra("TripID", TripID);
                                Log.d("TripIDSunRequest", TripID);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                if (onRide) {
                                    Double viewApiDropLat = Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f"));
                                    Double viewApiDropLng = Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f"));
                                    Log.d("DropLat", viewApiDropLat + "");
                                    Log.d("DropLon", viewApiDropLng + "");
                                    Location ToLocation = new Location("DropPoint");
                                    ToLocation.setLatitude(viewApiDropLat);
                                    ToLocation.setLongitude(viewApiDropLng);

                                    String tripId = sharedpreferences.getString("TripID", "0f");
                                    if (dataHelper.getTripDistancebyID(tripId).getCount() > 0) {
                                        Cursor c = dataHelper.getTripDistancebyID(tripId);
                                        if (c.moveToFirst()) {
                                            String storedTripId = c.getString(1);
                                            Double currentLatitude = c.getDouble(4);
                                            Double currentLongitude = c.getDouble(5);
                                            Location FromLocation = new Location("CurrentPoint");
                                            FromLocation.setLatitude(currentLatitude);
                                            FromLocation.setLongitude(currentLongitude);
                                            Log.d("PickLat", currentLatitude + "");
                                            Log.d("PickLon", currentLongitude + "");
                                            Float fDistance = ToLocation.distanceTo(FromLocation);
                                            Log.d("CurrentDistance", fDistance + "");
                                            if (fDistance < 500) {
                                                if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                        startActivity(intent);
                                    }
                                    Log.d("AcceptedRide", acceptedRide + "");
                                    Log.d("OnRide", onRide + "");
                                }
                            } catch (Exception ae) {
                                Log.d("firebaseError", ae.getMessage());
                                ae.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("comingFrom", "14");
                        JSONObject jsonPickUpAddressObject = new JSONObject();
                        JSONObject jsonDropAddressObject = new JSONObject();
                        String totalPrice;
                        String requestID;
                        String requestID1;
                        String customerId;
                        String requestMode;
                        if (jresponse.optString("title").equals("sendCancelNotificationToDriver")) {
                            sendBroadcast(new Intent("CustomerCancel"));
                        } else {
                            jsonPickUpAddressObject = jsonResponse.optJSONObject("pickAddress");
                        }
                        jsonDropAddressObject = jsonResponse.optJSONObject("dropAddress");
                        JSONObject jsonCustomerObject = jsonResponse.optJSONObject("customerDetails");
                        JSONObject jsonBookingDetailsObject = new JSONObject();
                        if (jsonResponse.has("bookingDetails"))
                            jsonBookingDetailsObject = jsonResponse.optJSONObject("bookingDetails");

                        if (dataHelper.getDriverUserCount() > 0) {
                            Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                            try {
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                totalPrice = jsonResponse.optString("totalPrice");
                                requestID = jsonResponse.optString("id");
                                requestID1 = jsonObject.optString("requestId");
                                requestMode = jsonResponse.optString("Mode");
                                String requestMode1 = jsonObject.optString("mode");
                                String paymentType = jsonObject.optString("paymentType");
                                Log.d("RequestModeCancel", requestMode);
                                customerId = jsonResponse.optString("customerId");
                                String requestDate = jsonResponse.optString("requestDate");
                                String tripType = jsonObject.optString("tripType");
                                String driveMode = jsonObject.optString("driveMode");
                                String tripCategory = jsonObject.optString("tripCategory");
                                String startTime = jsonObject.optString("startTime");
                                String startTimeHours = jsonObject.optString("startTimeHours");
                                String startTimeMinutes = jsonObject.optString("startTimeMinutes");
                                String duration = jsonObject.optString("duration");
                                String roundTripType = jsonObject.optString("roundTripType");
                                String status = jsonResponse.optString("status");
                                String latitude = jsonPickUpAddressObject.optString("latitude");
                                String longitude = jsonPickUpAddressObject.optString("longitude");
                                String droplatitude = jsonDropAddressObject.optString("latitude");
                                String droplongitude = jsonDropAddressObject.optString("longitude");
                                String pickupStreet = jsonPickUpAddressObject.optString("street");
                                String dropStreet = jsonDropAddressObject.optString("street");
                                String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                                String email = jsonCustomerObject.getString("email");
                                String mobile = jsonCustomerObject.getString("mobile");
                                String TripID = jsonResponse.getString("id");
                                String vehicleType = jsonResponse.optString("vehicleType");
                                String breakUpPerDayCharge = jsonResponse.optString("breakupChargePerDay");

                                String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                                String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                                String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                                String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");
                                String orderID = jsonBookingDetailsObject.optString("orderId");
                                String bookingID = jsonResponse.optString("bookingId");
                                String scheduleId = jsonResponse.optString("scheduleId");

                                intent.putExtra("Latitude", latitude);
                                intent.putExtra("Longitude", longitude);
                                intent.putExtra("DropLatitude", droplatitude);
                                intent.putExtra("DropLongitude", droplongitude);
                                intent.putExtra("CustomerName", name);
                                intent.putExtra("CustomerEmail", email);
                                intent.putExtra("CustomerMobileNo", mobile);
                                intent.putExtra("totalPrice", totalPrice);
                                intent.putExtra("requestId", requestID);
                                intent.putExtra("requestDate", requestDate);
                                intent.putExtra("vehicleType", vehicleType);
                                intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                                intent.putExtra("pickUpAddressStreet", pickupStreet);
                                intent.putExtra("dropUpAddressStreet", dropStreet);
                                intent.putExtra("status", status);
                                intent.putExtra("RequestID", requestID);
                                intent.putExtra("RequestID1", requestID1);
                                intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                                intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                                intent.putExtra("customerId", customerId);
                                intent.putExtra("mode", "Customer Booking");

                                intent.putExtra("tripCategory", tripCategory);
                                intent.putExtra("tripType", tripType);
                                intent.putExtra("driveMode", driveMode);
                                intent.putExtra("paymentType", paymentType);
                                intent.putExtra("startTime", startTime);
                                intent.putExtra("startTimeHours", startTimeHours);
                                intent.putExtra("startTimeMinutes", startTimeMinutes);
                                intent.putExtra("duration", duration);
                                if (roundTripType.equals("")) {
                                    intent.putExtra("roundtripType", "empty");
                                } else {
                                    intent.putExtra("roundtripType", roundTripType);
                                }
                                intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                                intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                                intent.putExtra("tripDetailPickupDate", pickUpDate);
                                intent.putExtra("tripDetailPickUpTime", pickUpTime);
                                intent.putExtra("orderId", orderID);
                                intent.putExtra("bookingID", bookingID);
                                intent.putExtra("scheduleId",scheduleId);
                                Log.d("CUSTOMERID", customerId);
                                intent.putExtra("TripID", TripID);
                                Log.d("TripIDDriverCancel", TripID);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                if (onRide) {
                                    Double viewApiDropLat = Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f"));
                                    Double viewApiDropLng = Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f"));
                                    Log.d("DropLat", viewApiDropLat + "");
                                    Log.d("DropLon", viewApiDropLng + "");
                                    Location ToLocation = new Location("DropPoint");
                                    ToLocation.setLatitude(viewApiDropLat);
                                    ToLocation.setLongitude(viewApiDropLng);

                                    String tripId = sharedpreferences.getString("TripID", "0f");
                                    if (dataHelper.getTripDistancebyID(tripId).getCount() > 0) {
                                        Cursor c = dataHelper.getTripDistancebyID(tripId);
                                        if (c.moveToFirst()) {
                                            String storedTripId = c.getString(1);
                                            Double currentLatitude = c.getDouble(4);
                                            Double currentLongitude = c.getDouble(5);
                                            Location FromLocation = new Location("CurrentPoint");
                                            FromLocation.setLatitude(currentLatitude);
                                            FromLocation.setLongitude(currentLongitude);
                                            Log.d("PickLat", currentLatitude + "");
                                            Log.d("PickLon", currentLongitude + "");
                                            Float fDistance = ToLocation.distanceTo(FromLocation);
                                            Log.d("CurrentDistance", fDistance + "");
                                            if (fDistance < 500) {
                                                if (!acceptedRide) {
                                                    Log.d("receivedRequest", requestID);
                                                    if (!dataHelper.getCancelled(requestID)) {
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("receivedRequest", requestID);
                                    if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                        startActivity(intent);
                                    }
                                    Log.d("AcceptedRide", acceptedRide + "");
                                    Log.d("OnRide", onRide + "");
                                }
                            } catch (Exception ae) {
                                Log.d("firebaseError", ae.getMessage());
                                ae.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Reached for each message whose inner title is not the request title. The
                    // payment notice matches on either title, which covers a message whose inner
                    // object failed to parse while the outer one has the title.
                    if (jresponse.optString("title").equals("Online Transaction") || jsonResponse.optString("title").equals("Online Transaction")) {
                        // Opens the payment confirmation screen without the driver-user,
                        // ride-state or cancelled checks used on the request paths.
                        Intent intent = new Intent(this, ConfiramctionSuccessAlerts.class);
                        // setFlags replaces any flags already on the intent; NEW_TASK is then
                        // added because the start comes from a service.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // optString does not throw, so msg is the inner "message" text, ""
                            // when the key is absent, or the JSON text of an object stored there.
                            intent.putExtra("msg", jsonResponse.optString("message") + "");
                        } catch (Exception e) {
                            intent.putExtra("msg", "Payment Successful");
                        }
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                    } else {
                        Log.d("comingFrom", "141");
                        // requestDetails layout: ride fields sit inside requestDetails, while
                        // customer details, booking details, trip id, vehicle type, breakup
                        // charge, booking id and schedule id are read from jsonResponse itself. No
                        // cancel title is checked on this path.
                        if (jsonResponse.has("requestDetails")) {
                            Log.d("comingFrom", "4");
                            Log.d("TripIdRequestDetails", jsonResponse.optJSONObject("requestDetails") + "");
                            // getJSONObject for requestDetails and for customerDetails throws when
                            // either is missing or not an object. pickAddress gets no empty
                            // default and must be an object, or the first coordinate read below
                            // throws; each case ends in the outer catch.
                            JSONObject requestDetails = jsonResponse.getJSONObject("requestDetails");
                            JSONObject jsonPickUpAddressObject = requestDetails.optJSONObject("pickAddress");
                            JSONObject jsonDropAddressObject = new JSONObject();
                            if (requestDetails.optJSONObject("dropAddress") != null) {
                                jsonDropAddressObject = requestDetails.optJSONObject("dropAddress");
                            }
                            JSONObject jsonCustomerObject = jsonResponse.getJSONObject("customerDetails");
                            JSONObject jsonBookingDetailsObject = new JSONObject();
                            if (jsonResponse.has("bookingDetails"))
                                jsonBookingDetailsObject = jsonResponse.optJSONObject("bookingDetails");
                            // As on the other request paths, nothing is read or opened unless the
                            // database has a driver user.
                            if (dataHelper.getDriverUserCount() > 0) {

                                // All ride fields come from requestDetails, so a field placed on
                                // jsonResponse instead is read here as "".
                                String totalPrice = requestDetails.optString("totalPrice");
                                String ModeRequest = requestDetails.optString("Mode");
                                String requestMode = requestDetails.optString("mode");
                                String paymentType = requestDetails.optString("paymentType");

                                Log.d("RequestModeDetails", ModeRequest);
                                // requestID comes from requestDetails' "id" and drives the
                                // cancelled check, while TripID comes from jsonResponse's "id";
                                // the two are different keys on different objects.
                                String requestID = requestDetails.optString("id");
                                String requestID1 = requestDetails.optString("requestId");
                                Log.d("RequestModeDetails", ModeRequest);
                                String customerId = requestDetails.optString("customerId");
                                String requestDate = requestDetails.optString("requestDate");
                                String tripType = requestDetails.optString("tripType");
                                String driveMode = requestDetails.optString("driveMode");
                                String tripCategory = requestDetails.optString("tripCategory");
                                String startTime = requestDetails.optString("startTime");
                                String startTimeHours = requestDetails.optString("startTimeHours");
                                String startTimeMinutes = requestDetails.optString("startTimeMinutes");
                                String duration = requestDetails.optString("duration");
                                String roundTripType = requestDetails.optString("roundTripType");
                                String status = requestDetails.optString("status");
                                String latitude = jsonPickUpAddressObject.optString("latitude");
                                String longitude = jsonPickUpAddressObject.optString("longitude");
                                String droplatitude = jsonDropAddressObject.optString("latitude");
                                String droplongitude = jsonDropAddressObject.optString("longitude");
                                String pickupStreet = jsonPickUpAddressObject.optString("street");
                                String dropStreet = jsonDropAddressObject.optString("street");
                                String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                                String email = jsonCustomerObject.optString("email");
                                String mobile = jsonCustomerObject.optString("mobile");
                                String TripID = jsonResponse.optString("id");
                                String vehicleType = jsonResponse.optString("vehicleType");
                                String breakUpPerDayCharge = jsonResponse.optString("breakupChargePerDay");
                                String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                                String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                                String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                                String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");

                                // The booking's paymentType is forwarded separately as
                                // "paymentTypeCustomerSelected", alongside the requestDetails
                                // paymentType sent as "paymentType".
                                String paymentType_booking = jsonBookingDetailsObject.optString("paymentType");

                                String orderID = jsonBookingDetailsObject.optString("orderId");
                                String bookingID=jsonResponse.optString("bookingId");
                                String scheduleId = jsonResponse.optString("scheduleId");

                                Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                                // This inner try covers only building the intent; on failure it
                                // returns, so the gate below never starts a partly filled intent.
                                try {
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    intent.putExtra("Latitude", latitude);
                                    intent.putExtra("Longitude", longitude);
                                    intent.putExtra("DropLatitude", droplatitude);
                                    intent.putExtra("DropLongitude", droplongitude);
                                    intent.putExtra("CustomerName", name);
                                    intent.putExtra("CustomerEmail", email);
                                    intent.putExtra("CustomerMobileNo", mobile);
                                    intent.putExtra("totalPrice", totalPrice);
                                    intent.putExtra("requestId", requestID);
                                    intent.putExtra("requestDate", requestDate);
                                    intent.putExtra("pickUpAddressStreet", pickupStreet);
                                    intent.putExtra("dropUpAddressStreet", dropStreet);
                                    intent.putExtra("status", status);
                                    intent.putExtra("RequestID", requestID);
                                    intent.putExtra("RequestID1", requestID1);
                                    intent.putExtra("vehicleType", vehicleType);
                                    intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                                    intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                                    intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                                    intent.putExtra("customerId", customerId);
                                    intent.putExtra("mode", "Customer Booking");

                                    intent.putExtra("tripCategory", tripCategory);
                                    intent.putExtra("tripType", tripType);
                                    intent.putExtra("driveMode", driveMode);

                                    intent.putExtra("paymentType", paymentType);

                                    intent.putExtra("startTime", startTime);
                                    intent.putExtra("startTimeHours", startTimeHours);
                                    intent.putExtra("startTimeMinutes", startTimeMinutes);
                                    intent.putExtra("duration", duration);
                                    if (roundTripType.equals("")) {
                                        intent.putExtra("roundtripType", "empty");
                                    } else {
                                        intent.putExtra("roundtripType", roundTripType);
                                    }
                                    intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                                    intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                                    intent.putExtra("tripDetailPickupDate", pickUpDate);
                                    intent.putExtra("tripDetailPickUpTime", pickUpTime);
                                    intent.putExtra("paymentTypeCustomerSelected", paymentType_booking);
                                    intent.putExtra("orderId", orderID);
                                    intent.putExtra("bookingID", bookingID);
                                    intent.putExtra("scheduleId",scheduleId);

                                    Log.d("CUSTOMERID", customerId);
                                    intent.putExtra("TripID", TripID);
                                    Log.d("TripIDRequestDetails", TripID);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } catch (Exception ae) {
                                    Log.d("firebaseError", ae.getMessage());
                                    ae.printStackTrace();
                                    return;
                                }
                                // As on the other paths, the screen is shown only if no ride is
                                // accepted and this id is not marked cancelled; while on a ride,
                                // only when the trip's recorded point is within 500 m of the drop
                                // point.
                                String tripId = sharedpreferences.getString("TripID", "0f");

                                // Unlike the other paths, the trip row is fetched whether or not
                                // the driver is on a ride, and the drop coordinates are parsed
                                // only when a row exists.
                                Cursor c = dataHelper.getTripDistancebyID(tripId);
                                if (c.moveToFirst()) {
                                    // Columns 4 and 5 give the point measured from, as on the
                                    // other paths; the value read from column 1 does not affect
                                    // the result.
                                    String storedTripId = c.getString(1);
                                    Double currentLatitude = c.getDouble(4);
                                    Double currentLongitude = c.getDouble(5);
                                    Location FromLocation = new Location("CurrentPoint");
                                    FromLocation.setLatitude(currentLatitude);
                                    FromLocation.setLongitude(currentLongitude);
                                    Log.d("PickLat", currentLatitude + "");
                                    Log.d("PickLon", currentLongitude + "");
                                    Location ToLocation = new Location("DropPoint");
                                    // Parsing the stored drop coordinates happens outside the
                                    // inner try, so a non-numeric value ends the call in the outer
                                    // catch.
                                    ToLocation.setLatitude(Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f")));
                                    ToLocation.setLongitude(Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f")));
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // With a stored row, the distance matters only on a ride:
                                    // OnRide false with the stored point 2 km from the drop still
                                    // opens the screen, because the first clause is already true;
                                    // OnRide true needs under 500 m.
                                    if ((!onRide || ToLocation.distanceTo(FromLocation) < 500) && (!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                        startActivity(intent);
                                    }
                                } else {
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // With no stored row, only a driver who is off a ride sees the
                                    // request; on a ride it is dropped, since no distance can be
                                    // measured.
                                    if ((!onRide) && (!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                        startActivity(intent);
                                    }
                                    // The flags are logged only when no stored row was found.
                                    Log.d("AcceptedRide", acceptedRide + "");
                                    Log.d("OnRide", onRide + "");
                                }
                            }
                        } else {
                            // Top-level layout without the request title: every field, including
                            // the customer and booking objects, comes from jsonResponse, and each
                            // sub-object falls back to an empty object when its key is missing, so
                            // all reads here are optString.
                            Log.d("comingFrom", "5");
                            JSONObject jsonPickUpAddressObject = new JSONObject();
                            JSONObject jsonDropAddressObject = new JSONObject();
                            String totalPrice;
                            String status;
                            String requestID;
                            String requestID1;
                            String customerId;
                            String requestMode;
                            // A customer cancel broadcasts and ends here. Otherwise the pickup
                            // object is filled only when the key exists; else it stays empty and
                            // reads give "".
                            if (jresponse.optString("title").equals("sendCancelNotificationToDriver")) {
                                sendBroadcast(new Intent("CustomerCancel"));
                                return;
                            } else if (jsonResponse.has("pickAddress"))
                                jsonPickUpAddressObject = jsonResponse.optJSONObject("pickAddress");

                            if (jsonResponse.optJSONObject("dropAddress") != null)
                                jsonDropAddressObject = jsonResponse.optJSONObject("dropAddress");

                            // customerDetails is optional here, unlike the other request paths;
                            // without it the name extra is a single space and email and mobile are
                            // "".
                            JSONObject jsonCustomerObject = new JSONObject();
                            if (jsonResponse.has("customerDetails"))
                                jsonCustomerObject = jsonResponse.optJSONObject("customerDetails");

                            JSONObject jsonBookingDetailsObject = new JSONObject();
                            if (jsonResponse.has("bookingDetails"))
                                jsonBookingDetailsObject = jsonResponse.optJSONObject("bookingDetails");
                            // The driver-user gate applies here as well; with none, the parsed
                            // message is dropped.
                            if (dataHelper.getDriverUserCount() > 0) {
                                totalPrice = jsonResponse.optString("totalPrice");
                                // requestID and TripID both come from jsonResponse's "id", so on
                                // this path they hold the same text.
                                requestID = jsonResponse.optString("id");
                                requestID1 = jsonResponse.optString("requestId");
                                requestMode = jsonResponse.optString("Mode");
                                String paymentType = jsonResponse.optString("paymentType");
                                String requestMode1 = jsonResponse.optString("mode");
                                Log.d("RequestModeCancelDriver", requestMode);
                                customerId = jsonResponse.optString("customerId");
                                String requestDate = jsonResponse.optString("requestDate");
                                String tripType = jsonResponse.optString("tripType");
                                String driveMode = jsonResponse.optString("driveMode");
                                String tripCategory = jsonResponse.optString("tripCategory");
                                String startTime = jsonResponse.optString("startTime");
                                String startTimeHours = jsonResponse.optString("startTimeHours");
                                String startTimeMinutes = jsonResponse.optString("startTimeMinutes");
                                String duration = jsonResponse.optString("duration");
                                String roundTripType = jsonResponse.optString("roundTripType");
                                status = jsonResponse.optString("status");
                                String latitude = jsonPickUpAddressObject.optString("latitude");
                                String longitude = jsonPickUpAddressObject.optString("longitude");
                                String droplatitude = jsonDropAddressObject.optString("latitude");
                                String droplongitude = jsonDropAddressObject.optString("longitude");
                                String pickupStreet = jsonPickUpAddressObject.optString("street");
                                String dropStreet = jsonDropAddressObject.optString("street");
                                String name = jsonCustomerObject.optString("firstName") + " " + jsonCustomerObject.optString("lastName");
                                String email = jsonCustomerObject.optString("email");
                                String mobile = jsonCustomerObject.optString("mobile");
                                String TripID = jsonResponse.optString("id");
                                String vehicleType = jsonResponse.optString("vehicleType");
                                String breakUpPerDayCharge = jsonResponse.optString("breakupChargePerDay");
                                String pickUpAddress = jsonBookingDetailsObject.optString("pickupAddress");
                                String dropAddressBooking = jsonBookingDetailsObject.optString("dropAddress");
                                String pickUpDate = jsonBookingDetailsObject.optString("pickupDate");
                                String pickUpTime = jsonBookingDetailsObject.optString("pickupTime");
                                String orderID = jsonBookingDetailsObject.optString("orderId");
                                String bookingID=jsonResponse.optString("bookingId");
                                String scheduleId = jsonResponse.optString("scheduleId");


                                // This inner try covers building the intent and the ride gate, so
                                // a bad stored coordinate is logged here and the call ends
                                // quietly.
                                Intent intent = new Intent(this, AcceptORCancelRideActivity.class);
                                try {
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    intent.putExtra("Latitude", latitude);
                                    intent.putExtra("Longitude", longitude);
                                    intent.putExtra("DropLatitude", droplatitude);
                                    intent.putExtra("DropLongitude", droplongitude);
                                    intent.putExtra("CustomerName", name);
                                    intent.putExtra("CustomerEmail", email);
                                    intent.putExtra("CustomerMobileNo", mobile);
                                    intent.putExtra("totalPrice", totalPrice);
                                    intent.putExtra("requestId", requestID);
                                    intent.putExtra("requestDate", requestDate);
                                    intent.putExtra("pickUpAddressStreet", pickupStreet);
                                    intent.putExtra("dropUpAddressStreet", dropStreet);
                                    intent.putExtra("status", status);
                                    intent.putExtra("RequestID", requestID);
                                    intent.putExtra("RequestID1", requestID1);
                                    intent.putExtra("vehicleType", vehicleType);
                                    intent.putExtra("breakupChargePerDay", breakUpPerDayCharge);
                                    intent.putExtra("PickUpAddressObject", jsonPickUpAddressObject.toString());
                                    intent.putExtra("dropAddressObject", jsonDropAddressObject.toString());
                                    intent.putExtra("customerId", customerId);
                                    intent.putExtra("mode", "Customer Booking");
                                    // Only this path adds "mode1", always with the value
                                    // "Customer", next to the fixed "mode" extra.
                                    intent.putExtra("mode1", "Customer");
                                    intent.putExtra("tripCategory", tripCategory);
                                    intent.putExtra("tripType", tripType);
                                    intent.putExtra("driveMode", driveMode);
                                    intent.putExtra("paymentType", paymentType);
                                    intent.putExtra("startTime", startTime);
                                    intent.putExtra("startTimeHours", startTimeHours);
                                    intent.putExtra("startTimeMinutes", startTimeMinutes);

                                    // Same rule as the other paths: a missing or empty
                                    // roundTripType is sent as "empty".
                                    if (roundTripType.equals("")) {
                                        intent.putExtra("roundtripType", "empty");
                                    } else {
                                        intent.putExtra("roundtripType", roundTripType);
                                    }
                                    intent.putExtra("tripDetailPickUpAddress", pickUpAddress);
                                    intent.putExtra("tripDetailDropAddress", dropAddressBooking);
                                    intent.putExtra("tripDetailPickupDate", pickUpDate);
                                    intent.putExtra("tripDetailPickUpTime", pickUpTime);
                                    intent.putExtra("orderId", orderID);
                                    intent.putExtra("bookingID", bookingID);
                                    intent.putExtra("scheduleId",scheduleId);
                                    Log.d("CUSTOMERID", customerId);
                                    intent.putExtra("TripID", TripID);

                                    Log.d("TripIDCancelNotif", TripID);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // On a ride, the stored trip point must be less than 500 m
                                    // from the drop point before the accepted and cancelled checks
                                    // run; off a ride only those two checks apply.
                                    if (onRide) {
                                        Double viewApiDropLat = Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f"));
                                        Double viewApiDropLng = Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f"));
                                        Log.d("DropLat", viewApiDropLat + "");
                                        Log.d("DropLon", viewApiDropLng + "");
                                        Location ToLocation = new Location("DropPoint");
                                        ToLocation.setLatitude(viewApiDropLat);
                                        ToLocation.setLongitude(viewApiDropLng);

                                        String tripId = sharedpreferences.getString("TripID", "0f");
                                        // No stored row for the current trip means no screen while
                                        // on a ride.
                                        if (dataHelper.getTripDistancebyID(tripId).getCount() > 0) {
                                            Cursor c = dataHelper.getTripDistancebyID(tripId);
                                            if (c.moveToFirst()) {
                                                String storedTripId = c.getString(1);
                                                Double currentLatitude = c.getDouble(4);
                                                Double currentLongitude = c.getDouble(5);
                                                Location FromLocation = new Location("CurrentPoint");
                                                FromLocation.setLatitude(currentLatitude);
                                                FromLocation.setLongitude(currentLongitude);
                                                Log.d("PickLat", currentLatitude + "");
                                                Log.d("PickLon", currentLongitude + "");
                                                // Metres between the stored point and the drop
                                                // point; 499.9 passes and 500.0 does not.
                                                Float fDistance = ToLocation.distanceTo(FromLocation);
                                                Log.d("CurrentDistance", fDistance + "");
                                                if (fDistance < 500) {
                                                    if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Off a ride, the screen opens when no ride is accepted
                                        // and the request's "id" value has no cancelled mark.
                                        if ((!acceptedRide) && (!dataHelper.getCancelled(requestID))) {
                                            startActivity(intent);
                                        }
                                        Log.d("AcceptedRide", acceptedRide + "");
                                        Log.d("OnRide", onRide + "");
                                    }
                                } catch (Exception ae) {
                                    // Failures inside this path's try end here with a log line; no
                                    // screen is started.
                                    Log.d("firebaseError", ae.getMessage());
                                    ae.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("firebaseError", e.getMessage());
            e.printStackTrace();
        }
    }
}
