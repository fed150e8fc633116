package com.dortevo.suncabsdriversapp.Utils;

import static com.dortevo.suncabsdriversapp.Pushes.app;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dortevo.suncabsdriversapp.Pushes;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Pushes.driver();
        Pushes.startProviders();
    }

    /** Firebase can't issue a token here: the test puts one in Firebase's own token store, as Firebase does when it has issued one. */
    @Test
    public void refreshedTokenIsKeptAndSentToTheDriverRow() throws Exception {
        String sender = app().getString(R.string.gcm_defaultSenderId);
        // commit() writes the entry synchronously, before the service is started. The value is a
        // JSON text holding the token, an app version and the current time.
        app().getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|" + sender + "|*",
                new JSONObject().put("token", "tok-1").put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString()).commit();

        // create() followed by startCommand(0, 1) runs onStartCommand with flags 0 and start id 1
        // on the INSTANCE_ID_EVENT intent.
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The token is checked right after startCommand, so it must have been stored during that
        // call.
        assertEquals("tok-1", SharedPrefManager.getInstance(app()).getDeviceToken());
        TestBackend.await(() -> {
            try {
                return new JSONObject(Pushes.get("https://www.backend.example/api/Drivers/1")).optString("deviceId").equals("tok-1");
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed GET becomes an
                // AssertionError and ends the wait at once.
                throw new AssertionError(e);
            }
        });
    }
}
