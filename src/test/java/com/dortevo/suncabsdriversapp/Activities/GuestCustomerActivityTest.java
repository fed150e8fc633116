/*
 * Fills the guest booking form once its counter-person spinner has loaded from the backend, then
 * presses next. It checks that the main booking screen is started and that the entered values were
 * copied into the static fields of GetNearbyDrivers.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestCustomerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void guestAndCounterPersonAreKeptForTheBookingMap() throws Exception {
        GuestCustomerActivity activity = Robolectric.buildActivity(GuestCustomerActivity.class).setup().get();
        Spinner persons = activity.findViewById(R.id.counterPersonSpinner);
        // The spinner fills asynchronously. Waiting for two entries makes the selection of index 1
        // below valid.
        TestBackend.await(() -> persons.getCount() == 2);
        ((EditText) activity.findViewById(R.id.guestName)).setText("Meera Shah");
        ((EditText) activity.findViewById(R.id.guestMobile)).setText("9800000001");
        ((EditText) activity.findViewById(R.id.guestEmail)).setText("meera@mail.example");
        ((EditText) activity.findViewById(R.id.counterPlace)).setText("Madgaon station");
        // Index 1 is the second person in the spinner, the one the final assertion expects in
        // counterPerson.
        persons.setSelection(1);
        activity.findViewById(R.id.next).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // All five static fields are joined with spaces, so a single comparison covers every value
        // the form copied.
        assertEquals("Meera Shah 9800000001 meera@mail.example Madgaon station Rohan Pai",
                String.join(" ", GetNearbyDrivers.customerName, GetNearbyDrivers.customerMobileNo,
                        GetNearbyDrivers.customerEmail, GetNearbyDrivers.counterPlace, GetNearbyDrivers.counterPerson));
    }
}
