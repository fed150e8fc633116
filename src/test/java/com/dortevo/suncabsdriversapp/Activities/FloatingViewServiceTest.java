/*
 * Runs FloatingViewService under Robolectric with fine location granted, feeding it simulated
 * fixes through the shadow LocationManager. The start helper creates the service and delivers one
 * start command. The fix helper advances the clock by a second, stamps the fix with the current
 * elapsed time, simulates it and idles so the listeners run. Off a ride, a fix only updates the
 * static location. When the service is started from the drop screen's navigate button, it adds GPS
 * distances into the trip's local distance row and updates the drop screen's gauges. The stop
 * broadcast and the tap on the floating view are covered too.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Database.DataHelper;
import com.dortevo.suncabsdriversapp.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
    Application app;
    LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private ServiceController<FloatingViewService> start(Intent intent) {
        // The start command is delivered with flags 0 and start id 1.
        return Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
    }

    private Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        // Moving the clock a second before stamping gives each fix a later elapsed time than the
        // one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return fix;
    }

    @Test
    public void aFixOffRideSetsLocationOnly() {
        start(new Intent().putExtra("TripID", "701"));
        Location fix = fix(LocationManager.NETWORK_PROVIDER, 12.97, 77.59);
        assertEquals(fix.getLatitude(), FloatingViewService.location.getLatitude(), 0);
        assertFalse(FloatingViewService.OnRide);
        // A fix off a ride writes no distance row for trip 701.
        assertEquals(0, new DataHelper(app).getTripDistancebyID("701").getCount());
    }

    @Test
    public void rideFixesAddUpToTheTripDistanceAndTheDropScreensGauges() {
        // Through these extras the drop screen has trip 701 in progress and a drop point; the
        // ride, and thus the service, is started by its navigate click.
        DropLocationActivity drop = Robolectric.buildActivity(DropLocationActivity.class, new Intent()
                .putExtra("TripID", "701").putExtra("status", "onGoing").putExtra("Mode", "Customer")
                .putExtra("startTime", "").putExtra("PickUpAddressObject", "{}")
                .putExtra("dropAddressObject", "{\"latitude\":\"12.99\",\"longitude\":\"77.59\"}")).setup().get();
        drop.findViewById(R.id.imageView1).performClick();
        shadowOf(drop).getNextStartedActivity();
        // The maps activity is read and discarded, and the service intent that navigate queued is
        // the one used to start the service.
        start(shadowOf(drop).getNextStartedService());

        Location a = fix(LocationManager.GPS_PROVIDER, 12.970, 77.590);
        Location b = fix(LocationManager.GPS_PROVIDER, 12.979, 77.590);
        // This network fix lies between b and c, but the expected sum uses only the GPS legs a to
        // b and b to c.
        fix(LocationManager.NETWORK_PROVIDER, 12.980, 77.591);
        Location c = fix(LocationManager.GPS_PROVIDER, 12.979, 77.599);
        float metres = a.distanceTo(b) + b.distanceTo(c);

        assertTrue(FloatingViewService.OnRide);
        Cursor row = new DataHelper(app).getTripDistancebyID("701");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Column 7 holds the summed metres, within half a metre. Columns 4 and 5 hold the last GPS
        // fix, so the network fix at 12.980 is not kept as the last position.
        assertEquals(metres, row.getFloat(7), 0.5f);
        assertEquals(12.979, row.getDouble(4), 1e-9);
        assertEquals(77.599, row.getDouble(5), 1e-9);
        // The drop screen divides the metres by 1000 and shows two decimals, the same as
        // String.format applied to that sum.
        assertEquals(String.format("%.2f", metres / 1000) + " KM", ((TextView) drop.findViewById(R.id.totalDistance)).getText().toString());
        assertEquals("GPS ACCURACY  : 5.0", ((TextView) drop.findViewById(R.id.accuracy)).getText().toString());
    }

    @Test
    public void stopBroadcastStopsTheService() {
        ServiceController<FloatingViewService> service = start(new Intent().putExtra("TripID", "701"));
        // The broadcast is sent through the application, and after idling the service must have
        // stopped itself.
        app.sendBroadcast(new Intent("StopFloatService"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void floatingViewTapBringsTheAppsTaskBack() {
        // With overlays allowed, the service adds its floating view to the window manager, and the
        // test takes that view as the first one there.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingViewService service = start(new Intent().putExtra("TripID", "701")).get();
        ShadowWindowManagerImpl overlay = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        View floating = overlay.getViews().get(0);
        floating.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // The app is restarted from a service context, so the SplashActivity intent must carry
        // NEW_TASK.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
