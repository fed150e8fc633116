/*
 * Checks the fare screen's amounts and its completion chain for trips 401 and 402 under the tariff
 * worked out in the class comment, as well as the failure path and the hand-off to payment. The
 * open helper records the arrival and end times locally, stores one distance row, builds the
 * screen in complete mode and waits until the backend holds one invoice for the trip. Each test
 * then compares the shown texts, the backend trip fields or the next started activity with the
 * numbers in its own comment.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/**
 * Trip 401 (booking 401: Sedan, cash, coupon of 50), arrived 23:50 on 31 March and completed 00:40 on 1 April
 * (50 min), 12.35 km: 50 base (2 km) + 10.35 km x 12 + 50 min x 1 = 224.20, GST 5 % 11.21, 235.41.
 */
@RunWith(RobolectricTestRunner.class)
public class FareCalculationActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only the backend is reset here; each test writes its own trip state through open or
        // Ride.
        TestBackend.reset();
    }

    /** The fare screen as the ride screen opens it at completion. */
    static FareCalculationActivity open(String tripId, String category, String type) throws Exception {
        // The arrival at 23:50 and the end at 00:40 lie on either side of midnight, so the
        // 50-minute duration crosses a change of date.
        DataHelper db = Ride.driverArrived(tripId, "2026-03-31 23:50:00");
        db.updateEndTime(Ride.app(), tripId, "Complete", "2026-04-01 00:40:00");
        // The 12350 passed here is the distance in metres that the screen shows as 12.35.
        db.insertDistance(tripId, 0d, 0d, 0d, 0d, 0f, 12350f, "");
        Intent intent = Ride.trip(FareCalculationActivity.class, tripId, "onGoing", "Customer Booking")
                .putExtra("mode", "complete").putExtra("tripCategory", category).putExtra("tripType", type)
                .putExtra("roundtripType", "empty").putExtra("startTimeHours", 23).putExtra("startTimeMinutes", 55);
        FareCalculationActivity activity = Robolectric.buildActivity(FareCalculationActivity.class, intent).setup().get();
        // the completion chain ends with the invoice
        TestBackend.await(() -> invoices(tripId).length() == 1);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONArray invoices(String tripId) {
        return (JSONArray) Ride.get("/api/Invoices?filter[where][tripId]=" + tripId);
    }

    @Test
    public void oneWayFareIsShownAndTheTripCompletedOnce() throws Exception {
        FareCalculationActivity activity = open("401", "incity", "oneway");
        // The total of 235.41 less the coupon of 50 is 185.41, which is shown as a whole 185 while
        // the server keeps 185.41 as totalFareWithDiscount.
        assertEquals("185 Rs", text(activity, R.id.price_rs_tv));
        assertEquals("12.35", text(activity, R.id.distance_tV));
        assertEquals("Paid By cash / online", text(activity, R.id.pay_selection));
        // Ten seconds of looper time let the screen's delayed return home run; it opens
        // Main2Activity with CLEAR_TOP set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Three real seconds of idling in 20 ms steps give any second completion time to write its
        // invoice, so a count of one proves there was a single completion.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // a second completion would have its invoice by now
        }
        assertEquals(1, invoices("401").length());
        JSONObject trip = (JSONObject) Ride.get("/api/Trips/401");
        assertEquals("completed", trip.getString("status"));
        assertEquals("11.21", trip.getString("GST"));
        assertEquals("185.41", trip.getString("totalFareWithDiscount"));
    }

    @Test
    public void waitingAtThePickupIsCharged() throws Exception {
        // arrived (as the detail screen tells the server), started 7 minutes later: 224.20 + 7 min x 1 = 231.20,
        // GST 11.56, 242.76 - 50 = 192.76
        Ride.post("/api/Customers/sendArriveNotification", "{\"details\":{\"tripId\":401}}");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        TestBackend.call("PATCH", "https://www.backend.example/api/Trips/401",
                new JSONObject().put("startTime", iso.format(new Date(System.currentTimeMillis() + 7 * 60000))).toString());
        // The fare of 192.76 is shown rounded to 193.
        assertEquals("193 Rs", text(open("401", "incity", "oneway"), R.id.price_rs_tv));
    }

    @Test
    public void inCityRoundTripIsChargedByWholeHours() throws Exception {
        // 50 + 124.20 + 1 h x 60 min x 1 = 234.20, GST 11.71, 245.91 - 50 = 195.91
        FareCalculationActivity activity = open("401", "incity", "roundtrip");
        assertEquals("196 Rs", text(activity, R.id.price_rs_tv));
        // The 50 minutes of the ride are shown and charged as one whole hour, that is 60 minutes.
        assertEquals("1", text(activity, R.id.duration_tV));
    }

    @Test
    public void outStationRoundTripAddsTheBreakupChargeOfEachDay() throws Exception {
        // 224.20 + 1 day x 1500 = 1724.20, GST 86.21, 1810.41 - 50 = 1760.41
        FareCalculationActivity activity = open("401", "outstation", "roundtrip");
        // The fare of 1760.41 is shown as a whole 1760.
        assertEquals("1760 Rs", text(activity, R.id.price_rs_tv));
    }

    @Test
    public void walletBookingPaysFromTheWalletAndTheRestInCash() throws Exception {
        // booking 402: wallet, no coupon; the customer's wallet holds 100 of the 235.41
        FareCalculationActivity activity = open("402", "incity", "oneway");
        assertEquals("235 Rs", text(activity, R.id.price_rs_tv));
        assertEquals("Paid By wallet", text(activity, R.id.pay_selection));
        assertEquals("100", text(activity, R.id.amt_paidByWallet));
        // The wallet covers 100, and the cash remainder of 135.41 is shown as 136, while the total
        // of 235.41 is shown as 235.
        assertEquals("136", text(activity, R.id.amt_needToPayByCash));
    }

    @Test
    public void aRideCompletedOnTheFareScreenAloneCountsInTodaysAccounts() throws Exception {
        open("402", "incity", "oneway"); // paid from the wallet: the driver does not open the payment screen
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        // settle waits for the accounts screen's requests, after which today's balance has to
        // include 235.41 and one booking.
        DriverFixture.settle();
        assertEquals("₹ 235.41", text(accounts, R.id.balances));
        assertEquals("1", text(accounts, R.id.bookcount));
    }

    @Test
    public void aBookingThatCannotBeReadIsToldAndLeavesTheTripOpen() throws Exception {
        Ride.driverArrived("401", "2026-03-31 23:50:00");
        Intent intent = Ride.trip(FareCalculationActivity.class, "401", "onGoing", "Customer Booking")
                .putExtra("mode", "complete").putExtra("bookingId", "499");
        FareCalculationActivity activity = Robolectric.buildActivity(FareCalculationActivity.class, intent).setup().get();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fare Not Updated , Oops something went wrong", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Even after ten seconds no screen is started, and the server still holds the trip as
        // arrived.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("arrived", ((JSONObject) Ride.get("/api/Trips/401")).getString("status"));
    }

    @Test
    public void proceedToPayHandsTheFareToThePaymentScreen() throws Exception {
        // The mobile number is stored before opening the screen so the payment intent can carry it
        // as customerAirtelMobileNo.
        Ride.prefs().edit().putString("CustomerMobileNo", "9100000401").apply();
        FareCalculationActivity activity = open("401", "incity", "oneway");
        activity.findViewById(R.id.proceedPayBtn).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProceedtoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives the total before the coupon, 235.41, both as text and as a
        // float, together with the GST of 11.21.
        assertEquals("235.41", pay.getStringExtra("totalFarewithTax"));
        assertEquals(235.41f, pay.getFloatExtra("customerRideTotalFare", 0), 0.001f);
        assertEquals("11.21", pay.getStringExtra("GST"));
        assertEquals("9100000401", pay.getStringExtra("customerAirtelMobileNo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once Proceed to Pay has been pressed, the delayed return home must not start
        // Main2Activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
