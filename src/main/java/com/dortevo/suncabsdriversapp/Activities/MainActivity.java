/*
 * Drives a counter booking on a map. showCabs parses the two points, looks up their addresses,
 * resets the fare and request id, redraws the pickup and drop markers and loads the categories
 * into VehicleCabsAdapter. calculateTotalFare posts a straight-line distance for the selected
 * category and stores the fare and the distance together when the server reports success.
 * confirmBooking then copies the points, addresses, fare and category into GetNearbyDrivers'
 * static fields and opens that screen. mMap is set only in onMapReady, and the addresses only in
 * showCabs, so both have to exist before the buttons that use them are tapped.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.Adapter.VehicleCabsAdapter;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Model.CabVehicle;
import com.dortevo.suncabsdriversapp.Model.MarkerClas;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Counter-booking map screen. The admin enters the pickup and drop points (as latitude,longitude;
 * the platform Geocoder names them), picks a category in VehicleCabsAdapter, which reads and
 * writes the static fields below (selected vehicle, points, panels, driver markers), sees the
 * fare and confirms the booking, which GetNearbyDrivers then assigns to a driver.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Static references to this activity's views, which are reassigned each time onCreate runs.
     */
    public static TextView vehicleName, total_duration;
    public static ImageView vehicleImg;
    public static View fareInfo, fabSensor, driverConfirmed, confirm_booking_layout, findingRide;

    /**
     * Start empty, and are read when the fare is requested and when the booking is confirmed.
     */
    public static String selectedVehicle = "";
    public static String selectedVehicleId = "";
    public static String selectedVehicleImage = "";
    public static String selectedVehiclebreakUpCharge = "";

    // A latitude of 0 stands for "not entered yet" (VehicleCabsAdapter checks dropLatlng.latitude).
    public static LatLng pickupLatlng = new LatLng(0, 0);
    public static LatLng dropLatlng = new LatLng(0, 0);

    public static GoogleMap mMap;
    /**
     * Driver markers currently on the map; showCabs and clearMap empty it together with the
     * markers themselves.
     */
    public static ArrayList<MarkerClas> currentMarkers = new ArrayList<>();

    // The fare of the selected category and the straight-line trip distance (km) it was asked for.
    static Double totalPrice = 0.0;
    /**
     * Set together only on a successful fare reply, so confirmBooking always receives a fare and
     * the distance it was asked for, or the reset pair of 0.0 and "".
     */
    static String distance = "";

    EditText pickupText, dropText;
    RecyclerView vehicleList;
    Address pickupAddress, dropAddress;
    // One booking per pair of points entered: confirming it again offers the same request.
    String requestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vehicleName = findViewById(R.id.vehicleName);
        total_duration = findViewById(R.id.total_duration);
        vehicleImg = findViewById(R.id.vehicleImg);
        fareInfo = findViewById(R.id.fareInfo);
        fabSensor = findViewById(R.id.fabSensor);
        driverConfirmed = findViewById(R.id.driverConfirmed);
        confirm_booking_layout = findViewById(R.id.confirm_booking_layout);
        findingRide = findViewById(R.id.findingRide);
        pickupText = findViewById(R.id.pickupText);
        dropText = findViewById(R.id.dropText);
        vehicleList = findViewById(R.id.vehicleList);
        vehicleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);

        findViewById(R.id.showCabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCabs();
            }
        });
        fabSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the last parsed pickup point at street-level zoom 15.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatlng, 15));
            }
        });
        findViewById(R.id.confirmBooking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBooking();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    /**
     * Takes the entered points, marks them on the map and lists the categories, each with its
     * nearby cars and their time to the pickup.
     */
    private void showCabs() {
        try {
            // Any parse failure from latLng is a RuntimeException, caught below, which keeps the
            // previous points and markers.
            pickupLatlng = latLng(pickupText.getText().toString());
            // A blank drop field gives (0,0), which the rest of this class treats as no drop
            // point.
            dropLatlng = dropText.getText().toString().trim().isEmpty() ? new LatLng(0, 0) : latLng(dropText.getText().toString());
        } catch (RuntimeException e) {
            Toast.makeText(this, "Enter the points as latitude,longitude", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lookup runs on the calling thread, and the drop point is looked up even when it is
        // (0,0).
        pickupAddress = addressAt(pickupLatlng);
        dropAddress = addressAt(dropLatlng);
        requestId = String.valueOf(System.currentTimeMillis());
        // The old fare is reset so a fare for earlier points cannot reach confirmBooking before a
        // new one arrives.
        totalPrice = 0.0;
        distance = "";
        fareInfo.setVisibility(View.GONE);
        fabSensor.setVisibility(View.VISIBLE);

        // clear removes every marker, driver markers included, so the list is emptied as well to
        // keep it matching the map.
        mMap.clear();
        currentMarkers.clear();
        mMap.addMarker(new MarkerOptions().position(pickupLatlng).title("Pickup Location"));
        if (dropLatlng.latitude != 0) {
            mMap.addMarker(new MarkerOptions().position(dropLatlng).title("Drop Location"));
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatlng, 15));
        getCategories();
    }

    /**
     * Splits on the first comma, for example "12.97, 77.59" gives (12.97, 77.59); text without a
     * comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private static LatLng latLng(String text) {
        String[] parts = text.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    /** The address the platform geocoder knows at the point, or an empty one. */
    private Address addressAt(LatLng latLng) {
        try {
            // Asks for one result only; a null or empty answer falls through to the empty Address
            // below.
            List<Address> addresses = new Geocoder(this).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The empty Address returns null from its getters, which confirmBooking turns into ""
        // through Objects.toString.
        return new Address(Locale.getDefault());
    }

    private void getCategories() {
        JsonArrayRequest request = new JsonArrayRequest("https://rides.example/api/Categories", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each category becomes one CabVehicle with its id, name, image and daily break-up
                // charge, in the server's order.
                List<CabVehicle> cabVehicles = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject category = response.optJSONObject(i);
                    CabVehicle cabVehicle = new CabVehicle();
                    cabVehicle.setVehicle_id(category.optString("id"));
                    cabVehicle.setVehicle_type(category.optString("name"));
                    cabVehicle.setVehicle_image(category.optString("image"));
                    cabVehicle.setVehicleBreakUpCharge(category.optString("breakupChargePerDay"));
                    cabVehicles.add(cabVehicle);
                }
                VehicleCabsAdapter.refreshing = true;
                // A new adapter replaces the old one on every showCabs.
                vehicleList.setAdapter(new VehicleCabsAdapter(cabVehicles, MainActivity.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("CategoriesError", error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fare of the selected vehicle between the two points (straight-line distance), shown under
     * the vehicle's name.
     */
    public static void calculateTotalFare(LatLng pickup, LatLng drop) {
        // distanceBetween writes the metres into element 0 of the given array.
        float[] metres = new float[1];
        Location.distanceBetween(pickup.latitude, pickup.longitude, drop.latitude, drop.longitude, metres);
        // Locale.US keeps the decimal point, for example 12345.6 m gives "12.35".
        final String km = String.format(Locale.US, "%.2f", metres[0] / 1000);
        JSONObject details = new JSONObject();
        try {
            details.put("categoryId", selectedVehicleId);
            details.put("tripCategory", "incity");
            details.put("tripType", "oneway");
            details.put("startLocation", new JSONObject().put("lat", pickup.latitude).put("lng", pickup.longitude));
            details.put("endLocation", new JSONObject().put("lat", drop.latitude).put("lng", drop.longitude));
            details.put("distance", km);
            details.put("isCompleted", false);
            details.put("isAndroid", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.fareservice.example/api/Categories/totalFareForOneWay", details, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.optBoolean("isSuccess")) {
                    totalPrice = Double.parseDouble(data.optString("totalFare"));
                    distance = km;
                    // The fare is rounded for display only, so 249.6 shows as "Total Fare: 250
                    // Rs", while totalPrice keeps 249.6.
                    total_duration.setText("Total Fare: " + Math.round(totalPrice) + " Rs");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TotalFareError", error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /** Hands the booking to GetNearbyDrivers, where a driver near the pickup is assigned. */
    private void confirmBooking() {
        // requestId is the one set by the last showCabs, so confirming twice for the same points
        // reuses the same id.
        GetNearbyDrivers.requestId = requestId;
        GetNearbyDrivers.status = "pending";
        GetNearbyDrivers.totalPrice = totalPrice;
        GetNearbyDrivers.distance = distance;
        // Objects.toString turns missing address parts into "".
        GetNearbyDrivers.address = Objects.toString(pickupAddress.getAddressLine(0), "");
        GetNearbyDrivers.street = Objects.toString(pickupAddress.getThoroughfare(), "");
        GetNearbyDrivers.city = Objects.toString(pickupAddress.getLocality(), "");
        GetNearbyDrivers.state = Objects.toString(pickupAddress.getAdminArea(), "");
        GetNearbyDrivers.zipCode = Objects.toString(pickupAddress.getPostalCode(), "");
        GetNearbyDrivers.latitude = String.valueOf(pickupLatlng.latitude);
        GetNearbyDrivers.longitude = String.valueOf(pickupLatlng.longitude);
        GetNearbyDrivers.dropaddress = Objects.toString(dropAddress.getAddressLine(0), "");
        GetNearbyDrivers.dropstreet = Objects.toString(dropAddress.getThoroughfare(), "");
        GetNearbyDrivers.dropcity = Objects.toString(dropAddress.getLocality(), "");
        GetNearbyDrivers.dropstate = Objects.toString(dropAddress.getAdminArea(), "");
        GetNearbyDrivers.dropzipCode = Objects.toString(dropAddress.getPostalCode(), "");
        // The drop coordinates are sent as "" when no drop point was entered, which is checked
        // through latitude 0.
        GetNearbyDrivers.droplatitude = dropLatlng.latitude != 0 ? String.valueOf(dropLatlng.latitude) : "";
        GetNearbyDrivers.droplongitude = dropLatlng.latitude != 0 ? String.valueOf(dropLatlng.longitude) : "";
        GetNearbyDrivers.categoryId = selectedVehicleId;
        GetNearbyDrivers.categoryName = selectedVehicle;
        // The category comes from the selection made in VehicleCabsAdapter; it stays "" if nothing
        // was selected.
        GetNearbyDrivers.categoryBreakCharge = selectedVehiclebreakUpCharge;
        startActivity(new Intent(MainActivity.this, GetNearbyDrivers.class));
    }

    /**
     * Removes every tracked driver marker from the map and empties the list.
     */
    public static void clearMap() {
        for (MarkerClas markerClas : currentMarkers) {
            // Entries without a map marker are skipped, but they are still dropped from the list
            // below.
            if (markerClas.getMarker() != null) {
                markerClas.getMarker().remove();
            }
        }
        currentMarkers.clear();
    }

    /**
     * Whether a driver with this id already has a marker in the list. Moving and turning the
     * tracked marker is left to the caller (VehicleCabsAdapter animates it from the stored entry).
     */
    public static boolean isMarkerOnArray(ArrayList<MarkerClas> markers, MarkerClas markerClas, String id, Float carBearing) {
        for (MarkerClas tracked : markers) {
            // A linear scan by id that returns at the first match, so duplicate ids count once.
            if (id.equals(tracked.getId())) {
                return true;
            }
        }
        return false;
    }
}
