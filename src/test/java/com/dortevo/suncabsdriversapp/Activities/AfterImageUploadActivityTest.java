package com.dortevo.suncabsdriversapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dortevo.suncabsdriversapp.R;
import com.dortevo.suncabsdriversapp.TestBackend;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Nothing starts this screen (no code names where it belongs, nor puts its jobid): it is opened here as is. */
@RunWith(RobolectricTestRunner.class)
public class AfterImageUploadActivityTest {

    @Test
    public void threePhotosAreUploadedForTheJobCard() throws Exception {
        TestBackend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        AfterImageUploadActivity activity = Robolectric.buildActivity(AfterImageUploadActivity.class,
                new Intent(Ride.app(), AfterImageUploadActivity.class).putExtra("jobid", "JC-401")).setup().get();
        for (int slot : new int[] {R.id.file1, R.id.file2, R.id.file3}) {
            activity.findViewById(slot).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivity();
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            }
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            shadowOf(activity).getNextStartedActivity(); // the photo's viewer
        }
        activity.findViewById(R.id.next).performClick();
        Intent upload = shadowOf(activity).getNextStartedService();
        System.gc(); // as a device may, during the upload
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = ((org.json.JSONArray) Ride.get("/api/AfterTripImages")).getJSONObject(0);
        assertEquals("JC-401", stored.getString("jobCardId"));
        assertTrue(stored.getString("afterImageURL3").endsWith("vehicleimage3.jpeg"));
    }

    /** The device's media scanner, which the platform asks for the camera's file (it finds it where it is). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
