/*
 * Tests the row actions of the rides list for driver 101: cancelling a new trip from its row, and
 * tapping a completed trip in history. Each test resets the TestBackend, stores the driver and
 * builds RidesActivity. It calls settle after each step that starts backend work and reads rows
 * through RidesActivityTest.list so that they are laid out.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestRideAdapterTest {

    @Test
    public void cancelOnANewRideCancelsTheTrip() throws Exception {
        TestBackend.reset();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefName", Context.MODE_PRIVATE);
        // commit writes synchronously, so the accepted-ride flag for trip 111 is in place before
        // the screen is built; the cancel must clear it.
        prefs.edit().putBoolean("AcceptedRide", true).putString("AcceptedTripID", "111").commit();
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "101", "Prakash Gaonkar");
        RidesActivity rides = Robolectric.buildActivity(RidesActivity.class).setup().get();
        settle();
        View row = RidesActivityTest.list(rides).getChildAt(0);
        // accept_btn shows the trip's status, so "new" here confirms that row 0 is a new trip
        // before it is cancelled.
        assertEquals("new", ((TextView) row.findViewById(R.id.accept_btn)).getText().toString());
        row.findViewById(R.id.status_change_button).performClick();
        settle();
        // The cancel must produce four results checked below: trip 111 cancelled, driver 101
        // available again, a toast, and the flag cleared.
        assertEquals("cancelled", DriverFixture.get("Trips/111").getString("status"));
        assertEquals("available", DriverFixture.get("Drivers/101").getString("tripStatus"));
        assertEquals("Trip Has Cancelled", ShadowToast.getTextOfLatestToast());
        // Because the default is true, this passes only when AcceptedRide is stored as false.
        assertFalse(prefs.getBoolean("AcceptedRide", true));
        // The row is read again after the cancel: it must now show "cancelled" and hide its status
        // button.
        row = RidesActivityTest.list(rides).getChildAt(0);
        assertEquals("cancelled", ((TextView) row.findViewById(R.id.accept_btn)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.status_change_button).getVisibility());
    }

    @Test
    public void aRideCompleteDoesNotOpenTheCustomerScreen() throws Exception {
        TestBackend.reset();
        // Trip 112 is set to "Complete", with a capital C, before the screen loads, and the
        // history row shows that text unchanged.
        DriverFixture.update("Trips", "112", "{\"status\":\"Complete\"}");
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "101", "Prakash Gaonkar");
        RidesActivity rides = Robolectric.buildActivity(RidesActivity.class).setup().get();
        rides.findViewById(R.id.historyBtn).performClick();
        settle();
        View row = RidesActivityTest.list(rides).getChildAt(0);
        assertEquals("Complete", ((TextView) row.findViewById(R.id.accept_btn)).getText().toString());
        row.performClick();
        // Tapping a completed trip must start no screen, which the null next intent confirms.
        assertNull(shadowOf(rides).getNextStartedActivity());
    }
}
