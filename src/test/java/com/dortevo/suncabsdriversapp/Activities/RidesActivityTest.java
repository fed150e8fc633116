/*
 * Covers RidesActivity for driver 101: the row counts of its current, history and scheduled tabs,
 * opening a trip, the conversion of UTC start times to the device's zone, and a network failure
 * that arrives after the screen is gone. Tabs are switched by clicking their buttons, and settle
 * runs after each switch. list then lays the list out so that its rows exist before they are read.
 * The last test routes all traffic through a local socket so the test decides when the requests
 * fail.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static com.dortevo.suncabsdriversapp.Activities.DriverFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.Adapter.RequestRideAdapter;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RidesActivityTest {

    /** The list of the shown tab, laid out. */
    static RecyclerView list(RidesActivity rides) {
        RecyclerView list = rides.findViewById(R.id.list);
        // Without an explicit measure and layout, the RecyclerView may create no child views; the
        // 1000 by 2000 pixel box decides how many rows get bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void tabsListCurrentHistoryAndScheduledRidesAndARideOpens() throws Exception {
        TestBackend.reset();
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "101", "Prakash Gaonkar");
        RidesActivity rides = Robolectric.buildActivity(RidesActivity.class).setup().get();
        settle();
        // The current tab holds 2 trips, history 3 and scheduled 1, each counted after settle has
        // let that tab's request finish.
        assertEquals(2, list(rides).getAdapter().getItemCount());
        rides.findViewById(R.id.historyBtn).performClick();
        settle();
        assertEquals(3, list(rides).getAdapter().getItemCount());
        rides.findViewById(R.id.scheduledBtn).performClick();
        settle();
        assertEquals(1, list(rides).getAdapter().getItemCount()); // 111: scheduled and new; 112 scheduled but completed

        rides.findViewById(R.id.currentBtn).performClick();
        settle();
        // Row 1 of the current tab is trip 110; its extras carry the drop address as a JSON string
        // with an "address" key.
        list(rides).getChildAt(1).performClick();
        Intent notify = shadowOf(rides).getNextStartedActivity();
        assertEquals(NotifyCustomerActivity.class.getName(), notify.getComponent().getClassName());
        assertEquals("110", notify.getStringExtra("TripID"));
        assertEquals("Goa Medical College, Bambolim", new org.json.JSONObject(notify.getStringExtra("dropAddressObject")).getString("address"));
    }

    @Test
    public void tripTimesSentInUtcAreReadInTheDevicesZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set before any time is formatted and is restored in finally so that
        // other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            TestBackend.reset();
            DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "101", "Prakash Gaonkar");
            RidesActivity rides = Robolectric.buildActivity(RidesActivity.class).setup().get();
            settle();
            list(rides); // the last row bound: trip 110, started 09:15 UTC
            // RequestRideAdapter.rideRequest holds the last row bound, here trip 110. Its start of
            // 09:15 UTC plus the five and a half hours of Asia/Kolkata gives 14:45, shown as 02:45
            // PM.
            assertEquals("110 02:45 PM", RequestRideAdapter.rideRequest.getTripID() + " " + RequestRideAdapter.rideRequest.getStartTime());
            rides.findViewById(R.id.historyBtn).performClick();
            settle();
            list(rides);
            // The history tab must convert the same start time the same way.
            assertEquals("110 02:45 PM", RequestRideAdapter.rideRequest.getTripID() + " " + RequestRideAdapter.rideRequest.getStartTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void requestsFailingAfterTheRidesAreLeftAreStillReported() throws Exception {
        TestBackend.reset();
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "101", "Prakash Gaonkar");
        ProxySelector direct = ProxySelector.getDefault();
        // The network is lost: both tabs' requests reach a proxy that drops them once the screen is left.
        try (ServerSocket lost = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) lost.getLocalSocketAddress()));
            ActivityController<RidesActivity> rides = Robolectric.buildActivity(RidesActivity.class).setup();
            rides.get().findViewById(R.id.historyBtn).performClick();
            // Idling the main looper sends the history tab's request before the screen is
            // destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            rides.pause().stop().destroy();
            // Each accept waits at most 15 seconds and throws if a request never arrives, instead
            // of hanging the test.
            lost.setSoTimeout(15000);
            // Two connections are accepted and closed at once, one per tab, so both requests fail
            // only after the activity has been destroyed.
            lost.accept().close();
            lost.accept().close();
        } finally {
            // The saved selector is restored even if the test fails, so later tests are not routed
            // to the closed socket.
            ProxySelector.setDefault(direct);
        }
        settle();
        // The failure must still be reported as a toast even though the screen that made the
        // requests is gone.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
