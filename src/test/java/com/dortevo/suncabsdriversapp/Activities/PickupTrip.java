/*
 * Builds the fixtures for trip 301 of driver 300: a logged-in driver row stored through
 * DataHelper, and the intent extras that open a screen for that trip. Tests call driver before
 * building a screen and call intent once per screen, changing only the status or overriding keys
 * afterwards.
 */
package com.dortevo.suncabsdriversapp.Activities;

import android.content.Context;
import android.content.Intent;

import com.dortevo.suncabsdriversapp.Database.DataHelper;

/** Trip 301 of the seed (stubs/backend/seed/*-pickup.json) for driver 300. */
final class PickupTrip {

    private PickupTrip() {
    }

    /** The logged-in driver 300 with vehicle 300, as LoginActivity stores a driver. */
    static void driver(Context context) {
        // The arguments are positional to DataHelper.addDriveruser; the two "300" values give the
        // driver and vehicle ids named in the Javadoc, and empty strings leave the other fields
        // blank.
        new DataHelper(context).addDriveruser(context, "300", "", "", "9000000300", "Anil Shet", "", "", "", "300", "1", "1",
                "GA-07-T-3000", "Sedan", "");
    }

    /** The extras the rides list (RequestRideAdapter) gives trip 301, with another status. */
    static Intent intent(Context context, Class<?> screen, String status) {
        // The address objects are JSON strings whose latitude and longitude are themselves
        // strings. The same coordinates are repeated as separate Latitude, Longitude, DropLatitude
        // and DropLongitude extras, so the two must be changed together. startTime carries the
        // full timestamp, while startTimeHours and startTimeMinutes split out its 10 and 30.
        return new Intent(context, screen).putExtra("status", status).putExtra("TripID", "301")
                .putExtra("CustomerName", "Asha Rao").putExtra("CustomerMobileNo", "9811100301").putExtra("customerId", "301")
                .putExtra("PickUpAddressObject", "{\"address\":\"Panjim Bus Stand, Panaji\",\"latitude\":\"15.4989\",\"longitude\":\"73.8278\"}")
                .putExtra("dropAddressObject", "{\"address\":\"Dabolim Airport, Goa\",\"latitude\":\"15.3800\",\"longitude\":\"73.8314\"}")
                .putExtra("Latitude", "15.4989").putExtra("Longitude", "73.8278").putExtra("DropLatitude", "15.3800")
                .putExtra("DropLongitude", "73.8314").putExtra("OTP", "4821").putExtra("Mode", "Customer")
                .putExtra("startTime", "2024-05-10T10:30:00.000Z").putExtra("startTimeHours", "10").putExtra("startTimeMinutes", "30")
                .putExtra("bookingId", "301").putExtra("orderId", "ORD-301").putExtra("scheduleId", "301");
    }
}
