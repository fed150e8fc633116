/*
 * Checks the customer screen through each way into it: a card in the rides list, the accepted ride
 * on the home screen after a pushed request is accepted, and a trip built directly from
 * PickupTrip's extras. Each test starts from a reset TestBackend with driver 300 stored as logged
 * in. It then drives the screen by taps and reads its text views, the intents it starts and the
 * backend rows it writes. Backend work finishes asynchronously, so each step that depends on it
 * goes through TestBackend.await with a condition instead of asserting at once.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.Pushes;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class NotifyCustomerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that rows changed by one test, such as trip 301's status, do not
     * carry over into the next.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        PickupTrip.driver(app);
    }

    /**
     * Reads a view's text by id; the cast assumes each id passed names a TextView, and any other
     * view throws ClassCastException.
     */
    private static String text(NotifyCustomerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOfTheRidesListShowsTheBookingAndCalls() throws Exception {
        RidesActivity rides = Robolectric.buildActivity(RidesActivity.class).setup().get();
        RecyclerView list = rides.findViewById(R.id.list);
        // The list is filled only after its adapter is set and both of driver 300's rows are laid
        // out, so the click waits for exactly two children.
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        list.getChildAt(1).performClick(); // trip 301 (the newest, 302, is first)
        Intent card = shadowOf(rides).getNextStartedActivity();

        NotifyCustomerActivity a = Robolectric.buildActivity(NotifyCustomerActivity.class, card).setup().get();
        assertEquals("Asha Rao", text(a, R.id.name));
        assertEquals("ORD-301", text(a, R.id.order_id));
        // The booking's date and time are joined with " and ", and the time keeps the AM or PM it
        // has in the rides list.
        assertEquals("2024-05-10 and 10:30 AM", text(a, R.id.bookingDateTime));
        assertEquals("Panjim Bus Stand, Panaji", text(a, R.id.pickup));
        assertEquals("Dabolim Airport, Goa", text(a, R.id.drop));
        // The call button must open the dialer with a tel: URI of the customer's number rather
        // than place the call.
        a.findViewById(R.id.call_customer_btn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811100301", dial.getDataString());
    }

    @Test
    public void acceptedRideOfTheHomeScreenShowsTheDateToo() throws Exception {
        Pushes.driver();
        AcceptORCancelRideActivity request = Robolectric.buildActivity(AcceptORCancelRideActivity.class,
                Pushes.deliver(Pushes.push("message", 201))).setup().get();
        request.findViewById(R.id.acceptBtn).performClick();
        // Accepting is finished once the request screen starts its next screen; the home screen is
        // built only after that, so it can show the accepted ride.
        TestBackend.await(() -> shadowOf(request).peekNextStartedActivity() != null);
        // Location permission and overlay drawing are both granted before the home screen is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.acceptedRide).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        NotifyCustomerActivity a = Robolectric.buildActivity(NotifyCustomerActivity.class, card).setup().get();
        // When the screen is reached from the home screen, the time has no AM or PM, unlike the
        // card opened from the rides list.
        assertEquals("2024-05-01 and 10:30", text(a, R.id.bookingDateTime));
    }

    @Test
    public void rideNowStartsTheRideWhenTheBookingIsStillTheDrivers() throws Exception {
        NotifyCustomerActivity a = Robolectric.buildActivity(NotifyCustomerActivity.class,
                PickupTrip.intent(app, NotifyCustomerActivity.class, "new")).setup().get();
        a.findViewById(R.id.rideNow).performClick();
        // Starting the ride writes to the backend before moving on, so the detail screen is
        // awaited before the stored status is checked.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DetailrideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DRIVER ON WAY", DriverFixture.get("Trips/301").getString("status"));
    }

    @Test
    public void reassignedBookingFreesTheVehicleAndGoesHome() throws Exception {
        // Later putExtra calls replace the same keys, so the intent keeps trip 301's customer and
        // addresses but points at trip 302, a booking the driver no longer holds.
        Intent trip302 = PickupTrip.intent(app, NotifyCustomerActivity.class, "new")
                .putExtra("TripID", "302").putExtra("bookingId", "302").putExtra("orderId", "ORD-302");
        NotifyCustomerActivity a = Robolectric.buildActivity(NotifyCustomerActivity.class, trip302).setup().get();
        a.findViewById(R.id.rideNow).performClick();
        // Waits for the alert shown when the booking is no longer the driver's; its positive
        // button is the only way on.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Main2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("available", DriverFixture.get("Vehicles/300").getString("tripStatus"));
        // Trip 302's status is awaited separately because it may be written after the home screen
        // starts; trip 301 must stay "new", so only the tapped trip changes.
        TestBackend.await(() -> "reassigned".equals(trip302Status()));
        assertEquals("new", DriverFixture.get("Trips/301").getString("status"));
    }

    /**
     * Wraps any lookup failure in an unchecked IllegalStateException so the lookup can be used
     * inside an await condition.
     */
    private static String trip302Status() {
        try {
            return DriverFixture.get("Trips/302").getString("status");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void routesByStatus() {
        // Arrived and started trips leave this screen during setup itself, so the next screen is
        // read at once with no await.
        NotifyCustomerActivity arrived = Robolectric.buildActivity(NotifyCustomerActivity.class,
                PickupTrip.intent(app, NotifyCustomerActivity.class, "arrived")).setup().get();
        assertEquals(EnterOTPActivity.class.getName(), shadowOf(arrived).getNextStartedActivity().getComponent().getClassName());
        NotifyCustomerActivity started = Robolectric.buildActivity(NotifyCustomerActivity.class,
                PickupTrip.intent(app, NotifyCustomerActivity.class, "started")).setup().get();
        assertEquals(DetailrideActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());
    }
}
