/*
 * Robolectric tests of the before-trip screen. The odometer reading is typed and added, and photos
 * are taken with HostCamera. Pressing next then saves the reading alone, uploads it with three
 * photos, or refuses. Successful runs end on the drop location screen carrying the trip's
 * identifiers, and the booking stored in the backend is checked.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dortevo.suncabsdriversapp.HostCamera;
import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BeforeImageUploadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        HostCamera.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen as the OTP check opens it, with the odometer reading typed and the given photo slots taken. */
    private BeforeImageUploadActivity open(String km, int... slots) throws Exception {
        // PickupTrip.intent supplies the trip extras for the arrived state. Uniqid is the value
        // the drop screen must later pass on. The reading is added before any photo is taken.
        BeforeImageUploadActivity a = Robolectric.buildActivity(BeforeImageUploadActivity.class,
                PickupTrip.intent(app, BeforeImageUploadActivity.class, "arrived").putExtra("Uniqid", "EnterOTPActivity"))
                .setup().get();
        ((EditText) a.findViewById(R.id.km)).setText(km);
        a.findViewById(R.id.addkmbefore).performClick();
        for (int slot : slots) {
            a.findViewById(slot).performClick();
            HostCamera.takePicture(a);
            // Each photo opens an ACTION_VIEW viewer. That intent is taken off the queue so
            // dropScreen sees only the next screen.
            assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        }
        a.findViewById(R.id.next).performClick();
        return a;
    }

    private static Intent dropScreen(BeforeImageUploadActivity a) throws Exception {
        // Waits for the asynchronous save. It then checks that the drop screen gets the Uniqid
        // passed in and the order id ORD-301.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent drop = shadowOf(a).getNextStartedActivity();
        assertEquals(DropLocationActivity.class.getName(), drop.getComponent().getClassName());
        assertEquals("EnterOTPActivity", drop.getStringExtra("Uniqid"));
        assertEquals("ORD-301", drop.getStringExtra("orderId"));
        return drop;
    }

    @Test
    public void readingAloneIsSavedInTheBooking() throws Exception {
        // With no photos taken, the reading is saved into booking 301 and reported with a toast.
        BeforeImageUploadActivity a = open("45210");
        dropScreen(a);
        assertEquals("Booking updated", ShadowToast.getTextOfLatestToast());
        assertEquals("45210", DriverFixture.get("Bookings/301").getString("beforeKmMeterReading"));
    }

    @Test
    public void photosAreUploadedWithTheReading() throws Exception {
        BeforeImageUploadActivity a = open("45210", R.id.file1, R.id.file2, R.id.file3);
        // With three photos, next starts the upload service, which is built and run by hand here.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        dropScreen(a);
        JSONObject booking = DriverFixture.get("Bookings/301");
        assertEquals("45210", booking.getString("beforeKmMeterReading"));
        assertTrue(booking.getString("beforeVehicleImgURL3").endsWith("-vehicleimage3.jpeg"));
        // Exactly three image URLs are stored, and no fourth one appears.
        assertFalse(booking.has("beforeVehicleImgURL4"));
    }

    @Test
    public void readingIsRequired() throws Exception {
        // A reading of a single space counts as missing: a toast is shown, the field gets a
        // Required error, and no upload starts.
        BeforeImageUploadActivity a = open(" ", R.id.file1, R.id.file2, R.id.file3);
        assertEquals("Enter Start Km", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", ((EditText) a.findViewById(R.id.km)).getError().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fewerThanThreePhotosAreRefused() throws Exception {
        // Two photos fall below the minimum of three, so nothing is uploaded and no screen is
        // started.
        BeforeImageUploadActivity a = open("45210", R.id.file1, R.id.file2);
        assertEquals("Minimum 3 Images Required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
