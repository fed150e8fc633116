/*
 * Shows each ride request as a row with pickup, drop, fare, status and distances, and handles taps
 * and cancels from there. onBindViewHolder fills a row, colors the status text by its status
 * string, wires the Cancel button of new requests to cancelTrip and wires the row itself to
 * NotifyCustomerActivity. The distance lines depend on FloatingViewService.location, read at bind
 * time. cancelTrip posts through AppController's Volley queue and, on success, updates shared
 * preferences and the ride object, then asks RecyclerView to rebind that row.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.Activities.FloatingViewService;
import com.dortevo.suncabsdriversapp.Activities.NotifyCustomerActivity;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Model.RideRequest;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.Utils.MyBottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists ride requests for the driver; tapping a row that is not completed opens
 * NotifyCustomerActivity with that ride's details, and new requests get a Cancel button. The LocationListener callbacks are all empty,
 * so location updates delivered here change nothing.
 */
public class RequestRideAdapter extends RecyclerView.Adapter<RequestRideAdapter.MyViewHolder> implements LocationListener {

    /**
     * The caller's list itself, not a copy, so the status change made by cancelTrip is written
     * into the caller's ride objects.
     */
    List<RideRequest> rideList;
    Context mcontext;
    /**
     * Static and overwritten on every bind, so it holds whichever ride was bound last; within one
     * onBindViewHolder call it is the ride at the bound position.
     */
    public static RideRequest rideRequest;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView pickup,drop,Price,km,travel_km,accept_btn;
        public View item;
        public Button status_change_button;

        public MyViewHolder(View view) {
            super(view);
            item = view;
            pickup = (TextView) view.findViewById(R.id.text_pickup);
            drop = (TextView) view.findViewById(R.id.text_drop);
            Price = (TextView) view.findViewById(R.id.text_orderdate);
            km = (TextView) view.findViewById(R.id.km);
            travel_km = (TextView) view.findViewById(R.id.travel_km);
            accept_btn  = (TextView) view.findViewById(R.id.accept_btn);
            status_change_button = (Button) view.findViewById(R.id.status_change_button);


        }
    }

    /**
     * Up to two decimals with no trailing zeros: 245.5 prints as "245.5", 120.0 as "120" and
     * 99.999 rounds to "100".
     */
    DecimalFormat formater = new DecimalFormat("#.##");

    public RequestRideAdapter(   Context mcontext,List<RideRequest> rideList) {
        this.rideList = rideList;
        this.mcontext = mcontext;
    }
    @NonNull
    @Override
    public RequestRideAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_item_ride_list, parent, false);

        return new RequestRideAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestRideAdapter.MyViewHolder holder, int position) {
        rideRequest = rideList.get(position);

        // Made visible first, then each status branch sets it again; only new requests keep it
        // visible.
        holder.status_change_button.setVisibility(View.VISIBLE);
        holder.pickup.setText(rideRequest.getCustomer_pickupaddress());
        // A missing or non-numeric fare string makes parseDouble throw, and the row then shows "Rs
        // 0.00" instead of failing the bind.
        try {
            holder.Price.setText("Rs "+ formater.format(Double.parseDouble(rideRequest.getTotalFare())));
        }catch (Exception e){
            e.printStackTrace();
            holder.Price.setText("Rs "+"0.00");
        }
        holder.drop.setText(rideRequest.getCustomer_dropaddress());
        holder.accept_btn.setText(rideRequest.getCustomer_status());
        Log.d("TACCEPTERRIPSTATUSLOGS",rideRequest.getCustomer_status());






        // Both spellings of a new request get the Cancel button and blue text; the button calls
        // cancelTrip with the ride and position taken at this bind.
        if (( rideRequest.getCustomer_status().equals("New Request"))||( rideRequest.getCustomer_status().equals("new"))){
            holder.status_change_button.setVisibility(View.VISIBLE);

            holder.status_change_button.setText("Cancel");
            holder.status_change_button.setOnClickListener(v -> cancelTrip(rideList.get(position), position));
            holder.accept_btn.setTextColor(ContextCompat.getColor(mcontext, R.color.bg_blue));

        }else {
            // Cancelled rides hide the button and show the status in red, which is also how a row
            // looks once cancelTrip succeeds and it is rebound.
            if ( rideRequest.getCustomer_status().equals("cancelled")){
                holder.status_change_button.setVisibility(View.GONE);

                holder.accept_btn.setTextColor(ContextCompat.getColor(mcontext, R.color.red));

            }else {
                // Every other status hides the button; only these three strings set a color, so
                // any other status keeps the color the view last had.
                holder.status_change_button.setVisibility(View.GONE);
                if (rideRequest.getCustomer_status().equals("Complete")) {
                    holder.accept_btn.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));

                }else if (rideRequest.getCustomer_status().equals("started")) {
                    holder.accept_btn.setTextColor(ContextCompat.getColor(mcontext, R.color.yellow));
                }else if (rideRequest.getCustomer_status().equals("arrived")) {
                    holder.accept_btn.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                }
            }
        }







        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("Status",rideList.get(position).getCustomer_status());
                // Completed rides do not open the customer screen
                if (!rideList.get(position).getCustomer_status().equals("completed") && !rideList.get(position).getCustomer_status().equals("Completed") && !rideList.get(position).getCustomer_status().equals("Complete")){



                    // The ride's fields go to NotifyCustomerActivity as extras, with the pickup
                    // and drop JSON objects passed as strings and "Mode" fixed to "Customer". The
                    // key "startTime" is put twice, so the later booked start time replaces the
                    // trip start time.
                    Intent iv = new Intent(mcontext, NotifyCustomerActivity.class);

                    iv.putExtra("CustomerName", rideList.get(position).getCustomer_name());
                    iv.putExtra("CustomerEmail", rideList.get(position).getCustomer_email());
                    iv.putExtra("CustomerMobileNo", rideList.get(position).getCustomer_mobileno());
                    iv.putExtra("status", rideList.get(position).getCustomer_status());
                    iv.putExtra("PickUpAddressObject", rideList.get(position).getPickupAddressJSONObject().toString());
                    iv.putExtra("dropAddressObject", rideList.get(position).getDropAddressJSONObject().toString());
                    iv.putExtra("customerId", rideList.get(position).getCustomerID());
                    iv.putExtra("startTime", rideList.get(position).getStartTime());
                    iv.putExtra("TripID", rideList.get(position).getTripID());
                    iv.putExtra("Latitude",rideList.get(position).getLatitude());
                    iv.putExtra("Longitude",rideList.get(position).getLongitude());
                    iv.putExtra("DropLatitude",rideList.get(position).getDropLatitude());
                    iv.putExtra("DropLongitude",rideList.get(position).getDropLongitude());
                    iv.putExtra("distance", rideList.get(position).getDistance());
                    iv.putExtra("totalFare", rideList.get(position).getTotalFare());
                    iv.putExtra("vehicleType", rideList.get(position).getVehicleType());
                    iv.putExtra("paymentType", rideList.get(position).getPaymentType());
                    iv.putExtra("breakupChargePerDay",rideList.get(position).getBreakupChargePerDay());
                    iv.putExtra("Mode", "Customer");
                    iv.putExtra("driveMode",rideList.get(position).getDriveMode());
                    iv.putExtra("tripType",rideList.get(position).getTripType());
                    iv.putExtra("tripCategory",rideList.get(position).getTripCategory());
                    iv.putExtra("OTP",rideList.get(position).getOTP());
                    iv.putExtra("startTime",rideList.get(position).getCustomerBookedstartTime());
                    iv.putExtra("startTimeHours",rideList.get(position).getCustomerBookedstartTimeHrs());
                    iv.putExtra("startTimeMinutes",rideList.get(position).getCustomerBookedstartTimeMinutes());
                    iv.putExtra("duration",rideList.get(position).getCustomerBookedDuration());
                    iv.putExtra("roundtripType",rideList.get(position).getCustomerRoundTripType());
                    iv.putExtra("bookingId", rideList.get(position).getBookingId());
                    iv.putExtra("orderId",rideList.get(position).getOrderId());
                    iv.putExtra("scheduleId",rideList.get(position).getScheduleId());
                    iv.putExtra("pickUpDate",rideList.get(position).getBookingDate());
                    iv.putExtra("pickUpTime",rideList.get(position).getBookingTime());
                    iv.putExtra("paymentTypeCustomerSelected", rideList.get(position).getPaymentTypeSelected());
                    mcontext.startActivity(iv);


                    // The bottom sheet is reached through a static field that may be null; any
                    // exception from it is printed and ignored, after the activity has already
                    // been started.
                    try {
                        if (MyBottomSheetDialogFragment.myBottomSheetDialogFragment.isVisible()){
                            MyBottomSheetDialogFragment.myBottomSheetDialogFragment.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

        // With no current location from the floating service, km and travel_km are not touched and
        // keep what the recycled view showed.
        if (FloatingViewService.location!=null) {
            try {
                Location locationA = new Location("Drop");
                Location locationB = new Location("Pick Up");
                locationA.setLatitude(Double.parseDouble(rideRequest.getDropLatitude()));
                locationA.setLongitude(Double.parseDouble(rideRequest.getDropLongitude()));

                locationB.setLatitude(Double.parseDouble(rideRequest.getLatitude()));
                locationB.setLongitude(Double.parseDouble(rideRequest.getLongitude()));

                Log.d("DropLatitude",""+Double.parseDouble(rideRequest.getDropLatitude()));
                Log.d("DropLongitude",""+Double.parseDouble(rideRequest.getDropLongitude()));

                Log.d("PickUpLatitude",""+Double.parseDouble(rideRequest.getLatitude()));
                Log.d("PickUpLatitude",""+Double.parseDouble(rideRequest.getLongitude()));



                Log.d("CurrentLocation",""+FloatingViewService.location);





                // distanceTo gives metres from the driver's current position to the pickup point.
                float distance = FloatingViewService.location.distanceTo(locationB);

                Log.d("KMDistance", distance / 1000 + "" );
               // The cast applies before the division, so it is integer division that truncates:
               // 2750.4 m becomes 2750, then 2750 / 1000 = 2, shown as "Away:  2 KM". Only the
               // exact "New Request" status shows it; "new" clears it.
               if (rideRequest.getCustomer_status().equals("New Request"))
                holder.km.setText("Away:  " + (int) distance / 1000 + " KM");
               else{
                   holder.km.setText("");
               }
                   Log.d("Distance", (int) distance / 1000 + "KM");

                try {
                    // The trip's recorded distance string is formatted like the fare; a value that
                    // does not parse shows "0.0".
                    holder.travel_km.setText("Travelled:  " + formater.format(Double.parseDouble(rideRequest.getDistance())) + " KM");
                }catch (Exception e){
                    holder.travel_km.setText("Travelled:  " + "0.0"  + " KM");
                }
    } catch (Exception e) {
             // A coordinate string that does not parse lands here and skips the rest of the block,
             // so travel_km is not set either.
             e.printStackTrace();

            }
        }
        }


    /**
     * Cancels the ride as EnterOTPActivity.cancelTrip does: tells the server, clears the stored
     * accepted or ongoing trip when it is this one, and shows the row as cancelled.
     */
    private void cancelTrip(RideRequest ride, int position) {
        // Driver and vehicle IDs come from columns 1 and 9 of the first local driver row; with no
        // row they are sent as empty strings.
        String driverID = "", driverVehicleID = "";
        Cursor res = new DataHelper(mcontext).getDriveruser();
        if (res.moveToFirst()) {
            driverID = res.getString(1);
            driverVehicleID = res.getString(9);
        }
        res.close();
        // Body shape is {"details":{customerId, driverId, tripId, vehicleId}}.
        JSONObject details = new JSONObject();
        try {
            details.put("details", new JSONObject().put("customerId", ride.getCustomerID()).put("driverId", driverID)
                    .put("tripId", ride.getTripID()).put("vehicleId", driverVehicleID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until one of the two Volley callbacks dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(mcontext);
        pDialog.setMessage("Loading...");
        pDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.driver-office.example/api/Customers/sendCancelNotificationToCustomer", details,
                response -> {
                    pDialog.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    // Only a "data" object with isSuccess true counts as a cancel; any other
                    // response just closes the dialog and leaves the row as it was.
                    if (data != null && data.optBoolean("isSuccess")) {
                        Toast.makeText(mcontext, "Trip Has Cancelled", Toast.LENGTH_LONG).show();
                        SharedPreferences preferences = mcontext.getSharedPreferences("prefName", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Stored accepted-ride and on-ride state is cleared only when its trip ID
                        // matches this ride, so cancelling one request leaves a different active
                        // trip alone.
                        if (preferences.getBoolean("AcceptedRide", false) && ride.getTripID().equals(preferences.getString("AcceptedTripID", ""))) {
                            editor.putBoolean("AcceptedRide", false).putString("astatus", "cancelled").putString("AcceptedTripID", "");
                        }
                        if (preferences.getBoolean("OnRide", false) && ride.getTripID().equals(preferences.getString("TripID", ""))) {
                            editor.putBoolean("OnRide", false).putString("status", "cancelled");
                        }
                        // apply writes to disk in the background, but the in-memory preferences
                        // change at once.
                        editor.apply();
                        // Setting the status then rebinding sends the row through the "cancelled"
                        // branch: red text, no button.
                        ride.setCustomer_status("cancelled");
                        notifyItemChanged(position);
                    }
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(mcontext, "Error Occured, Please Try Again", Toast.LENGTH_LONG).show();
                });
        // The request goes to AppController's shared queue tagged "cancel_trip".
        AppController.getInstance().addToRequestQueue(request, "cancel_trip");
    }

    @Override
    public int getItemCount() {
        return rideList.size();
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }



}
