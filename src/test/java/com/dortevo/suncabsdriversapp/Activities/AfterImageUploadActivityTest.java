/*
 * Robolectric test of the office's after-trip photo flow, driven screen by screen. Each started
 * intent is taken from the previous activity and used to build the next one. Photos come from
 * HostCamera, and the upload service is run by hand before the backend's stored record is checked.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.HostCamera;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfterImageUploadActivityTest {

    /** The office: admin choice, Orders, an order, its three after-trip photos, uploaded for that order's job card. */
    @Test
    public void anOrdersPhotosAreUploadedForItsJobCard() throws Exception {
        TestBackend.reset();
        HostCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdminChoiceActivity choice = Robolectric.buildActivity(AdminChoiceActivity.class).setup().get();
        choice.findViewById(R.id.orderListBtn).performClick();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_recycler_view_items);
        // Orders load asynchronously, so the first row is clicked only once the list has children.
        TestBackend.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        AfterImageUploadActivity activity = Robolectric.buildActivity(AfterImageUploadActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        for (int slot : new int[] {R.id.file1, R.id.file2, R.id.file3}) {
            activity.findViewById(slot).performClick();
            HostCamera.takePicture(activity);
            // Each photo opens a viewer. Its intent is taken off the queue so that the next
            // started activity checked is the one after the upload.
            shadowOf(activity).getNextStartedActivity(); // the photo's viewer
        }
        activity.findViewById(R.id.next).performClick();
        Intent upload = shadowOf(activity).getNextStartedService();
        System.gc(); // as a device may, during the upload
        // Robolectric only records the started service, so the test builds it from the recorded
        // intent and gives it one command.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first stored after-trip record must belong to job card 500 and hold the third
        // photo's URL.
        JSONObject stored = ((org.json.JSONArray) Ride.get("/api/AfterTripImages")).getJSONObject(0);
        assertEquals("500", stored.getString("jobCardId"));
        assertTrue(stored.getString("afterImageURL3").endsWith("vehicleimage3.jpeg"));
    }
}
