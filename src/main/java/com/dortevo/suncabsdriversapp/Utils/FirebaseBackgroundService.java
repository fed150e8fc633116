/*
 * Receives push-message broadcasts, parses the JSON in the extra named "data", and routes on its
 * "title". A driver-cancel title opens Main2Activity. An "Online Transaction" title opens
 * ConfiramctionSuccessAlerts with the payment message. A ride-request title copies the request,
 * customer and booking fields into the same extras on two Intents: one starts
 * AcceptORCancelRideActivity, and the other is broadcast as OPEN_NEW_ACTIVITY. The ride request
 * goes ahead only when the local database holds a driver user and the "prefName" preferences and
 * cancellation records allow it. Parsing and launch failures inside the handler are caught and
 * printed.
 */
package com.dortevo.suncabsdriversapp.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dortevo.suncabsdriversapp.Activities.AcceptORCancelRideActivity;
import com.dortevo.suncabsdriversapp.Activities.ConfiramctionSuccessAlerts;
import com.dortevo.suncabsdriversapp.Activities.Main2Activity;
import com.dortevo.suncabsdriversapp.Database.DataHelper;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseBackgroundService extends WakefulBroadcastReceiver {
    private static final String TAG = "FirebaseService";
    /**
     * Both fields are reassigned at the start of every onReceive, before any read.
     */
    SharedPreferences sharedpreferences;
    DataHelper dataHelper;

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        Log.d(TAG, "I'm in!!!");
        // With no extras the else branch at the end only logs "false" and nothing is launched.
        Bundle extras = receivedIntent.getExtras();
        dataHelper = new DataHelper(context);
        // This preferences file supplies the ride-gating values read further down: TripID,
        // DropLatitude, DropLongitude, OnRide and AcceptedRide.
        sharedpreferences = context.getSharedPreferences("prefName", Context.MODE_PRIVATE);
        if (extras != null) {

            Log.d("BundleFound", "true");
            Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            // Every key is visited, but only "data" is acted on; bundle keys are unique, so the
            // handler body runs at most once per broadcast.
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("data")) {
                    Log.d("BundleFound", extras.get(key) + " " + key);
                    // Bundle.getString returns null when the value is not a String. That case and
                    // malformed JSON both end in the catch at the bottom without launching
                    // anything.
                    String data = extras.getString(key);

                    try {
                        JSONObject  json= new JSONObject(data);
                        // optString gives "" when "title" is absent, so the equals checks below
                        // are safe and an untitled payload falls through to the final else.
                        // Matching is exact and case-sensitive.
                        String   title = json.optString("title");
                        Log.d("ammu BundleFound " + title," datas "+json.toString());
                        if (title.equals("sendCancelNotificationToDriver")) {
                                Log.d("ammu BundleFound 1" + title," datas "+json.toString());
                            Log.d("CalledMain", "CalledMainAc");
                            // The push_message bundle entry and the CancelMessage extra are fixed
                            // marker strings for the started screen, not values taken from the
                            // payload.
                            Bundle bundle = new Bundle();
                            Intent intent1 = new Intent(context, Main2Activity.class);
                            intent1.putExtra("CancelMessage", "CancelMessage");
                            bundle.putString("push_message", "puch_message");
                            intent1.putExtras(bundle);
                            // NEW_TASK is needed because a receiver's Context is not an Activity.
                            // Combined with MULTIPLE_TASK, each notification can open a separate
                            // task instead of reusing one.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(intent1);
                        } else if (title.equals("Online Transaction")) {
                            Log.d("ammus BundleFound 2" + title," datas "+json.toString());
                            Bundle bundle = new Bundle();
                            Intent intent1 = new Intent(context, ConfiramctionSuccessAlerts.class);
                            try {
                                // getJSONObject throws when "message" is missing or is not an
                                // object, for example a plain string; the catch then puts the
                                // fixed text "Payment Successful " in the extra instead.
                                JSONObject jsonObject =json.getJSONObject("message");
                                // Concatenating with "" calls toString, so the extra holds the
                                // whole object as JSON text, not one field of it.
                                intent1.putExtra("msg", ""+jsonObject);
                            }catch (Exception e){
                                intent1.putExtra("msg", "Payment Successful ");
                            }

                            // These are the same marker extras and flags as the cancel path, so
                            // the target screen can treat both alike.
                            intent1.putExtra("CancelMessage", "CancelMessage");
                            bundle.putString("push_message", "puch_message");
                            intent1.putExtras(bundle);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(intent1);
                        }  else if (title.equals("Sun Drivers Request Notification")) {
                            Log.d("ammu BundleFound 3" + title," datas "+json.toString());
                            String bookingID = "";
                            String scheduleId = "";
                            Intent intent1 = new Intent(context, AcceptORCancelRideActivity.class);
                            // A missing or non-object "message" throws here and the outer catch
                            // ends the request, so no screen opens.
                            JSONObject message = json.getJSONObject("message");
                            // A request payload without "requestDetails" is dropped silently; no
                            // screen opens and no broadcast is sent.
                            if (message.has("requestDetails")) {
                                Log.d("comingFrom", "4");
                                Log.d("TripIdRequestDetails", "" + message.optJSONObject("requestDetails"));
                                JSONObject requestDetails = message.getJSONObject("requestDetails");
                                // optJSONObject returns null when "pickAddress" is absent or not
                                // an object; the later pickUpAddress calls then throw
                                // NullPointerException, which the catch below logs.
                                JSONObject pickUpAddress = requestDetails.optJSONObject("pickAddress");
                                // Starts as an empty object so that a request with no drop address,
                                // or a null one, yields "" for its fields.
                                JSONObject dropAddress = new JSONObject();
                                if (requestDetails.optJSONObject("dropAddress") != null) {
                                    dropAddress = requestDetails.optJSONObject("dropAddress");
                                }
                                // "customerDetails" is required: if it is absent this throws, and
                                // nothing below runs.
                                JSONObject customerDetails = message.getJSONObject("customerDetails");
                                JSONObject bookingDetails = new JSONObject();
                                // If the key exists but is not an object, optJSONObject returns
                                // null and the later bookingDetails reads throw into the outer
                                // catch. When the key is absent, the empty object makes those
                                // reads return "".
                                if (message.has("bookingDetails")) {
                                    bookingDetails = message.optJSONObject("bookingDetails");
                                }
                                // The request is handled only when getDriverUserCount reports at
                                // least one driver user; otherwise the payload is ignored.
                                if (dataHelper.getDriverUserCount() > 0) {
                                    // Second Intent, kept to this app's package; it carries the
                                    // same extras as intent1 and is later sent as the
                                    // OPEN_NEW_ACTIVITY broadcast.
                                    Intent intent = new Intent();
                                    intent.setPackage(context.getPackageName());
                                    // Every optString here yields "" for an absent key, so the
                                    // extras below carry "" rather than null when the payload
                                    // leaves a field out.
                                    String totalPrice = requestDetails.optString("totalPrice");
                                    // Both spellings of the mode field are read, but mode1 is only
                                    // logged; the "mode" extra later gets the constant "Customer
                                    // Booking" no matter what the payload says.
                                    String mode1 = requestDetails.optString("Mode");
                                    String mode = requestDetails.optString("mode");
                                    String paymentType = requestDetails.optString("paymentType");
                                    Log.d("RequestModeDetails", mode1);
                                    // The payload's "id" becomes the extras requestId and
                                    // RequestID, while its "requestId" field becomes RequestID1.
                                    // For example, id "r7" with requestId "55" gives requestId=r7,
                                    // RequestID=r7, RequestID1=55.
                                    String requestId = requestDetails.optString("id");
                                    String requestId1 = requestDetails.optString("requestId");
                                    Log.d("RequestModeDetails", mode1);
                                    String customerId = requestDetails.optString("customerId");
                                    String requestDate = requestDetails.optString("requestDate");
                                    String tripType = requestDetails.optString("tripType");
                                    String driveMode = requestDetails.optString("driveMode");
                                    String tripCategory = requestDetails.optString("tripCategory");
                                    String startTime = requestDetails.optString("startTime");
                                    String startTimeHours = requestDetails.optString("startTimeHours");
                                    String startTimeminutes = requestDetails.optString("startTimeMinutes");
                                    String duration = requestDetails.optString("duration");
                                    String roundTripType = requestDetails.optString("roundTripType");
                                    String status = requestDetails.optString("status");

                                    String PickupLatitude = pickUpAddress.optString("latitude");
                                    String PickLongitude = pickUpAddress.optString("longitude");
                                    // With no usable drop address these come from the empty
                                    // object, so DropLatitude and DropLongitude are "".
                                    String DropLatitude = dropAddress.optString("latitude");
                                    String DropLongitude = dropAddress.optString("longitude");

                                    String PickupAddressName = pickUpAddress.optString("street");
                                    String DropUpAddressName = dropAddress.optString("street");

                                    // The full name is joined with one space. If lastName is
                                    // missing, the first name gets a trailing space; if both are
                                    // missing, the result is a single space.
                                    String CustomerName = customerDetails.optString("firstName") + " " + customerDetails.optString("lastName");
                                    String CustomerEmail = customerDetails.optString("email");
                                    String CustomerMobileNo = customerDetails.optString("mobile");
                                    // TripID comes from the message's own "id", which is separate
                                    // from the "id" inside requestDetails that feeds requestId.
                                    String TripID = message.optString("id");
                                    String vehicleType = message.optString("vehicleType");
                                    String breakupChargePerDay = message.optString("breakupChargePerDay");
                                    String tripDetailPickUpAddress = bookingDetails.optString("pickupAddress");
                                    String tripDetailDropAddress = bookingDetails.optString("dropAddress");
                                    String tripDetailPickupDate = bookingDetails.optString("pickupDate");
                                    String tripDetailPickUpTime = bookingDetails.optString("pickupTime");
                                    String paymentTypeCustomerSelected = bookingDetails.optString("paymentType");
                                    String orderId = bookingDetails.optString("orderId");
                                    // bookingID and scheduleId are declared before the branch, but
                                    // they are only assigned and sent here.
                                    bookingID = message.optString("bookingId");
                                    scheduleId = message.optString("scheduleId");


                                    // Each value is put on both intents under the same key, so the
                                    // started activity and the OPEN_NEW_ACTIVITY receiver see
                                    // identical extras. A key added to only one of them makes the
                                    // two differ.
                                    intent1.putExtra("Latitude", PickupLatitude);
                                    intent.putExtra("Latitude", PickupLatitude);

                                    intent1.putExtra("Longitude", PickLongitude);
                                    intent.putExtra("Longitude", PickLongitude);

                                    intent1.putExtra("DropLatitude", DropLatitude);
                                    intent.putExtra("DropLatitude", DropLatitude);

                                    intent1.putExtra("DropLongitude", DropLongitude);
                                    intent.putExtra("DropLongitude", DropLongitude);

                                    intent1.putExtra("CustomerName", CustomerName);
                                    intent.putExtra("CustomerName", CustomerName);

                                    intent1.putExtra("CustomerEmail", CustomerEmail);
                                    intent.putExtra("CustomerEmail", CustomerEmail);

                                    intent1.putExtra("CustomerMobileNo", CustomerMobileNo);
                                    intent.putExtra("CustomerMobileNo", CustomerMobileNo);

                                    intent1.putExtra("totalPrice", totalPrice);
                                    intent.putExtra("totalPrice", totalPrice);

                                    intent1.putExtra("requestId", requestId);
                                    intent.putExtra("requestId", requestId);

                                    intent1.putExtra("requestDate", requestDate);
                                    intent.putExtra("requestDate", requestDate);

                                    intent1.putExtra("pickUpAddressStreet", PickupAddressName);
                                    intent.putExtra("pickUpAddressStreet", PickupAddressName);

                                    intent1.putExtra("dropUpAddressStreet", DropUpAddressName);
                                    intent.putExtra("dropUpAddressStreet", DropUpAddressName);

                                    intent1.putExtra("status", status);
                                    intent.putExtra("status", status);

                                    intent1.putExtra("RequestID", requestId);
                                    intent.putExtra("RequestID", requestId);

                                    intent1.putExtra("RequestID1", requestId1);
                                    intent.putExtra("RequestID1", requestId1);

                                    intent1.putExtra("vehicleType", vehicleType);
                                    intent.putExtra("vehicleType", vehicleType);

                                    intent1.putExtra("breakupChargePerDay", breakupChargePerDay);
                                    intent.putExtra("breakupChargePerDay", breakupChargePerDay);

                                    // The address objects are passed as full JSON text so the
                                    // receiver can parse them again; an absent drop address
                                    // arrives as "{}".
                                    intent1.putExtra("PickUpAddressObject", pickUpAddress.toString());
                                    intent.putExtra("PickUpAddressObject", pickUpAddress.toString());


                                    intent1.putExtra("dropAddressObject", dropAddress.toString());
                                    intent.putExtra("dropAddressObject", dropAddress.toString());

                                    intent1.putExtra("customerId", customerId);
                                    intent.putExtra("customerId", customerId);

                                    // A fixed value, not the payload's mode or Mode field.
                                    intent1.putExtra("mode", "Customer Booking");
                                    intent.putExtra("mode", "Customer Booking");

                                    intent1.putExtra("tripCategory", tripCategory);
                                    intent.putExtra("tripCategory", tripCategory);

                                    intent1.putExtra("tripType", tripType);
                                    intent.putExtra("tripType", tripType);

                                    intent1.putExtra("driveMode", driveMode);
                                    intent.putExtra("driveMode", driveMode);

                                    intent1.putExtra("paymentType", paymentType);
                                    intent.putExtra("paymentType", paymentType);

                                    intent1.putExtra("startTime", startTime);
                                    intent.putExtra("startTime", startTime);

                                    intent1.putExtra("startTimeHours", startTimeHours);
                                    intent.putExtra("startTimeHours", startTimeHours);

                                    intent1.putExtra("startTimeMinutes", startTimeminutes);
                                    intent.putExtra("startTimeMinutes", startTimeminutes);

                                    intent1.putExtra("duration", duration);
                                    intent.putExtra("duration", duration);

                                    // An absent or empty roundTripType is sent as the word
                                    // "empty", so receivers never get "" for this key. For
                                    // example, a missing key gives optString "" and the extra
                                    // becomes "empty".
                                    if (roundTripType.equals("")) {
                                        intent1.putExtra("roundtripType", "empty");
                                        intent.putExtra("roundtripType", "empty");
                                    } else {
                                        intent1.putExtra("roundtripType", roundTripType);
                                        intent.putExtra("roundtripType", roundTripType);
                                    }

                                    intent1.putExtra("tripDetailPickUpAddress", tripDetailPickUpAddress);
                                    intent.putExtra("tripDetailPickUpAddress", tripDetailPickUpAddress);

                                    intent1.putExtra("tripDetailDropAddress", tripDetailDropAddress);
                                    intent.putExtra("tripDetailDropAddress", tripDetailDropAddress);

                                    intent1.putExtra("tripDetailPickupDate", tripDetailPickupDate);
                                    intent.putExtra("tripDetailPickupDate", tripDetailPickupDate);

                                    intent1.putExtra("tripDetailPickUpTime", tripDetailPickUpTime);
                                    intent.putExtra("tripDetailPickUpTime", tripDetailPickUpTime);

                                    intent1.putExtra("paymentTypeCustomerSelected", paymentTypeCustomerSelected);
                                    intent.putExtra("paymentTypeCustomerSelected", paymentTypeCustomerSelected);

                                    intent1.putExtra("orderId", orderId);
                                    intent.putExtra("orderId", orderId);

                                    intent1.putExtra("bookingID", bookingID);
                                    intent.putExtra("bookingID", bookingID);

                                    intent1.putExtra("scheduleId", scheduleId);
                                    intent.putExtra("scheduleId", scheduleId);

                                    Log.d("CUSTOMERID", customerId);
                                    intent1.putExtra("TripID", TripID);
                                    intent.putExtra("TripID", TripID);
                                    Log.d("TripIDRequestDetails", TripID);

                                    // CLEAR_TOP plus NEW_TASK puts an existing request screen
                                    // on top instead of stacking a new copy.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // With no trip saved, the lookup uses the default id "0f"; a
                                    // lookup that finds no row leads to the else branch below.
                                    String currentID = sharedpreferences.getString("TripID", "0f");
                                    // The cursor is closed at the end of this block, after either
                                    // branch has run.
                                    Cursor tripDistance = dataHelper.getTripDistancebyID(currentID);
                                    // Both branches start the activity and send the broadcast, in
                                    // a different order, only while no ride is accepted and the
                                    // request is not cancelled; on a ride, only when the trip's
                                    // recorded point is within 500 m of the drop point.
                                    if (tripDistance.moveToFirst()) {
                                        // Column 1 is read as a trip id, and columns 4 and 5 as
                                        // the latitude and longitude of the trip's recorded point.
                                        String storedTripId = tripDistance.getString(1);
                                        Double currentLatitude = tripDistance.getDouble(4);
                                        Double currentLongitude = tripDistance.getDouble(5);
                                        Location CurrentPoint = new Location("CurrentPoint");
                                        CurrentPoint.setLatitude(currentLatitude);
                                        CurrentPoint.setLongitude(currentLongitude);
                                        Log.d("PickLat", "" + currentLatitude);
                                        Log.d("PickLon", "" + currentLongitude);
                                        Location DropPoint = new Location("DropPoint");
                                        // The drop coordinates are stored as strings. The default
                                        // "0f" parses to 0.0 because Double.parseDouble accepts a
                                        // trailing f. A non-numeric stored value throws
                                        // NumberFormatException, which the outer catch takes, so
                                        // nothing is launched.
                                        DropPoint.setLatitude(Double.parseDouble(sharedpreferences.getString("DropLatitude", "0f")));
                                        DropPoint.setLongitude(Double.parseDouble(sharedpreferences.getString("DropLongitude", "0f")));

                                        // distanceTo returns metres. With OnRide true, a recorded
                                        // point 320 m from the drop passes the first clause, while
                                        // 800 m fails it. If no drop point was saved, the 0,0
                                        // default puts the drop far away unless the recorded point
                                        // is itself near 0,0. The AcceptedRide and cancellation
                                        // checks apply either way.
                                        if ((!sharedpreferences.getBoolean("OnRide", false) || DropPoint.distanceTo(CurrentPoint) < 500)
                                                && (!sharedpreferences.getBoolean("AcceptedRide", false)) && (!dataHelper.getCancelled(requestId))) {
                                            context.startActivity(intent1);
                                            // The action is set just before sending so the
                                            // broadcast matches receivers filtering on
                                            // OPEN_NEW_ACTIVITY.
                                            intent.setAction("OPEN_NEW_ACTIVITY");
                                            context.sendBroadcast(intent);
                                        }
                                    } else {

                                        // When no row exists for the stored TripID there is no
                                        // distance test, so being on a ride alone blocks the
                                        // request.
                                        Log.d("StartActivity", "StartActivity");
                                        if ((!sharedpreferences.getBoolean("OnRide", false))
                                                && (!sharedpreferences.getBoolean("AcceptedRide", false)) && (!dataHelper.getCancelled(requestId))) {
                                            intent.setAction("OPEN_NEW_ACTIVITY");
                                            context.sendBroadcast(intent);
                                            context.startActivity(intent1);
                                        }
                                    }
                                    tripDistance.close();
                                }
                            }
                        } else {
                            // Titles other than the three handled above are only logged.
                            Log.d("CalledMain", "NotCalledMainAc");
                        }

                    } catch (Exception e) {
                        // Failures anywhere in parsing or launching for this key are printed here
                        // and onReceive returns normally, with no screen opened or broadcast sent
                        // if the failure came first.
                        e.printStackTrace();
                    }

                }
            }

        } else {
            Log.d("BundleFound", "false");
        }
    }
}
