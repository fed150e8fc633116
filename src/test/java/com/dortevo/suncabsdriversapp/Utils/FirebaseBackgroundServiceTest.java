/*
 * Tests the c2dm broadcast receiver FirebaseBackgroundService by calling onReceive directly and
 * reading which activity it started from the application's shadow. Ride requests use Pushes'
 * "requestDetails" form, unwrapped from its outer "message" and wrapped again beside the request
 * title, so the receiver sees title and message at the top level. The tests check the extras of
 * the screens that are started and the cases where no screen starts at all.
 */
package com.dortevo.suncabsdriversapp.Utils;

import static com.dortevo.suncabsdriversapp.Pushes.app;
import static com.dortevo.suncabsdriversapp.Pushes.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortevo.suncabsdriversapp.Activities.AcceptORCancelRideActivity;
import com.dortevo.suncabsdriversapp.Activities.ConfiramctionSuccessAlerts;
import com.dortevo.suncabsdriversapp.Activities.Main2Activity;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Pushes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBackgroundServiceTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so driver 1 is stored again before
        // every test.
        Pushes.driver();
    }

    /** Hands the payload to the receiver as the c2dm broadcast's "data" extra; returns the screen it started. */
    private static Intent receive(JSONObject data) {
        // onReceive runs synchronously and the looper is not idled afterwards. Only activities
        // started during the call itself are seen.
        new FirebaseBackgroundService().onReceive(app(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", data.toString()));
        // Returns the oldest recorded start and removes it, or null when the receiver opened
        // nothing.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static JSONObject request(int id) throws Exception {
        // With id 201 this yields requestId "201", customer Asha Rao and pickup street MG Road.
        return push("requestDetails", id).getJSONObject("message");
    }

    @Test
    public void requestOpensTheRequestScreen() throws Exception {
        Intent shown = receive(new JSONObject().put("title", Pushes.REQUEST).put("message", request(201)));
        assertEquals(AcceptORCancelRideActivity.class.getName(), shown.getComponent().getClassName());
        // The customer's first and last names are joined with a space: "Asha" and "Rao" give "Asha
        // Rao".
        assertEquals("Asha Rao", shown.getStringExtra("CustomerName"));
        assertEquals("201", shown.getStringExtra("requestId"));
        assertEquals("MG Road", shown.getStringExtra("pickUpAddressStreet"));
    }

    @Test
    public void requestBroadcastIsKeptToTheApp() throws Exception {
        receive(new JSONObject().put("title", Pushes.REQUEST).put("message", request(201)));
        // get(0) is the first broadcast the receiver sent. It must carry the OPEN_NEW_ACTIVITY
        // action and be limited by setPackage to the app's own package.
        Intent sent = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("OPEN_NEW_ACTIVITY", sent.getAction());
        assertEquals(app().getPackageName(), sent.getPackage());
    }

    @Test
    public void requestStaysHiddenOnARideWhileARideIsAcceptedOrOnceItIsCancelled() throws Exception {
        JSONObject push = new JSONObject().put("title", Pushes.REQUEST).put("message", request(201));
        // apply() updates the in-memory preferences at once, so the receiver reads the new value.
        // Each of the three conditions is cleared before the next is set, so exactly one holds for
        // each check.
        Pushes.prefs().edit().putBoolean("OnRide", true).apply();
        assertNull(receive(push));
        Pushes.prefs().edit().putBoolean("OnRide", false).putBoolean("AcceptedRide", true).apply();
        assertNull(receive(push));
        Pushes.prefs().edit().putBoolean("AcceptedRide", false).apply();
        // Marks request id 201 as cancelled, which matches the pushed request's id.
        new DataHelper(app()).addCancels("201");
        assertNull(receive(push));
    }

    @Test
    public void oneWayRequestWithANullDropOpensTheRequestScreen() throws Exception {
        JSONObject message = request(201);
        // The ride object sits under "requestDetails". JSONObject.NULL stores a JSON null there,
        // and the screen is expected to receive an empty drop street.
        message.getJSONObject("requestDetails").put("dropAddress", JSONObject.NULL);
        Intent shown = receive(new JSONObject().put("title", Pushes.REQUEST).put("message", message));
        assertEquals("MG Road", shown.getStringExtra("pickUpAddressStreet"));
        assertEquals("", shown.getStringExtra("dropUpAddressStreet"));
    }

    @Test
    public void requestWithoutPickupAddressIsDroppedWithoutACrash() throws Exception {
        JSONObject message = request(201);
        // Without "pickAddress" the receiver must start nothing. Any exception thrown would fail
        // the test.
        message.getJSONObject("requestDetails").remove("pickAddress");
        assertNull(receive(new JSONObject().put("title", Pushes.REQUEST).put("message", message)));
    }

    @Test
    public void customerCancelOpensHomeWithTheCancelMessage() throws Exception {
        // org.json accepts unquoted names and values. The extra's expected value is the literal
        // word "CancelMessage".
        Intent shown = receive(new JSONObject("{title:sendCancelNotificationToDriver}"));
        assertEquals(Main2Activity.class.getName(), shown.getComponent().getClassName());
        assertEquals("CancelMessage", shown.getStringExtra("CancelMessage"));
    }

    @Test
    public void onlinePaymentOpensTheConfirmationWithTheMessage() throws Exception {
        Intent shown = receive(new JSONObject("{title:'Online Transaction',message:{amount:250}}"));
        assertEquals(ConfiramctionSuccessAlerts.class.getName(), shown.getComponent().getClassName());
        // The message object is passed on as its JSON text, and org.json writes that text without
        // spaces.
        assertEquals("{\"amount\":250}", shown.getStringExtra("msg"));
    }
}
