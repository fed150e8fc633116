package com.dortevo.suncabsdriversapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevo.suncabsdriversapp.R;

/**
 * Counter booking: the drivers near the pickup point, one of whom is assigned the booking.
 * NearByDriverAdapter reads the booking from these static fields and closes the screen through
 * getNearbyDrivers once a driver is assigned.
 */
public class GetNearbyDrivers extends AppCompatActivity {
    public static GetNearbyDrivers getNearbyDrivers;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_nearby_drivers);
        getNearbyDrivers = this;
    }
}
