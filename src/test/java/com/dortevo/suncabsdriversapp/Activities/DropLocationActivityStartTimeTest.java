package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The booked start time that every caller puts as text reaches the ride screen of a trip under way. */
@RunWith(RobolectricTestRunner.class)
public class DropLocationActivityStartTimeTest {

    @Test
    public void bookedStartHourAndMinuteArriveAsPut() throws Exception {
        TestBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        PickupTrip.driver(app);
        Robolectric.buildActivity(DropLocationActivity.class, PickupTrip.intent(app, DropLocationActivity.class, "onGoing")).setup();
        assertEquals(10, DropLocationActivity.startTimeHours);
        assertEquals(30, DropLocationActivity.startTimeMinutes);
    }
}
