/*
 * Lists the drivers near a counter booking's pickup point. Before this screen opens, the booking
 * is written into the public static fields, and loadNearbyDrivers sends the category and pickup
 * coordinates from them as one URL-encoded JSON query parameter. Each entry of the reply's
 * data.drivers becomes a NearByDriverModel. The adapter that shows these entries receives this
 * activity, and the static getNearbyDrivers reference points at the newest instance so it can be
 * reached from outside.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.Adapter.NearByDriverAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.NearByDriverModel;
import com.dortevo.suncabsdriversapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Counter booking: the drivers near the pickup point for the booked category, one of whom is
 * assigned the booking. NearByDriverAdapter reads the booking from these static fields (filled by
 * GuestCustomerActivity and MainActivity) and closes the screen through getNearbyDrivers once a
 * driver is assigned.
 */
public class GetNearbyDrivers extends AppCompatActivity {
    /**
     * Set in onCreate before loading starts, so it refers to this instance by the time the adapter
     * exists; a later instance overwrites it.
     */
    public static GetNearbyDrivers getNearbyDrivers;

    /**
     * Every field starts as "" or 0.0, so a field nobody set is sent as an empty value rather than
     * null.
     */
    public static String requestId = "", status = "";
    public static Double totalPrice = 0.0;
    public static String address = "", street = "", city = "", state = "", zipCode = "";
    public static String latitude = "", longitude = "";
    public static String dropaddress = "", dropstreet = "", dropcity = "", dropstate = "", dropzipCode = "";
    public static String droplatitude = "", droplongitude = "";
    public static String distance = "";
    public static String customerName = "", customerEmail = "", customerMobileNo = "";
    public static String categoryId = "", categoryName = "", categoryBreakCharge = "";
    public static String PaymentType = "";
    public static String counterPlace = "", counterPerson = "";

    RecyclerView driversList;
    TextView no_drivers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_nearby_drivers);
        // Assigned before loadNearbyDrivers, so the reference is ready before any adapter can need
        // it.
        getNearbyDrivers = this;
        driversList = findViewById(R.id.driversList);
        driversList.setLayoutManager(new LinearLayoutManager(this));
        no_drivers = findViewById(R.id.no_drivers);
        loadNearbyDrivers();
    }

    private void loadNearbyDrivers() {
        JSONObject details = new JSONObject();
        try {
            details.put("categoryId", categoryId);
            details.put("categoryName", categoryName);
            details.put("latitude", latitude);
            details.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON travels in the query string, so Uri.encode escapes braces, quotes and colons,
        // for example {"categoryId":"5"} becomes %7B%22categoryId%22%3A%225%22%7D.
        String url = "https://rides.example/api/Vehicles/getNearByVehicles?details=" + Uri.encode(details.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<NearByDriverModel> nearByDriverModels = new ArrayList<>();
                JSONObject data = response.optJSONObject("data");
                JSONArray drivers = data == null ? null : data.optJSONArray("drivers");
                // The null check sits in the loop condition, so a reply without data or without
                // drivers gives an empty list instead of an exception.
                for (int i = 0; drivers != null && i < drivers.length(); i++) {
                    JSONObject driver = drivers.optJSONObject(i);
                    NearByDriverModel nearByDriverModel = new NearByDriverModel();
                    nearByDriverModel.dId = driver.optString("id");
                    nearByDriverModel.dfirstName = driver.optString("firstName");
                    nearByDriverModel.dlastName = driver.optString("lastName");
                    nearByDriverModel.dPhoneNumber = driver.optString("mobile");
                    nearByDriverModel.dImageUrl = driver.optString("driverImageUrl");
                    nearByDriverModels.add(nearByDriverModel);
                }
                // A new adapter is built on each load, replacing whatever list was shown before.
                driversList.setAdapter(new NearByDriverAdapter(GetNearbyDrivers.this, nearByDriverModels));
                // The empty-state text appears only when the reply yielded no drivers.
                no_drivers.setVisibility(nearByDriverModels.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a log line is written; the list stays empty and
                // no_drivers keeps its layout visibility.
                Log.d("NearbyDriversError", error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
