/*
 * Checks that the profile screen fills its name and mobile fields from the driver stored by
 * DriverFixture.storeDriver, without waiting on any backend call.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dortevo.suncabsdriversapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void showsTheStoredDriver() {
        DriverFixture.storeDriver(RuntimeEnvironment.getApplication(), "100", "Anil Desai");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The expected mobile number is the one stored for driver "100", so a change to that
        // fixture changes this assertion.
        assertEquals("Anil Desai", ((TextView) profile.findViewById(R.id.input_name)).getText().toString());
        assertEquals("9000000100", ((TextView) profile.findViewById(R.id.input_mobile)).getText().toString());
    }
}
