/*
 * Lists nearby drivers with photo, name and phone, and lets the operator assign the current
 * counter booking to one of them. A row's assign button builds a JSON booking from static fields
 * of GetNearbyDrivers and posts it to the driver-notification endpoint. When that reply reports
 * success, a second POST sends the trip details to the admin endpoint. A successful admin reply
 * closes the GetNearbyDrivers screen through its static reference. One progress dialog covers both
 * requests and is dismissed by their replies or errors.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevo.suncabsdriversapp.Activities.GetNearbyDrivers;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.NearByDriverModel;
import com.dortevo.suncabsdriversapp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByDriverAdapter extends RecyclerView.Adapter<NearByDriverAdapter.MyViewHolder> {

    /**
     * Looks up the row's four views once per inflated row so that binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public View item;
        ImageView driverImageUrl;
        TextView driverName;
        TextView driverMobileNumber;
        Button assignBtn;

        public MyViewHolder(View view) {
            super(view);
            item = view;
            driverImageUrl = (ImageView)item.findViewById(R.id.driverImageUrl);
            driverName = (TextView)item.findViewById(R.id.driverName);
            driverMobileNumber = (TextView)item.findViewById(R.id.driverMobileNumber);
            assignBtn = (Button)item.findViewById(R.id.assignBtn);
        }
    }


    /**
     * The constructor replaces this list with the caller's list and keeps that reference, so the
     * caller's changes appear here.
     */
    List<NearByDriverModel> nearByDriverModels = new ArrayList<>();

    Context context;
    public NearByDriverAdapter(Context context, List<NearByDriverModel> nearByDriverModels) {
        this.nearByDriverModels = nearByDriverModels;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearby_driver_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The name shown is the first and last name joined by one space.
        holder.driverName.setText(nearByDriverModels.get(position).dfirstName+" "+nearByDriverModels.get(position).dlastName);
        holder.driverMobileNumber.setText(nearByDriverModels.get(position).dPhoneNumber);
        Log.d("DriverImageUrl","https://storage.example/uploads/drivers/"+nearByDriverModels.get(position).dImageUrl);
        RequestOptions options = new RequestOptions().fitCenter().placeholder(R.drawable.no_image_driver);
        // The stored image name is appended to the drivers' uploads base URL. The no_image_driver
        // placeholder shows while the image loads.
        Glide.with(context).load("https://storage.example/uploads/drivers/" + nearByDriverModels.get(position).dImageUrl).apply(options).into(holder.driverImageUrl);
        // The click listener captures the position from bind time and uses it to read the driver's
        // id for both requests.
        holder.assignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // A dialog is created on each click. It is dismissed by the driver reply, by the driver
        // error and again by the admin reply or error.
        final ProgressDialog progressDialog = new ProgressDialog(NearByDriverAdapter.this.context);
        progressDialog.setMessage("Assigning..Waiting for Response..");
        progressDialog.show();

        // Body shape: {details: {driverId, customerDetailsObj: {...}}}. Everything except driverId
        // is read from static fields of GetNearbyDrivers, which must be filled before the button
        // is tapped.
        JSONObject jsonObject = new JSONObject();
        JSONObject details = new JSONObject();
        JSONObject customerDetailsObj = new JSONObject();
        // The time is written in UTC, as its literal 'Z' suffix says.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // If a put throws, the catch only logs it, and the request is still sent with the fields
        // already added.
        try {
            details.put("driverId",nearByDriverModels.get(position).dId);

            JSONObject json_location = new JSONObject();
            // The request location is sent as 0,0; the pickup and drop coordinates go in the
            // address objects below.
            json_location.put("lat",0);
            json_location.put("lng",0);

            // Example: 14:30:05.120 on a clock set to UTC+05:30 is written as 09:00:05.120Z, after
            // the date part.
            customerDetailsObj.put("requestDate",simpleDateFormat.format(Calendar.getInstance().getTime()));
            customerDetailsObj.put("requestId",GetNearbyDrivers.requestId);
            customerDetailsObj.put("location",json_location);
            customerDetailsObj.put("status",GetNearbyDrivers.status);
            customerDetailsObj.put("totalPrice",GetNearbyDrivers.totalPrice);

            JSONObject pickupAddress = new JSONObject();
            pickupAddress.put("address",GetNearbyDrivers.address)
                    .put("street",GetNearbyDrivers.street)
                    .put("city",GetNearbyDrivers.city)
                    .put("state",GetNearbyDrivers.state)
                    .put("latitude",GetNearbyDrivers.latitude)
                    .put("longitude",GetNearbyDrivers.longitude)
                    .put("zipCode",GetNearbyDrivers.zipCode);
            customerDetailsObj.put("pickAddress",pickupAddress);
            JSONObject dropAddress = new JSONObject();
            dropAddress.put("address",GetNearbyDrivers.dropaddress)
                    .put("street",GetNearbyDrivers.dropstreet)
                    .put("city",GetNearbyDrivers.dropcity)
                    .put("state",GetNearbyDrivers.dropstate)
                    .put("latitude",GetNearbyDrivers.droplatitude)
                    .put("longitude",GetNearbyDrivers.droplongitude)
                    .put("zipCode",GetNearbyDrivers.dropzipCode);
            customerDetailsObj.put("dropAddress",dropAddress);

            JSONObject customerDetails = new JSONObject();
            customerDetails.put("name",GetNearbyDrivers.customerName)
                    .put("email",GetNearbyDrivers.customerEmail)
                    .put("mobile",GetNearbyDrivers.customerMobileNo);
            customerDetailsObj.put("customerDetails",customerDetails);
            customerDetailsObj.put("categoryId",GetNearbyDrivers.categoryId);
            customerDetailsObj.put("Mode","Counter");//counter booking
            // An empty PaymentType is sent as cash. PaymentType must not be null, because equals
            // is called on it.
            if(GetNearbyDrivers.PaymentType.equals(""))
            {
                customerDetailsObj.put("paymentType","cash");

            }
            else {
                customerDetailsObj.put("paymentType",GetNearbyDrivers.PaymentType);

            }
            customerDetailsObj.put("vehicleType",GetNearbyDrivers.categoryName);
            customerDetailsObj.put("breakupChargePerDay",GetNearbyDrivers.categoryBreakCharge);
            // The customer object is attached only after all its fields are set, so an exception
            // earlier leaves details without it.
            details.put("customerDetailsObj",customerDetailsObj);
            jsonObject.put("details",details);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AssignDetailsJson",jsonObject.toString());
        // This request keeps Volley's default retry policy and headers, unlike the admin request
        // below, which has retries turned off.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Drivers/sendNotificationToDriverForCounterBooking", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.d("AssingRespones",response.toString());
                try {
                    // A reply without a data object throws and goes to the catch, which leaves the
                    // dialog already dismissed. optBoolean gives false when isSuccess is absent,
                    // so only a true value continues.
                    JSONObject data = response.getJSONObject("data");
                boolean result = data.optBoolean("isSuccess");
               // When the reply is not a success, nothing is shown to the user.
               if(result)
               {
                   // The server's message is shown. The admin body then uses the requestId
                   // returned in data, not GetNearbyDrivers.requestId.
                   Toast.makeText(NearByDriverAdapter.this.context, data.optString("message"), Toast.LENGTH_SHORT).show();
                        RequestQueue requestQueue;
                        // The admin notification goes on the shared AppController queue.
                        requestQueue = AppController.getInstance().getRequestQueue();
                        String url_acceptOrder = "https://api.example/api/Customers/sendAcceptNotificationtoAdmin";
                        Log.d("AdminAcceptRideURl", url_acceptOrder);
                        JSONObject json_object_tripDetails = new JSONObject();
                        JSONObject json_object_acceptorder = new JSONObject();

                        // Admin body shape: {details: {driverId, requestId, tripDetails: {...}}}.
                        json_object_acceptorder.put("driverId", nearByDriverModels.get(position).dId);
                        json_object_acceptorder.put("requestId", data.optString("requestId"));

                        JSONObject json_object_adminAcceptOrder = new JSONObject();
                        // If any exception occurs while the price is read, the fare stays at 0.0.
                        Double totalprice= 0.0;
                        try {
                           totalprice=GetNearbyDrivers.totalPrice;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // A point is the decimal separator whatever the device's locale.
                        String totalFare = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(totalprice);
                        // Example: 250.5 is formatted as "250.50" and 7 as "7.00".
                        Log.d("EstimateString",totalFare);
                        json_object_adminAcceptOrder.put("status", "New Request");
                        json_object_adminAcceptOrder.put("requestId", data.optString("requestId"));
                        // The start and end locations are sent empty; the addresses travel in
                        // pickAddress and dropAddress.
                        json_object_adminAcceptOrder.put("startLocation", "");
                        json_object_adminAcceptOrder.put("endLocation", "");
                        json_object_adminAcceptOrder.put("distance",GetNearbyDrivers.distance);
                        json_object_adminAcceptOrder.put("totalFare",totalFare);
                        json_object_adminAcceptOrder.put("driverId",nearByDriverModels.get(position).dId);
                        // The same empty-to-cash rule as in the first request, so both bodies
                        // carry the same paymentType.
                        if(GetNearbyDrivers.PaymentType.equals(""))
                        {
                            json_object_adminAcceptOrder.put("paymentType", "cash");

                        }
                        else {
                            json_object_adminAcceptOrder.put("paymentType", GetNearbyDrivers.PaymentType);

                        }
                        json_object_adminAcceptOrder.put("vehicleType",GetNearbyDrivers.categoryName);
                        json_object_adminAcceptOrder.put("breakupChargePerDay", GetNearbyDrivers.categoryBreakCharge);
                        json_object_adminAcceptOrder.put("customerName", GetNearbyDrivers.customerName);
                        json_object_adminAcceptOrder.put("customerMobile", GetNearbyDrivers.customerMobileNo);
                        json_object_adminAcceptOrder.put("customerEmail", GetNearbyDrivers.customerEmail);

                        // counterPlace is sent as the counter person's id, and counterPerson as
                        // that person's name.
                        json_object_adminAcceptOrder.put("counterPersonId",GetNearbyDrivers.counterPlace);
                        json_object_adminAcceptOrder.put("counterPersonName",GetNearbyDrivers.counterPerson);
                        // Add Here Address Data

                        JSONObject pickupAddress = new JSONObject();
                        // The pickup and drop objects are rebuilt from the same static fields that
                        // the first request used.
                        pickupAddress.put("address",GetNearbyDrivers.address)
                                .put("street",GetNearbyDrivers.street)
                                .put("city",GetNearbyDrivers.city)
                                .put("state",GetNearbyDrivers.state)
                                .put("latitude",GetNearbyDrivers.latitude)
                                .put("longitude",GetNearbyDrivers.longitude)
                                .put("zipCode",GetNearbyDrivers.zipCode);
                        json_object_adminAcceptOrder.put("pickAddress",pickupAddress);
                        JSONObject dropAddress = new JSONObject();
                        dropAddress.put("address",GetNearbyDrivers.dropaddress)
                                .put("street",GetNearbyDrivers.dropstreet)
                                .put("city",GetNearbyDrivers.dropcity)
                                .put("state",GetNearbyDrivers.dropstate)
                                .put("latitude",GetNearbyDrivers.droplatitude)
                                .put("longitude",GetNearbyDrivers.droplongitude)
                                .put("zipCode",GetNearbyDrivers.dropzipCode);
                        json_object_adminAcceptOrder.put("dropAddress",dropAddress);

                        json_object_acceptorder.put("tripDetails", json_object_adminAcceptOrder);

                        JSONObject acceptBody = new JSONObject();
                        acceptBody.put("details", json_object_acceptorder);
                        Log.d("AcceptResponseJSON", acceptBody.toString());
                        JsonObjectRequest adminRequest = new JsonObjectRequest(Request.Method.POST, url_acceptOrder, acceptBody, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("AcceptAdminRideResponse", response.toString());
                                progressDialog.dismiss();

                                try {
                                    // A reply without data throws, and the catch below only logs
                                    // it, so the screen stays open.
                                    JSONObject adminData = response.getJSONObject("data");

                                    boolean valid = adminData.optBoolean("isSuccess");


                                    // A false isSuccess is shown to the user as a trip that was
                                    // already accepted.
                                    if (!valid) {
                                        // If Response Not Success..
                                        Toast.makeText(NearByDriverAdapter.this.context, "Trip Already Accepted", Toast.LENGTH_SHORT).show();

                                    } else {
                                        // tripDetails must contain an id. getString throws
                                        // otherwise, and the catch stops the screen from being
                                        // finished.
                                        JSONObject jsonObject_tripDetails = adminData.getJSONObject("tripDetails");
                                        jsonObject_tripDetails.getString("id");
                                        Log.d("TRIPforCounterResp", jsonObject_tripDetails.getString("id"));

                                        // Finishing goes through the static activity reference
                                        // held by GetNearbyDrivers, which must still point at the
                                        // open screen.
                                        if(valid)
                                        {
                                            // Close the nearby drivers screen
                                            GetNearbyDrivers.getNearbyDrivers.finish();
                                        }

                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Admin errors are only logged; the user sees the dialog close
                                // with no message.
                                Log.d("AcceptRideOrderError", error.toString());
                                progressDialog.dismiss();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // Content-Type is the only header set for the admin request.
                                Map<String, String> params = new HashMap<>();
                                params.put("Content-Type", "application/json");
                                return params;
                            }
                        };

                        // A 30-second timeout with zero retries, so each successful assign posts
                        // the admin notification at most once.
                        adminRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // This request is queued on the shared queue directly with no tag, unlike
                        // the first request, which is tagged assign_driver.
                        requestQueue.add(adminRequest);
                        Log.d("GetRequestId",data.optString("requestId"));
               }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error of the first request, including timeouts and server error
                // codes, is shown as "Network Error".
                Toast.makeText(NearByDriverAdapter.this.context, "Network Error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        // The tag lets the queue cancel this request by the name assign_driver.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "assign_driver");

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor.
        return nearByDriverModels.size();
    }
}
