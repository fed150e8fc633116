/*
 * Sends one Volley JsonArrayRequest through AppController's shared request queue to the reset
 * TestBackend and checks the reply, showing that the app's own queue reaches the test backend by
 * host name. The request asks for driver 1, with its vehicle and that vehicle's category included.
 */
package com.dortevo.suncabsdriversapp;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void queueFetchesStoredDataFromACodeHostName() throws Exception {
        // The AtomicReference is a holder the success listener can set from inside its lambda
        // while await polls it.
        AtomicReference<JSONArray> reply = new AtomicReference<>();
        AppController.getInstance().addToRequestQueue(new JsonArrayRequest(Request.Method.GET,
                "https://www.backend.example/api/Drivers?filter[include][vehicle]=category&filter[where][id]=1", null,
                reply::set, error -> { throw new AssertionError(error); }), "test");
        TestBackend.await(() -> reply.get() != null);
        assertEquals(1, reply.get().length());
        // The category name is reached through the nested vehicle and category objects; if either
        // level is missing, optJSONObject returns null and the chain throws NullPointerException.
        assertEquals("Sedan", reply.get().optJSONObject(0).optJSONObject("vehicle").optJSONObject("category").optString("name"));
    }
}
