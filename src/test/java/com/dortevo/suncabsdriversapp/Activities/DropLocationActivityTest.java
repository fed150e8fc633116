/*
 * Drives the ride screen of trip 401, and of trips 405 and 406, through starting, the map, GPS
 * updates, navigation, cancelling and completing. Each check looks at the backend, the shared
 * preferences or the local trip table. setUp resets the backend and records the driver's arrival
 * at trip 401 now, keeping the DataHelper so tests can read rows later. The open helper builds the
 * screen from a Ride trip intent. The started helper opens 401 as arrived and waits for the arrive
 * button to become visible, which the tests take as the server's start being answered. The yes
 * helper confirms the latest dialog and idles the looper.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DropLocationActivityTest {
    /**
     * Helper returned by Ride.driverArrived; tests read the status and time columns of the trip
     * row through it.
     */
    private DataHelper db;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        db = Ride.driverArrived("401", Ride.now());
    }

    private static DropLocationActivity open(String tripId, String status, String mode) {
        return Robolectric.buildActivity(DropLocationActivity.class, Ride.trip(DropLocationActivity.class, tripId, status, mode)).setup().get();
    }

    /** The ride of trip 401, started with the customer (the server's start is awaited). */
    private static DropLocationActivity started() throws Exception {
        DropLocationActivity activity = open("401", "arrived", "Customer Booking");
        // await keeps running the main looper until the condition holds, so the start request's
        // response is handled before any test goes on.
        TestBackend.await(() -> activity.findViewById(R.id.arrive).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long minutesAgo(String time) throws Exception {
        // Whole minutes between now and a yyyy-MM-dd HH:mm:ss time, truncated by integer division;
        // for example, 90 s ago gives 1 and 30 s ago gives 0.
        return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
    }

    @Test
    public void startTellsTheServerAndKeepsTheStartTime() throws Exception {
        // The arrival is moved back seven minutes so that starting the ride records a waiting time
        // at the pickup.
        db.tripArriveClicked(Ride.app(), "401", "arrived",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7 * 60000)));
        started();
        JSONObject trip = (JSONObject) Ride.get("/api/Trips/401");
        assertEquals("onGoing", trip.getString("status"));
        assertEquals("onGoing", ((JSONObject) Ride.get("/api/Bookings/401")).getString("status"));
        // The server's startTime has to match both the startTime and the astartTime preferences,
        // and startTimeHours has to match as well.
        assertEquals(trip.getString("startTime"), Ride.prefs().getString("startTime", ""));
        assertEquals(trip.getString("startTime"), Ride.prefs().getString("astartTime", ""));
        assertEquals(trip.getString("startTimeHours"), Ride.prefs().getString("startTimeHours", ""));
        assertTrue(Ride.prefs().getBoolean("OnRide", false));
        Cursor row = db.getTripByID("401");
        row.moveToFirst();
        // Column 4 holds the start time and column 5 the waiting time as hours:minutes:seconds, so
        // seven minutes of waiting begins with "0:7:".
        assertEquals("TripStarted", row.getString(2));
        assertEquals(0, minutesAgo(row.getString(4)));
        assertTrue(row.getString(5), row.getString(5).startsWith("0:7:")); // waited 7 minutes at the pickup
    }

    @Test
    public void aTripTheServerStartedIsResumedNotStartedAgain() throws Exception {
        // When a trip is opened as "started", the screen resumes the ride: after all requests
        // settle, the server still says arrived, yet OnRide is set and the arrive button is
        // showing.
        DropLocationActivity activity = open("401", "started", "Customer Booking");
        DriverFixture.settle();
        assertEquals("arrived", ((JSONObject) Ride.get("/api/Trips/401")).getString("status"));
        assertTrue(Ride.prefs().getBoolean("OnRide", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrive).getVisibility());
    }

    @Test
    public void mapShowsPickupAndDropAndDrivesTheCarToTheDrop() throws Exception {
        open("401", "onGoing", "Customer Booking");
        // Four seconds of looper time let the map load and the car marker settle before the
        // markers are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The markers are expected in the order pickup, car and drop, with the car at the drop
        // coordinates and turned about 301.8 degrees.
        List<Marker> markers = DropLocationActivity.mMap.getMarkers();
        assertEquals("Pickup Location", markers.get(0).getTitle());
        assertEquals("Drop Location", markers.get(2).getTitle());
        Marker car = markers.get(1);
        assertEquals(15.5439, car.getPosition().latitude, 1e-9);
        assertEquals(73.7553, car.getPosition().longitude, 1e-9);
        assertEquals(301.8, car.getRotation(), 0.1);
    }

    @Test
    public void gpsUpdateOfThisRideMovesTheGauges() throws Exception {
        DropLocationActivity activity = started();
        // The broadcast is limited to this package and carries this ride's trip id. The distance
        // of 12345 m is shown as 12.35 KM with two decimals, and the accuracy of 8.5 feeds both
        // the label and the speed gauge.
        activity.sendBroadcast(new Intent("GPSUpdate").setPackage(activity.getPackageName())
                .putExtra("TripID", "401").putExtra("accuracy", 8.5f).putExtra("distance", 12345f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.35 KM", ((TextView) activity.findViewById(R.id.totalDistance)).getText().toString());
        assertEquals("GPS ACCURACY  : 8.5", ((TextView) activity.findViewById(R.id.accuracy)).getText().toString());
        assertEquals(8.5f, ((DeluxeSpeedView) activity.findViewById(R.id.speedView)).getSpeed(), 0f);
    }

    @Test
    public void navigateOpensMapsToTheDropAndTheFloatingView() throws Exception {
        DropLocationActivity activity = started();
        activity.findViewById(R.id.imageView1).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Only the destination query parameter is checked: the drop latitude and longitude joined
        // by a comma.
        assertEquals("15.5439,73.7553", maps.getData().getQueryParameter("destination"));
        Intent floating = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), floating.getComponent().getClassName());
        assertEquals("401", floating.getStringExtra("TripID"));
    }

    @Test
    public void cancelWhenTheStartIsRefusedFreesTheVehicle() throws Exception {
        // trip 406 was cancelled by the customer: the start is refused and Cancel stays
        Ride.post("/api/Vehicles/update?where[id]=1", "{\"tripStatus\":\"not available\"}");
        DropLocationActivity activity = open("406", "arrived", "Customer Booking");
        // The test waits until the latest dialog is no longer showing, which means the refused
        // start attempt has finished before the Cancel button is checked.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());
        activity.findViewById(R.id.cancel).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("Trip Has Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("available", ((JSONObject) Ride.get("/api/Vehicles/1")).getString("tripStatus"));
    }

    @Test
    public void customerCancelClosesTheRideOpenedWithoutTheDetailScreen() throws Exception {
        DropLocationActivity activity = started();
        // Clearing the static reference to the detail screen makes this a ride opened without it,
        // so the drop screen has to handle the cancel broadcast itself.
        DetailrideActivity.detailrideActivity = null;
        activity.sendBroadcast(new Intent("CustomerCancel").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // OnRide is already false before the dialog is confirmed, and the default of true makes a
        // missing key fail the check.
        assertFalse(Ride.prefs().getBoolean("OnRide", true));
        yes();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completeOfACustomerBookingOpensTheFare() throws Exception {
        DropLocationActivity activity = started();
        // The startTime is read before completing so it can be compared with the one the fare
        // intent carries.
        String startTime = ((JSONObject) Ride.get("/api/Trips/401")).getString("startTime");
        activity.findViewById(R.id.arrive).performClick();
        yes();
        // The fare screen starts only after the completion request is answered, so the test polls
        // for a started activity.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent fare = shadowOf(activity).getNextStartedActivity();
        assertEquals(FareCalculationActivity.class.getName(), fare.getComponent().getClassName());
        assertEquals("complete", fare.getStringExtra("mode"));
        assertEquals(startTime, fare.getStringExtra("startTime"));
        Cursor row = db.getTripByID("401");
        row.moveToFirst();
        assertEquals("Complete", row.getString(2));
        // Column 6 holds the completion time, which must lie within a minute of now.
        assertEquals(0, minutesAgo(row.getString(6)));
    }

    @Test
    public void counterBookingCompletesOnTheServerAndGoesHome() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so the endTime check below runs while the default zone differs from
        // UTC; the finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            completeCounterBooking();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void completeCounterBooking() throws Exception {
        Ride.driverArrived("405", Ride.now());
        // Trip 405 is opened as accepted in Counter mode. Its arrive button is already visible and
        // completes the trip directly, and the screen then goes to Main2Activity rather than the
        // fare screen.
        DropLocationActivity activity = open("405", "accepted", "Counter");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrive).getVisibility());
        activity.findViewById(R.id.arrive).performClick();
        yes();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject trip = (JSONObject) Ride.get("/api/Trips/405");
        assertEquals("completed", trip.getString("status"));
        // The server's endTime is ISO time in UTC with milliseconds. Parsing it in UTC keeps the
        // one-minute check valid; a local Kolkata time written with a Z would be 330 minutes off.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(0, (System.currentTimeMillis() - iso.parse(trip.getString("endTime")).getTime()) / 60000);
        assertEquals("completed", Ride.prefs().getString("status", ""));
        assertFalse(Ride.prefs().getBoolean("OnRide", true));
    }
}
