/*
 * Shared helpers for the ride tests: storing driver 1 with a trip marked arrived, building the
 * extras a trip screen receives, reading the app's "prefName" preferences, and sending GET or POST
 * requests straight to TestBackend to read or seed rows. All of them use the Robolectric
 * application as context, so they work only inside a Robolectric test.
 */
package com.dortevo.suncabsdriversapp.Activities;

import com.dortevo.suncabsdriversapp.TestBackend;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dortevo.suncabsdriversapp.Database.DataHelper;

import org.json.JSONTokener;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the ride tests share: the logged-in driver, a trip's extras, the backend stand-in's stored rows. */
final class Ride {
    /**
     * Coordinates here are JSON numbers, while trip's Latitude and Longitude extras carry the same
     * values as strings.
     */
    static final String PICKUP = "{\"street\":\"MG Road\",\"city\":\"Panaji\",\"state\":\"Goa\",\"zipCode\":\"403001\",\"latitude\":15.4989,\"longitude\":73.8278}";
    static final String DROP = "{\"street\":\"Beach Road\",\"city\":\"Calangute\",\"state\":\"Goa\",\"zipCode\":\"403516\",\"latitude\":15.5439,\"longitude\":73.7553}";

    private Ride() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("prefName", Context.MODE_PRIVATE);
    }

    /** Driver 1 of the seed, stored as the login stores it; trip arrived at the pickup (as the detail screen stores it). */
    static DataHelper driverArrived(String tripId, String arrivedAt) {
        DataHelper db = new DataHelper(app());
        db.addDriveruser(app(), "1", "9000000001", null, "9000000001", "Ravi Kumar", "", "DL-0420110001", "licence1.png",
                "1", "1", "1", "GA-07-T-1234", "Sedan", "driver1.png");
        // The arrival is recorded after the driver row, under the given trip id with status
        // "arrived" and the given timestamp.
        db.tripArriveClicked(app(), tripId, "arrived", arrivedAt);
        // The DataHelper is returned so a test can make further local writes with it.
        return db;
    }

    static String now() {
        // Uses the JVM's default time zone and a 24-hour clock, so nine past five in the afternoon
        // formats with 17:05:09 as its time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The extras the OTP screen gives the ride screen. */
    static Intent trip(Class<?> screen, String tripId, String status, String mode) {
        // bookingId repeats the trip id, while scheduleId, orderId and startTime are sent empty;
        // only the trip id, status and mode vary between callers.
        return new Intent(app(), screen).putExtra("TripID", tripId).putExtra("status", status).putExtra("Mode", mode)
                .putExtra("customerId", "401").putExtra("CustomerName", "Anita Desai").putExtra("CustomerEmail", "anita@mail.example")
                .putExtra("CustomerMobileNo", "9100000401").putExtra("bookingId", tripId).putExtra("scheduleId", "")
                .putExtra("orderId", "").putExtra("startTime", "").putExtra("tripType", "oneway").putExtra("tripCategory", "incity")
                .putExtra("driveMode", "driver").putExtra("vehicleType", "Sedan").putExtra("paymentType", "cash")
                .putExtra("PickUpAddressObject", PICKUP).putExtra("dropAddressObject", DROP)
                .putExtra("Latitude", "15.4989").putExtra("Longitude", "73.8278")
                .putExtra("DropLatitude", "15.5439").putExtra("DropLongitude", "73.7553");
    }

    /** A stored row (object) or rows (array) of the backend stand-in. */
    static Object get(String path) {
        return call("GET", path, null);
    }

    static Object post(String path, String json) {
        return call("POST", path, json);
    }

    /**
     * Any failure, whether a failed request or an unparsable reply, becomes an unchecked
     * IllegalStateException, so tests can call get and post without declaring checked exceptions.
     */
    private static Object call(String method, String path, String json) {
        try {
            return send(method, path, json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object send(String method, String path, String json) throws Exception {
        // The path is appended to a fixed backend host. nextValue returns a JSONObject for a reply
        // starting with {, a JSONArray for [, and a plain value otherwise, which is why callers
        // cast the result.
        return new JSONTokener(TestBackend.call(method, "https://www.backend.example" + path, json)).nextValue();
    }
}
