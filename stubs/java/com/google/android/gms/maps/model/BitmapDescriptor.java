// Stand-in for Google's Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor, which is not
// served in any package registry: a marker image given as a drawable resource id or a Bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    // Host-side: the drawable resource id, or 0 when made from a Bitmap.
    public int getResourceId() {
        return resourceId;
    }

    // Host-side: the Bitmap, or null when made from a resource.
    public Bitmap getBitmap() {
        return bitmap;
    }
}
