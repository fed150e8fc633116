/*
 * Tests the nearby-drivers screen under Robolectric against the test backend. Each test resets the
 * backend, sets the static booking fields the screen reads, builds the screen, and waits for its
 * list to fill before acting. Assigning a driver is checked in two places: on the screen itself,
 * and in the backend, by reading back that driver's trips that are not completed. So the tests
 * cover both how the screen reacts and what it wrote.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GetNearbyDriversTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that a trip created by one assignment cannot change the trip
        // count seen by the next test.
        TestBackend.reset();
    }

    /** The screen as MainActivity opens it, with a Sedan booking from the pickup point. */
    private GetNearbyDrivers open(String requestId, String latitude, String longitude) {
        // These fields are static, so they must be assigned before buildActivity. Every call
        // overwrites all seven, so no value from an earlier test carries over.
        GetNearbyDrivers.requestId = requestId;
        GetNearbyDrivers.status = "pending";
        GetNearbyDrivers.latitude = latitude;
        GetNearbyDrivers.longitude = longitude;
        GetNearbyDrivers.categoryId = "1";
        GetNearbyDrivers.categoryName = "Sedan";
        GetNearbyDrivers.customerName = "Meera Shah";
        return Robolectric.buildActivity(GetNearbyDrivers.class).setup().get();
    }

    private static View assignFirst(GetNearbyDrivers activity) throws Exception {
        RecyclerView drivers = activity.findViewById(R.id.driversList);
        // Waits for exactly two rows before clicking, so the click never lands on a list that is
        // still loading. The first row is the driver the assignment test expects.
        TestBackend.await(() -> drivers.getChildCount() == 2);
        View first = drivers.getChildAt(0);
        first.findViewById(R.id.assignBtn).performClick();
        return first;
    }

    private static JSONArray tripsOf(String driverId) throws Exception {
        // Asks only for this driver's trips whose status is not completed, so a trip made by the
        // assignment is counted and finished trips are not.
        URL url = new URL("https://www.backend.example/api/Trips?filter[where][driverId]=" + driverId
                + "&filter[where][status][neq]=completed");
        // The \A delimiter makes next() return the whole response body as one token, which is then
        // parsed as a JSON array.
        try (Scanner in = new Scanner(url.openStream()).useDelimiter("\\A")) {
            return new JSONArray(in.next());
        }
    }

    @Test
    public void assignedDriverGetsTheTripAndTheScreenCloses() throws Exception {
        GetNearbyDrivers activity = open("", "15.2832", "73.9862");
        View first = assignFirst(activity);
        assertEquals("Anil Gaonkar", ((TextView) first.findViewById(R.id.driverName)).getText().toString());
        // The backend is read only after isFinishing turns true, so the trip is expected to exist
        // once the screen closes.
        TestBackend.await(activity::isFinishing);

        JSONArray trips = tripsOf("601");
        assertEquals(1, trips.length());
        JSONObject trip = trips.getJSONObject(0);
        // Joins the trip's status, customer name and pickup latitude into one string, so a single
        // assertion reports every mismatch at once.
        assertEquals("New Request Meera Shah 15.2832", trip.getString("status") + " " + trip.getString("customerName")
                + " " + trip.getJSONObject("pickAddress").getString("latitude"));
    }

    @Test
    public void noDriverNearbyIsShown() throws Exception {
        GetNearbyDrivers activity = open("", "15.8500", "74.5000");
        // For this pickup the backend has no driver to offer. The test waits for the empty-state
        // view and then checks that the list has no rows.
        TestBackend.await(() -> activity.findViewById(R.id.no_drivers).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.driversList)).getChildCount());
    }

    @Test
    public void bookingAcceptedBeforeIsRefused() throws Exception {
        // With request id "650" the assignment is refused: the test expects the toast, the screen
        // still open, and no open trip for driver 601.
        GetNearbyDrivers activity = open("650", "15.2832", "73.9862");
        assignFirst(activity);
        TestBackend.await(() -> "Trip Already Accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, tripsOf("601").length());
    }
}
