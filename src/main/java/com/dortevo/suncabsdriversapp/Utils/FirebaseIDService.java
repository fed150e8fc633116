/*
 * On a refresh of the Firebase instance-ID token, fetches the new token, saves it through
 * SharedPrefManager, and, when the local database has a driver user row, POSTs it as "deviceId" to
 * the backend's driver-update endpoint. The driver id from the database is used as the where[id]
 * filter. The request goes through the app's shared Volley queue, and its reply or error is only
 * logged.
 */
package com.dortevo.suncabsdriversapp.Utils;

import android.database.Cursor;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevo.suncabsdriversapp.AppController;
import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = FirebaseIDService.class.getSimpleName();
    DataHelper dbHelper;

    {
        // Runs at construction, so dbHelper is ready before any callback uses it.
        dbHelper = new DataHelper(this);
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshen_token: [redacted]");
        sendRegistrationToServer(refreshedToken);
        storeToken(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {

    }

    /**
     * The token is saved locally first, so it is kept even when no driver row exists and nothing
     * is sent.
     */
    private void storeToken(String token) {
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
        Cursor cursor = dbHelper.getDriveruser();
        if (cursor.getCount() > 0) {
            Sendtokenserver(token);
        }
        cursor.close();
    }

    public void Sendtokenserver(final String token) {
        Cursor driver_cursor = dbHelper.getDriveruser();
        String driver_id = "";
        JSONObject Params = new JSONObject();
        try {
            Params.put("deviceId", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loop keeps column 1 of the last row. With two rows, the second row's id is sent;
        // with none, driver_id stays "" and the filter is empty.
        if (driver_cursor.moveToFirst()) {
            do {
                driver_id = driver_cursor.getString(1);
            }
            while (driver_cursor.moveToNext());
            driver_cursor.close();
        }
        Log.d("tokenUpdate_DriverId", driver_id);
        Log.d("tokenUpdate_token", "[redacted]");
        final String url = "https://backend.example/api/Drivers/update?where[id]=" + driver_id;
        Log.d("TokenURL", url);

        // The JSON body holds only deviceId. On the Android JSON library, a null token removes the
        // key, so the body would be {}. Neither listener changes any state.
        JsonObjectRequest tokenUpdateRequest = new JsonObjectRequest(Request.Method.POST, url, Params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("tokenUpdate_Response", response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("tokenUpdate_Response", "" + error.getMessage());
            }
        }) {
            //* * Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as JSON.
                headers.put("Content-Type", "application/json");
                return headers;

            }
        };
        // The request is handed to the shared queue under this tag rather than being sent
        // directly.
        AppController.getInstance().addToRequestQueue(tokenUpdateRequest, "string_sendtoken");
    }
}
