/*
 * Robolectric test that each of the three admin choice buttons starts its own screen, pairing the
 * buttons and screens by index in the two arrays.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dortevo.suncabsdriversapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminChoiceActivityTest {

    @Test
    public void eachChoiceOpensItsScreen() {
        int[] buttons = {R.id.addDriverBtn, R.id.guestUserBtn, R.id.orderListBtn};
        Class<?>[] screens = {AddDriverActivity.class, GuestCustomerActivity.class, OrderListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh activity is built for each button, so the next started activity can only
            // come from that one click.
            AdminChoiceActivity activity = Robolectric.buildActivity(AdminChoiceActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
