package com.dortevo.suncabsdriversapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Firebase device token in a preference file of its own, apart from the trip preferences
 * in "prefName". One instance serves the whole app and holds only the application context.
 */
public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";

    private static SharedPrefManager mInstance;
    private final SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void saveDeviceToken(String token) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }

    /**
     * Null until a token has been saved.
     */
    public String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, null);
    }
}
