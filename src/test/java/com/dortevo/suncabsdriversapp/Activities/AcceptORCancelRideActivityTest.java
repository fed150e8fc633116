/*
 * Robolectric tests of the ride request screen, which is opened from a push built and delivered
 * through the Pushes helpers against a reset test backend. Accepting creates the trip in the
 * backend, keeps it in the preferences, starts the booking card and closes the screen. Declining
 * closes the screen and blocks that request. A request that was accepted earlier is refused with a
 * toast. Whether a later push still reaches the driver is checked by deliver returning null.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static com.dortevo.suncabsdriversapp.Pushes.deliver;
import static com.dortevo.suncabsdriversapp.Pushes.prefs;
import static com.dortevo.suncabsdriversapp.Pushes.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Pushes;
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

@RunWith(RobolectricTestRunner.class)
public class AcceptORCancelRideActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is reset before each test, so a request accepted or declined in one test
        // does not carry into the next.
        TestBackend.reset();
        Pushes.driver();
    }

    private static AcceptORCancelRideActivity open(String form, int id) throws Exception {
        // The push is passed through deliver, and the intent it returns starts the screen; setup
        // takes the activity through create, start and resume.
        return Robolectric.buildActivity(AcceptORCancelRideActivity.class, deliver(push(form, id))).setup().get();
    }

    @Test
    public void acceptMakesTheTripKeepsItForHomeAndOpensTheBookingCard() throws Exception {
        AcceptORCancelRideActivity screen = open("message", 201);
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.customerNameTxt)).getText().toString());
        screen.findViewById(R.id.acceptBtn).performClick();
        // Accept talks to the backend asynchronously, so the test waits until some activity has
        // been started before it takes that intent.
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());

        // Reads back the driver's trips for request 201 that are not completed. The first must be
        // the trip that accept just made, with the pickup address copied from the request.
        JSONArray trips = new JSONArray(Pushes.get("https://www.backend.example/api/Trips?filter[where][driverId]=1&filter[where][status][neq]=completed&filter[where][requestId]=201"));
        JSONObject trip = trips.getJSONObject(0);
        assertEquals(201, trip.getInt("requestId"));
        assertEquals("MG Road", trip.getJSONObject("pickAddress").getString("street"));
        // The card's extras carry the new trip's id along with the request's booking id, mode and
        // OTP.
        assertEquals(trip.getString("id"), card.getStringExtra("TripID"));
        assertEquals("220", card.getStringExtra("bookingId"));
        assertEquals("Customer", card.getStringExtra("Mode"));
        assertEquals("4321", card.getStringExtra("OTP"));

        // The accepted ride is also written to the preferences, with the drop address stored as a
        // JSON string.
        assertTrue(prefs().getBoolean("AcceptedRide", false));
        assertEquals(trip.getString("id"), prefs().getString("AcceptedTripID", ""));
        assertEquals("Customer", prefs().getString("Mode", ""));
        assertEquals("Asha Rao", prefs().getString("aCustomerName", ""));
        assertEquals("220", prefs().getString("aBookingId", ""));
        assertEquals("Airport Road", new JSONObject(prefs().getString("adropAddressObject", "")).getString("street"));

        // The booking screen is built from the very intent that accept started, so everything it
        // shows comes from those extras.
        NotifyCustomerActivity booking = Robolectric.buildActivity(NotifyCustomerActivity.class, card).setup().get();
        assertEquals("Asha Rao", ((TextView) booking.findViewById(R.id.name)).getText().toString());
        // The booking's date and time are shown joined by the word "and".
        assertEquals("2024-05-01 and 10:30", ((TextView) booking.findViewById(R.id.bookingDateTime)).getText().toString());

        // Once a ride is accepted, a push for a different request is not delivered at all.
        assertNull(deliver(push("flat", 203)));
    }

    @Test
    public void declineClosesAndTheRequestIsNotShownAgain() throws Exception {
        AcceptORCancelRideActivity screen = open("flat", 201);
        screen.findViewById(R.id.cancelBtn).performClick();
        assertTrue(screen.isFinishing());
        // Delivering the declined request again gives null, so it is never shown twice.
        assertNull(deliver(push("flat", 201)));
    }

    @Test
    public void requestAcceptedBeforeIsRefused() throws Exception {
        // Request 202 is already accepted in the backend data, so accept refuses it with a toast,
        // starts no screen and still closes.
        AcceptORCancelRideActivity screen = open("message", 202);
        screen.findViewById(R.id.acceptBtn).performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Trip Already Accepted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
