/*
 * Tests the booking screen. It enters pickup and drop points as "latitude,longitude" text, presses
 * show cabs, and waits for two vehicle categories, each with its time to the pickup. Later steps
 * tap a category to read its fare or confirm a booking. A confirmed booking passes its values to
 * GetNearbyDrivers through that class's static fields, which the last test reads back.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Points are typed as "latitude,longitude" text. The drop is 15.2700,73.9600 here.
     */
    private static final String PICKUP = "15.2832,73.9862";
    private static final String DROP = "15.2700,73.9600";

    /**
     * Set by showCabs and read by time() and fareText(), so showCabs must run first in each test.
     */
    private MainActivity activity;
    private RecyclerView categories;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Enters the points, shows the cabs and waits for both categories' times to the pickup. */
    private void showCabs(String pickup, String drop) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pickupText)).setText(pickup);
        ((EditText) activity.findViewById(R.id.dropText)).setText(drop);
        activity.findViewById(R.id.showCabs).performClick();
        categories = activity.findViewById(R.id.vehicleList);
        // Rows appear before their times, so the wait needs two rows and a non-empty time in each.
        TestBackend.await(() -> categories.getChildCount() == 2 && !time(0).isEmpty() && !time(1).isEmpty());
    }

    private String time(int row) {
        return ((TextView) categories.getChildAt(row).findViewById(R.id.vehicle_time)).getText().toString();
    }

    private String fareText() {
        return ((TextView) activity.findViewById(R.id.total_duration)).getText().toString();
    }

    @Test
    public void categoriesShowNearbyCarsAndTheirTimeToPickup() throws Exception {
        showCabs(PICKUP, "");
        // For this pickup the first category is one minute away, shown as "1 min", and the second
        // six, shown as "6 mins".
        assertEquals("1 min", time(0));
        assertEquals("6 mins", time(1));
        // After two entries in currentMarkers, every map marker is listed in order. The first is
        // the pickup point itself, followed by two car positions.
        TestBackend.await(() -> MainActivity.currentMarkers.size() == 2);
        List<String> onMap = new ArrayList<>();
        for (Marker marker : MainActivity.mMap.getMarkers()) {
            onMap.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertEquals("[15.2832,73.9862, 15.285,73.988, 15.299,73.97]", onMap.toString());
    }

    @Test
    public void chosenCategoryShowsItsFare() throws Exception {
        showCabs(PICKUP, DROP);
        categories.getChildAt(0).performClick();
        TestBackend.await(() -> fareText().startsWith("Total Fare"));
        // Only the format "Total Fare: <digits> Rs" is fixed. The text is passed as the message so
        // a mismatch shows it.
        assertTrue(fareText(), fareText().matches("Total Fare: \\d+ Rs"));
    }

    @Test
    public void withoutDropTheFareIsNotAsked() throws Exception {
        showCabs(PICKUP, "");
        // With no drop, the fare panel shows a prompt at once, without waiting on any request.
        categories.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fareInfo).getVisibility());
        assertEquals("Enter Drop Location To Know Your Fare", fareText());
    }

    @Test
    public void confirmedBookingGoesToNearbyDrivers() throws Exception {
        showCabs(PICKUP, DROP);
        // The same row is clicked twice, and the booking must still carry category 2, as the
        // assertion below shows.
        categories.getChildAt(1).performClick();
        categories.getChildAt(1).performClick();
        activity.findViewById(R.id.confirmBooking).performClick();

        assertEquals(GetNearbyDrivers.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The drop typed as "15.2700,73.9600" comes back as "15.27" and "73.96", so the points are
        // parsed as numbers and printed back without trailing zeros. The pickup "15.2832" is
        // unchanged.
        assertEquals("2 Auto 800 15.2832 73.9862 15.27 73.96", String.join(" ", GetNearbyDrivers.categoryId,
                GetNearbyDrivers.categoryName, GetNearbyDrivers.categoryBreakCharge, GetNearbyDrivers.latitude,
                GetNearbyDrivers.longitude, GetNearbyDrivers.droplatitude, GetNearbyDrivers.droplongitude));
        // Only the existence of a request id is checked; its value is not fixed.
        assertTrue(!GetNearbyDrivers.requestId.isEmpty());
    }
}
