// Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps needs Google Play
// services, can't run here): a marker icon, kept as the drawable resource id or the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, 0 if the icon was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, null if the icon was made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
