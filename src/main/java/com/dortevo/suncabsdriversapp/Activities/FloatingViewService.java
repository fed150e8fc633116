package com.dortevo.suncabsdriversapp.Activities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * Runs beside a trip, started with the trip's String extra "TripID". Others read the driver's
 * last fix from location and the ride flag OnRide. Main2Activity stops it with the
 * "StopFloatService" broadcast.
 */
public class FloatingViewService extends Service {
    public static Location location;
    public static boolean OnRide;

    String tripID;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ContextCompat.registerReceiver(this, stopReceiver, new IntentFilter("StopFloatService"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tripID = intent.getStringExtra("TripID");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
