/*
 * Robolectric tests of the driver registration form. The operator and vehicle spinners are filled
 * from the backend. Submitting without images adds the driver directly, submitting with two picked
 * images goes through the upload service, and picking only one image is refused. Each test starts
 * from a reset backend and an already filled form, and checks the stored driver by reading it back
 * from the backend.
 */
package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AddDriverActivityTest {

    private AddDriverActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // The storage read permission is granted up front, since the form reads the images that
        // get picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AddDriverActivity.class).setup().get();
        int[] ids = {R.id.input_firstName, R.id.input_lastName, R.id.input_email, R.id.input_licenceNo,
                R.id.input_authorNo, R.id.input_password, R.id.input_joiningDate};
        // Values follow the ids in order. The email field gets a phone-style value, which
        // addedDriver later looks up as the driver's userId.
        String[] values = {"Mahesh", "Gawde", "9000000555", "DL-0420110555", "123412341234", "driver555", "2020-04-01"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        // the operators' first selection asks for the placeholder's vehicles; its answer must not land after a choice's
        Spinner vehicles = activity.findViewById(R.id.vehicleSpinner);
        TestBackend.await(() -> vehicles.getAdapter() != null);
    }

    @Test
    public void vehiclesFollowTheOperatorAndNoneForOperatorWithout() throws Exception {
        // A vehicle of the first operator is chosen first, so that switching operators has a list
        // to replace.
        choose(R.id.operatorSpinner, "Goa Cabs");
        choose(R.id.vehicleSpinner, "GA-07-T-5678");
        choose(R.id.operatorSpinner, "Panaji Tours");
        Spinner vehicles = activity.findViewById(R.id.vehicleSpinner);
        // The vehicle list reloads asynchronously, so the test waits until only the placeholder is
        // left.
        TestBackend.await(() -> vehicles.getAdapter().getCount() == 1);
        assertEquals("Select Vehicle", vehicles.getAdapter().getItem(0));
    }

    @Test
    public void withoutImagesTheFormAddsTheDriverWithItsVehicle() throws Exception {
        choose(R.id.operatorSpinner, "Goa Cabs");
        choose(R.id.vehicleSpinner, "GA-07-T-5678");
        activity.findViewById(R.id.btn_addDriver).performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog must no longer be showing once the success screen has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject driver = addedDriver();
        assertEquals("pending", driver.getString("approveStatus"));
        // vehicleId 2 belongs to the vehicle chosen above, and a new driver is stored as pending.
        assertEquals("2", driver.getString("vehicleId"));
        assertEquals("Mahesh", driver.getString("firstName"));
    }

    @Test
    public void withBothImagesTheUploadAddsTheDriverAndImages() throws Exception {
        choose(R.id.operatorSpinner, "Goa Cabs");
        choose(R.id.vehicleSpinner, "GA-07-T-5678");
        byte[] png = png();
        // The driver image comes as a content Uri backed only by a byte stream. RealPathUtil finds
        // no readable DATA path for it and copies the data into the cache, under the fallback name
        // upload that the driverImageUrl check expects.
        Uri picked = Uri.parse("content://media/external/images/media/55");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        pick(R.id.driverImage, picked);
        // The licence is a real file passed as a file Uri, so its own path and the name
        // licence.png are used.
        File licence = new File(activity.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            out.write(png);
        }
        pick(R.id.licenceImage, Uri.fromFile(licence));

        activity.findViewById(R.id.btn_addDriver).performClick();
        // The click starts the upload service. Robolectric only records started services, so the
        // test builds the service from the recorded intent and runs one command.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject driver = addedDriver();
        assertEquals("2", driver.getString("vehicleId"));
        assertEquals("pending", driver.getString("approveStatus"));
        // Each stored image URL ends with the uploaded file's name after a dash.
        assertTrue(driver.getString("driverImageUrl").endsWith("-upload"));
        assertTrue(driver.getString("lisenceImageUrl").endsWith("-licence.png"));
    }

    @Test
    public void oneImageOnlyIsRefused() throws Exception {
        File driver = new File(activity.getCacheDir(), "driver.png");
        try (FileOutputStream out = new FileOutputStream(driver)) {
            out.write(png());
        }
        // Only the driver image is picked, here through its text view, which starts the same
        // gallery pick.
        pick(R.id.driverImageText, Uri.fromFile(driver));
        activity.findViewById(R.id.btn_addDriver).performClick();
        assertEquals("Pick both the driver and the licence image", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any upload service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Chooses the spinner's item once its list holds it (the lists come from the backend). */
    private void choose(int spinnerId, String item) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        TestBackend.await(() -> position(spinner, item) >= 0);
        // the two-argument form: Robolectric's one-argument setSelection also calls the listener itself
        spinner.setSelection(position(spinner, item), false);
        // Waits until the spinner reports the item as selected before the test goes on.
        TestBackend.await(() -> item.equals(spinner.getSelectedItem()));
    }

    /**
     * Returns the index of the first adapter entry equal to the item. It returns -1 while the
     * adapter is missing or lacks the item, which keeps choose waiting.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the view, and gives the gallery's answer (the host's app) to the pick it starts. */
    private void pick(int viewId, Uri uri) {
        activity.findViewById(viewId).performClick();
        // The click must start a gallery pick on external images. The test then answers that pick
        // with RESULT_OK and the given Uri, as the gallery would.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A 4 by 4 bitmap is compressed to real PNG bytes, so whatever is picked is a readable image.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fetches the drivers whose userId is the phone value typed in setUp. The \A delimiter reads
     * the whole response as one token. Exactly one match is required, so a duplicate add fails the
     * test.
     */
    private static JSONObject addedDriver() throws Exception {
        URL url = new URL("https://www.fleetdesk.example/api/Drivers?filter[where][userId]=9000000555");
        try (Scanner in = new Scanner(url.openStream()).useDelimiter("\\A")) {
            JSONArray found = new JSONArray(in.next());
            assertEquals(1, found.length());
            return found.getJSONObject(0);
        }
    }
}
