package com.dortevo.suncabsdriversapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The host's camera app and media store, which Robolectric lacks. When an app targeting API below 30 gives a camera a
 * file: Uri as EXTRA_OUTPUT, Android turns it into the media store's content: Uri of that file (MediaStore.scanFile,
 * a "scan_file" call to the system's MediaProvider, answered here); the camera writes its picture to that file and answers OK.
 */
public class HostCamera extends ContentProvider {

    private static final List<File> scanned = new ArrayList<>();

    /** Puts the media store in place (Robolectric forgets registered providers after each test). */
    public static void install() {
        Robolectric.setupContentProvider(HostCamera.class, MediaStore.AUTHORITY);
    }

    /** The camera app answers the activity's last startActivityForResult with a picture. */
    public static void takePicture(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same intent
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = "file".equals(out.getScheme()) ? new File(out.getPath()) : scanned.get((int) ContentUris.parseId(out) - 1);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", picture);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(new File(arg)); // method "scan_file", arg the file's path
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
