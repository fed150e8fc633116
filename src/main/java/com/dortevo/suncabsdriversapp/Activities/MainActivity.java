package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.Model.MarkerClas;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Counter-booking map screen. VehicleCabsAdapter reads and writes its static fields: the selected
 * vehicle, pickup and drop points, the booking panels and the driver markers on the map.
 */
public class MainActivity extends AppCompatActivity {
    public static TextView vehicleName, total_duration;
    public static ImageView vehicleImg;
    public static View fareInfo, fabSensor, driverConfirmed, confirm_booking_layout, findingRide;

    public static String selectedVehicle = "";
    public static String selectedVehicleId = "";
    public static String selectedVehicleImage = "";
    public static String selectedVehiclebreakUpCharge = "";

    // A latitude of 0 stands for "not entered yet" (VehicleCabsAdapter checks dropLatlng.latitude).
    public static LatLng pickupLatlng = new LatLng(0, 0);
    public static LatLng dropLatlng = new LatLng(0, 0);

    public static GoogleMap mMap;
    public static ArrayList<MarkerClas> currentMarkers = new ArrayList<>();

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
    }

    /**
     * Fare of the selected vehicle between the two points; the fare request comes with the
     * counter-booking work.
     */
    public static void calculateTotalFare(LatLng pickup, LatLng drop) {
        Log.d("calculateTotalFare", selectedVehicleId + " " + pickup + " " + drop);
    }

    /**
     * Removes every tracked driver marker from the map and empties the list.
     */
    public static void clearMap() {
        for (MarkerClas markerClas : currentMarkers) {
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
            if (id.equals(tracked.getId())) {
                return true;
            }
        }
        return false;
    }
}
