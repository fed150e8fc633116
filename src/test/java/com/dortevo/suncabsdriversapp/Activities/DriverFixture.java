package com.dortevo.suncabsdriversapp.Activities;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/** For the tests of the driver's screens: a stored driver of the home seed, the backend's rows, Volley at rest. */
final class DriverFixture {

    /** Requests in flight on this test's queue (an earlier test's queue may still answer its own). */
    private static AtomicInteger inFlight = new AtomicInteger();

    private DriverFixture() {
    }

    /** Stores seed driver id (vehicle id = id) as LoginActivity does; counts the app's requests from now on. */
    static void storeDriver(Context context, String id, String name) {
        new DataHelper(context).addDriveruser(context, id, "", "", "9000000" + id, name, "", "DL-04201101" + id,
                "licence" + id + ".png", id, "1", "1", "GA-07-T-1" + id, "Sedan", "driver" + id + ".png");
        AtomicInteger count = inFlight = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
        });
    }

    /** Runs the main looper until every request the app queued has been answered. */
    static void settle() throws InterruptedException {
        TestBackend.await(() -> inFlight.get() == 0);
    }

    /** A row of the backend stand-in, e.g. get("Drivers/100"). */
    static JSONObject get(String path) throws Exception {
        return new JSONObject(call("GET", path, null));
    }

    /** Changes a row of the backend stand-in, e.g. update("Drivers", "100", "{\"status\":\"online\"}"). */
    static void update(String model, String id, String json) throws Exception {
        call("POST", model + "/update?where[id]=" + id, json);
    }

    private static String call(String method, String path, String body) throws Exception {
        return TestBackend.call(method, "https://www.backend.example/api/" + path, body);
    }
}
