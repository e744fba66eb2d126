// Stand-in for Google's Maps SDK class com.google.android.gms.maps.model.VisibleRegion, which is not served
// in any package registry: holds the bounds of the area the camera shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * Lacks the SDK's four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
