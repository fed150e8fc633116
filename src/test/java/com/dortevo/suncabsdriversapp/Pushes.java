package com.dortevo.suncabsdriversapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.Utils.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Does Firebase delivery's part in the push tests: builds the backend's payloads and hands them to the app. */
public final class Pushes {

    public static final String REQUEST = "Sun Drivers Request Notification";

    private Pushes() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("prefName", 0);
    }

    /** Creates the content providers the manifest declares, as Android does when the app's process starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        for (ProviderInfo provider : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Driver 1 stored, as LoginActivity stores an approved driver. */
    public static void driver() {
        new DataHelper(app()).addDriveruser(app(), "1", "", "", "9000000001", "Ravi Kumar", "", "", "", "1", "1", "1", "KA01", "Sedan", "");
    }

    /** A ride request in one of the forms the handler reads: "message" (nested), "flat", "requestDetails", or any other word (no title). */
    public static JSONObject push(String form, int id) throws Exception {
        JSONObject ride = new JSONObject().put("id", id).put("customerId", String.valueOf(id + 9)).put("totalPrice", "250.00")
                .put("requestDate", "2024-05-01 09:40").put("status", "New Request").put("paymentType", "cash")
                .put("tripType", "oneway").put("tripCategory", "incity").put("driveMode", "driver").put("startTime", "10:30")
                .put("pickAddress", new JSONObject("{street:'MG Road',city:'Bengaluru',latitude:12.975,longitude:77.605}"))
                .put("dropAddress", new JSONObject("{street:'Airport Road',city:'Bengaluru',latitude:13.199,longitude:77.706}"))
                .put("customerDetails", new JSONObject("{firstName:Asha,lastName:Rao,email:'asha@mail.example',mobile:'9800000001'}"))
                .put("bookingDetails", new JSONObject("{pickupDate:'2024-05-01',pickupTime:'10:30',orderId:'ORD-" + id + "',paymentType:cash}"));
        JSONObject m = new JSONObject().put("vehicleType", "Sedan").put("breakupChargePerDay", "0")
                .put("bookingId", String.valueOf(id + 19)).put("scheduleId", String.valueOf(id + 29));
        if (form.equals("message")) {
            m.put("title", REQUEST).put("message", ride);
        } else if (form.equals("requestDetails")) {
            m.put("requestDetails", ride).put("customerDetails", ride.get("customerDetails")).put("bookingDetails", ride.get("bookingDetails"));
        } else {
            for (java.util.Iterator<String> keys = ride.keys(); keys.hasNext(); ) {
                String key = keys.next();
                m.put(key, ride.get(key));
            }
            if (form.equals("flat")) {
                m.put("title", REQUEST);
            }
        }
        return new JSONObject().put("message", m);
    }

    /** Hands the payload to MyFirebaseMessagingService as Firebase does; returns the screen it started, or null. */
    public static Intent deliver(JSONObject data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm").addData("data", data.toString()).build());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The backend stand-in's reply to a GET. */
    public static String get(String url) throws Exception {
        return TestBackend.call("GET", url, null);
    }
}
