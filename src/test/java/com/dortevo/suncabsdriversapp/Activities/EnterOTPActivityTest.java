/*
 * Tests the OTP entry screen of trip 301, opened in the arrived state after PickupTrip has stored
 * the driver on a reset backend. The enter helper builds the screen, types a code, presses verify
 * and returns the activity, so each test can check the next started activity or the latest toast.
 * The matching code leads to the photo upload screen, any other code is refused, and Cancel
 * cancels the trip and its booking and frees the vehicle on the backend.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterOTPActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        PickupTrip.driver(app);
    }

    private EnterOTPActivity enter(String otp) {
        EnterOTPActivity a = Robolectric.buildActivity(EnterOTPActivity.class,
                PickupTrip.intent(app, EnterOTPActivity.class, "arrived")).setup().get();
        ((EditText) a.findViewById(R.id.enteredOTP)).setText(otp);
        // The tests read the outcome right after this click without idling, so the code is checked
        // synchronously.
        a.findViewById(R.id.otpVerifyBtn).performClick();
        return a;
    }

    @Test
    public void tripOtpLeadsToTheOdometerAndPhotos() {
        Intent next = shadowOf(enter("4821")).getNextStartedActivity();
        assertEquals(BeforeImageUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("bookingId"));
        assertEquals("EnterOTPActivity", next.getStringExtra("Uniqid"));
    }

    @Test
    public void otherOtpIsRefused() {
        EnterOTPActivity a = enter("1234");
        assertEquals("OTP not Matched for Customer and Driver", ShadowToast.getTextOfLatestToast());
        // A refused code starts no activity, so the queue of started activities stays empty.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancelCancelsTheTripAndFreesTheVehicle() throws Exception {
        EnterOTPActivity a = Robolectric.buildActivity(EnterOTPActivity.class,
                PickupTrip.intent(app, EnterOTPActivity.class, "arrived")).setup().get();
        a.findViewById(R.id.cancelBtn).performClick();
        // Cancelling goes through backend requests; await runs the looper until the screen
        // finishes, and only then are the toast and the three backend rows checked.
        TestBackend.await(a::isFinishing);
        assertEquals("Trip Has Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", DriverFixture.get("Trips/301").getString("status"));
        assertEquals("cancelled", DriverFixture.get("Bookings/301").getString("status"));
        assertEquals("available", DriverFixture.get("Vehicles/300").getString("tripStatus"));
    }
}
