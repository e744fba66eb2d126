// Stand-in for Google's Maps SDK class com.google.android.gms.maps.model.CameraPosition, which is not
// served in any package registry: the camera's target and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    /**
     * No tilt or bearing, unlike the SDK's class.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
