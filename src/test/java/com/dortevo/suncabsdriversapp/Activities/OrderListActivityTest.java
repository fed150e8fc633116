/*
 * Checks that the order list, once filled from the reset TestBackend, shows the first order's id,
 * its raw date text, total price, customer and vehicle details and pickup landmark in its row.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void ordersShowWithIdDateAndDetails() throws Exception {
        TestBackend.reset();
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_recycler_view_items);
        // Rows appear only after the orders arrive, so the test waits for at least one laid-out
        // child before it reads row 0.
        TestBackend.await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("500", text(row, R.id.order_id));
        // The date is expected exactly as the backend sends it, ISO-8601 with milliseconds and a Z
        // suffix, with no formatting applied.
        assertEquals("2020-03-14T09:30:00.000Z", text(row, R.id.order_date));
        assertEquals("420", text(row, R.id.total_price));
        assertTrue(text(row, R.id.customer_details).contains("Anita Desai"));
        assertTrue(text(row, R.id.vehicle_details).contains("GA-07-T-1234"));
        // The landmark text must begin with the address parts joined by commas with no spaces;
        // only the start is checked, so any text after it may vary.
        assertTrue(text(row, R.id.customer_pickup_address_landmark).startsWith("Church Square,18th June Road,Panaji"));
    }

    /**
     * The cast assumes each id passed names a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
