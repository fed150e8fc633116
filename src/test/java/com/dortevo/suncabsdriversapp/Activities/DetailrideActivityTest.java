/*
 * Exercises the ride detail screen in its "DRIVER ON WAY" state under Robolectric, with the
 * backend reset and a driver stored by PickupTrip before each test. The onWay helper sets whether
 * overlays may be drawn and then builds the activity, because the screen checks that permission
 * while it is being created. The dialog and ok helpers read the most recent AlertDialog, confirm
 * it and idle the main looper so the click's posted work runs. The tests cover arriving, the
 * pickup marker, calling the customer, navigation with the floating view, a customer's cancel
 * broadcast and a refused overlay permission.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DetailrideActivityTest {

    /**
     * Application context used by the fixture calls, the database helper and the broadcasts in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        PickupTrip.driver(app);
    }

    private DetailrideActivity onWay(boolean overlayAllowed) {
        // This must be set before setup(): the refused-overlay test expects the overlay settings
        // intent to be the first activity started during creation.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        return Robolectric.buildActivity(DetailrideActivity.class,
                PickupTrip.intent(app, DetailrideActivity.class, "DRIVER ON WAY")).setup().get();
    }

    private static AlertDialog dialog() {
        // getLatestDialog returns only the most recent dialog, so each call sees whatever the
        // screen showed last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button may post work such as request callbacks or finish(); idling runs it
        // before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrivedTellsTheCustomerKeepsTheTimeAndAsksTheOtp() throws Exception {
        DetailrideActivity a = onWay(true);
        a.findViewById(R.id.arrive).performClick();
        ok();
        // The OTP screen is started only after the backend answers, so the test polls until an
        // activity is queued instead of reading it at once.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent otp = shadowOf(a).getNextStartedActivity();
        assertEquals(EnterOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("4821", otp.getStringExtra("OTP"));
        assertEquals("arrived", DriverFixture.get("Trips/301").getString("status"));
        Cursor trip = new DataHelper(app).getTripByID("301");
        assertTrue(trip.moveToFirst());
        // Column 2 of the local trip row holds the status and column 3 the arrival time as
        // yyyy-MM-dd HH:mm:ss.
        assertEquals("arrived", trip.getString(2));
        long arrived = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(trip.getString(3)).getTime();
        // The stored arrival must lie within one minute of now; for example, a time written 20 s
        // earlier passes.
        assertTrue(Math.abs(System.currentTimeMillis() - arrived) < 60000);
    }

    @Test
    public void showsThePickupCallsTheCustomerAndOpensDirectionsWithTheFloatingView() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailrideActivity a = onWay(true);
        // Idling lets the map callback place the pickup marker before the test reads it from the
        // static mMap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(15.4989, 73.8278), DetailrideActivity.mMap.getMarkers().get(0).getPosition());
        a.findViewById(R.id.call_customer_btn).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811100301", call.getDataString());

        a.findViewById(R.id.imageView1).performClick();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The destination is URL-encoded, so the comma between latitude and longitude appears as
        // %2C.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=15.4989%2C73.8278", maps.getDataString());
        // Navigation also starts FloatingViewService for trip 301, and the test reads it from the
        // application's shadow.
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), floating.getComponent().getClassName());
        assertEquals("301", floating.getStringExtra("TripID"));
    }

    @Test
    public void customerCancelIsToldAndClosesTheScreen() {
        DetailrideActivity a = onWay(true);
        // The broadcast is sent through the application, and idling delivers it to the screen's
        // receiver, which shows the message dialog.
        app.sendBroadcast(new Intent("CustomerCancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Customer has cancelled the trip", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        ok();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedOverlayPermissionClosesTheScreen() {
        DetailrideActivity a = onWay(false);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // After a cancelled result from the settings screen, navigate starts nothing, and
        // confirming the latest dialog finishes the screen.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.imageView1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ok();
        assertTrue(a.isFinishing());
    }
}
