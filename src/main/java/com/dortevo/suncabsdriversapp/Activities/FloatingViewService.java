package com.dortevo.suncabsdriversapp.Activities;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs beside a trip, started with the trip's String extra "TripID". Others read the driver's
 * last fix from location and the ride flag OnRide. Main2Activity stops it with the
 * "StopFloatService" broadcast.
 * While the ride stored in "prefName" (OnRide, TripID, written by DropLocationActivity when the
 * trip starts) runs, each fix of rideProvider adds the metres from the trip's last stored point to its
 * tripDistance row (column 7, read by FareCalculationActivity) and sends "GPSUpdate" to
 * DropLocationActivity's gauges. With overlay permission a small view over other apps brings
 * the driver back to the app's task, whose top screen is the trip screen that opened the maps.
 */
public class FloatingViewService extends Service implements LocationListener {
    public static Location location;
    public static boolean OnRide;

    DataHelper dataHelper;
    LocationManager locationManager;
    WindowManager windowManager;
    View floatingView;
    // the provider whose fixes add up a ride: GPS when granted, as network fixes stray by tens of metres
    String rideProvider = LocationManager.NETWORK_PROVIDER;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dataHelper = new DataHelper(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        ContextCompat.registerReceiver(this, stopReceiver, new IntentFilter("StopFloatService"), ContextCompat.RECEIVER_NOT_EXPORTED);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            floatingView = new ImageView(this);
            ((ImageView) floatingView).setImageResource(R.drawable.car_top_view_for_map_icon);
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, params);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asked on every start: the home screen requests the location permission after it first
        // starts this service. GPS needs the fine permission, the network provider either one.
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fine) {
            rideProvider = LocationManager.GPS_PROVIDER;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        if (fine || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location fix) {
        location = fix;
        SharedPreferences sharedpreferences = getSharedPreferences("prefName", MODE_PRIVATE);
        OnRide = sharedpreferences.getBoolean("OnRide", false);
        String tripID = sharedpreferences.getString("TripID", "");
        if (!OnRide || tripID.isEmpty() || !rideProvider.equals(fix.getProvider())) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        float total = 0f;
        Cursor c = dataHelper.getTripDistancebyID(tripID);
        if (c.moveToFirst()) {
            // columns 4, 5: the trip's last point; 7: its distance so far, in metres
            Location last = new Location("last");
            last.setLatitude(c.getDouble(4));
            last.setLongitude(c.getDouble(5));
            float step = last.distanceTo(fix);
            total = c.getFloat(7) + step;
            c.close();
            dataHelper.updateDistanceQuery(tripID, last.getLatitude(), last.getLongitude(), fix.getLatitude(), fix.getLongitude(), step, total, time);
        } else {
            c.close();
            dataHelper.insertDistance(tripID, fix.getLatitude(), fix.getLongitude(), fix.getLatitude(), fix.getLongitude(), 0f, 0f, time);
        }
        dataHelper.addwaypoints(tripID, fix.getLatitude(), fix.getLongitude(), total);

        Intent gpsUpdate = new Intent("GPSUpdate");
        gpsUpdate.setPackage(getPackageName());
        gpsUpdate.putExtra("TripID", tripID);
        gpsUpdate.putExtra("accuracy", fix.getAccuracy());
        gpsUpdate.putExtra("distance", total);
        sendBroadcast(gpsUpdate);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        locationManager.removeUpdates(this);
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
        super.onDestroy();
    }
}
