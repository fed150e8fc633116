/*
 * Tests how MyFirebaseMessagingService handles ride-request, cancel and payment pushes. Most tests
 * go through Pushes.deliver, which calls onMessageReceived with the payload under the "data" key,
 * idles the main looper and returns the next started activity or null. One test instead follows
 * the host's route from the c2dm broadcast to the service. assertRequestScreen checks the extras
 * that every payload form of push(form, 201) must produce. Other tests set ride state in
 * preferences or in the database and expect no screen to open.
 */
package com.dortevo.suncabsdriversapp.Utils;

import static com.dortevo.suncabsdriversapp.Pushes.deliver;
import static com.dortevo.suncabsdriversapp.Pushes.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Activities.AcceptORCancelRideActivity;
import com.dortevo.suncabsdriversapp.Activities.ConfiramctionSuccessAlerts;
import com.dortevo.suncabsdriversapp.Activities.NotifyCustomerActivity;
import com.dortevo.suncabsdriversapp.Activities.SplashActivity;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Pushes;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Stores driver 1 before each test, since Robolectric resets the application between tests.
     */
    @Before
    public void setUp() {
        Pushes.driver();
    }

    private static void assertRequestScreen(Intent shown) {
        assertEquals(AcceptORCancelRideActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Asha Rao", shown.getStringExtra("CustomerName"));
        assertEquals("201", shown.getStringExtra("requestId"));
        assertEquals("MG Road", shown.getStringExtra("pickUpAddressStreet"));
        // push sets bookingId to id + 19, so id 201 gives "220". tripDetailPickupDate comes from
        // bookingDetails.pickupDate.
        assertEquals("220", shown.getStringExtra("bookingID"));
        assertEquals("oneway", shown.getStringExtra("tripType"));
        assertEquals("2024-05-01", shown.getStringExtra("tripDetailPickupDate"));
    }

    /** Google Play services hands a high-priority push to the app as the c2dm broadcast; the host starts the service it asks for. */
    @Test
    public void pushFromTheHostOpensTheRequest() throws Exception {
        // setPackage limits the broadcast to the app's own receivers. The payload is the nested
        // "message" form.
        Pushes.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Pushes.app().getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", "000000000000").putExtra("google.message_id", "0:1")
                .putExtra("data", push("message", 201).toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start the receiver asks for instead of running it, so
        // the test takes that intent and checks which component it names.
        Intent event = shadowOf(Pushes.app()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), event.getComponent().getClassName());
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        // The screen may open only after work on other threads finishes, so await idles the looper
        // until a start is recorded. peek leaves the start in place for the next line to take.
        TestBackend.await(() -> shadowOf(Pushes.app()).peekNextStartedActivity() != null);
        assertRequestScreen(shadowOf(Pushes.app()).getNextStartedActivity());
    }

    @Test
    public void flatFormOpensTheRequestWithItsOwnRideFields() throws Exception {
        // In the flat form the ride's fields sit directly in the message, beside the title.
        assertRequestScreen(deliver(push("flat", 201)));
    }

    @Test
    public void requestDetailsFormOpensTheRequest() throws Exception {
        Intent shown = deliver(push("requestDetails", 201));
        assertRequestScreen(shown);
        // The customer's payment type comes from the ride's paymentType, "cash".
        assertEquals("cash", shown.getStringExtra("paymentTypeCustomerSelected"));
    }

    @Test
    public void untitledFormOpensTheRequestFromItsTopFields() throws Exception {
        Intent shown = deliver(push("other", 201));
        assertRequestScreen(shown);
        // In the untitled form the mode1 extra is expected to be "Customer".
        assertEquals("Customer", shown.getStringExtra("mode1"));
    }

    @Test
    public void onRideARequestIsShownOnlyNearTheDrop() throws Exception {
        // The driver is on trip 7 with its drop at 12.9716, 77.5946. No tripDistance row exists
        // yet for trip 7, so both forms are expected to open nothing.
        Pushes.prefs().edit().putBoolean("OnRide", true).putString("TripID", "7")
                .putString("DropLatitude", "12.9716").putString("DropLongitude", "77.5946").apply();
        assertNull(deliver(push("message", 201)));
        assertNull(deliver(push("requestDetails", 201)));

        // Records a current point for trip 7 that is 0.0014 degrees north of the drop, about
        // 0.0014 × 111 km ≈ 156 m. Both forms are then expected to show the request.
        ContentValues point = new ContentValues();
        point.put("tripID", "7");
        point.put("tripCurrentLocaionLatitude", 12.9730);
        point.put("tripCurrentLocaionLongitude", 77.5946);
        new DataHelper(Pushes.app()).getWritableDatabase().insert("tripDistance", null, point);
        assertRequestScreen(deliver(push("message", 201)));
        assertRequestScreen(deliver(push("requestDetails", 201)));

        // 12.9800 is 0.0084 degrees north of the drop, about 934 m. Both forms are expected to
        // stay hidden, so the accepted distance lies between these two cases.
        point.put("tripCurrentLocaionLatitude", 12.9800);
        // A null where clause updates every row. Only the single trip 7 row exists here, and
        // reusing point keeps its tripID.
        new DataHelper(Pushes.app()).getWritableDatabase().update("tripDistance", point, null, null);
        assertNull(deliver(push("message", 201)));
        assertNull(deliver(push("requestDetails", 201)));
    }

    @Test
    public void requestStaysHiddenWhileARideIsAcceptedOrOnceItIsCancelled() throws Exception {
        Pushes.prefs().edit().putBoolean("AcceptedRide", true).apply();
        assertNull(deliver(push("message", 201)));
        assertNull(deliver(push("requestDetails", 201)));
        Pushes.prefs().edit().putBoolean("AcceptedRide", false).apply();
        new DataHelper(Pushes.app()).addCancels("201");
        assertNull(deliver(push("message", 201)));
        assertNull(deliver(push("requestDetails", 201)));
    }

    /** A one-way trip's drop address comes as null, in each form. */
    @Test
    public void oneWayRequestWithANullDropOpensTheRequest() throws Exception {
        // Each form keeps the ride object in a different place. The ternary finds it under
        // "message", under "requestDetails", or in the message object itself for the flat and
        // untitled forms.
        for (String form : new String[] {"message", "flat", "requestDetails", "other"}) {
            JSONObject data = push(form, 201);
            JSONObject m = data.getJSONObject("message");
            JSONObject ride = m.has("message") ? m.getJSONObject("message") : m.has("requestDetails") ? m.getJSONObject("requestDetails") : m;
            ride.put("dropAddress", JSONObject.NULL);
            assertRequestScreen(deliver(data));
        }
    }

    @Test
    public void customerCancelShowsTheOpenBookingCardsDialog() throws Exception {
        // With a ride accepted and the card screen open, a cancel push is expected to show a
        // dialog there instead of starting a screen.
        Pushes.prefs().edit().putBoolean("AcceptedRide", true).apply();
        // The card activity receives only the extras this test sets: the New Request status, an
        // empty start time, and empty JSON objects for both addresses.
        Intent card = new Intent(Pushes.app(), NotifyCustomerActivity.class).putExtra("status", "New Request")
                .putExtra("startTime", "").putExtra("PickUpAddressObject", "{}").putExtra("dropAddressObject", "{}");
        Robolectric.buildActivity(NotifyCustomerActivity.class, card).setup();

        assertNull(deliver(new JSONObject("{title:sendCancelNotificationToDriver,message:{title:sendCancelNotificationToDriver,id:5}}")));
        // getLatestDialog returns the most recently shown dialog. android.R.id.message is the
        // alert dialog's message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Customer has cancelled the trip", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void customerCancelOpensNoRequestScreen() throws Exception {
        assertNull(deliver(new JSONObject("{title:sendCancelNotificationToDriver,message:{title:sendCancelNotificationToDriver,id:5}}")));
        // The cancel title is put on the outer data object, beside a complete flat request. No
        // request screen may open.
        assertNull(deliver(push("flat", 201).put("title", "sendCancelNotificationToDriver")));
    }

    @Test
    public void onlinePaymentShowsTheMessageAndGoesHome() throws Exception {
        Intent shown = deliver(new JSONObject("{message:{title:'Online Transaction',message:'Rs 250 paid online'}}"));
        // The mask tests only the FLAG_ACTIVITY_CLEAR_TOP bit, so other flags on the intent do not
        // matter.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ConfiramctionSuccessAlerts alert = Robolectric.buildActivity(ConfiramctionSuccessAlerts.class, shown).setup().get();
        assertEquals("Rs 250 paid online", ((TextView) alert.findViewById(R.id.txt_success_com_id)).getText().toString());

        // performClick runs the button's listener synchronously. The next activity it starts is
        // expected to be SplashActivity.
        alert.findViewById(R.id.btn_succ_go_home).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }
}
