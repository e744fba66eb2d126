// Stand-in for Google's Maps SDK class com.google.android.gms.maps.Projection, which is not served in any
// package registry: gives the visible region of a camera position as a square of 720 / 2^zoom degrees
// (latitude clamped to +-85) centred on the target, enough for android-maps-utils' clustering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double half = 720.0 / Math.pow(2, camera.zoom) / 2;
        LatLng t = camera.target;
        LatLng southwest = new LatLng(Math.max(-85, t.latitude - half), t.longitude - half);
        LatLng northeast = new LatLng(Math.min(85, t.latitude + half), t.longitude + half);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
