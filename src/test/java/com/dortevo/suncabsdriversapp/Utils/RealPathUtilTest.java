/*
 * Tests that RealPathUtil.getRealPath turns a media-documents content Uri into a file path whose
 * file holds exactly the bytes the content resolver serves for that Uri.
 */
package com.dortevo.suncabsdriversapp.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RealPathUtilTest {

    @Test
    public void galleryContentUriGivesAFileWithItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        // The shadow content resolver returns this stream when that Uri is opened, so no provider
        // for that authority is needed. The stream can only be read once.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        // The returned path is read back and compared with the original bytes, one byte at a time.
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(RealPathUtil.getRealPath(app, picked))));
    }
}
