/*
 * Drives the payment screen for trip 401 through four paths: cash, a refused OTP, a tap on pay by
 * OTP while the OTP is still being sent, and a paid OTP. setUp stores driver 1 with trip 401
 * arrived and marks the ride in the preferences. open then waits for the toast that ends OTP
 * creation, which shows which path the backend took. Results are read back from the trip row, the
 * preferences, the toasts and dialogs shown, and the next started screen.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment of trip 401's fare (235.41) as the fare screen hands it over, the ride still marked in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class ProceedtoPayActivityTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so that trip 401 starts from the seed in every test, and an
        // account created by one test is gone in the next.
        TestBackend.reset();
        Ride.driverArrived("401", Ride.now());
        // apply writes to disk in the background, but the new values are visible in memory at once
        // to the screen built next.
        Ride.prefs().edit().putBoolean("OnRide", true).putString("TripID", "401").apply();
    }

    private static Intent intent() {
        // The fare extras mix types: distance, totalFarewithTax and GST are strings, while
        // completeMinuted and customerRideTotalFare are floats.
        return new Intent(Ride.app(), ProceedtoPayActivity.class).putExtra("mode", "complete").putExtra("TripID", "401")
                .putExtra("customerId", "401").putExtra("distance", "12.35").putExtra("totalFarewithTax", "235.41")
                .putExtra("completeMinuted", 50f).putExtra("customerRideTotalFare", 235.41f)
                .putExtra("customerAirtelMobileNo", "9100000401").putExtra("GST", "11.21").putExtra("vehicleType", "Sedan");
    }

    private static ProceedtoPayActivity open(String otpToast) throws Exception {
        // The screen asks for an OTP during setup; the awaited toast marks the end of that
        // request, whether it failed or the SMS was sent.
        ProceedtoPayActivity activity = Robolectric.buildActivity(ProceedtoPayActivity.class, intent()).setup().get();
        TestBackend.await(() -> otpToast.equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private static void payByOtp(ProceedtoPayActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.customerOTP)).setText(otp);
        activity.findViewById(R.id.payByOTPBtn).performClick();
    }

    @Test
    public void receivedByCashCompletesTheTripAndGoesHome() throws Exception {
        // This test creates no account for the customer's number, so OTP creation fails and the
        // screen offers cash.
        ProceedtoPayActivity activity = open("Failed to Create OTP,Please Pay by Cash");
        activity.findViewById(R.id.receivedByCashBtn).performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject trip = (JSONObject) Ride.get("/api/Trips/401");
        assertEquals("completed", trip.getString("status"));
        assertEquals("cash", trip.getString("paymentType"));
        // Because the default is true, this passes only when OnRide is stored as false, not when
        // it is merely removed.
        assertFalse(Ride.prefs().getBoolean("OnRide", true));
    }

    @Test
    public void otpOfACustomerWithoutAirtelMoneyIsRefused() throws Exception {
        ProceedtoPayActivity activity = open("Failed to Create OTP,Please Pay by Cash");
        payByOtp(activity, "1234");
        // Besides the refusal toast, no dialog may stay showing, and the trip must not be marked
        // completed.
        TestBackend.await(() -> "Invalid Transaction,Please Pay By Cash".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertNotEquals("completed", ((JSONObject) Ride.get("/api/Trips/401")).getString("status"));
    }

    @Test
    public void payByOtpTappedWhileTheOtpIsSentLeavesNoDialogUp() throws Exception {
        // Only create runs, so the OTP request has begun but the screen is not yet started or
        // resumed when pay by OTP is tapped.
        ActivityController<ProceedtoPayActivity> screen = Robolectric.buildActivity(ProceedtoPayActivity.class, intent()).create();
        payByOtp(screen.get(), "1234"); // the OTP's dialog is still up
        screen.start().resume();
        // Both toasts must appear, in either order, and afterwards every dialog shown along the
        // way must be closed.
        TestBackend.await(() -> ShadowToast.showedToast("Failed to Create OTP,Please Pay by Cash")
                && ShadowToast.showedToast("Invalid Transaction,Please Pay By Cash"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void paidOtpShowsTheAmount() throws Exception {
        // the customer's Airtel Money account: only this test makes one, so only here is anything paid
        Ride.post("/api/AirtelMoneyAccounts", "{\"mobile\":\"9100000401\",\"balance\":500}");
        ProceedtoPayActivity activity = open("SMS sent!! to Customer");
        // The OTP is read from the transaction rows the backend stored for the customer's number,
        // taking the first row.
        JSONArray sent = (JSONArray) Ride.get("/api/AirtelMoneyTransactions?filter[where][mobile]=9100000401");
        payByOtp(activity, sent.getJSONObject(0).getString("otp"));
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals("wallet", ((JSONObject) Ride.get("/api/Trips/401")).getString("paymentType"));
        TransactionCompleteActivity screen = Robolectric.buildActivity(TransactionCompleteActivity.class, done).setup().get();
        // The balance of 500 covers the 235.41 fare, and the done screen shows whole rupees, 235,
        // after an "Rs " prefix.
        assertEquals("Rs 235", ((TextView) screen.findViewById(R.id.amountTxt)).getText().toString());
    }
}
